/*
 * Declares the Retrofit call that POSTs a serialized Feedback as the request body to the relative
 * path feedback and yields a Response.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import com.belbeza.lucid.mobile.app.views.feedback.model.Feedback;
import com.belbeza.lucid.mobile.app.views.feedback.model.Response;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The feedback endpoint, relative to R.string.feedback_base_url.
 */
public interface FeedbackApi {

    @POST("feedback")
    Call<Response> submitFeedback(@Body Feedback feedback);

}
