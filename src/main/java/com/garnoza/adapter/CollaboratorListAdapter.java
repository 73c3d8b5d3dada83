/*
 * Shows a list of ShippingInfo entries as collaborator rows, each with a postal-code text and a
 * role label derived from the street value. The adapter keeps the very list it was given, so
 * getCount and getItem reflect later changes the caller makes to that list.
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
import com.garnoza.model.ShippingInfo;

import java.util.ArrayList;

public class CollaboratorListAdapter extends ArrayAdapter<ShippingInfo> {
	private TextView emailView, roleView;
	private Context context;
	private ArrayList<ShippingInfo> collaborators = new ArrayList<ShippingInfo>();

	public CollaboratorListAdapter(Context context,
			ArrayList<ShippingInfo> collaborators) {
		super(context, R.layout.collaborator_list_item, collaborators);
		this.context = context;
		this.collaborators = collaborators;
	}

	public int getCount() {
		return this.collaborators.size();
	}

	public ShippingInfo getItem(int position) {
		return this.collaborators.get(position);
	}

	/**
	 * Reuses convertView when one is supplied; inflating a new row needs context to be an
	 * Activity, because the inflater is taken from it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(R.layout.collaborator_list_item, parent,
					false);
		}

		emailView = (TextView) rowView.findViewById(R.id.collaborator_email);
		roleView = (TextView) rowView.findViewById(R.id.collaborator_role);

		emailView.setText(collaborators.get(position).getPostalCode());
		// A street value equal to "1", ignoring case, gives "Generic User"; every other value,
		// including "01", gives "Admin User".
		roleView.setText(collaborators.get(position).getStreet().equalsIgnoreCase("1")?"Generic User":"Admin User");

		return rowView;
	}
}
