/*
 * DiffUtil callback that compares the features held by a FeatureDataSource with a new feature
 * list. Two items count as the same feature when their IDs match, and their contents always count
 * as equal, so a feature kept in both lists is never reported as changed.
 */
package com.belbeza.lucid.mobile.app.views.features.model;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.belbeza.lucid.mobile.core.model.Feature;

import java.util.List;

public class FeatureDiffCallback extends DiffUtil.Callback {

    private final FeatureDataSource mDataSource;

    private final List<Feature> mNewData;

    public FeatureDiffCallback(FeatureDataSource dataSource, List<Feature> newData) {
        mDataSource = dataSource;
        mNewData = newData;
    }

    @Override
    public int getOldListSize() {
        return mDataSource.getDataCount();
    }

    @Override
    public int getNewListSize() {
        return mNewData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final Feature oldItem = mDataSource.getDataItemAt(oldItemPosition);
        final Feature newItem = mNewData.get(newItemPosition);
        return oldItem.getId() == newItem.getId();
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Returning true means that a kept feature whose name or states differ is not rebound by
        // this diff alone.
        return true;
    }
}
