/*
 * Lists EventInfo rows, using each item's published flag as its selected state. toggleSelection
 * flips one flag and setAllSelected sets every flag; each then calls notifyDataSetChanged so
 * getView redraws. Selected rows get orange text and a selected icon, others get black text and no
 * icon, and both show the end date. getItems returns the held list itself, so callers read the
 * current selection from it.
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
import com.garnoza.model.EventInfo;

import java.util.ArrayList;

public class AttendeeListAdapter extends ArrayAdapter<EventInfo> {

	private ArrayList<EventInfo> items = new ArrayList<EventInfo>();
	private Context context;

	public AttendeeListAdapter(Context context,
			ArrayList<EventInfo> items) {
		super(context, R.layout.attendee_type_row_item, items);
		this.context = context;
		this.items = items;
	}
	public ArrayList<EventInfo> getItems() {
		return items;
	}
	public void toggleSelection(int position) {
		// Position must lie within the list, or get throws.
		if (items.get(position).getPublished()) {
			items.get(position).setPublished(false);
		} else {
			items.get(position).setPublished(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * On an empty list this only triggers a redraw.
	 */
	public void setAllSelected(boolean value) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setPublished(value);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder;
		if (row == null) {
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			row = inflater.inflate(R.layout.attendee_type_row_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) row.findViewById(R.id.attendee_type_name);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// Both branches set text, color and icon, so a recycled row cannot keep a previous item's
		// look.
		if (items.get(position).getPublished()) {
			holder.nameView.setText(items.get(position).getEndDate());
			holder.nameView
					.setTextColor(context.getResources().getColor(R.color.orange_color));
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_selected_attendee, 0);
		} else {
			holder.nameView.setText(items.get(position).getEndDate());
			holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		return row;
	}

	static class ViewHolder {
		TextView nameView;
	}
}
