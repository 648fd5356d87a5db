package com.braririx.companion.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braririx.companion.R;

import java.util.List;

/**
 * Adapter for the settings list. Rows are built from SettingsItem values using the
 * settings_listitem layout.
 */
public class SettingsListAdapter extends ArrayAdapter<SettingsItem> {

	private ViewHolder mHolder;
	private LayoutInflater mInflater = null;

	static class ViewHolder {

		TextView mTitle1;
		TextView mContent1;
		TextView mTitle2;
		TextView mContent2;
		ImageView mThumbnail;
	}

	public SettingsListAdapter(Context context, List<SettingsItem> list) {

		super(context, R.layout.settings_listitem, list);

		// Allows for us to inflate and use the Settings Layout View:
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Always four rows, whatever the list size; getView reads positions 0 to 3, so the list
		// must hold at least four items.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			mHolder = new ViewHolder();

			// Inflate the Settings' layout/view
			view = mInflater.inflate(R.layout.settings_listitem, null);

			// Assign references to the views to a holder:
			mHolder.mThumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			mHolder.mTitle1 = (TextView) view.findViewById(R.id.title_1);
			mHolder.mContent1 = (TextView) view.findViewById(R.id.content_1);
			mHolder.mTitle2 = (TextView) view.findViewById(R.id.title_2);
			mHolder.mContent2 = (TextView) view.findViewById(R.id.content_2);

			// Now associate the view(s) with the holder so recycled views
			// can skip the lookups:
			view.setTag(mHolder);
		} else {
			// A recycled row already carries its holder from the branch above, so the view lookups
			// are skipped.
			mHolder = (ViewHolder) view.getTag();
		}

		// Now just use the holder to set the text:
		SettingsItem item = getItem(position);

		mHolder.mThumbnail.setImageResource(item.getImageID());
		mHolder.mTitle1.setText(item.getTitle1());
		mHolder.mContent1.setText(item.getContent1());
		mHolder.mTitle2.setText(item.getTitle2());
		mHolder.mContent2.setText(item.getContent2());

		return view;
	}
}
