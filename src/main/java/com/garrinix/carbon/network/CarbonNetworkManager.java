package com.garrinix.carbon.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrinix.carbon.utils.Preconditions;
import com.garrinix.carbon.utils.PropertyUtils;
import com.google.gson.Gson;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Convenient base service class which provided base methods to create new {@code OkHttpClient} and
 * {@code Retrofit} instances.
 */
public class CarbonNetworkManager {

    /**
     * Constructor has {@code builder} instance to get context, file name, key to get base url from
     * {@code Properties} file, and {@code interceptor} instance added to the client.
     */
    protected CarbonNetworkManager(Builder builder, Interceptor interceptor) {
        // The base URL is read from the properties file and key set in the builder. A missing
        // value stops here, naming the key and file, before any client is built.
        String baseUrl = PropertyUtils.getValueForKey(builder.context, builder.fileName, builder.key);
        Preconditions.checkNotNull(baseUrl, "No value found for key %s in file %s", builder.key,
                builder.fileName);
        OkHttpClient client = createOkHttpClient(interceptor);
        // createServices runs inside this superclass constructor. Subclass field initialisers have
        // not run yet when it is called.
        createServices(
                new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(builder.gson))
                        .client(client)
                        .build()
        );
    }

    /**
     * Instantiate new service classes here.
     */
    protected void createServices(@NonNull Retrofit retrofit) {
    }

    /**
     * @return a new {@code OkHttpClient} instance which can be customize in implemented classes
     */
    protected OkHttpClient createOkHttpClientOld() {
        // Client with BASIC logging and, when both could be created, an explicit TLS socket
        // factory and trust manager.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        okBuilder.addInterceptor(loggingInterceptor);
        X509TrustManager trustManager = getTrustManager();
        SSLSocketFactory socketFactory = getSslSocketFactory(trustManager);
        // OkHttp takes the socket factory and trust manager as a pair. If either is missing, the
        // builder's defaults are kept.
        if (socketFactory != null && trustManager != null) {
            okBuilder.sslSocketFactory(socketFactory, trustManager);
        }
        return okBuilder.build();
    }

    /**
     * Builds a TLS context around the given trust manager. On NoSuchAlgorithmException or
     * KeyManagementException it falls back to the default factory, so it never returns null.
     */
    private SSLSocketFactory getSslSocketFactory(@Nullable X509TrustManager trustManager) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source let init use the provider defaults.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        return sslSocketFactory;
    }

    /**
     * @return a new {@code OkHttpClient} instance which can be customize in implemented classes
     */
    protected OkHttpClient createOkHttpClient(Interceptor interceptor) {
        final OkHttpClient.Builder client = new OkHttpClient.Builder();
        // This interceptor is added before logging, so it runs first. Any changes it makes to the
        // request show in the logged line.
        client.addInterceptor(interceptor);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, with no headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        client.addInterceptor(loggingInterceptor);
        return client.build();
    }

    private X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore loads the system's default trusted certificates. The first manager
            // is cast to X509TrustManager. The method returns null if the factory cannot be made.
            trustManagerFactory.init((KeyStore) null);
            return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Convenient builder class for constructing {@code CarbonNetworkManager} instances whose
     * variables may be optional for developers.
     */
    public static abstract class Builder<T extends CarbonNetworkManager> {

        /**
         * Defaults used when from() or key() is not called.
         */
        private static final String DEFAULT_PROPERTIES_FILE_NAME = "url.properties";
        private static final String DEFAULT_PROPERTIES_KEY = "base_url";

        private Context context;
        private String fileName;
        private String key;
        private Gson gson;

        public Builder(@NonNull Context context) {
            this.fileName = DEFAULT_PROPERTIES_FILE_NAME;
            this.key = DEFAULT_PROPERTIES_KEY;
            this.gson = new Gson();
            Preconditions.checkNotNull(context);
            this.context = context;
        }

        /**
         * Sets the name of {@code Properties} file.
         */
        public Builder from(@NonNull String fileName) {
            this.fileName = fileName;
            Preconditions.checkNotNull(fileName);
            return this;
        }

        /**
         * Sets the key to get base url from {@code Properties} file, e.g. {@code base_url}.
         */
        public Builder key(@NonNull String key) {
            this.key = key;
            Preconditions.checkNotNull(key);
            return this;
        }

        /**
         * Sets the {@code Gson} instance for {@code GsonConverterFactory} which is responsible for
         * converting objects to and from JSON.
         */
        public Builder gson(@NonNull Gson gson) {
            this.gson = gson;
            Preconditions.checkNotNull(gson);
            return this;
        }

        /**
         * Creates the custom {@code CarbonNetworkManager} instance.
         */
        public abstract T build();
    }
}
