/*
 * Holds small listener types for android.transition: a one-method end callback and an adapter that
 * implements every TransitionListener method as a no-op.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.transition.Transition;

public class TransitionUtils {

    /**
     * Told when a transition has ended.
     */
    public interface TransitionEndListener {
        /**
         * Having a single method, it can be written as a lambda.
         */
        void onTransitionEnded(Transition transition);
    }

    /**
     * A TransitionListener with empty methods, so only the needed ones are overridden.
     */
    public static class TransitionListenerAdapter implements Transition.TransitionListener {

        @Override
        public void onTransitionStart(Transition transition) { }

        @Override
        public void onTransitionEnd(Transition transition) { }

        @Override
        public void onTransitionCancel(Transition transition) { }

        @Override
        public void onTransitionPause(Transition transition) { }

        @Override
        public void onTransitionResume(Transition transition) { }
    }
}
