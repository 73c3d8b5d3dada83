/*
 * Binds EventInfo records to attendee rows, reading each field through the getters used in
 * getView, and keeps the shared state that lets one row be open at a time. toggleChild and
 * animateSlide only record positions, slideMode and slideAction, then call notifyDataSetChanged.
 * getView reads that state on each redraw and resets part of it as rows are drawn, so a call takes
 * effect row by row during the next pass. Taps on an open row go to the view, edit and print
 * listener classes, each given this adapter and the row position.
 */
package com.garnoza.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnoza.R;
import com.garnoza.helper.ScrollerListRow;
import com.garnoza.model.EventInfo;

import java.util.ArrayList;

/**
 * Attendee rows can work in two ways. In "slide" mode a row slides open to show view and edit
 * options. In "click" mode a row expands a child comment panel. slideMode holds whichever mode
 * toggleChild or animateSlide set last.
 */
public class SlidingAttendeeListAdapter extends ArrayAdapter<EventInfo> {
	/**
	 * This is the position whose child panel is expanded in click mode; -1 means no row is
	 * expanded.
	 */
	private int selectedPosition = -1;
	/**
	 * Must be an Activity, because getView casts it to get a LayoutInflater; it also supplies the
	 * colours from resources.
	 */
	Context context;
	/**
	 * This is the row currently being slid; -1 means none. animationOldPosition is the row that
	 * was open before and is slid shut on the next redraw.
	 */
	int animationPosition = -1;
	private int animationOldPosition = -1;
	/**
	 * slideMode starts as "none", so neither mode branch in getView runs until toggleChild or
	 * animateSlide is called. slideAction is compared ignoring case against "open" and "close";
	 * animateSlide may set it to "none", which matches neither.
	 */
	private String slideMode = "none", slideAction = "close";
	/**
	 * The same list object is handed to ArrayAdapter, and getCount and getItem read it directly.
	 */
	ArrayList<EventInfo> attendees;
	String printAction = "print";
	/**
	 * eventStatus must not be null, since getView calls equalsIgnoreCase on it for every row.
	 */
	String eventStatus, userRole;
	/**
	 * Both flags are public and shared by the whole adapter. Every row drawn in click mode
	 * rewrites childVisible, so it ends up holding the last drawn row's result, not necessarily
	 * the selected row's.
	 */
	public boolean scrolled = false, childVisible = false;

	/**
	 * The layout id given to the superclass is the same one getView inflates itself.
	 */
	public SlidingAttendeeListAdapter(Context context, ArrayList<EventInfo> attendees, String eventStatus, String userRole) {
		super(context, R.layout.attendee_list_row, attendees);
		this.context = context;
		this.eventStatus = eventStatus;
		this.attendees = attendees;
		this.userRole=userRole;
	}
	
	/**
	 * Caches one row's child views from attendee_list_row and lives in the row's tag, so a
	 * recycled row needs no findViewById calls.
	 */
	static class AttendeeViewHolder {
		ScrollerListRow scroller;
		LinearLayout viewLayout, editLayout, itemLayout, optionsLayout;
		RelativeLayout contentLayout, editContentLayout,childLayout;
		TextView nameView, nameCountView, customFieldOneView, customFieldTwoView, printCountView,childCommentView;
		View colorView,colorChildView;
		ImageView editIcon, priorityIcon, commentIcon;
	}
	
	/**
	 * Records the click-mode selection and switches slideMode to mode. Example: with nothing
	 * selected, toggleChild(3, "click") selects 3, a second toggleChild(3, "click") clears it to
	 * -1, and toggleChild(5, "click") then selects 5.
	 */
	@SuppressLint("LongLogTag")
	public void toggleChild(int position, String mode) {
		Log.e("AttendeesListViewAdapter", " showChild  " + selectedPosition);
		this.slideMode = mode;
		// Tapping the expanded row again collapses it, and tapping another row moves the expansion
		// there, so at most one child panel is open.
		selectedPosition = (selectedPosition == position) ? -1 : position;
		Log.e("AttendeesListViewAdapter", " showChild  " + selectedPosition);
		notifyDataSetChanged();
	}

	/**
	 * Records which row slides and which row was open before it. Example from the initial -1/-1:
	 * animateSlide(2, "slide", "open") leaves the old slot at -1 and sets 2. animateSlide(5,
	 * "slide", "open") then moves 2 into the old slot and sets 5. The redraw opens row 5, while
	 * the else branch of getView slides row 2 shut and clears the old slot.
	 */
	@SuppressLint("LongLogTag")
	public void animateSlide(int animationPosition, String mode, String action) {
		this.slideMode = mode;
		this.slideAction = action;
		 Log.e("AttendeesListViewAdapter", "1 animationPosition " +animationPosition);
		 Log.e("AttendeesListViewAdapter", "1 this.animationPosition " +this.animationPosition);
		 Log.e("AttendeesListViewAdapter", "1 animationOldPosition " +animationOldPosition);
		 Log.e("AttendeesListViewAdapter", "1 slideAction " +action);

		if (animationOldPosition == animationPosition) {
			 Log.e("AttendeesListViewAdapter", "2 slideAction " +action);
			// A repeated "close" on the old row clears the old slot. Any other repeated action is
			// turned into "none", which the row branch below then ignores.
			if (action.equalsIgnoreCase("close")) {
				 Log.e("AttendeesListViewAdapter", "3 slideAction " +action);
				animationOldPosition = -1;
				this.animationPosition = animationPosition;
			}else{
				 Log.e("AttendeesListViewAdapter", "4 slideAction " +action);
				slideAction="none";
			}
		}else{
			 Log.e("AttendeesListViewAdapter", "5 slideAction " +action);
			// The current row is saved as the old one before it is replaced, so one redraw can
			// both close it and open the new row.
			animationOldPosition = this.animationPosition;
			this.animationPosition = animationPosition;
		}
		// Nothing moves until the list redraws, because only getView acts on these fields.
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.attendees.size();
	}

	public EventInfo getItem(int position) {
		return this.attendees.get(position);
	}

	/**
	 * Every view is set on every call because rows are recycled; a view left unset in some branch
	 * shows the previous row's state.
	 */
	@SuppressLint("LongLogTag")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		AttendeeViewHolder viewHolder;
		// Child views are looked up only for newly inflated rows. Recycled rows reuse the holder
		// stored in their tag.
		if (rowView == null) {
			// This throws ClassCastException unless context is an Activity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// attachToRoot is false because the ListView adds the row itself.
			rowView = inflater.inflate(R.layout.attendee_list_row, parent, false);
			viewHolder = new AttendeeViewHolder();
			viewHolder.scroller = (ScrollerListRow) rowView.findViewById(R.id.attendee_row_SLL_content);
			viewHolder.itemLayout = (LinearLayout) rowView.findViewById(R.id.attendee_row_LIN_item);
			viewHolder.viewLayout = (LinearLayout) rowView.findViewById(R.id.attendee_row_LIN_view);
			viewHolder.editLayout = (LinearLayout) rowView.findViewById(R.id.attendee_row_LIN_edit);
			viewHolder.optionsLayout = (LinearLayout) rowView.findViewById(R.id.attendee_row_LIN_options);
			viewHolder.contentLayout = (RelativeLayout) rowView.findViewById(R.id.attendee_row_REL_content);
			viewHolder.editContentLayout = (RelativeLayout) rowView.findViewById(R.id.attendee_row_REL_edit);
			viewHolder.childLayout= (RelativeLayout) rowView.findViewById(R.id.attendee_row_REL_child);
			viewHolder.colorView = rowView.findViewById(R.id.attendee_row_VI_color);
			viewHolder.nameView = (TextView) rowView.findViewById(R.id.attendee_row_TXT_name);
			viewHolder.nameCountView = (TextView) rowView.findViewById(R.id.attendee_row_TXT_name_count);
			viewHolder.customFieldOneView = (TextView) rowView.findViewById(R.id.custom_field_one);
			viewHolder.customFieldTwoView = (TextView) rowView.findViewById(R.id.custom_field_two);
			viewHolder.printCountView = (TextView) rowView.findViewById(R.id.attendee_row_TXT_print_count);
			viewHolder.editIcon = (ImageView) rowView.findViewById(R.id.attendee_row_IMG_edit);
			viewHolder.priorityIcon = (ImageView) rowView.findViewById(R.id.attendee_row_IMG_priority);
			viewHolder.commentIcon = (ImageView) rowView.findViewById(R.id.attendee_row_IMG_comment);
			viewHolder.childCommentView = (TextView) rowView.findViewById(R.id.attendee_row_TXT_child_comment);
			viewHolder.colorChildView = rowView.findViewById(R.id.attendee_row_VI_color_child);

			rowView.setTag(viewHolder);
		} else {
			viewHolder = (AttendeeViewHolder) rowView.getTag();
		}
		
		int quantity=0, checkinCount=0;
		boolean hasComment=false;

		// The code reads getImageUrl as the total quantity and getPriceRange as the check-in
		// count. If quantity fails to parse, checkinCount is never read, so both stay 0 and the
		// row shows as fully checked in.
		try {
				quantity = Integer.parseInt(attendees.get(position).getImageUrl().toString());
				checkinCount=Integer.parseInt(attendees.get(position).getPriceRange().toString());
			} catch (Exception e) {
			}
		// Example: quantity 3 with 1 check-in gives the red add icon on the shadow background, and
		// 3 with 3 gives the green check on green. If only the check-in count fails to parse, 3
		// against 0 shows as not checked in.
		if (checkinCount == quantity) {
            viewHolder.editIcon.setImageResource(R.drawable.ic_check_circle_green_500_48dp);
			viewHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.green_light));
		} else {
            viewHolder.editIcon.setImageResource(R.drawable.ic_add_circle_outline_red_600_48dp);
			viewHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white_color_shadow));
        }
		
		// This is reset on every draw so a recycled row never keeps an earlier colour.
		viewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white_color_shadow));
		
		String comment = "";
		int priority = 0;
		// If priority fails to parse, the comment line is skipped, so comment stays empty even
		// when a value is present.
		try {
			priority = Integer.parseInt(attendees.get(position).getNotes().toString());
			comment = attendees.get(position).getCapacity().toString();
		} catch (Exception e) {
		}
		// Only 1 marks a priority attendee. Every other value, including a failed parse, gives the
		// grey icon.
		if (priority == 1) {
			viewHolder.priorityIcon.setBackgroundResource(R.drawable.ic_favorite_red_500_18dp);
		} else {
			viewHolder.priorityIcon.setBackgroundResource(R.drawable.ic_favorite_grey_500_18dp);
		}
		
		// hasComment decides whether click mode may expand this row's child panel.
		if (comment.length() > 0) {
			viewHolder.commentIcon.setBackgroundResource(R.drawable.ic_sms_black_18dp);
			viewHolder.childCommentView.setVisibility(View.VISIBLE); 
			hasComment=true;
		} else {
			viewHolder.commentIcon.setBackgroundResource(R.drawable.ic_sms_grey_500_18dp);
			viewHolder.childCommentView.setVisibility(View.GONE); 
			hasComment=false;
		}
		// The name line comes from getEndDate.
		viewHolder.nameView.setText(attendees.get(position).getEndDate());
		// This uses the parsed value, so a failed parse shows " [0]".
		viewHolder.nameCountView.setText(" [" + quantity + "]");
		viewHolder.customFieldOneView.setText(attendees.get(position).getBannerUrl());
		viewHolder.customFieldTwoView.setText(attendees.get(position).getFooter());
		// This uses the raw strings, not the parsed numbers: "1" and "3" give "Checked In 1 of 3",
		// and a null value prints as "null".
		viewHolder.printCountView.setText("Checked In " + attendees.get(position).getPriceRange() + " of " + attendees.get(position).getImageUrl());
		viewHolder.childCommentView.setText(attendees.get(position).getCapacity());
		
		// getAddress must be a colour string for Color.parseColor. If it is not, both colour bars
		// keep whatever the recycled row last had.
		try {
			viewHolder.colorView.setBackgroundColor(Color.parseColor(attendees.get(position).getAddress()));
			viewHolder.colorChildView.setBackgroundColor(Color.parseColor(attendees.get(position).getAddress()));
		} catch (Exception e) {
		}

		// slideMode is compared ignoring case. With "none" neither branch runs, so the row's slide
		// and child views stay as the recycled view left them.
		if (slideMode.equalsIgnoreCase("slide")) {
			if (position == animationPosition) {
				Log.e("", "slideAction "+ slideAction);
					// The options panel is measured for the slide distance: a row that has not
					// been laid out yet has no width.
					viewHolder.optionsLayout.setVisibility(View.VISIBLE);
					// UNSPECIFIED lets the panel report the width its contents want.
					viewHolder.optionsLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
					viewHolder.scroller.setWidth(viewHolder.optionsLayout.getMeasuredWidth());
					// scrolled is one adapter-wide flag passed through applyState, so it follows
					// the last row that applied a state, not each row separately.
					scrolled = viewHolder.scroller.applyState(slideAction, scrolled);
				
				// A "none" action matches neither branch, so this row's listeners and background
				// stay as they were.
				if (slideAction.equalsIgnoreCase("open")) {
					viewHolder.scroller.setBackgroundColor(Color.TRANSPARENT);
					// View and edit listeners are attached only while the row is open. Rows of
					// past events never get an edit listener.
					viewHolder.viewLayout.setOnClickListener(new ViewAttendeeClickListener(this, position));

					if (!eventStatus.equalsIgnoreCase("Past")) {
					viewHolder.editLayout.setOnClickListener(new EditAttendeeClickListener(this, position));
					}
				} else if (slideAction.equalsIgnoreCase("close")) {
					// The listeners are removed so taps on the hidden options do nothing.
					viewHolder.viewLayout.setOnClickListener(null);
					viewHolder.editLayout.setOnClickListener(null);
					viewHolder.scroller.setBackgroundColor(Color.WHITE);
					// Clearing the position stops later redraws of this row from replaying the
					// close.
					animationPosition=-1;
				}
			} else {
				// The previously open row, or a recycled row that was open for another position,
				// is slid back and its options hidden.
				if (position == animationOldPosition)
					animationOldPosition=-1;
				// The result is dropped, so closing other rows never changes the shared scrolled
				// flag.
				viewHolder.scroller.applyState("close", false);
				viewHolder.optionsLayout.setVisibility(View.GONE);
				viewHolder.viewLayout.setOnClickListener(null);
				viewHolder.editLayout.setOnClickListener(null);
			}
		} else if (slideMode.equalsIgnoreCase("click")) {
			// Both conditions are needed: a row without a comment can be selected but never shows
			// its panel.
			if (position == selectedPosition && hasComment) {
				Log.e("AttendeesListViewAdapter", " VISIBLE "+selectedPosition);
				viewHolder.childLayout.setVisibility(View.VISIBLE); 
				childVisible = true;
			} else {
				Log.e("AttendeesListViewAdapter", " GONE "+selectedPosition);
				viewHolder.childLayout.setVisibility(View.GONE); 
				childVisible = false;
			}
		}
		
		// "Past" is compared ignoring case. Rows of past events get no row tap listener.
		if (!eventStatus.equalsIgnoreCase("Past")) {
		// A new listener on each draw ties the tap to this row's current position and replaces the
		// recycled view's old one.
		viewHolder.editContentLayout.setOnClickListener(new PrintTicketsClickListener(this, position));
		}		

		return rowView;
	}
}
