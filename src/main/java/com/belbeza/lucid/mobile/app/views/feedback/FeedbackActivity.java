/*
 * Hosts the feedback form: it sets up a toolbar whose home button shows a back arrow and, on first
 * creation, adds a FeedbackFragment to the content frame with an app name derived from the package
 * name.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.helpers.FragmentHelper;

public class FeedbackActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        // inject views using ButterKnife.
        ButterKnife.bind(this);
        // set support actionbar.
        setupToolbar();
        // add feedback form fragment.
        if (getContentFragment() == null) {
            // The null check keeps a recreated activity, whose fragment manager restores the
            // existing fragment, from adding a second copy.
            Bundle arguments = new Bundle();
            arguments.putString(FeedbackFragment.APP_NAME, getAppName());
            FeedbackFragment fragment = new FeedbackFragment();
            fragment.setArguments(arguments);
            FragmentHelper.addFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
        }
    }

    private String getAppName() {
        // The name is the package's last segment with its leading dot kept, since substring starts
        // at the dot: a.b.c gives .c. A package with no dot, or only a dot at index 0, falls back
        // to other.
        String appName = "other";
        String packageName = getApplicationContext().getPackageName();
        if (packageName.lastIndexOf('.') > 0) {
            appName = packageName.substring(packageName.lastIndexOf('.'));
        }
        return appName;
    }

    private Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /* Private Initialization Methods */

    /**
     * Setup support actionbar.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // set default back icon.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
    }

}
