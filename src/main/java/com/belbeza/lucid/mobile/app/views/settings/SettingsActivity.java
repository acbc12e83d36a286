/*
 * Shows a settings screen as a RecyclerView list of SettingsItem entries. onCreate binds the
 * views, wires a SettingsAdapter whose clicks come back to onViewClicked, fills it with a single
 * Downloads action item, sets up the toolbar and takes its title from the intent. Clicking an item
 * whose settings_key tag equals the downloads key opens DownloadsActivity.
 */
package com.belbeza.lucid.mobile.app.views.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.utils.ViewUtils;
import com.belbeza.lucid.mobile.app.views.BaseActivity;
import com.belbeza.lucid.mobile.app.views.settings.adapter.SettingsAdapter;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.lucid.mobile.app.views.settings.model.ActionItem;
import com.belbeza.lucid.mobile.app.views.settings.model.SettingsItem;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SettingsActivity
        extends BaseActivity
        implements SettingsView, ViewClickListener {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.container) ViewGroup mContainer;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    private SettingsAdapter mAdapter;
    private String mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Must run after setContentView and before the bound fields are used, or they stay null.
        ButterKnife.bind(this);

        mAdapter = new SettingsAdapter(this);
        mAdapter.setViewClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // Runs after the adapter is attached, since initSettings pushes its items into mAdapter.
        initSettings();
        setupActionBar();

        mTitle = getIntent().getStringExtra(Extras.EXTRAS_TITLE);

        // Falls back to the settings title when the intent has no title extra or an empty one.
        if (StringUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.title_settings);
        }

        setTitle(mTitle);
    }

    @Override
    public void onViewClicked(View view) {
        Timber.d("onViewClicked...");

        switch (view.getId()) {
            case R.id.container: {
                // The item's key is read from a tag stored under R.id.settings_key on the clicked
                // container.
                String key = ViewUtils.getStringFromTag(view.getTag(R.id.settings_key));

                // The match ignores case, and any other key does nothing.
                if (key.equalsIgnoreCase(SettingsKeys.DOWNLOADS)) {
                    openDownloads();
                }

                break;
            }
        }
    }

    @Override
    public void openDownloads() {
        Timber.d("openDownloads...");
        Intent intent = new Intent(this, DownloadsActivity.class);
        startActivity(intent);
    }

    private void initSettings() {
        List<SettingsItem> items = new ArrayList<>();

        ActionItem actionItem = new ActionItem(
                getString(R.string.settings_download_images),
                getString(R.string.settings_downloads_hint));
        // The key set here is what onViewClicked later matches to open downloads.
        actionItem.setKey(SettingsKeys.DOWNLOADS);

        items.add(actionItem);

        // Hands the whole list to the adapter in one update.
        mAdapter.update(items);
    }

    private void setupActionBar() {
        // set the toolbar as the Action bar
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar may return null, in which case the home-as-up setup is skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
    }

}
