/*
 * Shows the player's chosen features and states in a list and turns taps into selection requests
 * for a presenter, which answers through the view methods here to load, refresh or scroll the
 * list. The presenter is created once in onCreate. It is attached in onCreateView or onStart and
 * detached in onStop or onDestroyView, and isViewAttached keeps onStart and onStop from repeating
 * an attach or detach. Clicked views carry an item type tag (1 feature, 2 state) and an id tag. A
 * feature needs a value from a numeric input dialog, while a state toggles directly. Current
 * selections are read from the PlayerKey held by the LucidPlayer singleton.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.ListItemClickListener;
import com.belbeza.lucid.mobile.app.listener.NumericInputListener;
import com.belbeza.lucid.mobile.app.listener.StateSelectionListener;
import com.belbeza.lucid.mobile.app.listener.ThumbnailClickListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.NumericInputDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.ConfirmDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants;
import com.belbeza.lucid.mobile.app.ui.dialogs.ErrorDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.ProgressDialog;
import com.belbeza.lucid.mobile.app.ui.helpers.ImageGalleryHelper;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.ViewUtils;
import com.belbeza.lucid.mobile.app.views.BaseFragment;
import com.belbeza.lucid.mobile.app.views.features.FeatureDividerDecoration;
import com.belbeza.lucid.mobile.app.views.features.FeaturesHelper;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;
import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.GroupExpandedListener;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.app.views.images.GalleryUtils;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.utils.NumericInputUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SelectionsFragment extends BaseFragment implements SelectionsView,
        BackButtonPressedListener, ListItemClickListener, GroupExpandedListener,
        NumericInputListener, StateSelectionListener, ThumbnailClickListener, ViewClickListener {

    /**
     * Set by ButterKnife in onCreateView, so it is unusable before the view exists.
     */
    @BindView(R.id.list) RecyclerView mRecyclerView;

    private SelectionsPresenter mPresenter;
    private FeaturesAdapterNew mAdapter;
    private boolean mSetTitle = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, so it outlives view recreation; it gets its view
        // only in onCreateView or onStart.
        mPresenter = new SelectionsPresenterImpl();

        // The adapter is built here rather than in onCreateView so that its data and expansion
        // state survive the view being torn down and rebuilt. The fragment registers itself for
        // item, group and view clicks.
        mAdapter = new FeaturesAdapterNew(getActivity(), Glide.with(getActivity()), 1);
        mAdapter.setHasStableIds(false);
        mAdapter.setItemClickListener(this);
        mAdapter.setGroupExpandedListener(this);
        mAdapter.setViewClickListener(this);

        // Without this flag the fragment's onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.features_chosen_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_features_selected, container, false);
        ButterKnife.bind(this, view);

        // Attaching here, before the list is wired, lets the presenter talk to the view as soon as
        // it exists; onStart then finds it attached and skips a second attach.
        mPresenter.onAttach(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new FeatureDividerDecoration(getActivity(),
                ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal),
                ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal)));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter before the view it holds is destroyed.
        mPresenter.onDetach();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Adapter state goes into the same bundle that onActivityCreated later hands back to
        // restoreState.
        mAdapter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bundle is non-null only when the fragment is being recreated, and the restore runs
        // before loadFeatures so the restored state is in place when new data arrives.
        if (savedInstanceState != null) {
            mAdapter.restoreState(savedInstanceState);
        }

        // Runs on every activity creation; the presenter answers through onLoadFeatures or
        // onLoadFeature.
        mPresenter.loadFeatures();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Timber.d("onActivityResult, request: %d result: %d", requestCode, resultCode);

        // The dialog returns the state id it stored as a string, so it is parsed back to an int
        // here.
        if (Constants.DIALOG_UNSELECT_DEPS == requestCode) {
            int stateId = Integer.valueOf(data.getSerializableExtra(DialogConstants.ARG_DATA).toString());
            // A value of -1 is logged and dropped, so neither presenter call is made.
            if (stateId == -1) {
                Timber.w("invalid stateId: %d", stateId);
                return;
            }
            // The yes button (RESULT_OK) routes to unselectDependencies; any other result, such as
            // no, routes to unselectState.
            if (Activity.RESULT_OK == resultCode) {
                mPresenter.unselectDependencies(stateId);
            }
            else {
                mPresenter.unselectState(stateId);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-attaches after onStop detached the presenter, for example when the screen returns
        // from the background with its view still alive.
        if (!mPresenter.isViewAttached()) {
            mPresenter.onAttach(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter.isViewAttached()) {
            mPresenter.onDetach();
        }
    }

    @Override
    public void hideProgressDialog() {
        // Uses the same tag that showProgressDialog shows the dialog under.
        dismissDialog(Constants.TAG_DIALOG_PROGRESS);
    }

    @Override
    public void showProgressDialog(String message) {
        Bundle args = new Bundle();
        args.putString(DialogConstants.ARG_TITLE, getString(R.string.dialog_please_wait));
        args.putString(DialogConstants.ARG_MESSAGE, message);
        // The user cannot dismiss the dialog, so it stays up until hideProgressDialog removes it
        // by tag.
        args.putBoolean(DialogConstants.ARG_CANCELABLE, false);

        ProgressDialog dialog = new ProgressDialog();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), Constants.TAG_DIALOG_PROGRESS);
    }

    @Override
    public void onLoadFeature(FeatureItem featureItem) {
        Timber.d("onLoadFeature...");

        // There are three cases. With an empty adapter, feature 7 becomes a one-item list. A
        // second call for 7 finds its position and updates it in place. A call for an id not yet
        // present, say 9, is appended.
        if (mAdapter.getDataCount() == 0) {
            List<FeatureItem> features = new ArrayList<>();
            features.add(featureItem);
            mAdapter.updateFeatures(-1, features);
        }
        else if (mAdapter.getDataItemPosition(featureItem.getId()) != -1) {
            mAdapter.updateFeature(featureItem);
        }
        else {
            mAdapter.appendFeature(featureItem, false);
        }
    }

    @Override
    public void onLoadFeatures(List<FeatureItem> features) {
        Timber.d("onLoadFeatures...");

        mAdapter.updateFeatures(-1, features);
    }

    @Override
    public void onLoadStateImages(int stateId, List<Image> images) {
        Timber.d("onLoadStateImages: %d", stateId);

        // The gallery opens at the image whose filename equals the state's thumbnail path. For
        // example, with images a, b, c and thumbnail b, position becomes 1. With no thumbnail or
        // no match, -1 is passed.
        int galleryMode = ResourceUtils.getInteger(R.integer.state_image_gallery_mode);
        String filename = FeaturesHelper.getStateThumbnailPath(stateId);
        int position = -1;
        if (StringUtils.isNotEmpty(filename)) {
            int n = 0;
            for (Image image : images) {
                if (filename.equals(image.getFilename())) {
                    position = n;
                    break;
                }
                n++;
            }
        }
        ImageGalleryHelper.openImageGallery(getActivity(), GalleryUtils.convertImages(images), galleryMode, position);
    }

    @Override
    public void onItemClicked(int position, View view) {
        Timber.d("onItemClicked: %d", position);

        // Only state rows react to a row click, and the click toggles the state's current
        // selection.
        if (view.getId() == R.id.state_row_item) {

            byte type = ViewUtils.getByteFromTag(view, R.id.item_type);
            int id = ViewUtils.getIntegerFromTag(view, R.id.item_id);

            // type 2: state
            if (2 == type) {
                boolean isSelected = FeaturesHelper.isStateSelected(id);
                onStateSelected(id, !isSelected);
            }
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition, boolean isExpanded) {
        Timber.d("onGroupExpanded, groupPos: %d, isExpanded: %b", groupPosition, isExpanded);
    }

    @Override
    public void onNumericInput(int featureId, String input) {

        // Blank input means clear the feature. Valid input selects it, and invalid input shows an
        // error dialog.
        if (StringUtils.isNotBlank(input)) {
            if (NumericInputUtils.isValidInput(input)) {
                NumericInputHolder inputHolder = NumericInputUtils.parseInput(input);

                // If the same parsed value is already selected, the method returns early and no
                // presenter call is made.
                if (getPlayerKey().isFeatureSelected(featureId)
                        && inputHolder.equals(getPlayerKey().getFeatureInput(featureId))) {
                    return;
                }

                mPresenter.selectFeature(featureId, inputHolder);
            }
            else {
                Bundle args = new Bundle();
                args.putString(DialogConstants.ARG_MESSAGE, ResourceUtils.getString("error_invalid_numeric_input"));
                args.putString(DialogConstants.ARG_MESSAGE_2, ResourceUtils.getString("error_invalid_numeric_input_2"));

                ErrorDialog errorDialog = new ErrorDialog();
                errorDialog.setArguments(args);
                // This dialog goes on the child fragment manager, whereas the other dialogs here
                // use getFragmentManager.
                errorDialog.show(getChildFragmentManager(), "error_dialog");
            }

        }
        else {
            // Blank input only triggers an unselect when the feature is currently selected.
            if (getPlayerKey().isFeatureSelected(featureId)) {
                mPresenter.unselectFeature(featureId);
            }
        }
    }

    /**
     * Selecting a feature always goes through the dialog, whose value comes back to onNumericInput
     * under the same feature id.
     */
    public void onFeatureSelected(int id) {
        Timber.d("onFeatureSelected, featureId: %d", id);

        NumericInputDialog dialog = NumericInputDialog.newInstance(id);
        dialog.setNumericInputListener(this);
        dialog.show(getFragmentManager(), "numeric_input");
    }

    @Override
    public void onStateSelected(int stateId, boolean isSelected) {

        Timber.d("onStateSelected, stateId: %d, selected: %b", stateId, isSelected);

        // Selecting a state needs no confirmation and goes straight to the presenter.
        if (isSelected) {
            mPresenter.selectState(stateId);
        }
        else {
            // Unselecting a state that other selected states depend on either asks first, with the
            // answer arriving in onActivityResult under DIALOG_UNSELECT_DEPS, or removes the
            // dependents straight away.
            if (getPlayerKey().hasSelectedDependents(stateId)) {
                // The player configuration decides whether to ask first or to drop the dependents
                // at once.
                if (LucidPlayerConfig.confirmUnselectDependents()) {
                    confirmUnselectDependents(stateId);
                }
                else {
                    mPresenter.unselectDependencies(stateId);
                }
            }
            else {
                mPresenter.unselectState(stateId);
            }
        }
    }

    @Override
    public void onThumbnailClicked(byte type, int objectId) {
        Timber.d("onThumbnailClicked...");

        // Type 2 images are fetched by the presenter and come back in onLoadStateImages. Every
        // other type opens the gallery directly from its type and id.
        if (2 == type) {
            mPresenter.loadStateImages(objectId);
        }
        else {
            ImageGalleryHelper.openImageGallery(getActivity(), type, objectId);
        }

    }

    @Override
    public void onViewClicked(View view) {
        Timber.d("onViewClicked...");

        // item types: 1 = feature, 2 = state
        if (view.getId() == R.id.check_box) {
            byte type = ViewUtils.getByteFromTag(view, R.id.item_type);
            int id = ViewUtils.getIntegerFromTag(view, R.id.item_id);

            if (2 == type) {
                boolean isSelected = FeaturesHelper.isStateSelected(id);
                onStateSelected(id, !isSelected);
            }
            else if (1 == type) {
                boolean isSelected = FeaturesHelper.isFeatureSelected(id);
                if (isSelected) {
                    mPresenter.unselectFeature(id);
                }
                else {
                    onFeatureSelected(id);
                }
            }
        }
        else if (view.getId() == R.id.input_row_item || view.getId() == R.id.numeric_input) {
            byte type = ViewUtils.getByteFromTag(view, R.id.item_type);
            int id = ViewUtils.getIntegerFromTag(view, R.id.item_id);

            if (1 == type) {
                onFeatureSelected(id);
            }
        }
        else if (view.getId() == R.id.image_layout) {
            onThumbnailClicked(ViewUtils.getByteFromTag(view, R.id.item_type), ViewUtils.getIntegerFromTag(view, R.id.item_id));
        }
    }

    @Override
    public boolean onBackButtonPressed() {
        // Returning false leaves the back press unconsumed for the caller to handle.
        return false;
    }

    @Override
    public void refreshAll() {
        Timber.d("refreshAll...");

        mAdapter.refreshAll();
    }

    @Override
    public void refreshFeature(int featureId) {
        Timber.d("refreshFeature: %d", featureId);

        mAdapter.refreshFeature(featureId);
    }

    @Override
    public void refreshState(int stateId) {
        Timber.d("refreshState: %d", stateId);

        // A state has no row of its own to refresh, so the whole row of its owning feature is
        // refreshed.
        int featureId = FeaturesHelper.getStateFeatureId(stateId);
        mAdapter.refreshFeature(featureId);
    }

    @Override
    public void scrollToFeature(int featureId) {
        Timber.d("scrollToFeature: %d", featureId);
        // An unknown feature gives position -1 (the same not-found value onLoadFeature checks),
        // and scrollToPosition turns that into a scroll to the top.
        scrollToPosition(mAdapter.getDataItemPosition(featureId));
    }

    private void scrollToPosition(int pos) {
        Timber.d("scrollToPosition: %d", pos);

        // The layout manager is null until onCreateView sets it, so the scroll is skipped in that
        // case.
        LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            Timber.v("scrollToPositionWithOffset: %d", pos);
            int offset = 0;
            // For example, -1 becomes 0, so the list is scrolled to its first item with no offset.
            if (pos == -1) {
                pos = 0;
            }
            layoutManager.scrollToPositionWithOffset(pos, offset);
        }
    }

    private void confirmUnselectDependents(int stateId) {
        Bundle args = new Bundle();
        args.putString(DialogConstants.ARG_TITLE, getString(R.string.title_unselect_state));
        args.putString(DialogConstants.ARG_MESSAGE, getString(R.string.confirm_unselect_deps_message));
        args.putString(DialogConstants.ARG_MESSAGE_2, getString(R.string.confirm_unselect_deps_message_2));
        args.putString(DialogConstants.ARG_POSITIVE_TEXT, getString(R.string.button_yes));
        args.putString(DialogConstants.ARG_NEGATIVE_TEXT, getString(R.string.button_no));
        args.putBoolean(DialogConstants.ARG_CANCELABLE, false);
        // The request code and the target fragment together route the dialog's answer back to
        // onActivityResult under DIALOG_UNSELECT_DEPS.
        args.putInt(DialogConstants.ARG_REQUEST_CODE, Constants.DIALOG_UNSELECT_DEPS);
        // The id is stored as a string, which is why onActivityResult parses it back with
        // Integer.valueOf.
        args.putSerializable(DialogConstants.ARG_DATA, Integer.toString(stateId));

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTargetFragment(this, Constants.DIALOG_UNSELECT_DEPS);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), Constants.TAG_DIALOG_CONFIRM);
    }

    /**
     * Every selection check in this fragment reads through this shared key instead of keeping its
     * own copy.
     */
    private static PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }

}
