/*
 * Subclass of RequestOptions whose only override narrows apply's return type, so chained calls
 * keep GlideOptions.
 */
package com.garrinix.carbon.network.helper;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The default request options GlideRequests stores. Written by hand in the form Glide's annotation
 * processor gives it, with only the members used here.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Copies the given options into these, keeping the GlideOptions type.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // The cast holds because Glide's apply returns this object or a clone of it, and a clone
        // keeps this class.
        return (GlideOptions) super.apply(options);
    }
}
