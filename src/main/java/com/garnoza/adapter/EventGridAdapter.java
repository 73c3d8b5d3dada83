/*
 * Renders Booking entries as grid cells showing an image, a source badge, a formatted date with
 * booking id, and a count line. getView looks up each child view into public fields, so after any
 * call those fields point at the most recently bound cell. The image comes either from a bundled
 * drawable named by the notes value or from a URL loaded through Picasso.
 */
package com.garnoza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.garnoza.R;
import com.garnoza.helper.ImageCache;
import com.garnoza.model.Booking;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventGridAdapter extends ArrayAdapter<Booking> {
	public ImageView imageView,labelImageView;
	public TextView nameView, bannerNameView, checkinCountView,descriptionView;
	public Context context;
	
	/**
	 * Counts getItem calls; each call logs the running total.
	 */
	private int itemAccessCount =0;
	private ArrayList<Booking> events = new ArrayList<Booking>();
	public ImageCache eventHelper = null;
	
	public static final String[] MONTH_NAMES={"January","February","March","April","May","June","July","August",
            "September","October","November","December"};

	public EventGridAdapter(Context context, ArrayList<Booking> events) {
		super(context, R.layout.event_grid_item, events);
		this.context = context;
		this.events = events;
		eventHelper = new ImageCache();
	}

	public int getCount() {
		return this.events.size();
	}

	public Booking getItem(int position) {
		Log.e("", "counter "+itemAccessCount++);
		return this.events.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(R.layout.event_grid_item, parent, false);
		}

		nameView = (TextView) rowView.findViewById(R.id.event_row_TXT_name);
		bannerNameView = (TextView) rowView.findViewById(R.id.event_row_TXT_banner_name);
		descriptionView= (TextView) rowView.findViewById(R.id.event_row_TXT_desp);
		imageView = (ImageView) rowView.findViewById(R.id.event_row_IMG_image);
		checkinCountView = (TextView) rowView.findViewById(R.id.event_row_TXT_checkincount);
		labelImageView=(ImageView) rowView.findViewById(R.id.label);

		
		
		// Two source values, compared after upper-casing, show their matching badge icon; any
		// other value hides the badge with GONE so it takes no space.
		switch (events.get(position).getPaidAt().toUpperCase()) {
		case "EVENTBRITE":
			labelImageView.setVisibility(View.VISIBLE);
			labelImageView.setImageResource(R.drawable.event_brite);
		break;
		case "MERAEVENTS":
          labelImageView.setVisibility(View.VISIBLE);
          labelImageView.setImageResource(R.drawable.mera_icon);
		break;

		default:
			labelImageView.setVisibility(View.GONE);
			break;
	}
		
		
		// The event date text must match this pattern; otherwise the parse fails and the
		// description shows only the booking id part.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String dateDetailStr;
		Date date;
		
		try {
			date = sdf.parse(events.get(position).getEventDate().toString());
			// Date.getMonth is zero-based, matching the MONTH_NAMES indexes, and getYear counts
			// from 1900, hence the added 1900; a month index of 2 gives "March".
			dateDetailStr = MONTH_NAMES[date.getMonth()]+" "+date.getDate()+", "+(date.getYear()+1900);
		} catch (ParseException e) {
			dateDetailStr="";
			e.printStackTrace();
		}
		
		// Any exception during image or count binding is dropped here, so a failing cell keeps
		// whatever the recycled view last showed for the steps not yet reached.
		try {
			bannerNameView.setText(events.get(position).getCustomerEmail());
			Resources resources = context.getResources();
			String imageStr=events.get(position).getNotes();
			checkinCountView.setText(events.get(position).getDiscount()+" / "+events.get(position).getTotalPrice());
			// Notes such as "background3.jpg" become "background3" and are resolved to a drawable
			// id in this package; any other notes value means the image is loaded asynchronously
			// from the coupon code value instead.
			if (imageStr.startsWith("background")) {
				// bundled backgrounds are stored with a file extension; strip it to get the drawable name
				imageStr=imageStr.substring(0, imageStr.length() - 4);
				bannerNameView.setVisibility(View.VISIBLE);
				final int image_res_id = resources.getIdentifier(imageStr,"drawable", context.getPackageName());
				Drawable drawable = resources.getDrawable(image_res_id);
				imageView.setImageDrawable(drawable);
			} else {
				bannerNameView.setVisibility(View.INVISIBLE);
				Picasso.with(context).load(events.get(position).getCouponCode()).into(imageView);
			}
		} catch (Exception e) {
		}
		
		// A non-empty booking id is appended as " | id"; an empty one adds nothing to the date
		// text.
		String bookingId=events.get(position).getBookingId().toString().length()>0?" | "+events.get(position).getBookingId():"";
		nameView.setText(events.get(position).getCustomerEmail());
		bannerNameView.setText(events.get(position).getCustomerEmail());
		descriptionView.setText(dateDetailStr+bookingId);

		return rowView;
	}
}
