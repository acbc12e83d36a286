package com.belbeza.lucid.mobile.app.views.feedback;

import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.feedback.model.Feedback;

import timber.log.Timber;

public class FeedbackPresenterImpl extends BasePresenterImpl<FeedbackView> implements FeedbackPresenter {

    /* Public Methods */

    @Override
    public void doSubmitFeedback(Feedback feedback) {
        // Only logs the feedback. The view's onSubmitResponse is not called from this method.
        Timber.d("doSubmitFeedback: %s", feedback);
    }

}
