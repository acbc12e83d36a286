/*
 * Saves and restores sessions of the selected key. readSessions loads the whole list from a
 * history_<key>.ser file into mSessions, which is the same list the adapter shows, so changing
 * mSessions and then calling notifyDataSetChanged updates the screen. Saving asks for a name,
 * inserts the session at the top and rewrites the whole file. Restoring runs RestoreSessionTask
 * and finishes with a result only when that task succeeds.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.listener.TaskListener;
import com.belbeza.lucid.mobile.app.tasks.RestoreSessionTask;
import com.belbeza.lucid.mobile.app.ui.tools.LucidActivity;
import com.belbeza.lucid.mobile.core.history.History;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.IOUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Lists the saved sessions of the selected key, newest first, and saves the current one. They are
 * kept as a serialized list in the app's files folder, one file per key. Picking a session
 * restores it and returns RESULT_OK with "_restored_session" true.
 */
public class HistoryActivity extends LucidActivity {

	/**
	 * The adapter wraps this same list, not a copy, so sessions added here appear once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<History> mSessions;
	private SessionAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);

		String title = getIntent().getStringExtra(Extras.EXTRAS_TITLE);
		// A missing or empty title falls back to the generic history title.
		actionBar.setTitle(StringUtils.isNotEmpty(title) ? title : getString(R.string.history));

		mSessions = readSessions();
		mAdapter = new SessionAdapter(this, mSessions);

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setEmptyView(findViewById(R.id.empty_view));
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into mSessions because the adapter shows that list in
				// the same order.
				doRestoreSession(mSessions.get(position));
			}
		});

		findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSaveSession();
			}
		});
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	private void doSaveSession() {
		// Nothing is stored until the user presses OK; cancelling the dialog drops this session.
		final History session = getPlayerKey().saveSession();
		// A session with no events is refused with a toast and never shown in the dialog.
		if (CollectionUtils.isEmpty(session.getEvents())) {
			Toast.makeText(this, R.string.history_no_selections, Toast.LENGTH_SHORT).show();
			return;
		}

		// The formatted save time is both the suggested name and the fallback when the user clears
		// the field.
		final String defaultName = formatTime(this, session.getTime());
		final EditText input = new EditText(this);
		input.setSingleLine(true);
		input.setText(defaultName);
		// Selecting all the text lets typing replace the suggested name in one go.
		input.selectAll();

		new AlertDialog.Builder(this)
				.setTitle(R.string.history_save_session)
				.setView(input)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = input.getText().toString().trim();
						// Input made only of spaces trims to empty and also falls back to the
						// default name.
						session.setName(StringUtils.isNotEmpty(name) ? name : defaultName);
						// Inserting at index 0 keeps the list newest first.
						mSessions.add(0, session);
						// A failed write is only logged; the in-memory list still shows the new
						// session.
						writeSessions();
						mAdapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton(R.string.button_cancel, null)
				.show();
	}

	private void doRestoreSession(History session) {
		Timber.d("doRestoreSession: %s", session.getName());

		RestoreSessionTask task = new RestoreSessionTask(this, session);
		task.setTaskListener(new TaskListener() {
			@Override
			public void onTaskResult(boolean result) {
				// On failure the screen stays open and no result is set.
				if (result) {
					Intent data = new Intent();
					// This is the only place a result is set; backing out leaves the default
					// RESULT_CANCELED.
					data.putExtra(Extras.EXTRAS_RESTORED_SESSION, true);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
		});
		task.execute();
	}

	private File getSessionsFile() {
		// One file per selected key name, so each key keeps its own history; the name goes into
		// the file name as it is.
		return new File(getFilesDir(), "history_" + LucidPlayer.getInstance().getSelectedKeyName() + ".ser");
	}

	/**
	 * An empty list when nothing is saved yet or the file cannot be read.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<History> readSessions() {
		File file = getSessionsFile();
		// A missing file is the normal first-run case and produces a new empty list.
		if (file.exists()) {
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(file));
				// The unchecked cast expects the list that writeSessions wrote. Other content
				// fails here if it is not an ArrayList, or later when an element is used as a
				// History.
				return (ArrayList<History>) in.readObject();
			} catch (Exception e) {
				// Any failure, including a class change that breaks deserialization, ends in the
				// empty list below. The next save then overwrites the file with only the new
				// session.
				Timber.e(e, "unable to read sessions: %s", file);
			} finally {
				// in is still null when the file could not be opened.
				IOUtils.closeQuietly(in);
			}
		}
		return new ArrayList<>();
	}

	private void writeSessions() {
		File file = getSessionsFile();
		ObjectOutputStream out = null;
		try {
			// FileOutputStream truncates the file, so the whole list is rewritten on every save.
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(mSessions);
		} catch (Exception e) {
			Timber.e(e, "unable to write sessions: %s", file);
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	private static String formatTime(Context context, long time) {
		// Shows date, year and time in the device's locale and 12- or 24-hour setting.
		return DateUtils.formatDateTime(context, time,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
	}

	/**
	 * Fills each history_list_row view with the session's name and its formatted save time.
	 */
	private static class SessionAdapter extends ArrayAdapter<History> {

		SessionAdapter(Context context, List<History> sessions) {
			super(context, R.layout.history_list_row, sessions);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the list offers one, and inflates a new row only
			// otherwise.
			View view = (convertView != null) ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.history_list_row, parent, false);

			History session = getItem(position);
			((TextView) view.findViewById(R.id.item_name)).setText(session.getName());
			((TextView) view.findViewById(R.id.item_time)).setText(formatTime(getContext(), session.getTime()));
			return view;
		}
	}
}
