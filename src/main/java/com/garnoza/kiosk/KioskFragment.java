/*
 * Shows the confirmation screen for one attendee and checks that the typed phone number or email
 * matches the stored AttendeeData, ignoring case. A match opens a thanks dialog whose OK, through
 * CheckinDialogListener, sends the host back to screen 0; a mismatch opens an error dialog that
 * only closes. While the menu is closed, a tap on the menu area asks for the kiosk password, and
 * KioskPasswordListener writes the new open state back into menuOpen. The casts to
 * KioskParentActivity need that activity as host.
 */
package com.garnoza.kiosk;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnoza.R;
import com.garnoza.api.NetworkTask;
import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.eventdetail.EventDetailParentActivity;

public class KioskFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, NetworkTask.ResponseCallback {

    EditText phoneInput, emailInput;
    private RadioButton checkinRadio, registerRadio;
    /**
     * Attendee from showScreen(1, data); its phone, email and name drive the match and the thanks
     * text.
     */
    AttendeeData registrationData;
    private RelativeLayout showMenuLayout;
    /**
     * Copy of the host's menu state, refreshed from toggleMenu's return here and in
     * KioskPasswordListener; it decides whether a menu tap asks for the password or closes the
     * menu.
     */
    boolean menuOpen = false;

    /**
     * Touch points for swipe detection; a swipe needs more than 80 px of horizontal travel with
     * under 50 px of vertical drift.
     */
    private float downX, upX, downY, upY;
    private int swipeThresholdX = 80, swipeThresholdY = 50;
    String enteredPassword;
    Context context;

    /**
     * The context is kept for dialogs, toasts and string lookups; showScreen passes the host
     * activity.
     */
    public KioskFragment( Context theContext, AttendeeData data) {

        context = theContext;
        registrationData = data;
    }
    public static void hideKeyboard(Context ctx, IBinder token) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(token, 0);

    }
    /**
     * Radios take clicks while the menu is closed (false) and are blocked while it is open (true).
     */
    private void setRadiosClickable(boolean bool) {
        if (!bool) {
            checkinRadio.setClickable(true);
            registerRadio.setClickable(true);
            return;
        }
        checkinRadio.setClickable(false);
        registerRadio.setClickable(false);
    }

    /**
     * Non-cancelable prompt from R.layout.prompts; OK passes the typed text to
     * KioskPasswordListener, Cancel goes to KioskFragmentCancelListener.
     */
    private void showPasswordDialog() {

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new KioskPasswordListener(this,userInput))
                .setNegativeButton("Cancel",
                        new KioskFragmentCancelListener(this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Keeps the soft keyboard hidden when the screen appears; needs the fragment to be attached.
     */
    public void adjustInputMode(){
        ((KioskParentActivity) getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResponse(Object response, String message) {

    }

    /**
     * An exception while building or showing the dialog is caught and dropped, so onClick carries
     * on either way.
     */
    public void showCheckinDialog( final String message) {

        try {
            new MessageDialogBuilder(context, message)
                    .setPositiveButton("OK", new CheckinDialogListener(this))
                    .create()
                    .show();
        } catch (Exception e) {

        }
    }

    public void showErrorDialog( final String message) {

        try {
            new MessageDialogBuilder(context, message)
                    .setPositiveButton("OK", new NoOpDialogListener(this))
                    .create()
                    .show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("", "*******************#####********************");
    }

    @Override
    public void onClick(View view) {

        // The keyboard closes first so it does not cover the dialog or toast shown next.
        hideKeyboard(view.getContext(), view.getWindowToken());
        switch (view.getId()) {


            case R.id.btnOk:
                // Phone wins over email: with both filled, only the phone is compared. Example:
                // phone empty, email typed "USER" against stored "user" matches under
                // equalsIgnoreCase and the thanks dialog opens.
                if( (phoneInput.getText().length()> 0) || (emailInput.getText().length()> 0) ) {
                    if (phoneInput.getText().length()> 0) {

                        if (phoneInput.getText().toString().equalsIgnoreCase(registrationData.phone)) {
                            showCheckinDialog( registrationData.name +"!\n\n"+ context.getResources().getString(R.string.kiosk_thanks));
                        } else {
                            showErrorDialog( "D'oh Somethings not right!\n\n" + context.getResources().getString(R.string.kiosk_error));
                        }
                    } else if (emailInput.getText().length() > 0) {

                        if (emailInput.getText().toString().equalsIgnoreCase(registrationData.email)) {
                            showCheckinDialog( registrationData.name +"!\n\n"+ context.getResources().getString(R.string.kiosk_thanks));
                        } else {
                            showErrorDialog( "D'oh Somethings not right!\n\n" + context.getResources().getString(R.string.kiosk_error));
                        }
                    }
                } else {
                    Toast.makeText( context, "Please enter either Phone Number or Email.", 1000).show();
                }
                break;

            case R.id.kiosk_REL_show_menu:
                // Opening the menu needs the password; closing it does not.
                if (!menuOpen) {
                    showPasswordDialog();
                } else {
                    menuOpen = ((KioskParentActivity) getActivity()).toggleMenu();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.kiosk_fragment, container, false);
        adjustInputMode();

        showMenuLayout = (RelativeLayout) rootView.findViewById(R.id.kiosk_REL_show_menu);
        showMenuLayout.setOnClickListener(this);
        phoneInput = (EditText) rootView.findViewById(R.id.etkireno);
        emailInput = (EditText) rootView.findViewById(R.id.etemail);
        Button ok = (Button) rootView.findViewById(R.id.btnOk);
        ok.setOnClickListener( this);
        return rootView;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Returning true on a touch-down while the menu is closed claims the gesture, so the
        // ACTION_UP reaches this listener; with the menu open, a touch-down toggles it instead.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!menuOpen) {
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    return true;
                } else {
                    menuOpen = ((EventDetailParentActivity) getActivity()).toggleMenu();
                    setRadiosClickable(menuOpen);
                }
                return false;
            case MotionEvent.ACTION_UP:
                upX = motionEvent.getX();
                upY = motionEvent.getY();

                // Down minus up: a rightward drag gives a negative deltaX. Example: down (100,
                // 300), up (200, 310) gives deltaX -100 and deltaY -10; 100 > 80 and 10 < 50, so a
                // closed menu opens.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaY) < swipeThresholdY && Math.abs(deltaX) > swipeThresholdX ) {
                    // left or right
                    if (deltaX < 0) {
                        if (!menuOpen) {

                            menuOpen = ((KioskParentActivity) getActivity()).toggleMenu();
                            setRadiosClickable(menuOpen);
                            return false;
                        }
                    }
                    // A leftward swipe closes an open menu and is otherwise ignored.
                    if (deltaX > 0) {
                        if (menuOpen) {
                            menuOpen = ((KioskParentActivity) getActivity()).toggleMenu();
                            setRadiosClickable(menuOpen);
                        }
                        return false;
                    }
                    return false;
                }
        }
        return false;
    }
}
