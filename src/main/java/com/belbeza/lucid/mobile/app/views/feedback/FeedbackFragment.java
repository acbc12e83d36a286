/*
 * Shows the feedback form and forwards it for submission. onCreate creates and attaches a
 * FeedbackPresenterImpl and reads the app name argument, onCreateView binds the name, email and
 * message fields, and a submit click packs their text into a Feedback for the presenter. The
 * presenter is detached in onDestroy, and a received response is only logged.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.views.BaseFragment;
import com.belbeza.lucid.mobile.app.views.feedback.model.Feedback;
import com.belbeza.lucid.mobile.app.views.feedback.model.Response;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import timber.log.Timber;

public class FeedbackFragment extends BaseFragment implements FeedbackView, ViewClickListener {

    // constants.
    public static final String APP_NAME = "_app_name";

    private FeedbackPresenter mPresenter;
    private String mAppName;

    @BindView(R.id.name_layout)
    TextInputLayout mNameLayout;
    @BindView(R.id.name_input)
    TextInputEditText mNameInput;

    @BindView(R.id.email_layout)
    TextInputLayout mEmailLayout;
    @BindView(R.id.email_input)
    TextInputEditText mEmailInput;

    @BindView(R.id.message_layout)
    TextInputLayout mMessageLayout;
    @BindView(R.id.message_input)
    TextInputEditText mMessageInput;

    @BindView(R.id.submit_button)
    Button mSubmitButton;

    /* Lifecycle Methods */

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        mPresenter = new FeedbackPresenterImpl();
        mPresenter.onAttach(this);
        // getArguments must be non-null here; the host activity supplies it. A missing or empty
        // name defaults to other, the same fallback the activity uses.
        mAppName = getArguments().getString(APP_NAME);
        if (StringUtils.isEmpty(mAppName)) {
            mAppName = "other";
        }
    }

    @Override
    public void onDestroy() {
        mPresenter.onDetach();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_feedback_form, viewGroup, false);
        // inject views using ButterKnife.
        ButterKnife.bind(this, view);
        // return view.
        return view;
    }

    @Override
    public void onSubmitResponse(Response response) {
        Timber.d("onSubmitResponse: %s", response);
    }

    /* Event Listener Methods */
    @Override
    @OnClick(R.id.submit_button)
    public void onViewClicked(View view) {
        // Only the submit button id is handled; any other id falls through and does nothing.
        switch(view.getId()) {
            case R.id.submit_button:
                submitClicked();
                break;
        }
    }

    /* Private Methods */

    /**
     * Submit clicked.
     */
    private void submitClicked() {
        Timber.d("submitClicked...");
        Feedback feedback = new Feedback();
        // Text is taken as typed, without trimming or checks, so empty fields reach the presenter
        // as empty strings.
        feedback.setName(mNameInput.getText().toString());
        feedback.setEmail(mEmailInput.getText().toString());
        feedback.setMessage(mMessageInput.getText().toString());
        feedback.setAppName(mAppName);
        mPresenter.doSubmitFeedback(feedback);
    }

}
