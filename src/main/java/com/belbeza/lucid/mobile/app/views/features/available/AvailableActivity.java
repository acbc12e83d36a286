/*
 * Screen with a closable toolbar that hosts an AvailableFragment and titles itself from the
 * launching intent. The fragment is added only when the container is empty, so after recreation
 * the restored fragment is kept rather than duplicated. The title falls back to the features
 * string when the extra is missing or empty.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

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

public class AvailableActivity extends BaseActivity {

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	private String mTitle;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available);
		// Views must be bound before setupActionBar, which needs mToolbar.
		ButterKnife.bind(this);
		setupActionBar();

		if (getContentFragment() == null) {
			final AvailableFragment fragment = new AvailableFragment();
			FragmentHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
		}

		mTitle = getIntent().getStringExtra(Extras.EXTRAS_TITLE);

		if (StringUtils.isEmpty(mTitle)) {
			mTitle = getString(R.string.title_features);
		}

		setTitle(mTitle);
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The up button acts like back and closes this screen; setupActionBar gives it a close
		// icon.
		onBackPressed();
		return true;
	}

	private AvailableFragment getContentFragment() {
		return (AvailableFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private void setupActionBar() {
		setSupportActionBar(mToolbar);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
		}
	}

}
