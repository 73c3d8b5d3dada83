/*
 * Stand-in for the Facebook SDK's sign-in screen (sign-in is a service that can't be had here).
 * It shows nothing of its own: the run that drives it hands back the result Intent that Session
 * reads; Back cancels.
 */
package com.facebook;

import android.app.Activity;

public class LoginActivity extends Activity {
}
