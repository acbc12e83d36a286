/*
 * Keeps pending changes to which subsets are selected, layered over the selections stored in the
 * player key, and feeds subset lists to the view. mSelections holds only differences from the
 * stored state: true means add the subset and false means drop it. setSelected deletes an entry
 * when the request matches the stored state. isSelected, loadSubsets and getSelections read a
 * pending entry first and otherwise fall back to the player key, while selectSubsets writes a
 * final list back to the player key. saveState and restoreState carry the pending entries across
 * activity recreation through a small Parcelable wrapper.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.subsets.model.SubsetItem;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.Subset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class SubsetsPresenterImpl extends BasePresenterImpl<SubsetsView>
    implements SubsetsPresenter {

  private SparseBooleanArray mSelections = new SparseBooleanArray();

  /**
   * Merges the pending entries into the player key's selected set: true entries add the id and
   * false entries remove it. For example, stored {1,2} with entries {2:false, 5:true} gives 1 and
   * 5, in the set's iteration order.
   */
  @Override public List<Integer> getSelections() {
    Set<Integer> selections = getPlayerKey().getSelectedSubsets();

    for (int i = 0; i < mSelections.size(); i++) {
      if (mSelections.valueAt(i)) {
        selections.add(mSelections.keyAt(i));
      } else {
        selections.remove(mSelections.keyAt(i));
      }
    }

    return new ArrayList<>(selections);
  }

  /**
   * Any entry means a real difference from the stored state, because setSelected never keeps an
   * entry that matches it.
   */
  @Override public boolean hasSelectionsChanged() {
    return mSelections.size() > 0;
  }

  @Override public boolean isSelected(int itemId) {
    if (mSelections.indexOfKey(itemId) >= 0) {
      return mSelections.get(itemId);
    } else {
      return isSubsetSelected(itemId);
    }
  }

  private boolean isSubsetSelected(int id) {
    return getPlayerKey().isSubsetSelected(id);
  }

  /**
   * Setting a subset back to its stored value deletes the entry rather than recording it, so
   * hasSelectionsChanged reports false once every change is undone.
   */
  @Override public void setSelected(int itemId, boolean selected) {
    if (selected) {
      if (isSubsetSelected(itemId)) {
        mSelections.delete(itemId);
      } else {
        mSelections.put(itemId, true);
      }
    } else {
      if (isSubsetSelected(itemId)) {
        mSelections.put(itemId, false);
      } else {
        mSelections.delete(itemId);
      }
    }
  }

  @Override public void loadSubsets(byte type) {
    try {
      List<Subset> subsets = getHelper().getSubsetDao().getSubsets(type);

      // Sorts the subsets by ascending id, so the view gets the same order whatever order the DAO
      // returns.
      Collections.sort(subsets, new Comparator<Subset>() {
        @Override public int compare(Subset model1, Subset model2) {
          return Integer.compare(model1.getId(), model2.getId());
        }
      });

      final List<SubsetItem> items = new ArrayList<>();

      for (Subset subset : subsets) {
        boolean isSelected;

        if (mSelections.indexOfKey(subset.getId()) >= 0) {
          isSelected = mSelections.get(subset.getId());
        } else {
          isSelected = isSelected(subset.getId());
        }

        SubsetItem item = new SubsetItem(subset);
        item.setSelected(isSelected);
        items.add(item);
      }

      getView().onSubsetsLoaded(type, items);
    } catch (SQLException e) {
      getView().onError(e.getMessage(), e);
    }
  }

  @Override public void selectSubsets(List<Integer> selections) {
    getPlayerKey().selectSubsets(selections);
  }

  @Override public void restoreState(Bundle savedInstance) {
    // Uses the same key that saveState writes, and leaves the current entries in place when the
    // key is absent.
    if (savedInstance.containsKey("_selections")) {
      mSelections = ((SelectionsParcel) savedInstance.getParcelable("_selections")).get();
    }
  }

  @Override public void saveState(Bundle outState) {
    outState.putParcelable("_selections", new SelectionsParcel(mSelections));
  }

  private static PlayerKey getPlayerKey() {
    return LucidPlayer.getInstance().getPlayerKey();
  }

  private static DatabaseHelper getHelper() {
    return LucidPlayer.getInstance().getDatabaseHelper();
  }

  private static class SelectionsParcel implements Parcelable {
    private final SparseBooleanArray source;

    public SelectionsParcel(SparseBooleanArray source) {
      this.source = source;
    }

    public SparseBooleanArray get() {
      return source;
    }

    public static final Creator<SelectionsParcel> CREATOR =
        new Creator<SelectionsParcel>() {
          @Override public SelectionsParcel createFromParcel(Parcel source) {
            return new SelectionsParcel(source.readSparseBooleanArray());
          }

          @Override public SelectionsParcel[] newArray(int size) {
            return new SelectionsParcel[size];
          }
        };

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeSparseBooleanArray(source);
    }
  }
}
