/*
 * Turns each QuestionItem into a list row showing its title as HTML, its rating in a rating bar
 * and a rating count line. getView inflates a new row for every non-null item; when the item is
 * null it returns convertView unchanged.
 */
package com.braririx.companion.ask_the_docs;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braririx.companion.R;

import java.util.ArrayList;

public class QuestionAdapter extends ArrayAdapter<QuestionItem> {

	private final Context context;
	private final ArrayList<QuestionItem> items;
	private final LayoutInflater vi;

	public QuestionAdapter(final Context context, final ArrayList<QuestionItem> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final QuestionItem qi = items.get(position);
		if (qi != null) {
			
			v = vi.inflate(R.layout.ask_the_docs_question_list_item_entry, null);

			final TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);
			title.setText(Html.fromHtml(qi.title));

			RatingBar ratingBar = (RatingBar) v.findViewById(R.id.rating_bar);
			ratingBar.setRating(qi.rating);
			
			TextView ratingCount = (TextView) v.findViewById(R.id.rating_count);
			String ratingsText;
			// Exactly one rating uses the singular text as is; any other count, including 0 and 3,
			// is put into the plural format string.
			if(qi.ratingCount == 1){
				ratingsText = context.getString(R.string.AskTheDocsRatingsCountSingular);	
			} else {
				ratingsText = context.getString(R.string.AskTheDocsRatingsCountPlural);
				ratingsText = String.format(ratingsText, qi.ratingCount);
			}
			ratingCount.setText(ratingsText);
		}

		return v;
	}
}
