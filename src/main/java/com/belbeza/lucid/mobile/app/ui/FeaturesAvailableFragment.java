/*
 * Shows the features available in one level of a grouped feature tree as an expandable list, and
 * turns taps into selections. The adapter's parent id is the navigation state: -1 is the top
 * level, and any other value is a type-3 group feature. setGroupId changes it, sets the page
 * title, reloads the list and scrolls to the top; it is also saved and restored across recreation.
 * LoadFeatureDataTask reads the rows for the current parent from the DAO off the main thread,
 * using the player key's available-feature ids. Select and unselect tasks refresh the adapter when
 * they finish. App events are only received between onResume and onPause.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.actions.SubsetsAction;
import com.belbeza.lucid.mobile.app.adapter.FeatureListAdapter;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.FeatureSelectionListener;
import com.belbeza.lucid.mobile.app.listener.ItemClickListener;
import com.belbeza.lucid.mobile.app.listener.MediaClickListener;
import com.belbeza.lucid.mobile.app.listener.NumericInputListener;
import com.belbeza.lucid.mobile.app.listener.StateSelectionListener;
import com.belbeza.lucid.mobile.app.listener.TaskListener;
import com.belbeza.lucid.mobile.app.listener.ThumbnailClickListener;
import com.belbeza.lucid.mobile.app.tasks.SelectFeatureTask;
import com.belbeza.lucid.mobile.app.tasks.SelectStateTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectDependenciesTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectFeatureTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectStateTask;
import com.belbeza.lucid.mobile.app.ui.dialogs.ConfirmDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants;
import com.belbeza.lucid.mobile.app.ui.dialogs.ErrorDialog;
import com.belbeza.lucid.mobile.app.ui.helpers.ImageGalleryHelper;
import com.belbeza.lucid.mobile.app.ui.tools.LucidExpandableListFragment;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.core.event.AppEvent;
import com.belbeza.lucid.mobile.core.event.AppEventListener;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.NumericInputUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Implements the adapter, dialog and event callbacks itself, so the list rows, the numeric input
 * dialog and AppEventManager all call back into this one fragment.
 */
public class FeaturesAvailableFragment extends LucidExpandableListFragment implements 
	Constants, AppEventListener, BackButtonPressedListener, FeatureSelectionListener,
	StateSelectionListener, NumericInputListener, MediaClickListener, ThumbnailClickListener {
	
	/**
	 * Holds the loaded features and the current parent id, which navigation, saving state and
	 * every reload read from.
	 */
	private FeatureListAdapter mListAdapter;
	/**
	 * The host activity when it implements ItemClickListener, otherwise null; each use checks for
	 * null before opening a fact sheet.
	 */
	private ItemClickListener mItemClickListener;
	/**
	 * Banner that shows the active subset filter; clicking it runs SubsetsAction.
	 */
	private View mFilterView;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);	
		// Needed so the framework calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.features_available_menu, menu);
	}
	
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItemClickListener) {
            mItemClickListener = (ItemClickListener) context;
        }
    }

	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		
		// disable group indicator
		ExpandableListView listView = getListView();
		listView.setGroupIndicator(null);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		listView.setCacheColorHint(0);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		
		// The adapter is rebuilt each time the activity is created, and this fragment registers
		// for its feature, state, media and thumbnail callbacks.
		mListAdapter = new FeatureListAdapter(getActivity(), Glide.with(this), LIST_FEATURES_AVAILABLE);
		mListAdapter.setFeatureSelectionListener(this);
		mListAdapter.setStateSelectionListener(this);
		mListAdapter.setMediaClickListener(this);
		mListAdapter.setThumbnailClickListener(this);
		// Defaults to the top level; a saved bundle restores the parent id written in
		// onSaveInstanceState, so a recreated fragment returns to the same group.
		int parentId = -1;
		if (savedInstanceState != null) {
			// restore parent group
			parentId = savedInstanceState.getInt(EXTRAS_GROUP_ID, -1);
        }
		setListAdapter(mListAdapter);
		
		// Hidden until updateFilterView, run from onResume, decides whether a filter is active.
		mFilterView = getView().findViewById(R.id.filter_view);
		mFilterView.setVisibility(View.GONE);
		mFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	new SubsetsAction(getActivity(), (byte) 1).doExecute();
            }
		});
		View closeButton = mFilterView.findViewById(R.id.close_button);
		closeButton.setVisibility(View.GONE);
		
		// Without this registration, long presses would never reach onCreateContextMenu.
		registerForContextMenu(listView);
		
		// Runs last because setGroupId needs the adapter already set; it stores the parent id,
		// sets the title and reloads the data.
		setGroupId(parentId);
	}

	@Override
    public void onResume() {
        Timber.d("onResume...");
        super.onResume();
        // Listeners are added on every resume and removed in onPause, so events arriving while the
        // fragment is paused are not handled here.
        AppEventManager.instance().registerListener(AppEvent.INIT_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.RESTART_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.FEATURES_CHANGED, this);
        AppEventManager.instance().registerListener(AppEvent.SUBSETS_CHANGED, this);
        AppEventManager.instance().registerListener(AppEvent.RESTORE_SESSION, this);
        
        // Reloads on each resume so selections changed elsewhere show up, and re-checks the subset
        // filter banner.
        refreshData();
        updateFilterView();
    }

    @Override
    public void onPause() {    
    	super.onPause();
    	AppEventManager.instance().unregisterListener(this);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {    	
        super.onSaveInstanceState(outState);  
        // Stores the current group so onActivityCreated can restore it.
        outState.putInt(EXTRAS_GROUP_ID, mListAdapter.getParentId());
    }
	
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        Timber.d("setMenuVisibility: %b", visible);
        // The null-view check skips calls made before the view and adapter exist, since
        // refreshData needs both the adapter and the activity.
        if (visible && getView() != null) {
        	refreshData();
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.features_available_fragment, container, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		Timber.d("onActivityResult, request: %d result: %d", requestCode, resultCode);
		
		// "_data" holds the state id as a string, so it is parsed back to an int here.
		if (DIALOG_UNSELECT_DEPS == requestCode) {
			// Example: the user answers Yes for state 7, giving RESULT_OK, so dependents are
			// unselected first and then state 7. Any other result unselects only state 7 and
			// leaves its dependents selected.
			int stateId = Integer.valueOf(data.getSerializableExtra(DialogConstants.ARG_DATA).toString());
			if (stateId == -1) {
    			Timber.w("invalid stateId: %d", stateId);
    			return;
    		}
			if (Activity.RESULT_OK == resultCode) {
				unselectDependencies(stateId);
			} else {
				unselectState(stateId);
			}
		}
	}	
	
	@Override
	public boolean onBackButtonPressed() {
		// Inside a group, back moves up one level to that group's own group. getFeatureGroupId
		// yields -1 on a database error, which lands on the top level. Returning false at the top
		// level leaves the back press to the host.
		int parentId = mListAdapter.getParentId(); 
		if (parentId != -1) {
			// get the parent group of parentId
			int groupId = getFeatureGroupId(parentId);
			setGroupId(groupId);
			return true;
		}
		return false;
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);  	
		
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo)menuInfo;
		
		// For a group row childPos stays -1; for any other position type both positions stay -1.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		
		int groupPos = -1;
		int childPos = -1;
		
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		}
		Timber.d("onCreateContextMenu, gpos: " + groupPos + ", cpos: " + childPos);
		
		Feature feature = (Feature)mListAdapter.getGroup(groupPos);
		if (childPos >= 0) {
			// state context menu
			if (feature != null && feature.getFeatureType() == 1) {
				State state = (State)mListAdapter.getChild(groupPos, childPos);
				if (state != null && state.getHasFactSheet()) {
					getActivity().getMenuInflater().inflate(R.menu.feature_state_menu, menu);
				}
			}
		} else { 
			// feature context menu
			if (feature != null) {
				if (feature.getHasFactSheet()) {
					getActivity().getMenuInflater().inflate(R.menu.feature_menu, menu);
				}
				// numeric features can have their input cleared
				if (feature.getFeatureType() == 2) {
					getActivity().getMenuInflater().inflate(R.menu.feature_numeric_menu, menu);
				}
			}
		}
		// The header title is set only when at least one menu was inflated.
		if (menu.size() > 0) {
			menu.setHeaderTitle(R.string.features_available);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {		
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
		
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		
		int groupPos = -1;
		int childPos = -1;
		
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		}
		
		Timber.d("onContextItemSelected, gpos: " + groupPos + ", cpos: " + childPos);
		
		Feature feature = (Feature)mListAdapter.getGroup(groupPos);
		// Returns true, consuming the selection, when no feature is found at the position.
		if (feature == null) {
			Timber.w("null feature for gpos: %d", groupPos);
			return true;
		}
    	
		if (item.getItemId() == R.id.menu_open_factsheet) {
			// State rows of type-1 features open the state's fact sheet with tag 2 and the state
			// id. Every other row opens the feature's fact sheet with tag 1. When a check fails,
			// control falls through to the superclass.
			if (childPos >= 0 && feature.getFeatureType() == 1) {
				State state = (State)mListAdapter.getChild(groupPos, childPos);
				if (state != null && state.getHasFactSheet() && mItemClickListener != null) {
					mItemClickListener.onItemClicked((byte) 2, state.getId());
					return true;
				}
			} else {
				if (feature.getHasFactSheet() && mItemClickListener != null) {
					mItemClickListener.onItemClicked((byte) 1, feature.getId());
					return true;
				}
			}
		} else if (item.getItemId() == R.id.menu_clear_numeric_input
				&& feature.getFeatureType() == 2) {
			// An empty string is treated as blank input, so onNumericInput unselects the feature
			// if it is selected and otherwise does nothing; control then still reaches the
			// superclass call.
			onNumericInput(feature.getId(), "");
		}

		return super.onContextItemSelected(item);
	}
	
    @Override
    public boolean onGroupItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
    	Timber.d("onGroupItemClick, gpos: %d, id: %d", groupPosition, id);
    	
		Feature feature = (Feature)mListAdapter.getGroup(groupPosition);
		if (feature != null) { 
			// Type-3 features act as folders. getFeatures puts the current parent at row 0, so
			// tapping the feature whose id equals the parent id goes up to its own group. Tapping
			// any other type-3 feature opens it. Other types return false.
			switch (feature.getFeatureType()) {
			case 3:
				int parentId = mListAdapter.getParentId();
				if (feature.getId() == parentId) {
					onGroupSelected(feature.getGroupId());
				} else {
					onGroupSelected(feature.getId());
				}
				return true;
			}
		}
    	return false;
    }

    @Override
    public boolean onChildItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    	Timber.d("onChildItemClick, gpos: %d, cpos: %d, id: %d", groupPosition, childPosition, id);
    	
    	Feature feature = (Feature)mListAdapter.getGroup(groupPosition);
    	// Type-1 children are states and a tap toggles the current selection. For type-2 features
    	// only the first child opens the numeric input dialog. The feature is not null-checked
    	// here, unlike the group click.
    	if (feature.getFeatureType() == 1) {
    		State state = (State)mListAdapter.getChild(groupPosition, childPosition);
    		boolean selected = isStateSelected(state.getId());
    		onStateSelected(state.getId(), !selected);
    		return true;
    		
    	} else if (feature.getFeatureType() == 2 && childPosition == 0) {
    		onFeatureSelected(feature.getId());
    		return true;
    	}
    	return false;
    }
    
    @Override
	public void onMediaClicked(byte tag, byte type, int id) {
		// Only tag 2 is handled. The type is passed straight to hasFactSheet, where 2 means a
		// state and any other value a feature.
		if (tag != 2) 
			return;
		
		// launch factsheet panel if the item has factsheet content
		if (hasFactSheet(type, id) && mItemClickListener != null) {
			mItemClickListener.onItemClicked(type, id);
		}
	}

	@Override
	public void onThumbnailClicked(byte tag, int id) {
		// thumbnails open factsheets
		if (LucidPlayerConfig.thumbnailsOpenFactsheets() && hasFactSheet(tag, id)) {
			if (mItemClickListener != null) {
				mItemClickListener.onItemClicked(tag, id);
			}
		} else {
			// open the image gallery
			openImageViewer(tag, id);
		}
	}
    
    private void openImageViewer(byte tag, int id) {
		ImageGalleryHelper.openImageGallery(getActivity(), tag, id);
	}
    
	public void onGroupSelected(int groupId) {
    	Timber.d("onGroupSelected, groupId: %d", groupId);
		setGroupId(groupId);
	}
    
    @Override
    public void onNumericInput(int featureId, String input) {
    	// non-blank input selects the feature, blank input unselects it
    	if (StringUtils.isNotBlank(input)) {
    		
    		// Valid input is parsed into a NumericInputHolder. If the feature is already selected
    		// with an equal holder, nothing is done, which avoids rerunning the task for the same
    		// value.
    		if (NumericInputUtils.isValidInput(input)) {
    			NumericInputHolder numericInput = NumericInputUtils.parseInput(input);
    			// if feature is already selected with the same input
    			// just return
    			if (isFeatureSelected(featureId)) {
    				NumericInputHolder selectedInput = getPlayerKey().getFeatureInput(featureId);
    				if (numericInput.equals(selectedInput)) {
    					return;
    				}
    			}
		
    			// Select the feature
				SelectFeatureTask task = new SelectFeatureTask(featureId, numericInput);
				task.setTaskListener(new TaskListener() {
					@Override
					public void onTaskResult(boolean result) {
						// refresh the list view
						mListAdapter.notifyDataSetChanged();	
					}
				});
				task.execute();
					
    		} else {
    			// Invalid input leaves the current selection unchanged and only shows the error
    			// dialog.
    			Bundle args = new Bundle();
    			args.putString(DialogConstants.ARG_MESSAGE, ResourceUtils.getString("error_invalid_numeric_input"));
    			args.putString(DialogConstants.ARG_MESSAGE_2, ResourceUtils.getString("error_invalid_numeric_input_2"));

    			// open error dialog
				ErrorDialog dialog = new ErrorDialog();
				dialog.setArguments(args);
				dialog.show(getChildFragmentManager(), "error_dialog");
    		}
    		
    	} else {
    		// if feature is not already selected, return
    		if (!isFeatureSelected(featureId)) {
    			return;
    		}
    		// unselect the numeric feature if it was previously selected
    		UnselectFeatureTask task = new UnselectFeatureTask(featureId);
			task.setTaskListener(new TaskListener() {
				@Override
				public void onTaskResult(boolean result) {
					// refresh the list view
					mListAdapter.notifyDataSetChanged();	
				}
			});
			task.execute();
    	}
    }

	@Override
	public void onFeatureSelected(int featureId) {
		Timber.d("onFeatureSelected, featureId: %d", featureId);
		
		// open numeric input dialog
		NumericInputDialog dialog = NumericInputDialog.newInstance(featureId);
		// The dialog reports the entered text back through onNumericInput.
		dialog.setNumericInputListener(this);
		dialog.show(getFragmentManager(), "numeric_input");
	}

	@Override
	public void onStateSelected(int stateId, boolean select) {
		Timber.d("onStateSelected, stateId: %d, selected: %b", stateId, select);
		// Selecting always runs SelectStateTask. Unselecting a state that has selected dependents
		// either asks for confirmation or, when confirmation is turned off in config, removes the
		// dependents before the state.
		if (select) {
			// Select the selected state
			SelectStateTask task = new SelectStateTask(stateId);
			task.setTaskListener(new TaskListener() {
				@Override
				public void onTaskResult(boolean result) {
					// refresh the list view
					mListAdapter.notifyDataSetChanged();	
				}
			});
			task.execute();
		} else {
			// Unselect the state
			if (getPlayerKey().hasSelectedDependents(stateId)) {
				// Prompt the user for confirmation if LucidPlayer is configured to do so
				if (LucidPlayerConfig.confirmUnselectDependents()) {
					confirmUnselectDependents(stateId);
				} else {
					// unselect all dependent states
					unselectDependencies(stateId);
				}
			} else {
				// Unselect the state
				unselectState(stateId);
			}
		}
	}
	
	private void confirmUnselectDependents(int stateId) {
    	// set the dialog arguments
		Bundle args = new Bundle();
		args.putString(DialogConstants.ARG_TITLE, getString(R.string.title_unselect_state));
		args.putString(DialogConstants.ARG_MESSAGE, getString(R.string.confirm_unselect_deps_message));
		args.putString(DialogConstants.ARG_MESSAGE_2, getString(R.string.confirm_unselect_deps_message_2));
		args.putString(DialogConstants.ARG_POSITIVE_TEXT, getString(R.string.button_yes));
		args.putString(DialogConstants.ARG_NEGATIVE_TEXT, getString(R.string.button_no));
		// Not cancelable, so the dialog always answers through onActivityResult with request code
		// DIALOG_UNSELECT_DEPS. The state id is put in ARG_DATA as a string.
		args.putBoolean(DialogConstants.ARG_CANCELABLE, false);
		// The request code and the target fragment set below must match DIALOG_UNSELECT_DEPS,
		// which onActivityResult checks before parsing ARG_DATA.
		args.putInt(DialogConstants.ARG_REQUEST_CODE, DIALOG_UNSELECT_DEPS);
		args.putSerializable(DialogConstants.ARG_DATA, Integer.toString(stateId));

		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setTargetFragment(this, DIALOG_UNSELECT_DEPS);
		dialog.setArguments(args);
		dialog.show(getChildFragmentManager(), "confirm_dialog");
	}

	private void unselectDependencies(final int stateId) {
		// Unselect the dependent states then unselect the state itself
		UnselectDependenciesTask task = new UnselectDependenciesTask(stateId);
		task.setTaskListener(new TaskListener() {
			@Override
			public void onTaskResult(boolean result) {
				// The state is unselected only after the dependents task reports back, whatever
				// its result. unselectState's own listener then refreshes the list.
				unselectState(stateId);
			}
		});
		task.execute();
	}

	private void unselectState(int stateId) {
		// The adapter is refreshed once the task reports, whether or not it succeeded.
		UnselectStateTask task = new UnselectStateTask(stateId);
		task.setTaskListener(new TaskListener() {
			@Override
			public void onTaskResult(boolean result) {
				// refresh the list view
				mListAdapter.notifyDataSetChanged();	
			}
		});
		task.execute();
	}
	
	@Override
	public void onEvent(String key, AppEvent event) {
		boolean reloadData = false;
		
		// These four events reset the list to the top level. Groups are collapsed first only when
		// the list is already at the top, and setGroupId reloads the data, so SUBSETS_CHANGED does
		// not also need reloadData.
		if (AppEvent.INIT_KEY.equals(key) 
				|| AppEvent.RESTART_KEY.equals(key)
				|| AppEvent.RESTORE_SESSION.equals(key)
				|| AppEvent.SUBSETS_CHANGED.equals(key)) {
			
			// init, restart, restore session or change subset event
			int parentId = mListAdapter.getParentId();
			
			// if at top-level collapse all the groups
			if (parentId == -1) {
				collapseAll();
			}
			// set top-level group
			setGroupId(-1);
		}
		// refresh list view for available features change events
		if (AppEvent.FEATURES_CHANGED.equals(key)) {
			// update the page title
			((MainActivity)getActivity()).updatePageTitle(MainActivity.PAGE_FEATURES);	
			// FEATURES_CHANGED reloads in place without changing the group; refreshData still
			// falls back to the top level if the current group became unavailable.
			reloadData = true;
		}
		// change filter view for subsets change events
		if (AppEvent.SUBSETS_CHANGED.equals(key)) {
			updateFilterView();
		}
        // reload list view data
        if (reloadData) {
        	Timber.d("onEvent, key: %s - reloading data...", key);
        	refreshData();
        }
	}
	
	protected void updateFilterView() {
		Timber.d("updateFilterView...");
		// Example: three subsets selected, the first from the iterator named A, gives the
		// multiple-filters text for A and 2 more. If the player key reports subsets but the set
		// for byte 1 is empty, the banner stays hidden.
		boolean filtered = getPlayerKey().hasSelectedSubsets();
		String subsetName = null;
		if (filtered) {
			Set<Integer> subsetIdSet = getPlayerKey().getSelectedSubsets((byte) 1);
			if (subsetIdSet.size() > 0) {
				int subsetId = subsetIdSet.iterator().next();
				subsetName = NameUtils.getSubsetName(subsetId);
				if (subsetIdSet.size() > 1) {
					subsetName = getString(R.string.item_list_multiple_filters, subsetName, subsetIdSet.size()-1);
				}
			} else {
				filtered = false;
			}
		}
		mFilterView.setVisibility(filtered ? View.VISIBLE : View.GONE);
		if (filtered) {
			TextView textView = mFilterView.findViewById(R.id.text_view);
			textView.setText(getResources().getString(R.string.item_list_filter, subsetName));
		} 
	}
	
	/**
	 * The title is empty at the top level. refreshData may call back into setGroupId(-1) when the
	 * group is no longer available; with -1 its availability check no longer applies, so the
	 * recursion stops there.
	 */
	private void setGroupId(int groupId) {
		Timber.d("setGroupId: " + groupId);
		// set parent group id
		mListAdapter.setParentId(groupId);
		
		// update the page title
		String title = "";
		if (groupId != -1) {
			title = NameUtils.getFeatureName(groupId);
		}
		((MainActivity)getActivity()).setPageTitle(MainActivity.PAGE_FEATURES, title);	
		// reload group
		refreshData();
		
		// scroll to top
		scrollToTop();
	}
	
	/**
	 * Unlike setGroupId, this skips refreshData's availability check and the scroll to the top. It
	 * scrolls to the feature only after the reload finishes, so the feature's row exists when
	 * getGroupPosition searches the list.
	 */
	private void setGroupIdAndScrollToFeature(int groupId, final int featureId) {
		Timber.d("setGroupId: " + groupId + ",featureId: " + featureId);
		// set group
		mListAdapter.setParentId(groupId);
		
		// update the page title
		String title = "";
		if (groupId != -1) {
			title = NameUtils.getFeatureName(groupId);
		}
		((MainActivity)getActivity()).setPageTitle(MainActivity.PAGE_FEATURES, title);	
		
		getActivity().runOnUiThread(new Runnable() { public void run() {	
			new LoadFeatureDataTask(new TaskListener() {
				@Override
				public void onTaskResult(boolean successful) {
					// scroll to feature
					scrollToFeature(featureId);
				}
			}).execute();
		}});
	}

	private void refreshData() {
		Timber.d("refreshData...");
		// check if parent id is still available - 
		// this could happen if we exclude key values and features become unavailable
		int parentId = mListAdapter.getParentId(); 
		// Parent ids of -1 and 0 skip the check. After falling back to the top level, return
		// avoids a second reload because setGroupId has already reloaded.
		if (parentId > 0 && !getPlayerKey().isFeatureAvailable(parentId)) {
			// undo groups if hidden
			setGroupId(-1);
			return;
		}
		
		// load data in background thread
		getActivity().runOnUiThread(new Runnable() { public void run() {	
            // execute task
			new LoadFeatureDataTask().execute();
		}});
	}

	/**
	 * doInBackground queries the database; onPostExecute runs on the main thread, replaces the
	 * adapter data and then calls the optional listener, always passing true.
	 */
	private class LoadFeatureDataTask extends AsyncTask<Void, Void, List<Feature>> {
		
		private TaskListener listener;
		
		public LoadFeatureDataTask() {}
		
		public LoadFeatureDataTask(TaskListener listener) {
			this.listener = listener;
		}
		
		@Override
        protected List<Feature> doInBackground(Void... params) {
			return getFeatures();
		}
		
		@Override
        protected void onPostExecute(List<Feature> features) {	
            // Reload data
			mListAdapter.setFeatureData(features);
			mListAdapter.notifyDataSetChanged();
			if (listener != null) {
				listener.onTaskResult(true);
			}
        }
	}
	
	private void scrollToTop() {
		Timber.d("scrollToTop...");
		getActivity().runOnUiThread(new Runnable() {
            public void run() {
    			// The runnable may run after the view is destroyed, so it returns when there is no
    			// view.
    			if (getView() == null)
    				return;
				// scroll list to top
				getListView().setSelectionAfterHeaderView();

            }
        });
	}
	
	/**
	 * Example: with parent 12, the list is feature 12's children filtered to the available ids,
	 * with feature 12 itself inserted at row 0. A SQLException is swallowed: the result is null if
	 * the first query fails, or the list without its parent if the second one fails.
	 */
	private List<Feature> getFeatures() {		
		Set<Integer> availableIdSet = getPlayerKey().getFeaturesAvailableIdSet(); 
		
		// retrieve features
		List<Feature> features = null;
		int parentId = mListAdapter.getParentId(); 
		try {
			features = getHelper().getFeatureDao().getFeatures(parentId, availableIdSet);
			if (parentId != -1) {
				// add parent group at the top of the list
				Feature parent = getHelper().getFeatureDao().getFeature(parentId);
				features.add(0, parent);
			}
		} catch (SQLException e) {
		}
		return features;
	}
	
	private boolean isFeatureSelected(int featureId) {
		return getPlayerKey().isFeatureSelected(featureId);
	}
	
	private boolean isStateSelected(int stateId) {
		return getPlayerKey().isStateSelected(stateId);
	}
	
	public void collapseAll() {
		Timber.d("collapseAll...");
		
		// Collapses every group index up to the adapter's current count, on the main thread.
		getActivity().runOnUiThread(new Runnable() {
            public void run() {
    			if (getView() == null) {
    				Timber.w("null view?");
    				return;
    			}
    			
    			ExpandableListView listView = getListView();
    			ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		    	int groupCount = adapter.getGroupCount();
		    	for (int i = 0; i < groupCount; i++) {
		    		listView.collapseGroup(i);
		    	}
            }
        });
	}
	
	public void expandAndScrollToFeature(final int featureId) {
		Timber.d("expandAndScrollToFeature: " + featureId);
		if (getView() == null) {
			Timber.w("null view?");
			return;
		}
		
		// A feature outside the current group triggers a group switch followed by a delayed
		// scroll; otherwise the scroll happens at once. A database error gives -1, meaning the top
		// level.
		int groupId = getFeatureGroupId(featureId);
		if (groupId != mListAdapter.getParentId()) {
			// change group and scroll
			setGroupIdAndScrollToFeature(groupId, featureId);
		} else {
			// scroll to feature 
			scrollToFeature(featureId);
		}
	}
	
	private void scrollToFeature(final int featureId) {
		getActivity().runOnUiThread(new Runnable() {
            public void run() {
				// Returns -1 when the feature is not in the currently loaded rows, for example
				// when it was filtered out as unavailable.
				int groupPos = getGroupPosition(featureId);
				if (groupPos == -1) {
					Timber.w("unable to locate feature in current group, groupPos: %d", groupPos);
					return;
				}
				ExpandableListView listView = getListView();
				
				// expand the feature
				byte featureType = getFeatureType(featureId);
				// Only types 1 and 2 have child rows to expand; getFeatureType returns 0 on a
				// database error, so nothing is expanded then.
				if (1 == featureType || 2 == featureType) {
					Timber.d("expanding feature, groupPos: %d", groupPos);
					listView.expandGroup(groupPos);
				}
				// Converts the group position to a flat list position and puts that row at the top
				// edge of the list.
				listView.setSelectionFromTop(listView.getFlatListPosition(
							ExpandableListView.getPackedPositionForGroup(groupPos)),0);
            }
        });
	}
	
	/**
	 * Matches on the adapter's getGroupId, so a row is found only when that id equals the feature
	 * id.
	 */
	private int getGroupPosition(int featureId) {
		ExpandableListView listView = getListView();
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
    	int groupCount = adapter.getGroupCount();
    	for (int i = 0; i < groupCount; i++) {
    		long groupId = adapter.getGroupId(i);
    		if (groupId == featureId) {
    			return i;
    		}
    	}
    	return -1;
	}

	/**
	 * Returns 0 on a database error, a type that no branch in this fragment acts on.
	 */
	private byte getFeatureType(int featureId) {		
		try {
			return getHelper().getFeatureDao().getFeatureType(featureId);
		} catch (SQLException e) {
		}
		return 0;
	}
	
	/**
	 * Returns -1 on a database error, which callers treat as the top level.
	 */
	private int getFeatureGroupId(int featureId) {		
		try {
			return getHelper().getFeatureDao().getGroupId(featureId);
		} catch (SQLException e) {
		}
		return -1;
	}
	
	 /**
	  * Tag 2 looks up a state and any other tag a feature; a database error gives false, so no
	  * fact sheet is opened.
	  */
	 private boolean hasFactSheet(byte tag, int id) {
		 try {
			 if (tag == 2) {
				 State state = getHelper().getStateDao().getState(id);
				 return state.getHasFactSheet();
			 } else {
				 Feature feature = getHelper().getFeatureDao().getFeature(id);
				 return feature.getHasFactSheet();
			 }
		 } catch (SQLException e) {
		 }
		 return false;
	 }
	
}
