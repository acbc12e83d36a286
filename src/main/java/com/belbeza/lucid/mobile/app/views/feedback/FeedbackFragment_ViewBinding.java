/*
 * Binds FeedbackFragment's form views by id and routes submit clicks to its onViewClicked, then
 * clears them again in unbind. The constructor fills each target field from the root view and
 * fails on a missing or mistyped view. It keeps the button so its click listener can be removed
 * later. unbind may run only once per binding.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class FeedbackFragment_ViewBinding implements Unbinder {

    private FeedbackFragment target;

    private View submitButtonView;

    @UiThread
    public FeedbackFragment_ViewBinding(final FeedbackFragment target, View rootView) {
        this.target = target;

        target.mNameLayout = Utils.findRequiredViewAsType(rootView, R.id.name_layout, "field 'mNameLayout'", TextInputLayout.class);
        target.mNameInput = Utils.findRequiredViewAsType(rootView, R.id.name_input, "field 'mNameInput'", TextInputEditText.class);

        target.mEmailLayout = Utils.findRequiredViewAsType(rootView, R.id.email_layout, "field 'mEmailLayout'", TextInputLayout.class);
        target.mEmailInput = Utils.findRequiredViewAsType(rootView, R.id.email_input, "field 'mEmailInput'", TextInputEditText.class);

        target.mMessageLayout = Utils.findRequiredViewAsType(rootView, R.id.message_layout, "field 'mMessageLayout'", TextInputLayout.class);
        target.mMessageInput = Utils.findRequiredViewAsType(rootView, R.id.message_input, "field 'mMessageInput'", TextInputEditText.class);

        // The button is found once as a plain View for the click listener and then cast for the
        // field, so a wrong type fails with a message naming the field.
        View button = Utils.findRequiredView(rootView, R.id.submit_button, "field 'mSubmitButton' and method 'onViewClicked'");
        target.mSubmitButton = Utils.castView(button, R.id.submit_button, "field 'mSubmitButton'", Button.class);
        submitButtonView = button;
        // The debouncing listener drops clicks that arrive before it re-enables itself, so a fast
        // double tap does not call onViewClicked twice.
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackFragment target = this.target;
        // Because target is nulled first, a second unbind throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mNameLayout = null;
        target.mNameInput = null;
        target.mEmailLayout = null;
        target.mEmailInput = null;

        target.mMessageLayout = null;
        target.mMessageInput = null;

        target.mSubmitButton = null;

        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
    }

}
