/*
 * Binds an ExpandableListView from the subclass layout in onViewCreated and keeps the adapter in a
 * field, so setListAdapter works whether it runs before or after the view exists. Click callbacks
 * are wired on each new view to two overridable methods that by default handle nothing. The list
 * reference is dropped in onDestroyView while the adapter is kept for the next view.
 */
package com.belbeza.lucid.mobile.app.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Fragment around an ExpandableListView with the id android.R.id.list in the subclass layout.
 * Group and child clicks are passed to onGroupItemClick and onChildItemClick.
 */
public abstract class LucidExpandableListFragment extends LucidFragment {

    private ExpandableListView mListView;

    private ExpandableListAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain android.R.id.list; without it the listener calls below throw.
        mListView = view.findViewById(android.R.id.list);
        mListView.setOnGroupClickListener(this::onGroupItemClick);
        mListView.setOnChildClickListener(this::onChildItemClick);

        // The empty view is optional and only used when the layout has one.
        View emptyView = view.findViewById(android.R.id.empty);
        if (emptyView != null) {
            mListView.setEmptyView(emptyView);
        }

        // an adapter set before the view existed is applied now
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Afterwards getListView returns null and setListAdapter only stores the adapter until the
        // next view is created.
        mListView = null;
        super.onDestroyView();
    }

    public ExpandableListView getListView() {
        return mListView;
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        mAdapter = adapter;
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Returns true when the click was handled, which keeps the group from expanding.
     */
    public boolean onGroupItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The default false lets the list expand or collapse the group as usual.
        return false;
    }

    /**
     * The default false leaves child clicks unhandled.
     */
    public boolean onChildItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
