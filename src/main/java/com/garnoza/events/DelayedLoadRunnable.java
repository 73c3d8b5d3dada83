/*
 * Posted to run later; run only passes false to the screen's setContentInteractive and keeps no
 * state of its own.
 */
package com.garnoza.events;

/**
 * Runs after the slide menu has closed: the grid and the filters take taps again and the menu's
 * buttons stop.
 */
class DelayedLoadRunnable implements Runnable {
    final EventGridScreen screen;

    DelayedLoadRunnable(EventGridScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setContentInteractive(false);
    }
}
