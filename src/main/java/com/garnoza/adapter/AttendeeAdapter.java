/*
 * Shows each string as one row with black text and no side icons, reusing recycled rows through a
 * ViewHolder kept in the row's tag.
 */
package com.garnoza.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnoza.R;

import java.util.ArrayList;

public class AttendeeAdapter extends ArrayAdapter<String> {

	private ArrayList<String> items = new ArrayList<String>();
	private Context context;

	public AttendeeAdapter(Context context,
			ArrayList<String> items) {
		super(context, R.layout.attendee_type_row_item, items);
		this.context = context;
		// Keeps the same list that was passed to super, so changes to it show after
		// notifyDataSetChanged.
		this.items = items;
	}
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder;
		if (row == null) {
			// Casts the context to Activity to get its inflater, so the adapter must be built with
			// an Activity.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			row = inflater.inflate(R.layout.attendee_type_row_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) row.findViewById(R.id.attendee_type_name);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		holder.nameView.setText(items.get(position));
		// Color and drawables are reset on every bind, so a recycled row never keeps another row's
		// styling.
		holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
		holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);

		return row;
	}

	static class ViewHolder {
		TextView nameView;
	}
}
