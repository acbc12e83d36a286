/*
 * Hosts the discarded-entities list in a screen with a toolbar. On creation it binds the toolbar
 * as an action bar with a close icon and adds a DiscardedFragment to the fragment container if
 * none is there yet. It then sets the title from the intent extra or a default string. Up
 * navigation acts like the back button.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.helpers.FragmentHelper;
import com.belbeza.lucid.mobile.app.views.BaseActivity;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

public class DiscardedActivity extends BaseActivity {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  private String mTitle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_discarded);
    ButterKnife.bind(this);
    setupActionBar();
    // After a configuration change the fragment manager restores the existing fragment, so adding
    // another one here would stack a second list on top.
    if (getContentFragment() == null) {
      DiscardedFragment fragment = new DiscardedFragment();
      FragmentHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
    }
    // This title holds only until the fragment finishes loading, because the fragment then
    // replaces it with the count title.
    mTitle = getIntent().getStringExtra(Extras.EXTRAS_TITLE);
    if (StringUtils.isEmpty(mTitle)) {
      mTitle = getString(R.string.discarded);
    }
    setTitle(mTitle);
  }

  @Override public boolean onSupportNavigateUp() {
    // Returning true marks the up event as handled once back navigation has run.
    onBackPressed();
    return true;
  }

  private DiscardedFragment getContentFragment() {
    return (DiscardedFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  private void setupActionBar() {
    setSupportActionBar(mToolbar);
    ActionBar bar = getSupportActionBar();
    // getSupportActionBar can return null, so the up button and close icon are only set when a bar
    // exists.
    if (bar != null) {
      bar.setDisplayHomeAsUpEnabled(true);
      bar.setHomeButtonEnabled(true);
      bar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
    }
  }
}
