/*
 * Shows one SelectionsFragment under a toolbar whose up button, drawn as a close icon, behaves
 * like back. onCreate binds views, configures the action bar, adds the fragment only if none
 * exists yet, then sets the title from an intent extra or a default string.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.helpers.FragmentHelper;
import com.belbeza.lucid.mobile.app.views.BaseActivity;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

@SuppressWarnings("WeakerAccess")
public class SelectionsActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind, so setupActionBar must run after binding.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private String mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selections);
        ButterKnife.bind(this);

        setupActionBar();

        // After recreation the fragment manager restores the existing fragment, so adding
        // unconditionally would stack a second copy.
        if (getContentFragment() == null) {
            SelectionsFragment collectionsFragment = new SelectionsFragment();
            FragmentHelper.addFragment(getSupportFragmentManager(), collectionsFragment, R.id.fragment_container);
        }

        mTitle = getIntent().getStringExtra(Extras.EXTRAS_TITLE);

        // A missing or empty extra falls back to the default title.
        if (StringUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.title_selections);
        }

        setTitle(mTitle);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as back, finishing this screen rather than navigating to a parent.
        onBackPressed();
        return true;
    }

    private SelectionsFragment getContentFragment() {
        return (SelectionsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void setupActionBar() {
        setSupportActionBar(mToolbar);

        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }
    }
}
