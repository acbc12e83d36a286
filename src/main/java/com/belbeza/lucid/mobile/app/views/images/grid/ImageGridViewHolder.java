/*
 * Holds the two views of one grid cell, bound by ButterKnife in the constructor. The fields are
 * package-private, so ImageGridAdapter can load into imageView and attach the click listener and
 * overlay to imageLayout.
 */
package com.belbeza.lucid.mobile.app.views.images.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.R;

public class ImageGridViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.image_layout)
    ViewGroup imageLayout;

    @BindView(R.id.image_view)
    ImageView imageView;

    public ImageGridViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }
}
