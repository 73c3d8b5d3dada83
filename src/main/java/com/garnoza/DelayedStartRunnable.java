/*
 * Delayed task that opens the splash screen's next screen unless the screen was paused first.
 */
package com.garnoza;

class DelayedStartRunnable implements Runnable {
	final SplashScreen screen;

	DelayedStartRunnable(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		if (!screen.paused) {
			screen.startNextScreen();
		}
	}
}
