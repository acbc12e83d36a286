/*
 * Holds the subsets screen's loading and selection state: it loads rows by subset type, tracks
 * per-id selection and whether it changed, applies a selection list, and saves and restores itself
 * through a Bundle.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.os.Bundle;

import com.belbeza.lucid.mobile.app.views.BasePresenter;

import java.util.List;

public interface SubsetsPresenter extends BasePresenter<SubsetsView>
{
  void loadSubsets(byte type);

  boolean hasSelectionsChanged();

  List<Integer> getSelections();

  boolean isSelected(int id);

  void setSelected(int id, boolean selected);

  void selectSubsets(List<Integer> selectedIds);

  void restoreState(Bundle savedInstanceState);

  void saveState(Bundle outState);
}
