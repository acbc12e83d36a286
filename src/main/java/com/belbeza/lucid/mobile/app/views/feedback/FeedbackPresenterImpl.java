/*
 * Sends feedback to a web service through Retrofit. doSubmitFeedback runs the blocking call on the
 * io scheduler and reports back to the view on the main thread with either the response body or an
 * error.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.helpers.RetrofitHelper;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.feedback.model.Feedback;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class FeedbackPresenterImpl extends BasePresenterImpl<FeedbackView> implements FeedbackPresenter {

    /* Public Methods */

    @Override
    public void doSubmitFeedback(Feedback feedback) {
        Timber.d("doSubmitFeedback: %s", feedback);
        // A Retrofit client and API are built from the feedback_base_url string resource on every
        // submission.
        FeedbackApi api = RetrofitHelper.getRetrofit(LucidPlayer.getContext().getString(R.string.feedback_base_url))
                .create(FeedbackApi.class);
        getDisposable().add(
                Single.fromCallable(() -> api.submitFeedback(feedback).execute())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response.isSuccessful()) {
                                getView().onSubmitResponse(response.body());
                            } else {
                                // A non-2xx reply becomes an error text of code then message, such
                                // as 404 Not Found. Network or conversion exceptions go to the
                                // two-argument onError instead.
                                getView().onError(response.code() + " " + response.message());
                            }
                        }, e -> getView().onError(e.getMessage(), e)));
    }

}
