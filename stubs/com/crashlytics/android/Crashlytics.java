/*
 * Stand-in for the crash-reporting kit (crash reporting is a service that can't be had here):
 * a kit that starts and reports nothing.
 */
package com.crashlytics.android;

import fabric.kit.base.Kit;

public class Crashlytics extends Kit<Void> {
    @Override
    public String getIdentifier() {
        return "crash-reporting";
    }

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    protected Void doInBackground() {
        return null;
    }
}
