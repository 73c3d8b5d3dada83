/*
 * Lists VenueLocation entries and narrows them with a text search. The constructor copies the
 * source into two lists: allItems keeps the full set and filteredItems holds what is shown.
 * getCount, getItem and getView all read filteredItems, so positions refer to the current filter
 * result, and changes made to the source list after construction are not seen.
 */
package com.garnoza.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnoza.R;
import com.garnoza.model.VenueLocation;

import java.util.ArrayList;

public class CurrencyListAdapter extends ArrayAdapter<VenueLocation> {
	Context context;
	private ArrayList<VenueLocation> filteredItems, allItems;

	public CurrencyListAdapter(Context context,
			ArrayList<VenueLocation> dataSource) {
		super(context, R.layout.currency_row_item, dataSource);
		this.context = context;
		filteredItems = new ArrayList<VenueLocation>();
		allItems = new ArrayList<VenueLocation>();
		filteredItems.addAll(dataSource);
		allItems.addAll(dataSource);
	}

	public VenueLocation getFilteredItem(int position) {
		return filteredItems.get(position);
	}

	/**
	 * charText must not be null. Matching is a case-insensitive substring test on state or street:
	 * the query "Do" becomes "do" and keeps an entry whose state is "Dollar". An empty query
	 * restores every entry, and notifyDataSetChanged then redraws the list.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase();
		Log.v("MyListAdapter", String.valueOf(filteredItems.size()));
		filteredItems.clear();
		Log.v("MyListAdapter", "originalList " + String.valueOf(allItems.size()));
		if (charText.isEmpty()) {
			filteredItems.addAll(allItems);
		} else {
			for (VenueLocation continent : allItems) {
				Log.v("query", "query " + charText);
				Log.v("query", "continent.getEvent_name() " + continent.getState());
				if (continent.getState().toLowerCase()
						.contains(charText) || continent.getStreet().toLowerCase()
						.contains(charText)) {
					Log.v("query", "query " + charText);
					Log.v("query", "continent.getEvent_name() "
							+ continent.getState());
					filteredItems.add(continent);
				}
			}
			Log.v("MyListAdapter", String.valueOf(filteredItems.size()));

		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return filteredItems.size();
	}

	public VenueLocation getItem(int position) {
		return filteredItems.get(position);
	}

	/**
	 * Inflates a fresh row on every call without reusing convertView; the name text reads "state
	 * (street)" and the symbol text shows the zip value.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = LayoutInflater.from(context).inflate(
				R.layout.currency_row_item, null);

		TextView currencyName = (TextView) rowView
				.findViewById(R.id.currency_name);
		TextView currencySymbol = (TextView) rowView
				.findViewById(R.id.currency_symbol);

		currencyName.setText(filteredItems.get(position).getState() + " ("
				+ filteredItems.get(position).getStreet() + ")");
		currencySymbol.setText(filteredItems.get(position).getZip());

		return rowView;
	}
}
