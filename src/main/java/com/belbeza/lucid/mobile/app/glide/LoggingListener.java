/*
 * Glide request listener that only logs. Failures are logged as warnings with the exception and
 * model, and successes at debug level with the data source. Both callbacks return false, so Glide
 * still goes on to update the target.
 */
package com.belbeza.lucid.mobile.app.glide;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import timber.log.Timber;

/**
 * Logs the outcome of a Glide load. Returns false so Glide still handles the target itself.
 */
public class LoggingListener<R> implements RequestListener<R> {

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        Timber.w(e, "onLoadFailed: %s", model);
        return false;
    }

    @Override
    public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        // dataSource shows where the resource came from, such as the memory cache, a disk cache or
        // the original source.
        Timber.d("onResourceReady: %s, source: %s", model, dataSource);
        return false;
    }
}
