package ralroren.tv2.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constant pre-instantiated {@code Date} format objects.
 *
 */
public final class DateFormats {

    /**
     * {@code HH:mm}
     */
    public static final SimpleDateFormat DATE_FORMAT_HOUR_MINUTE = new SimpleDateFormat("HH:mm", new Locale("TR", "tr"));

    /**
     * {@code yyyy-MM-dd'T'HH:mm:ss}
     */
    public static final SimpleDateFormat DATE_FORMAT_SERVER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale("TR", "tr"));

    /**
     * {@code dd MMMM EEEE HH:mm}
     */
    public static final SimpleDateFormat ARTICLE_DATE_FORMAT = new SimpleDateFormat("dd MMMM EEEE HH:mm", new Locale("TR", "tr"));

    /**
     * Locale("TR", "tr") resolves to tr_TR, so month and day names are Turkish. SimpleDateFormat
     * keeps state, so share these across threads with care.
     */
    private DateFormats() {
        // Uninstantiable
    }
}
