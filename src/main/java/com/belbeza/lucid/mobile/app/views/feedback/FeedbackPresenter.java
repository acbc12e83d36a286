/*
 * Contract through which the feedback screen hands a filled-in Feedback to its presenter for
 * submission.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import com.belbeza.lucid.mobile.app.views.BasePresenter;
import com.belbeza.lucid.mobile.app.views.feedback.model.Feedback;

public interface FeedbackPresenter extends BasePresenter<FeedbackView> {

    /**
     * Submit feedback.
     * @param feedback feedback.
     */
    void doSubmitFeedback(Feedback feedback);

}
