/*
 * Turns a list of NutritionArticle into list rows, each showing only the article's title. getView
 * reuses row views that Android hands back, keeping the title TextView in a ViewHolder stored as
 * the view's tag so it is not looked up again each time.
 */
package com.braririx.companion.nutrition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braririx.companion.R;

import java.util.List;

public class NutritionAdapter extends ArrayAdapter<NutritionArticle> {

    private List<NutritionArticle> mList;
    private LayoutInflater mInflater = null;
    /**
     * A single holder field is reassigned on every getView call; it only carries the current row's
     * holder within that call.
     */
    private ViewHolder mHolder;

    public NutritionAdapter(Context context, List<NutritionArticle> array) {
        super(context, R.layout.list_item_entry, array);
        mList = array;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A null view means nothing can be recycled, so a row is inflated and its holder is
        // attached as the tag; otherwise the tag from the earlier inflate is reused.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_entry, null);
            mHolder = new ViewHolder();
            mHolder.mTextView = (TextView) view
                    .findViewById(R.id.list_item_entry_title);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // The row reads from mList, the same list that was handed to the superclass, so the
        // positions line up with getCount.
        NutritionArticle item = mList.get(position);
        mHolder.mTextView.setText(item.getTitle());
        return view;
    }

    static class ViewHolder {
        TextView mTextView;
    }

}
