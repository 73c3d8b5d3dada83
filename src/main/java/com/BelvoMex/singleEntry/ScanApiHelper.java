package com.belvomex.singleEntry;

import android.os.Handler;
import android.os.Looper;

import app.cache.DefaultScanPacket;

import com.BelvoMex.ScanAPI.a_2;
import com.BelvoMex.ScanAPI.d_2;
import com.BelvoMex.ScanAPI.g;
import com.BelvoMex.ScanAPI.l;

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
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Vector<DeviceInfo> devices = new Vector<DeviceInfo>();
    private a_2 api;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (api == null) {
                return;
            }
            g[] event = new g[1];
            while (api != null && api.a(event, 0) == 0) {
                handleEvent(event[0]);
                api.b(event[0]);
            }
            handler.postDelayed(this, POLL_MS);
        }
    };

    ScanApiHelper(SingleEntryApplication application) {
        this.application = application;
    }

    long open() {
        api = l.a();
        long result = api.a("SingleEntry");
        if (result < 0) {
            api = null;
        } else {
            handler.post(poll);
        }
        return result;
    }

    void close() {
        handler.removeCallbacks(poll);
        for (DeviceInfo info : devices) {
            info.device.a();
        }
        devices.clear();
        if (api != null) {
            api.a();
            api = null;
        }
    }

    boolean isOpen() {
        return api != null;
    }

    Vector getDevices() {
        return devices;
    }

    private void handleEvent(g event) {
        int id = event.getMessage().b();
        boolean softScan = event.getMessage().f() == DefaultScanPacket.DEVICE_TYPE_SOFTSCAN;
        if (id == DefaultScanPacket.DEVICE_ARRIVAL) {
            d_2 device = l.a(api);
            if (device.a(event.getMessage().e()) >= 0) {
                DeviceInfo info = new DeviceInfo(event.getMessage().d(), event.getMessage().e(), device);
                devices.add(info);
                application.onScannerArrival(info, softScan);
            }
        } else if (id == DefaultScanPacket.DEVICE_REMOVAL) {
            for (DeviceInfo info : devices) {
                if (info.guid.equals(event.getMessage().e())) {
                    devices.remove(info);
                    info.device.a();
                    application.onScannerRemoval(info, softScan);
                    break;
                }
            }
        } else if (id == DefaultScanPacket.DEVICE_EVENT && event.getMessage().c() != null) {
            application.onDecodedData(event.getMessage().c().c().getData());
        }
    }

    private static DefaultScanPacket request(int property) {
        return ((DefaultScanPacket) l.b()).id(property);
    }

    /** Reads a property of the API, or of a scanner, and answers the callback. */
    private void get(d_2 target, DefaultScanPacket packet, ResultCallback callback) {
        if (target == null) {
            packet.result(-19);
        } else {
            target.a(packet);
        }
        if (callback != null) {
            callback.onComplete(packet);
        }
    }

    /** Writes a property of the API, or of a scanner, and answers the callback. */
    private void set(d_2 target, DefaultScanPacket packet, ResultCallback callback) {
        if (target == null) {
            packet.result(-19);
        } else {
            target.c(packet);
        }
        if (callback != null) {
            callback.onComplete(packet);
        }
    }

    void getConfiguration(String name, ResultCallback callback) {
        DefaultScanPacket packet = request(DefaultScanPacket.CONFIGURATION);
        packet.a().getString().setValue(name);
        get(api, packet, callback);
    }

    void setConfiguration(String name, String value, ResultCallback callback) {
        DefaultScanPacket packet = request(DefaultScanPacket.CONFIGURATION);
        packet.a().getString().setValue(name);
        packet.a().setObject(value);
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
        packet.a().getArray().a(value, value.length);
        set(info.device, packet, callback);
    }

    void getSoftScanStatus(ResultCallback callback) {
        get(api, request(DefaultScanPacket.SOFTSCAN_STATUS), callback);
    }

    void setSoftScanStatus(int status, ResultCallback callback) {
        DefaultScanPacket packet = request(DefaultScanPacket.SOFTSCAN_STATUS);
        packet.a().a((char) status);
        set(api, packet, callback);
    }

    void trigger(char action, ResultCallback callback) {
        DefaultScanPacket packet = request(DefaultScanPacket.TRIGGER);
        packet.a().a(action);
        set(api, packet, callback);
    }

    void setOverlayView(Map<String, Object> parameters, ResultCallback callback) {
        DefaultScanPacket packet = request(DefaultScanPacket.OVERLAY_VIEW);
        packet.a().setObject(parameters);
        set(api, packet, callback);
    }
}
