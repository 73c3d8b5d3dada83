/*
 * Runs the app-wide scanner session and turns its events and request answers into broadcasts.
 * Scanner screens call increaseViewCount and decreaseViewCount. The first opens the helper's
 * session and cancels a pending close; the second posts message 1 to CloseMessageHandler, due
 * after 2000 ms unless a screen comes back first. Requests from other components arrive as
 * broadcasts to a receiver registered in onCreate, which also hears Bluetooth adapter state
 * changes.
 */
package com.belvomex.singleEntry;

import com.BelvoMex.ScanAPI.ScanObject;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/**
 * The app: it shares one scanner session while a scanner screen is visible, closing it a while
 * after the last one goes, and tells those screens what happens through broadcasts.
 */
public class SingleEntryApplication extends Application {
    /**
     * Every action and extra below is this prefix plus a suffix; for example, ACTION_DECODED_DATA
     * is the prefix followed by DECODED_DATA.
     */
    private static final String PREFIX = "com.belvomex.singleEntry.";

    /** Requests the app takes. */
    public static final String ACTION_START_CLIENT_MODE = PREFIX + "START_CLIENT_MODE";
    public static final String ACTION_STOP_CLIENT_MODE = PREFIX + "STOP_CLIENT_MODE";
    public static final String ACTION_DEVICE_COMMAND = PREFIX + "DEVICE_COMMAND";
    public static final String ACTION_GET_SOUND_CONFIG = PREFIX + "GET_SOUND_CONFIG";
    public static final String ACTION_SET_SOUND_CONFIG = PREFIX + "SET_SOUND_CONFIG";
    public static final String EXTRA_SERIAL_PORT = PREFIX + "SERIAL_PORT";
    public static final String EXTRA_CONNECTION_INFO = PREFIX + "CONNECTION_INFO";
    public static final String EXTRA_SOUND_FREQUENCY = PREFIX + "SOUND_FREQUENCY";

    /** What the app tells. */
    public static final String ACTION_SCANAPI_INITIALIZED = PREFIX + "SCANAPI_INITIALIZED";
    public static final String ACTION_SCANNER_ARRIVAL = PREFIX + "SCANNER_ARRIVAL";
    public static final String ACTION_SCANNER_REMOVAL = PREFIX + "SCANNER_REMOVAL";
    public static final String ACTION_DECODED_DATA = PREFIX + "DECODED_DATA";
    public static final String ACTION_SOUND_CONFIG = PREFIX + "SOUND_CONFIG_RESULT";
    public static final String ACTION_SET_SOUND_CONFIG_COMPLETE = PREFIX + "SET_SOUND_CONFIG_COMPLETE";
    public static final String ACTION_DATA_RESULT = PREFIX + "DATA_RESULT";
    public static final String ACTION_STATUS_RESULT = PREFIX + "STATUS_RESULT";
    public static final String ACTION_ERROR_RESULT = PREFIX + "ERROR_RESULT";
    public static final String ACTION_OVERLAY_RESULT = PREFIX + "OVERLAY_RESULT";
    public static final String ACTION_ERROR_MESSAGE = PREFIX + "ERROR_MESSAGE";
    public static final String ACTION_CLOSE_ACTIVITY = PREFIX + "CLOSE_ACTIVITY";
    public static final String EXTRA_RESULT = PREFIX + "RESULT";
    public static final String EXTRA_DATA = PREFIX + "DATA";
    /**
     * The _TEXT suffix keeps this extra's name apart from ACTION_ERROR_MESSAGE, which would
     * otherwise be the same string.
     */
    public static final String EXTRA_ERROR_MESSAGE = PREFIX + "ERROR_MESSAGE_TEXT";
    public static final String EXTRA_SOFTSCAN = PREFIX + "SOFTSCAN";
    public static final String EXTRA_DEVICE_NAME = PREFIX + "DEVICE_NAME";
    /**
     * The _TEXT suffix keeps this extra's name apart from ACTION_DECODED_DATA, which would
     * otherwise be the same string.
     */
    public static final String EXTRA_DECODED_DATA = PREFIX + "DECODED_DATA_TEXT";

    /** How a scanned code is confirmed: a is by the scanner, b by an Enter after the code. */
    public enum ConfirmationMode {
        a, b
    }

    private static final long CLOSE_DELAY_MS = 2000;
    /**
     * Set in onCreate, so getInstance gives null before the Application is created.
     */
    private static SingleEntryApplication instance;

    /**
     * Starts as a; it is public, so screens can change it directly.
     */
    public ConfirmationMode confirmationMode = ConfirmationMode.a;

    boolean clientModeActive;
    String serialPort;
    String connectionInfo;
    String savedSerialPorts;
    boolean openOnBluetoothOn;
    /**
     * Counts the visible scanner screens; decreaseViewCount keeps it at zero or above.
     */
    int viewCount;
    ScanApiHelper scanApi;
    ResultCallback getSerialPortsCallback;
    ResultCallback getSoundConfigCallback;
    ResultCallback setConfigCallback;
    private ResultCallback dataResultCallback;
    private ResultCallback statusResultCallback;
    private ResultCallback errorResultCallback;
    private ResultCallback overlayResultCallback;
    /**
     * Carries the delayed message 1, whose handling is left to CloseMessageHandler.
     */
    private Handler closeHandler;

    public static SingleEntryApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The helper is made here but not opened; the session opens when the first scanner screen
        // becomes visible.
        scanApi = new ScanApiHelper(this);
        getSerialPortsCallback = new ResultCallback() {
            @Override
            public void onComplete(ScanObject scanPacket) {
                // Only a value actually read is restored when client mode stops.
                if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(scanPacket.getMessage().getResult())) {
                    savedSerialPorts = scanPacket.getProperty().getString().getValue();
                }
            }
        };
        getSoundConfigCallback = new SoundConfigGetHandler(this);
        setConfigCallback = new SoundConfigSetHandler(this);
        dataResultCallback = new DataResultHandler(this);
        statusResultCallback = new StatusResultHandler(this);
        errorResultCallback = new ErrorResultHandler(this);
        overlayResultCallback = new ResultCallback() {
            @Override
            public void onComplete(ScanObject scanPacket) {
                // The result goes into the intent as a long extra, so receivers read it with
                // getLongExtra, as getStatusText does with EXTRA_RESULT.
                sendBroadcast(new Intent(ACTION_OVERLAY_RESULT).putExtra(EXTRA_RESULT, scanPacket.getMessage().getResult()));
            }
        };
        // Uses the main looper, so the delayed close is handled on the same thread as the helper's
        // poll.
        closeHandler = new Handler(Looper.getMainLooper(), new CloseMessageHandler(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START_CLIENT_MODE);
        filter.addAction(ACTION_STOP_CLIENT_MODE);
        filter.addAction(ACTION_DEVICE_COMMAND);
        filter.addAction(ACTION_GET_SOUND_CONFIG);
        filter.addAction(ACTION_SET_SOUND_CONFIG);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // One receiver takes the five app actions and the Bluetooth adapter's state changes, and
        // ActionReceiver gets this application to act on them; it is not unregistered here.
        registerReceiver(new ActionReceiver(this), filter);
    }

    /** A scanner screen becomes visible: the session opens if it is not open yet. */
    public void increaseViewCount() {
        viewCount++;
        // Cancels a close still waiting from an earlier decreaseViewCount, so a screen replaced by
        // another within 2000 ms keeps the session.
        closeHandler.removeMessages(1);
        // The session opens again only for the first screen after a close or after a failed open.
        if (!scanApi.isOpen()) {
            openScanApi();
        }
    }

    /** A scanner screen goes away: the session closes a while after the last one. */
    public void decreaseViewCount() {
        // Extra calls never push the count below zero.
        if (viewCount > 0) {
            viewCount--;
        }
        // Posted on every call, even while other screens are still counted; each increaseViewCount
        // removes it again.
        closeHandler.sendMessageDelayed(Message.obtain(closeHandler, 1), CLOSE_DELAY_MS);
    }

    void openScanApi() {
        // On success, screens are told through ACTION_SCANAPI_INITIALIZED; on failure
        // openOnBluetoothOn is set instead and nothing is broadcast.
        if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(scanApi.open())) {
            sendBroadcast(new Intent(ACTION_SCANAPI_INITIALIZED));
        } else {
            openOnBluetoothOn = true;
        }
    }

    void releaseResources() {
        // Only the client-mode flag is cleared; the session stays as it is.
        clientModeActive = false;
    }

    void closeScanApi() {
        // Stops polling and closes the devices and the API, so isOpen is false afterwards and the
        // next increaseViewCount reopens the session.
        scanApi.close();
    }

    /** Reads the soft-scan mode; the answer comes as ACTION_DATA_RESULT with EXTRA_RESULT and EXTRA_DATA. */
    public void getSoftScanStatus() {
        scanApi.getSoftScanStatus(dataResultCallback);
    }

    /** Sets the soft-scan mode; the answer comes as ACTION_STATUS_RESULT with EXTRA_RESULT. */
    public void setSoftScanStatus(int status) {
        scanApi.setSoftScanStatus(status, statusResultCallback);
    }

    /** Triggers a soft scan; the answer comes as ACTION_ERROR_RESULT with EXTRA_RESULT. */
    public void trigger(char action) {
        scanApi.trigger(action, errorResultCallback);
    }

    /** Sets the soft scan's overlay; the answer comes as ACTION_OVERLAY_RESULT with EXTRA_RESULT. */
    public void setOverlayView(Map<String, Object> parameters) {
        scanApi.setOverlayView(parameters, overlayResultCallback);
    }

    /** The status text for a status result: the scanner's name, or the error. */
    public String getStatusText(Intent intent) {
        // A missing extra reads as 0.
        long result = intent.getLongExtra(EXTRA_RESULT, 0);
        if (!com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result)) {
            return "Scanner error " + result;
        }
        // The last element is the scanner that arrived most recently; with none connected, the
        // text is "Scanner ready".
        return scanApi.getDevices().isEmpty() ? "Scanner ready"
                : ((DeviceInfo) scanApi.getDevices().lastElement()).name;
    }

    void onScannerArrival(DeviceInfo info, boolean softScan) {
        // The device name goes with arrivals only; removals carry just the soft-scan flag.
        sendBroadcast(new Intent(ACTION_SCANNER_ARRIVAL).putExtra(EXTRA_SOFTSCAN, softScan).putExtra(EXTRA_DEVICE_NAME, info.name));
    }

    void onScannerRemoval(DeviceInfo info, boolean softScan) {
        sendBroadcast(new Intent(ACTION_SCANNER_REMOVAL).putExtra(EXTRA_SOFTSCAN, softScan));
    }

    void onDecodedData(char[] data) {
        // The decoded data goes out as a char array extra, without the symbology.
        sendBroadcast(new Intent(ACTION_DECODED_DATA).putExtra(EXTRA_DECODED_DATA, data));
    }
}
