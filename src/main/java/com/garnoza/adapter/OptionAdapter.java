/*
 * Shows ParticipantType rows whose label depends on the type string given at construction.
 * "participant", in any letter case, shows getTypeName, and anything else shows getTicketName.
 * Both cases inflate the same row layout and reuse recycled rows through a ViewHolder kept in the
 * row's tag.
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
import com.garnoza.model.ParticipantType;

import java.util.ArrayList;

public class OptionAdapter extends ArrayAdapter<ParticipantType> {

	private ArrayList<ParticipantType> items = new ArrayList<ParticipantType>();
	private Context context;
	private String type = "";

	public OptionAdapter(Context context,
			ArrayList<ParticipantType> items, String type) {
		// getView inflates its own layout, so the layout given to super only matters to
		// ArrayAdapter methods not overridden here.
		super(context, R.layout.participant_list_row, items);
		this.context = context;
		this.items = items;
		this.type = type;

	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// type must not be null, since equalsIgnoreCase is called on it on every getView.
		if(type.equalsIgnoreCase("participant")){
			ViewHolder holder;
			if (row == null) {
				// Requires an Activity context for the inflater cast.
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(R.layout.attendee_type_row_item, parent, false);
				holder = new ViewHolder();
				holder.label = (TextView) row.findViewById(R.id.attendee_type_name);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			holder.label.setText(items.get(position).getTypeName());
		}else{
			ViewHolder holder;
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(R.layout.attendee_type_row_item, parent, false);
				holder = new ViewHolder();
				holder.label = (TextView) row.findViewById(R.id.attendee_type_name);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			holder.label.setText(items.get(position).getTicketName());
		}

		return row;
	}

	static class ViewHolder {
		TextView label;
	}
}
