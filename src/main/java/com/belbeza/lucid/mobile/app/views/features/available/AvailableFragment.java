/*
 * Shows a navigable list of features and states in a RecyclerView and acts as the view side of a
 * presenter pair. Clicks on rows, check boxes, thumbnails, the filter bar and the numeric input
 * dialog become presenter calls such as loadFeatures, selectState or selectFeature. The presenter
 * answers through the AvailableView callbacks (onLoadFeatures, the refresh, expand and scroll
 * methods, and the dialogs), which drive the adapter. The presenter and adapter are created in
 * onCreate, the view is attached in onCreateView and onStart and detached in onStop and
 * onDestroyView, and the first load runs in onActivityCreated. Selection state is read from the
 * shared PlayerKey, and the adapter's parent id, the group on screen, is saved and restored with
 * the instance state.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.actions.SubsetsAction;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.ListItemClickListener;
import com.belbeza.lucid.mobile.app.listener.NumericInputListener;
import com.belbeza.lucid.mobile.app.listener.StateSelectionListener;
import com.belbeza.lucid.mobile.app.listener.ThumbnailClickListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.NumericInputDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.ConfirmDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants;
import com.belbeza.lucid.mobile.app.ui.dialogs.ErrorDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.ProgressDialog;
import com.belbeza.lucid.mobile.app.ui.helpers.ImageGalleryHelper;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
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

import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class AvailableFragment extends BaseFragment
		implements AvailableView,
			BackButtonPressedListener, ListItemClickListener,
			GroupExpandedListener, NumericInputListener,
			StateSelectionListener, ThumbnailClickListener,
			ViewClickListener {

	/**
	 * Bound by ButterKnife in onCreateView, so it is only usable between onCreateView and
	 * onDestroyView.
	 */
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;

	/**
	 * Banner for the active subset filter: it starts hidden, updateFilterText shows or hides it,
	 * and a click on it runs SubsetsAction through onViewClicked.
	 */
	@BindView(R.id.filter_view)
	ViewGroup mFilterView;

	/**
	 * Built once in onCreate, so it outlives view recreation; its parent id is the group being
	 * shown, and -1 is treated as the root level.
	 */
	private FeaturesAdapterNew mAdapter;

	private AvailablePresenter mPresenter;

	private LinearLayoutManager mLayoutManager;

	/**
	 * When set, onLoadFeatures copies the loaded group's name into the MainActivity page title.
	 */
	private boolean mUpdateMainTitle = true;

	public AvailableFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created once per fragment instance; attaching it to this view is handled separately by
		// onCreateView and onStart.
		mPresenter = new AvailablePresenterImpl();

		mAdapter = new FeaturesAdapterNew(getActivity(), Glide.with(getActivity()), 1);
		mAdapter.setHasStableIds(false);
		// Row clicks, group expansion and inner view clicks all call back into this fragment's
		// listener methods.
		mAdapter.setItemClickListener(this);
		mAdapter.setGroupExpandedListener(this);
		mAdapter.setViewClickListener(this);
		mAdapter.setCommentsExpandable(false);

		// Without this, onCreateOptionsMenu is not called and the menu is never inflated.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.features_available_menu, menu);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_features_available, container, false);
		ButterKnife.bind(this, view);

		// Attach before any load so presenter callbacks reach this view; onStart checks
		// isViewAttached so it does not attach twice.
		mPresenter.onAttach(this);

		mFilterView.setVisibility(View.GONE);
		// The lambda forwards to onViewClicked, which recognises filter_view by its id and opens
		// the subset chooser.
		mFilterView.setOnClickListener(this::onViewClicked);
		mFilterView.findViewById(R.id.close_button).setVisibility(View.GONE);

		mLayoutManager = new LinearLayoutManager(getActivity());

		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
		// Dividers use the normal padding for both offsets.
		mRecyclerView.addItemDecoration(new FeatureDividerDecoration(getActivity(),
				ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal),
				ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal)
		));

		return view;
	}

	@Override
	public void onDestroyView() {
		// Detach before the base class tears the view down so the presenter does not call into a
		// destroyed view.
		mPresenter.onDetach();

		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// Stores the current group so onActivityCreated can reopen it after recreation.
		outState.putInt(Extras.EXTRAS_GROUP_ID, mAdapter.getParentId());
		mAdapter.saveState(outState);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Timber.d("onActivityCreated...");

		// Stays -1 (root) when there is no saved state or the saved group is no longer available;
		// for example, a saved id rejected by isFeatureAvailable falls back to the root list.
		int groupId = -1;
		if (savedInstanceState != null) {
			int id = savedInstanceState.getInt(Extras.EXTRAS_GROUP_ID, -1);
			if (id == -1) {
				groupId = -1;
			} else if (FeaturesHelper.isFeatureAvailable(id)) {
				groupId = id;
			}

			// Restores what mAdapter.saveState wrote, before the reload is requested.
			mAdapter.restoreState(savedInstanceState);
		}

		mPresenter.loadFeatures(groupId);

		// The banner is refreshed here because subset selection can change while the fragment is
		// away.
		updateFilterText();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Timber.d("onActivityResult, request: %d result: %d", requestCode, resultCode);

		// The ARG_DATA extra carries the state id as a String. RESULT_OK (Yes) calls
		// unselectDependencies; any other result calls unselectState.
		if (Constants.DIALOG_UNSELECT_DEPS == requestCode) {
			// The dialog returns the state id as a String, for example "42", which is parsed back
			// to 42; the -1 check below rejects an invalid id.
			Integer stateId = Integer.valueOf(data.getSerializableExtra(DialogConstants.ARG_DATA).toString());
			if (stateId == -1) {
				Timber.w("invalid stateId: %d", stateId);
				return;
			}

			if (Activity.RESULT_OK == resultCode) {
				mPresenter.unselectDependencies(stateId);
			} else {
				mPresenter.unselectState(stateId);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reattaches after onStop detached, but does not attach a second time right after
		// onCreateView.
		if (!mPresenter.isViewAttached()) {
			mPresenter.onAttach(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Guarded because onDestroyView may already have detached.
		if (mPresenter.isViewAttached()) {
			mPresenter.onDetach();
		}
	}

	@Override
	public void collapseAll() {
		Timber.d("collapseAll...");
		// Posting to the UI thread lets this be called from any thread, since adapter changes must
		// run on the main thread.
		getActivity().runOnUiThread(() -> mAdapter.collapseAll());
	}

	@Override
	public void expandAndScrollToFeature(int featureId) {
		Timber.d("expandAndScrollToFeature: %d", featureId);
		// If the feature lies in another group, that group is reloaded with the feature id passed
		// along; otherwise the current list is collapsed, and the feature is expanded and scrolled
		// into view in place.
		int groupId = FeaturesHelper.getFeatureGroupId(featureId);
		if (groupId != mAdapter.getParentId()) {
			mPresenter.loadFeatures(groupId, featureId);
		} else {
			mAdapter.collapseAll();
			int position = mAdapter.getDataItemPosition(featureId);
			mAdapter.setGroupExpanded(position, true);
			mAdapter.scrollGroupVisible(position);
		}
	}

	@Override
	public void hideProgressDialog() {
        // Uses the same tag that showProgressDialog registers, so the matching dialog is found and
        // dismissed.
        dismissDialog(Constants.TAG_DIALOG_PROGRESS);
    }

	@Override
    public void showProgressDialog(String message) {
        Bundle args = new Bundle();
        args.putString(DialogConstants.ARG_TITLE, getString(R.string.dialog_please_wait));
        args.putString(DialogConstants.ARG_MESSAGE, message);
        // The user cannot dismiss it; only hideProgressDialog removes it.
        args.putBoolean(DialogConstants.ARG_CANCELABLE, false);

        ProgressDialog dialog = new ProgressDialog();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), Constants.TAG_DIALOG_PROGRESS);
    }

	@Override
	public void onLoadFeatures(int groupId, List<FeatureItem> items) {
		Timber.d("onLoadFeatures: %d", groupId);
		mAdapter.updateFeatures(groupId, items);

		// The root group (-1) gets an empty title.
		if (mUpdateMainTitle) {
			String title = groupId != -1 ? NameUtils.getFeatureName(groupId) : "";
			((MainActivity) getActivity()).setPageTitle(MainActivity.PAGE_FEATURES, title);
		}
	}

	@Override
	public void onLoadStateImages(int stateId, List<Image> images) {
		Timber.d("onLoadStateImages: %d", stateId);
		int galleryMode = ResourceUtils.getInteger(R.integer.state_image_gallery_mode);
		// Stays -1 when the state has no thumbnail or the thumbnail is not among the images; if
		// the thumbnail matches the third image, the gallery opens at position 2.
		int position = -1;
		String filename = FeaturesHelper.getStateThumbnailPath(stateId);
		if (StringUtils.isNotEmpty(filename)) {
			for (int i = 0; i < images.size(); i++) {
				if (filename.equals(images.get(i).getFilename())) {
					position = i;
					break;
				}
			}
		}

		ImageGalleryHelper.openImageGallery(getActivity(),
				GalleryUtils.convertImages(images), galleryMode, position);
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
		// A state has no row refresh of its own, so the whole owning feature is refreshed.
		int featureId = FeaturesHelper.getStateFeatureId(stateId);
		mAdapter.refreshFeature(featureId);
	}

	@Override
	public void expandFeature(int featureId) {
		Timber.d("expandFeature: %d", featureId);
		int position = mAdapter.getDataItemPosition(featureId);
		mAdapter.setGroupExpanded(position, true);
	}

	@Override
	public void scrollToFeature(int featureId) {
		Timber.d("scrollToFeature: %d", featureId);
		int position = mAdapter.getDataItemPosition(featureId);
		// Skips scrolling when the feature is not in the loaded list.
		if (position != -1) {
			mAdapter.scrollGroupVisible(position);
		}
	}

	@Override
	public void updateFilterText() {
		Timber.d("updateFilterText...");
		boolean visible = getPlayerKey().hasSelectedSubsets();
		if (visible) {
			// The label shows the first subset's name, plus a count of the others when there are
			// several; three selected subsets give the first name and 2.
			Set<Integer> selectedSubsets = getPlayerKey().getSelectedSubsets((byte) 1);
			if (selectedSubsets.size() > 0) {
				String name = NameUtils.getSubsetName(selectedSubsets.iterator().next());
				if (selectedSubsets.size() > 1) {
					name = getString(R.string.item_list_multiple_filters,
							name, (selectedSubsets.size() - 1));
				}
				TextView textView = (TextView) mFilterView.findViewById(R.id.text_view);
				textView.setText(getResources().getString(R.string.item_list_filter, name));
			} else {
				// Selected subsets may exist that are not in this set, and the banner is hidden
				// then as well.
				visible = false;
			}
		}

		mFilterView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onBackButtonPressed() {
		// Inside a group, back loads the group that contains the current parent and consumes the
		// press; at the root (-1) it returns false so the host handles back.
		int parentId = mAdapter.getParentId();
		if (parentId != -1) {
			int groupId = FeaturesHelper.getFeatureGroupId(parentId);
			mPresenter.loadFeatures(groupId);
			return true;
		}
		return false;
	}

	@Override
	public void onItemClicked(int position, View view) {
		Timber.d("onItemClicked: %d", position);
		// Dispatches on the clicked row's view id; each row carries its item id and type as view
		// tags.
		if (view.getId() == R.id.grouping_row_item) {
			int id = ViewUtils.getIntegerFromTag(view, R.id.item_id);
			mPresenter.loadFeatures(id);
		} else if (view.getId() == R.id.history_row_item) {
			// A history row opens the group that contains the tapped item, not the item itself.
			int id = ViewUtils.getIntegerFromTag(view, R.id.item_id);
			int groupId = FeaturesHelper.getFeatureGroupId(id);
			mPresenter.loadFeatures(groupId);
		} else if (view.getId() == R.id.comments_row_item) {
			mAdapter.toggleCommentExpanded(position);
		} else if (view.getId() == R.id.state_row_item) {
			byte type = ViewUtils.getByteFromTag(view, R.id.item_type);
			int id = ViewUtils.getIntegerFromTag(view, R.id.item_id);

			// item type 2: state
			if (2 == type) {
				// Tapping a state row toggles its selection through the same path as its check
				// box.
				boolean isSelected = FeaturesHelper.isStateSelected(id);
				onStateSelected(id, !isSelected);
			}
		}
	}

	@Override
	public void onGroupExpanded(int groupPosition, boolean isExpanded) {
		Timber.d("onGroupExpanded, groupPos: %d, isExpanded: %b", groupPosition, isExpanded);
	}

	/**
	 * Selecting a feature needs a value, so a numeric input dialog opens and its result arrives in
	 * onNumericInput.
	 */
	public void onFeatureSelected(int featureId) {
		Timber.d("onFeatureSelected, featureId: %d", featureId);
		NumericInputDialog dialog = NumericInputDialog.newInstance(featureId);
		dialog.setNumericInputListener(this);
		dialog.show(getFragmentManager(), "numeric_input");
	}

	@Override
	public void onNumericInput(int featureId, String input) {
		Timber.d("onNumericInput, featureId: %d, input: %s", featureId, input);
		// Blank input means clear: the feature is unselected if it was selected, and otherwise
		// nothing happens.
		if (StringUtils.isNotBlank(input)) {
			NumericInputHolder holder = null;

			boolean isValidInput = NumericInputUtils.isValidInput(input);
			if (isValidInput) {
				holder = NumericInputUtils.parseInput(input);
			}

			// Input that passes validation but parses to null is treated as invalid.
			if (isValidInput && holder != null) {
				Timber.d("holder: %s", holder);
				// Re-entering the value already stored for a selected feature makes no presenter
				// call.
				if (getPlayerKey().isFeatureSelected(featureId)) {
					NumericInputHolder oldHolder = getPlayerKey().getFeatureInput(featureId);
					if (holder.equals(oldHolder)) {
						return;
					}
				}
				mPresenter.selectFeature(featureId, holder);
			} else {
				// The error dialog reads both message parts from ARG_MESSAGE and ARG_MESSAGE_2 and
				// is shown in the child fragment manager.
				Bundle args = new Bundle();
				args.putString(DialogConstants.ARG_MESSAGE, ResourceUtils.getString("error_invalid_numeric_input"));
				args.putString(DialogConstants.ARG_MESSAGE_2, ResourceUtils.getString("error_invalid_numeric_input_2"));

				ErrorDialog dialog = new ErrorDialog();
				dialog.setArguments(args);
				dialog.show(getChildFragmentManager(), "error_dialog");
			}
		} else {
			if (getPlayerKey().isFeatureSelected(featureId)) {
				mPresenter.unselectFeature(featureId);
			}
		}
	}

	@Override
	public void onStateSelected(int stateId, boolean isSelected) {
		Timber.d("onStateSelected, stateId: %d, selected: %b", stateId, isSelected);
		if (isSelected) {
			mPresenter.selectState(stateId);
		} else {
			// If the state has selected dependents, either the config asks for confirmation first
			// or the dependencies are unselected at once; a state without dependents is simply
			// unselected.
			if (getPlayerKey().hasSelectedDependents(stateId)) {
				if (LucidPlayerConfig.confirmUnselectDependents()) {
					confirmUnselectDependents(stateId);
				} else {
					mPresenter.unselectDependencies(stateId);
				}
			} else {
				mPresenter.unselectState(stateId);
			}
		}
	}

	@Override
	public void onThumbnailClicked(byte type, int id) {
		Timber.d("onThumbnailClicked...");
		// State images go through the presenter so onLoadStateImages can open the gallery at the
		// state's thumbnail; other types open the gallery directly.
		if (2 == type) {
			mPresenter.loadStateImages(id);
		} else {
			ImageGalleryHelper.openImageGallery(getActivity(), type, id);
		}
	}

	@Override
	public void onViewClicked(View view) {
		Timber.d("onViewClicked...");
		// A check box toggles a state directly, but checking a feature opens the numeric input
		// dialog instead of selecting it, while unchecking a feature unselects it at once.
		if (view.getId() == R.id.check_box) {
			byte type = ViewUtils.getByteFromTag(view, R.id.item_type);
			int id = ViewUtils.getIntegerFromTag(view, R.id.item_id);

			// item type 2: state, 1: feature
			if (2 == type) {
				boolean isSelected = FeaturesHelper.isStateSelected(id);
				onStateSelected(id, !isSelected);
			} else if (1 == type) {
				boolean isSelected = FeaturesHelper.isFeatureSelected(id);
				if (isSelected) {
					mPresenter.unselectFeature(id);
				} else {
					onFeatureSelected(id);
				}
			}
		} else if (view.getId() == R.id.input_row_item || view.getId() == R.id.numeric_input) {
			byte type = ViewUtils.getByteFromTag(view, R.id.item_type);
			int id = ViewUtils.getIntegerFromTag(view, R.id.item_id);

			// Input rows only respond for features (type 1).
			if (1 == type) {
				onFeatureSelected(id);
			}
		} else if (view.getId() == R.id.image_layout) {
			byte type = ViewUtils.getByteFromTag(view, R.id.item_type);
			int id = ViewUtils.getIntegerFromTag(view, R.id.item_id);

			onThumbnailClicked(type, id);
		} else if (view.getId() == R.id.filter_view) {
			// Uses the same subset type, 1, that updateFilterText reads.
			SubsetsAction action = new SubsetsAction(getActivity(),
					(byte) 1);
			action.doExecute();
		}
	}

	/**
	 * Asks whether to unselect a state's dependents; the id travels as a String in ARG_DATA and is
	 * parsed back in onActivityResult.
	 */
	private void confirmUnselectDependents(int stateId) {
		Bundle args = new Bundle();
		args.putString(DialogConstants.ARG_TITLE, getString(R.string.title_unselect_state));
		args.putString(DialogConstants.ARG_MESSAGE, getString(R.string.confirm_unselect_deps_message));
		args.putString(DialogConstants.ARG_MESSAGE_2, getString(R.string.confirm_unselect_deps_message_2));
		args.putString(DialogConstants.ARG_POSITIVE_TEXT, getString(R.string.button_yes));
		args.putString(DialogConstants.ARG_NEGATIVE_TEXT, getString(R.string.button_no));
		args.putBoolean(DialogConstants.ARG_CANCELABLE, false);
		args.putInt(DialogConstants.ARG_REQUEST_CODE, Constants.DIALOG_UNSELECT_DEPS);
		args.putSerializable(DialogConstants.ARG_DATA, Integer.toString(stateId));

		ConfirmDialog dialog = new ConfirmDialog();
		// The target fragment and request code route the dialog's answer back to onActivityResult.
		dialog.setTargetFragment(this, Constants.DIALOG_UNSELECT_DEPS);
		dialog.setArguments(args);
		dialog.show(getFragmentManager(), Constants.TAG_DIALOG_CONFIRM);
	}

	/**
	 * Every selection check in this fragment reads the shared player key from the LucidPlayer
	 * singleton.
	 */
	private static PlayerKey getPlayerKey() {
		return LucidPlayer.getInstance().getPlayerKey();
	}
}
