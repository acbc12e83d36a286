/*
 * Shows a list of menu items inside a bottom sheet dialog and passes each selection on to a
 * listener. The items arrive in the fragment arguments as a parcelable array list under
 * "_menu_items". They go to the adapter in onCreate, and onCreateView then binds that same adapter
 * to the RecyclerView. For a selection, the hosting context is used if it implements MenuListener;
 * otherwise the target fragment is used.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;

import java.util.ArrayList;

public class MenuFragment extends AppCompatDialogFragment {

   private MenuAdapter mAdapter;
   private MenuListener mMenuListener;

   @BindView(R.id.menu_items)
   RecyclerView recyclerView;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);

      // Only a host that implements MenuListener is kept. Otherwise the field stays null, and
      // selections fall back to the target fragment.
      if (context instanceof MenuListener) {
         mMenuListener = (MenuListener) context;
      }
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      mAdapter = new MenuAdapter(getActivity());

      // The host listener wins over the target fragment. If neither implements MenuListener, the
      // selection is dropped.
      mAdapter.setListener((position, item) -> {
         if (mMenuListener != null) {
            mMenuListener.onMenuItemSelected(position, item);

         } else if (getTargetFragment() != null
                 && getTargetFragment() instanceof MenuListener) {
            ((MenuListener) getTargetFragment()).onMenuItemSelected(position, item);
         }
      });

      // With no arguments, or no list under the key, update is never called and the adapter keeps
      // whatever it was built with.
      if (getArguments() != null) {
         ArrayList<? extends BaseMenuItem> menuItems =
              getArguments().getParcelableArrayList("_menu_items");

         if (menuItems != null) {
            mAdapter.update(menuItems);
         }
      }
   }

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_menu, container, false);
      // This fills recyclerView from the inflated view, so it must run before the adapter and
      // layout manager are set.
      ButterKnife.bind(this, view);

      recyclerView.setAdapter(mAdapter);
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

      return view;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // A BottomSheetDialog makes the view from onCreateView appear as a bottom sheet, styled with
      // the fragment's theme.
      return new BottomSheetDialog(getActivity(), getTheme());
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

}
