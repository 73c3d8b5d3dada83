/*
 * Wraps the SDK for the app. open creates the API and starts a main-thread poll, which drains
 * queued events every 100 ms and turns arrivals, removals and decoded data into calls on
 * SingleEntryApplication. The devices Vector is the shared state: arrivals append an opened
 * DeviceInfo, removals take it out by guid, and close empties it. Requests build a
 * DefaultScanPacket with the property id as its message id, run it against the API or a device,
 * and hand the same packet to the callback.
 */
package com.belvomex.singleEntry;

import android.os.Handler;
import android.os.Looper;

import app.cache.DefaultScanPacket;

import com.BelvoMex.ScanAPI.ScanApi;
import com.BelvoMex.ScanAPI.ScanDevice;
import com.BelvoMex.ScanAPI.ScanFactory;
import com.BelvoMex.ScanAPI.ScanObject;

import java.util.Map;
import java.util.Vector;

/**
 * Reaches the scanner through the SDK: opens and closes the API, takes its events on the main
 * thread (a scanner arriving or leaving, decoded data) and sends requests, each answered to its
 * callback.
 */
class ScanApiHelper {
    private static final long POLL_MS = 100;

    private final SingleEntryApplication application;
    /**
     * Bound to the main looper, so handleEvent and the application's broadcasts happen on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in arrival order, so the last element is the scanner that connected most recently.
     */
    private final Vector<DeviceInfo> devices = new Vector<DeviceInfo>();
    private ScanApi api;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // After close the runnable returns without posting itself again, which stops the
            // polling.
            if (api == null) {
                return;
            }
            ScanObject[] event = new ScanObject[1];
            // A timeout of 0 takes only events already queued, and a result of 0 means event[0]
            // was filled. Each event is released only after handleEvent has read its message.
            while (api != null && api.waitForScanObject(event, 0) == 0) {
                handleEvent(event[0]);
                api.releaseScanObject(event[0]);
            }
            // Re-posts itself every 100 ms, keeping the poll alive until close removes it.
            handler.postDelayed(this, POLL_MS);
        }
    };

    ScanApiHelper(SingleEntryApplication application) {
        this.application = application;
    }

    long open() {
        // Makes a new API object on each call. On a negative result it is dropped, so isOpen stays
        // false and no poll is posted.
        api = ScanFactory.createScanApi();
        long result = api.open("SingleEntry");
        if (result < 0) {
            api = null;
        } else {
            handler.post(poll);
        }
        return result;
    }

    void close() {
        // Removes the poll first, so no poll runs against devices or an API that is closing.
        handler.removeCallbacks(poll);
        // Scanners are closed before the API they were created from.
        for (DeviceInfo info : devices) {
            info.device.close();
        }
        devices.clear();
        if (api != null) {
            api.close();
            api = null;
        }
    }

    boolean isOpen() {
        return api != null;
    }

    /**
     * Returns the live Vector, not a copy, so callers see later arrivals and removals.
     */
    Vector getDevices() {
        return devices;
    }

    private void handleEvent(ScanObject event) {
        int id = event.getMessage().getId();
        // A device type of 1 marks the soft-scan camera; this flag goes with both the arrival and
        // the removal calls.
        boolean softScan = event.getMessage().getDeviceType() == DefaultScanPacket.DEVICE_TYPE_SOFTSCAN;
        if (id == DefaultScanPacket.DEVICE_ARRIVAL) {
            // The device is created with the API as its parent and opened by the arriving guid. A
            // device that fails to open is neither kept nor reported.
            ScanDevice device = ScanFactory.createDevice(api);
            if (device.open(event.getMessage().getDeviceGuid()) >= 0) {
                DeviceInfo info = new DeviceInfo(event.getMessage().getDeviceName(), event.getMessage().getDeviceGuid(), device);
                devices.add(info);
                application.onScannerArrival(info, softScan);
            }
        } else if (id == DefaultScanPacket.DEVICE_REMOVAL) {
            for (DeviceInfo info : devices) {
                if (info.guid.equals(event.getMessage().getDeviceGuid())) {
                    // The break below ends the loop right after this remove; iterating further
                    // would throw ConcurrentModificationException.
                    devices.remove(info);
                    info.device.close();
                    application.onScannerRemoval(info, softScan);
                    break;
                }
            }
        } else if (id == DefaultScanPacket.DEVICE_EVENT && event.getMessage().getEvent() != null) {
            // Events without an event object are skipped, and only the decoded chars are passed
            // on, not the symbology.
            application.onDecodedData(event.getMessage().getEvent().getDecodedData().getData());
        }
    }

    private static DefaultScanPacket request(int property) {
        // createScanObject gives a DefaultScanPacket, so the cast holds; the property id goes in
        // as the message id.
        return ((DefaultScanPacket) ScanFactory.createScanObject()).id(property);
    }

    /** Reads a property of the API, or of a scanner, and answers the callback. */
    private void get(ScanDevice target, DefaultScanPacket packet, ResultCallback callback) {
        if (target == null) {
            // A missing target, such as the API before open or after close, gets -19 without any
            // device call, and the callback still runs.
            packet.result(-19);
        } else {
            target.getProperty(packet);
        }
        if (callback != null) {
            // The callback runs synchronously and receives the same packet the target filled in.
            callback.onComplete(packet);
        }
    }

    /** Writes a property of the API, or of a scanner, and answers the callback. */
    private void set(ScanDevice target, DefaultScanPacket packet, ResultCallback callback) {
        if (target == null) {
            // Same rule as get: a missing target gets -19, and the callback still runs.
            packet.result(-19);
        } else {
            target.setProperty(packet);
        }
        if (callback != null) {
            callback.onComplete(packet);
        }
    }

    void getConfiguration(String name, ResultCallback callback) {
        DefaultScanPacket packet = request(DefaultScanPacket.CONFIGURATION);
        // The configuration's name travels in the property's string.
        packet.getProperty().getString().setValue(name);
        get(api, packet, callback);
    }

    void setConfiguration(String name, String value, ResultCallback callback) {
        DefaultScanPacket packet = request(DefaultScanPacket.CONFIGURATION);
        packet.getProperty().getString().setValue(name);
        // The new value goes in as the property's object, next to the name in the string.
        packet.getProperty().setObject(value);
        set(api, packet, callback);
    }

    void sendDeviceCommand(DeviceInfo info, ResultCallback callback) {
        set(info.device, request(DefaultScanPacket.DATA_CONFIRMATION), callback);
    }

    void getSoundConfig(DeviceInfo info, int which, ResultCallback callback) {
        get(info.device, request(DefaultScanPacket.SOUND_CONFIG), callback);
    }

    void setSoundConfig(DeviceInfo info, int which, short[] config, ResultCallback callback) {
        DefaultScanPacket packet = request(DefaultScanPacket.SOUND_CONFIG);
        char[] value = new char[config.length];
        for (int i = 0; i < config.length; i++) {
            value[i] = (char) config[i];
        }
        // Passing the full length copies every element into the packet's array.
        packet.getProperty().getArray().setValue(value, value.length);
        set(info.device, packet, callback);
    }

    void getSoftScanStatus(ResultCallback callback) {
        get(api, request(DefaultScanPacket.SOFTSCAN_STATUS), callback);
    }

    void setSoftScanStatus(int status, ResultCallback callback) {
        DefaultScanPacket packet = request(DefaultScanPacket.SOFTSCAN_STATUS);
        // The cast keeps only the low 16 bits of status, so 65537 becomes 1.
        packet.getProperty().setByte((char) status);
        set(api, packet, callback);
    }

    void trigger(char action, ResultCallback callback) {
        DefaultScanPacket packet = request(DefaultScanPacket.TRIGGER);
        packet.getProperty().setByte(action);
        set(api, packet, callback);
    }

    void setOverlayView(Map<String, Object> parameters, ResultCallback callback) {
        DefaultScanPacket packet = request(DefaultScanPacket.OVERLAY_VIEW);
        // The map goes in by reference as the property's object.
        packet.getProperty().setObject(parameters);
        set(api, packet, callback);
    }
}
