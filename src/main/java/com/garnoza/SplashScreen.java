/*
 * Shows the splash layout and then checks for a network. If one is present, it records the API
 * level, makes the image cache folder and posts a one-second delayed start; with no network it
 * shows a message that closes the screen. The delayed task checks the paused flag, which onPause
 * sets while finishing, so leaving before the delay cancels navigation. startNextScreen stores
 * screen sizes in ScreenUtil statics, then opens the event grid when logged in or the login screen
 * otherwise, and finishes.
 */
package com.garnoza;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.garnoza.events.EventGridScreen;
import com.garnoza.login.LoginScreen;
import com.garnoza.utils.ScreenUtil;

import java.io.File;

import com.crashlytics.android.Crashlytics;

import fabric.kit.base.Fabric;

/**
 * Main Splash Screen
 */

public class SplashScreen extends BaseActivity {

	private DisplayMetrics displayMetrics;

	public SplashScreen() {
	}

	private final int splashDelayMs = 1000;
	/**
	 * Read by DelayedStartRunnable; once set to true it never resets, because onPause also
	 * finishes the activity.
	 */
	boolean paused = false;

	final void startNextScreen() {
		loadDisplayMetrics();

		Intent x;
		// Relies on sessionPrefs having been set in BaseActivity.onCreate.
		if (sessionPrefs.isLoggedIn()) {
			x = new Intent(this, EventGridScreen.class);
		} else {
			x = new Intent(this, LoginScreen.class);
		}
		startActivity(x);

		finish();
	}

	private void scheduleStart() {
		new Handler().postDelayed(new DelayedStartRunnable(this),
                splashDelayMs);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.splash_screen);
		
		checkNetworkAndStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * Finishes the splash screen whenever it is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		finish();
	}

	private void loadDisplayMetrics() {
		try {
			displayMetrics = getResources().getDisplayMetrics();

			ScreenUtil.screenWidth = displayMetrics.widthPixels;
			// Integer division runs first, so a 1080-pixel width gives 10, and 25 percent then
			// yields 250, not 270.
			ScreenUtil.slideMenuWidth = (displayMetrics.widthPixels / 100)
					* ScreenUtil.getSlideMenuWidthPercent(getApplicationContext());
			ScreenUtil.sortPopupWidth = (displayMetrics.widthPixels / 100)
					* ScreenUtil.getSortPopupWidthPercent(getApplicationContext());
		} catch (Exception e) {
		}
	}
	private void checkNetworkAndStart() {
		if (isNetworkAvailable()) {

			// get android version
			ScreenUtil.apiLevel = Build.VERSION.SDK_INT;

			createImagesDirectory();

			scheduleStart();

		} else {
			showMessageAndFinish("Internet connection not found.");
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Any non-null active network counts as available; its connected state is not checked.
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetworkInfo != null) {

			return true;
		}
		return false;
	}

	public void createImagesDirectory() {
		try {
			ScreenUtil.imageCacheDir = getApplicationContext().getFilesDir().toString()
					+ "/GarnoZaImages";
			File folder = new File(ScreenUtil.imageCacheDir);
			if (!folder.isDirectory()) {
				folder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
