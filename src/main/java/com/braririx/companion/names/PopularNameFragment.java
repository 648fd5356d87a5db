/*
 * Lists names ranked by popularity, built from the NameItem list passed in the fragment arguments.
 * onCreate turns each NameItem into a NameListItem in items, which stays index for index with
 * mList, and onCreateView hands items to NameAdapter. Row taps, favorite taps and side index jumps
 * go back to the host activity through mListener, which onAttach requires to be a NameListener.
 */
package com.braririx.companion.names;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.braririx.companion.R;
import com.braririx.companion.appointments.Item;

import java.util.ArrayList;

public class PopularNameFragment extends AbstractNameFragment {

    /**
     * Same order and length as mList; onButtonClicked replaces entries at matching positions.
     */
    private final ArrayList<Item> items = new ArrayList<Item>();
    private static final String NAME_LIST = "name_list";

    public static PopularNameFragment newInstance(ArrayList<NameItem> list) {
        final Bundle args = new Bundle();
        args.putParcelableArrayList(NAME_LIST, list);
        final PopularNameFragment f = new PopularNameFragment();
        f.setArguments(args);
        return f;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent cache hint keeps the list from painting a solid colour over the background
        // while scrolling.
        this.getListView().setCacheColorHint(Color.TRANSPARENT);
        this.getListView().setTextFilterEnabled(true);
        this.getListView().setVerticalScrollBarEnabled(false);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (NameListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.getClass().getName() + " must implement NameListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mList keeps its inherited value, and the loop below needs it to be
        // non-null.
        if (getArguments() != null) {
            mList = getArguments().getParcelableArrayList(NAME_LIST);
        }


        for (int i = 0; i < mList.size(); i++) {
            final NameItem m = mList.get(i);
            items.add(i, new NameListItem(m.getId(), m.getName(), m.isFavorite(), Long.valueOf(m.getPopularity())));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is set before the list view exists; ListFragment keeps it and attaches it
        // once the view is built.
        setListAdapter(new NameAdapter(getActivity(), items));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        final NameListItem item = (NameListItem) getListView().getItemAtPosition(position);
        mListener.onNameSelected(item.id);
    }

    @Override
    public void quickScroll(String section) {
        Log.v("letter", section);
        // Sections are 1-based ranks: "10" selects position 9. A non-numeric section throws
        // NumberFormatException.
        int index = Integer.parseInt(section);
        index--;
        getListView().setSelection(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    }

    @Override
    public void onButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.list_item_entry_favorite:
                // The row position indexes both mList and items, which share one order.
                int buttonPosition = getListView().getPositionForView(v);
                NameItem n = mList.get(buttonPosition);
                // Reports the flag as it was read before the toggle below.
                mListener.onFavoriteSelected(n.getId(), n.isFavorite());
                ImageView fav = (ImageView) v.findViewById(R.id.list_item_entry_favorite);
                // Flips the in-memory flag and the heart icon in place, then stores a new
                // NameListItem so the adapter shows the new state when the row is rebuilt.
                if (n.isFavorite()) {
                    n.setFavorite(0);
                    fav.setImageResource(R.drawable.heart_outline);
                } else {
                    n.setFavorite(1);
                    fav.setImageResource(R.drawable.heart_red);
                }

                mList.set(buttonPosition, n);
                items.set(buttonPosition, new NameListItem(n.getId(), n.getName(), n.isFavorite(), Long.valueOf(n.getPopularity())));
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClicked(View view) {
    }
}
