package com.belbeza.lucid.mobile.app.views.feedback.model;

/**
 * The reply to a feedback submission. FeedbackView.onSubmitResponse only logs it, so no field is
 * read yet.
 */
public class Response {

}
