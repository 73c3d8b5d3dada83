/*
 * Fragment form of the thank-you screen shown after check-in: it greets by name the AttendeeData
 * passed at construction, and its OK button asks the parent KioskParentActivity to show screen 0.
 * The menu area toggles the parent's menu with no password, and horizontal swipes toggle it too,
 * with menuOpen holding each toggleMenu() result.
 */
package com.garnoza.kiosk;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnoza.R;
import com.garnoza.eventdetail.EventDetailParentActivity;

public class RegistrationSuccessFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener {

	private RadioButton radioOne;
	private RadioButton radioTwo;
	private RelativeLayout menuLayout;
	private boolean menuOpen = false;

	private float downX, upX;

	private float downY, upY;

	private int swipeMinDistance = 80;
	private int swipeMaxOffset = 50;

	private Context context;
	private AttendeeData attendee;

	public RegistrationSuccessFragment(Context context, AttendeeData attendee) {
		this.context = context;
		this.attendee = attendee;
	}

	private void setRadioButtonsEnabled(boolean menuOpen) {
		radioTwo.setClickable(!menuOpen);
		radioOne.setClickable(!menuOpen);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kiosk_REL_show_menu:
			// Unlike the other kiosk screens, no password prompt guards opening the menu here.
			menuOpen = ((KioskParentActivity) getActivity()).toggleMenu();
			break;
		case R.id.btnOk:
			KioskParentActivity activity = (KioskParentActivity) getActivity();
			// Returns to the first screen, as Back does.
			activity.showScreen(0, null);

			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.registersuccessscreen, container, false);

		menuLayout = (RelativeLayout) view
				.findViewById(R.id.kiosk_REL_show_menu);
		menuLayout.setOnClickListener(this);

		TextView messageTextView = (TextView) view
				.findViewById(R.id.tvAttendeeName);
		// The name comes from the AttendeeData given to the constructor, so it must be set before
		// the view is created.
		messageTextView.setText("Thank you , " + attendee.name);

		Button button = (Button) view.findViewById(R.id.btnOk);
		button.setOnClickListener(this);

		return view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getActionMasked()) {

		case MotionEvent.ACTION_DOWN:
			// Returning true on ACTION_DOWN makes the view keep delivering the gesture, including
			// its ACTION_UP.
			if (!menuOpen) {
				downX = event.getX();
				downY = event.getY();
				return true;
			} else
				menuOpen = ((EventDetailParentActivity) getActivity())
						.toggleMenu();
			break;

		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();

			// Example: down at x=100 and up at x=220 gives -120, a left-to-right move past 80, so
			// with vertical drift under 50 it opens a closed menu; an open menu closes only on a
			// right-to-left swipe.
			float horizontalSwipeLength = downX - upX;

			boolean verticalSwipe = (Math.abs(downY - upY) < swipeMaxOffset);
			boolean horizontalSwipe = (Math.abs(horizontalSwipeLength) > swipeMinDistance);

			boolean leftToRightSwipe = horizontalSwipeLength < 0;
			boolean rightToLeftSwipe = horizontalSwipeLength > 0;

			if (verticalSwipe && horizontalSwipe)
				if ((leftToRightSwipe && !menuOpen)
						|| (rightToLeftSwipe && menuOpen)) {
					menuOpen = ((KioskParentActivity) getActivity())
							.toggleMenu();
					setRadioButtonsEnabled(menuOpen);
				}
			return false;

		default:
			return false;
		}

		// Reached only from the ACTION_DOWN branch with the menu open, after that touch toggled
		// it.
		setRadioButtonsEnabled(menuOpen);

		return false;
	}

}
