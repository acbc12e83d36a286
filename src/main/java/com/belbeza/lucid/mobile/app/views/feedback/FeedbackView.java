package com.belbeza.lucid.mobile.app.views.feedback;

import com.belbeza.lucid.mobile.app.views.BaseView;
import com.belbeza.lucid.mobile.app.views.feedback.model.Response;

/**
 * Implemented by FeedbackFragment, which only logs the response it receives.
 */
public interface FeedbackView extends BaseView {

    /**
     * Called when a submit response is received.
     * @param response response.
     */
    void onSubmitResponse(Response response);

}
