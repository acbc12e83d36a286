/*
 * Loads the platform's linear interpolator resource for the given context.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class AnimUtils {

    public static Interpolator getLinearInterpolator(Context context) {
        return AnimationUtils.loadInterpolator(context, android.R.interpolator.linear);
    }
}
