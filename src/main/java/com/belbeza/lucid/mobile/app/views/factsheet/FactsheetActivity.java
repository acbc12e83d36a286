package com.belbeza.lucid.mobile.app.views.factsheet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.ui.EntityFragment;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.views.BaseActivity;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import timber.log.Timber;

/**
 * This class represents the factsheet activity as a destination for a deep link into the application.
 */
public class FactsheetActivity extends BaseActivity implements FactsheetView {

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	private FactsheetPresenter mPresenter;

	private String mLinkPrefix;
	private String mTitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Timber.d("onCreate...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_factsheet);
		ButterKnife.bind(this);

		setupActionBar();

		mPresenter = new FactsheetPresenterImpl();
		mPresenter.onAttach(this);

		// The prefix length is used to cut deep links in onNewIntent, so it must be read before
		// onNewIntent is called below.
		mLinkPrefix = getString(R.string.app_link_prefix); // ie: "https://<domain>/app-link"
		mTitle = ResourceUtils.getString("title_entity");

		// An "_title" extra overrides the default resource title. onGetEntity may replace it again
		// with the entity's name.
		if (getIntent().hasExtra(Extras.EXTRAS_TITLE)) {
			mTitle = getIntent().getStringExtra(Extras.EXTRAS_TITLE);
		}

		// Note: the app title will be replaced with factsheet title (if configured) when an entityId is set

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(mTitle);

		// The launching intent goes through the same path as later intents, so a deep link that
		// starts the activity is handled like one delivered to a running instance.
		onNewIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		// Pairs with the onAttach call in onCreate.
		mPresenter.onDetach();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Timber.d("onNewIntent...");

		// Check if there is a deep link into the app requesting this activity. If there is use it to retrieve the
		// entity.
		String action = intent.getAction();
		String dataString = intent.getDataString();

		if (Intent.ACTION_VIEW.equals(action) && dataString != null) {

			// uri string will be like: ie: "https://<domain>/app-link/628", need the remaining portion for the factsheet path
			String idStr = dataString.substring(mLinkPrefix != null ? mLinkPrefix.length() : dataString.lastIndexOf('/'));
			mPresenter.getEntityUsingPath(idStr);

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {

			// Respond to up navigation
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			Timber.d("upIntent: %s", upIntent);

			// isTaskRoot covers a deep link that opened this activity alone in its task. A parent
			// stack is built so Up has an activity to return to.
			if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
				// This activity is NOT part of this app's task, so create a new task when navigating up, with a synthesized
				// back stack.
				Timber.d("creating task stack...");
				TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();

			} else {
				// This activity is part of this app's task, so simply navigate up to the logical parent activity.
				NavUtils.navigateUpTo(this, upIntent);
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onGetEntity(int entityId) {
		Timber.d("onGetEntity: %d", entityId);
		final Fragment fragment = getContentFragment();

		if (fragment == null) {
			final EntityFragment entityFragment = EntityFragment.newInstance(entityId);

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			fragmentTransaction.add(R.id.fragment_container, entityFragment);
			fragmentTransaction.commit();

		} else {
			// A fragment of another type always counts as changed. The same entity id keeps the
			// existing fragment, so a repeated link does not rebuild it.
			final boolean entityChanged = (fragment instanceof EntityFragment)
					? ((EntityFragment) fragment).getEntityId() != entityId
					: true;

			if (entityChanged) {
				final EntityFragment entityFragment = EntityFragment.newInstance(entityId);

				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				fragmentTransaction.replace(R.id.fragment_container, entityFragment);
				fragmentTransaction.commit();
			}

		}

		// Update the title
		if (LucidPlayerConfig.entityNameAsTitle()) {

			String title = NameUtils.getEntityDisplayName(entityId);

			// An empty display name leaves the current title in place rather than blanking it.
			if (StringUtils.isNotEmpty(title)) {
				getSupportActionBar().setTitle(title);
			}

		}

	}

	private Fragment getContentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private void setupActionBar() {
		setSupportActionBar(mToolbar);
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_home_black_24dp);
		}

	}

}
