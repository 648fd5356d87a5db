/*
 * Shows favorite names in one list split into a Boys and a Girls section, built from two name
 * lists passed in the fragment arguments. onCreate reads those lists and calls refreshItems to
 * flatten them into items, which onCreateView hands to a NameAdapter. Row taps report the name id
 * to the host activity through NameListener. The favorite button reports the tap, drops the name
 * from both source lists and rebuilds items. quickScroll moves the selection to a section header
 * by its title.
 */
package com.braririx.companion.names;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braririx.companion.R;
import com.braririx.companion.appointments.Item;
import com.braririx.companion.appointments.SectionItem;

import java.util.ArrayList;

public class FavoriteNameFragment extends AbstractNameFragment {

  private static final String NAME_LIST_GIRLS = "name_list_girls";
  private static final String NAME_LIST = "name_list";

  /**
   * Stores both lists under fixed keys so onCreate can read them back, including when the system
   * recreates the fragment from its arguments.
   */
  public static FavoriteNameFragment newInstance(ArrayList<NameItem> list,
      ArrayList<NameItem> listGirls) {
    Bundle args = new Bundle();
    args.putParcelableArrayList(NAME_LIST, list);
    args.putParcelableArrayList(NAME_LIST_GIRLS, listGirls);
    FavoriteNameFragment fragment = new FavoriteNameFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    getListView().setCacheColorHint(Color.TRANSPARENT);
    getListView().setTextFilterEnabled(true);
    getListView().setVerticalScrollBarEnabled(false);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement NameListener; otherwise attaching fails at once with a
    // message naming the activity class.
    try {
      mListener = (NameListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.getClass().getName()
          + " must implement NameListener");
    }
  }

  /**
   * Count of items before the first boy row: 1 when a Boys header was added, 0 otherwise;
   * refreshItems uses it to offset the girl positions.
   */
  int boysIndex;

  public void refreshItems() {
    // Rebuilds items from scratch. Example: 2 boys and 3 girls give Boys at 0, boys at 1 and 2,
    // Girls at 3, girls at 4 to 6. With no boys the Girls header lands at 0, and an empty list
    // adds no header.
    items.clear();
    boysIndex = 0;

    if (mList.size() != 0) {
      boysIndex = 1;
      items.add(0, new SectionItem(getString(R.string.Boys)));
      for (int i = 1; i < mList.size() + 1; i++) {
        NameItem item = mList.get(i - 1);
        items.add(i, new NameListItem(item.getId(), item.getName(), item
            .isFavorite(), null));
      }
    }

    if (mListGirls.size() != 0) {
      items.add(mList.size() + boysIndex, new SectionItem(
          getString(R.string.Girls)));
      for (int i = 0; i < mListGirls.size(); i++) {
        NameItem item = mListGirls.get(i);
        // mList.size() + boysIndex is the Girls header position, so adding 1 + i places girl i
        // right after it.
        int index = mList.size() + boysIndex + 1 + i;
        items.add(index, new NameListItem(item.getId(), item.getName(), item
            .isFavorite(), null));
      }
    }
  }

  /**
   * Girl names, paired with mList for the boys.
   */
  ArrayList<NameItem> mListGirls;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {

      mList = getArguments().getParcelableArrayList(NAME_LIST);
      mListGirls = getArguments().getParcelableArrayList(NAME_LIST_GIRLS);

    }
    // items must be filled before onCreateView wraps it in the adapter.
    refreshItems();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The adapter gets the same list object that refreshItems later rewrites.
    setListAdapter(new NameAdapter(getActivity(), items));
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onItemClick(AdapterView<?> l, View v, int position, long id) {}

  @Override
  public void onItemClicked(View v) {
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {

    super.onListItemClick(l, v, position, id);
    NameListItem item = (NameListItem) getListView().getItemAtPosition(
        position);
    mListener.onNameSelected(item.id);
  }

  // Jumps to the first section whose title matches the given text.
  @Override
  public void quickScroll(String text) {
    // Stays 0 when no section title matches, so unknown text scrolls to the top.
    int pos = 0;
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).isSection()) {
        SectionItem section = (SectionItem) items.get(i);
        if (section.getTitle().equals(text)) {
          pos = i;
          break;
        }
      }
    }
    getListView().setSelection(pos);
  }

  /**
   * Removes matching entries from both source lists only; items changes when refreshItems runs
   * next.
   */
  public void removeFromList(int id) {

    for (int ii = 0; ii < mList.size(); ii++) {
      if (mList.get(ii).getId() == id) {
        mList.remove(ii);
      }
    }
    for (int jj = 0; jj < mListGirls.size(); jj++) {
      if (mListGirls.get(jj).getId() == id) {
        mListGirls.remove(jj);
      }
    }
  }

  @Override
  public void onButtonClicked(View v) {

    switch (v.getId()) {

      case R.id.list_item_entry_favorite:
        // Maps the tapped button back to its row position in items.
        int pos = getListView().getPositionForView(v);
        Item n = items.get(pos);

        // Reported before the lists change, with true as the name's favorite state before the tap.
        mListener.onFavoriteSelected(n.getId(), true);
        removeFromList(n.getId());
        refreshItems();
        ((NameAdapter) getListView().getAdapter()).remove(n);
        ((NameAdapter) getListView().getAdapter()).notifyDataSetInvalidated();
        break;
    }
  }

  /**
   * Mixes SectionItem headers and NameListItem rows; final so the adapter built in onCreateView
   * keeps seeing what refreshItems writes.
   */
  private final ArrayList<Item> items = new ArrayList<Item>();
}
