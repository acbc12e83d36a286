/*
 * Lets the user check two or more of the remaining entities, then asks the player key which
 * features differ between them. onCreate loads names and ids in the same sorted order. Checked
 * list positions map back through mEntityIds, and the compare button is enabled only while at
 * least two rows are checked. The comparison runs in an AsyncTask behind a dialog that cannot be
 * cancelled, guarded by mInDifferences. Its result either opens DifferencesActivity or shows a
 * toast when the list is empty.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.ui.tools.LucidActivity;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Lists the remaining entities with check boxes. With two or more checked, the compare button
 * computes the features that tell them apart and opens DifferencesActivity with them.
 */
public class DifferencesListActivity extends LucidActivity {

	/**
	 * Entity ids by list position: index i holds the entity whose name is in adapter row i. This
	 * list and the names must therefore be filled together and in the same order.
	 */
	private final List<Integer> mEntityIds = new ArrayList<>();
	private ListView mListView;
	private Button mCompareButton;
	private String mTitle;
	/**
	 * True while a comparison is running, so that a second tap cannot start another task.
	 */
	private boolean mInDifferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_differences_list);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);

		// Falls back to the generic differences title when the caller sends none or an empty one;
		// the resulting title is also passed on to DifferencesActivity.
		mTitle = getIntent().getStringExtra(Extras.EXTRAS_TITLE);
		if (StringUtils.isEmpty(mTitle)) {
			mTitle = getString(R.string.differences);
		}
		actionBar.setTitle(mTitle);

		// getEntityNames also fills mEntityIds, so it has to run before any checked position is
		// looked up.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.differences_list_row,
				R.id.item_name, getEntityNames());

		mListView = (ListView) findViewById(R.id.list_view);
		// In multiple-choice mode, the list tracks checked rows itself; getCheckedItemPositions
		// and getCheckedItemCount read that state.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setEmptyView(findViewById(R.id.empty_view));
		mListView.setAdapter(adapter);
		// Each tap toggles a row's checked state, so the button is checked again after every
		// click.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				updateCompareButton();
			}
		});

		mCompareButton = (Button) findViewById(R.id.compare_button);
		mCompareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDifferences();
			}
		});
		// Sets the starting state, which is disabled because no row is checked yet.
		updateCompareButton();

		// Shown only on first creation, not when the activity is recreated, and only when the
		// caller asks for help and the config allows the message.
		if (savedInstanceState == null && getIntent().getBooleanExtra("_help_on_start", false)
				&& LucidPlayerConfig.showDifferencesMessage()) {
			new AlertDialog.Builder(this)
					.setTitle(mTitle)
					.setMessage(R.string.differences_list_help)
					.setPositiveButton(R.string.button_ok, null)
					.show();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list restores its checked items after onCreate.
		updateCompareButton();
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	/**
	 * Names of the remaining normal entities (grouping entities have no scores), sorted by name.
	 * Fills mEntityIds in the same order.
	 */
	private List<String> getEntityNames() {
		List<String> names = new ArrayList<>();
		Set<Integer> remainingIds = getPlayerKey().getEntitiesRemainingIdSet();
		// Skips the query when no entities remain, so the empty view shows.
		if (remainingIds.isEmpty()) {
			return names;
		}

		try {
			// A query failure here leaves both lists empty, so the screen shows its empty view.
			List<Entity> entities = getHelper().getEntityDao().getEntities(remainingIds, (byte) 0);
			// Sorts by getName, ignoring case, so 'ash' comes before 'Birch'. Rows show
			// NameUtils.getEntityDisplayName, but the order still follows getName.
			Collections.sort(entities, new Comparator<Entity>() {
				@Override
				public int compare(Entity e1, Entity e2) {
					return e1.getName().compareToIgnoreCase(e2.getName());
				}
			});
			for (Entity entity : entities) {
				mEntityIds.add(entity.getId());
				names.add(NameUtils.getEntityDisplayName(entity));
			}
		} catch (SQLException e) {
			Timber.e(e, "Exception: %s", e.getMessage());
		}
		return names;
	}

	private ArrayList<Integer> getCheckedEntityIds() {
		ArrayList<Integer> ids = new ArrayList<>();
		// The sparse array can keep rows that were unchecked again, with the value false, so only
		// true entries count. Example: if rows 0 and 2 are checked, the result is
		// mEntityIds.get(0) and mEntityIds.get(2).
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		for (int i = 0; i < checked.size(); i++) {
			if (checked.valueAt(i)) {
				ids.add(mEntityIds.get(checked.keyAt(i)));
			}
		}
		return ids;
	}

	private void updateCompareButton() {
		// Example: one checked row disables the button, and two checked rows enable it.
		mCompareButton.setEnabled(mListView.getCheckedItemCount() >= 2);
	}

	private void doDifferences() {
		final ArrayList<Integer> entityIds = getCheckedEntityIds();
		// Returns early when fewer than two rows are checked or a comparison is already running.
		if (entityIds.size() < 2 || mInDifferences) {
			return;
		}
		mInDifferences = true;
		// Stays disabled until onPostExecute calls updateCompareButton again.
		mCompareButton.setEnabled(false);

		// setCancelable(false) stops back presses from dismissing the dialog; only onPostExecute
		// dismisses it.
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_please_wait)
				.setMessage(R.string.differences_list_calculating)
				.setCancelable(false)
				.show();

		new AsyncTask<Void, Void, List<Integer>>() {
			@Override
			protected List<Integer> doInBackground(Void... params) {
				// Runs off the main thread. The ids are passed as a HashSet, so their list order
				// does not reach differences. The same final list is reused in onPostExecute.
				return getPlayerKey().differences(new HashSet<>(entityIds));
			}

			@Override
			protected void onPostExecute(List<Integer> featureIds) {
				// Runs on the main thread. It dismisses the dialog and clears the guard before it
				// moves on to the next screen.
				dialog.dismiss();
				mInDifferences = false;
				updateCompareButton();
				onDifferences(entityIds, featureIds);
			}
		}.execute();
	}

	private void onDifferences(ArrayList<Integer> entityIds, List<Integer> featureIds) {
		Timber.d("onDifferences, entities: %s, features: %s", entityIds, featureIds);

		// A null or empty result gets a toast instead of opening the next screen.
		if (CollectionUtils.isEmpty(featureIds)) {
			Toast.makeText(this, R.string.differences_list_none, Toast.LENGTH_LONG).show();
			return;
		}

		Intent intent = new Intent(this, DifferencesActivity.class);
		intent.putIntegerArrayListExtra(Extras.EXTRAS_ENTITIES, entityIds);
		// Copies the result into an ArrayList, because putIntegerArrayListExtra needs that type
		// and differences returns a List.
		intent.putIntegerArrayListExtra(Extras.EXTRAS_FEATURES, new ArrayList<>(featureIds));
		intent.putExtra(Extras.EXTRAS_TITLE, mTitle);
		startActivity(intent);
	}
}
