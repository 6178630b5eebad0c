/*
 * Renders each list row as one line of text with a type icon on its left. Recycled rows are
 * reused, and items are read from the activity's file adapter rather than from this adapter's own
 * storage.
 */
package com.cynerix.omxremote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class EntryAdapter extends ArrayAdapter<SortedItem> {

	final MainActivity activity;
	
	EntryAdapter(final MainActivity a, Context c, int res) {
		super(c,res);
		this.activity = a;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder pattern: the row's TextView is kept in its tag
		View row = convertView;

	    if(row == null)
	    {
	        LayoutInflater inflater = activity.getLayoutInflater();
	        row = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
	        TextView holder = (TextView) row.findViewById(android.R.id.text1);
	        row.setTag(holder);
	    }

	    // Both freshly inflated and recycled rows carry their TextView in the tag, so the
	    // findViewById lookup runs only once per row view.
	    TextView holder = (TextView) row.getTag();
	    SortedItem listItem = (SortedItem) activity.fileAdapter.getItem(position);
	    String label = listItem.getName();
	    holder.setText(label);
	    // The icon resource the activity picks for the item goes on the left edge; the top, right
	    // and bottom get none.
	    holder.setCompoundDrawablesWithIntrinsicBounds(activity.iconFor(listItem), 0, 0, 0);
		holder.setCompoundDrawablePadding(activity.getResources().getDimensionPixelOffset(R.dimen.compound_drawable_padding));

		return row;
	}
}
