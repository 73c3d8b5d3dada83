/*
 * Turns broadcast intents into scanner API calls on the shared application object. The start and
 * stop client-mode actions update clientModeActive, then fall through to one final write of the
 * "SerialPorts" setting. The device-command and sound-config actions act on the last listed device
 * and return early. A Bluetooth state change reopens the scanner API once if openOnBluetoothOn was
 * set. Actions are matched by substring in a fixed order, so the first branch whose constant the
 * action contains wins.
 */
package com.belvomex.singleEntry;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

class ActionReceiver extends BroadcastReceiver {

    final SingleEntryApplication application;

    ActionReceiver(SingleEntryApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String connectType;

        // A repeated start while client mode is on is ignored, so the serial port extras are read
        // only once per activation. The current "SerialPorts" value is then requested through
        // getSerialPortsCallback.
        if (intent.getAction().contains(SingleEntryApplication.ACTION_START_CLIENT_MODE)) {

            if (application.clientModeActive)
                return;

            application.serialPort = intent.getStringExtra(SingleEntryApplication.EXTRA_SERIAL_PORT);
            application.connectionInfo = intent.getStringExtra(SingleEntryApplication.EXTRA_CONNECTION_INFO);
            application.clientModeActive = true;

            application.scanApi.getConfiguration(
                    "SerialPorts",
                    application.getSerialPortsCallback);

            // Example: a serial port extra of "COM5" gives "client:COM5", which is written after
            // the if chain.
            connectType = "client:" + application.serialPort;

        } else if (intent.getAction().contains(SingleEntryApplication.ACTION_STOP_CLIENT_MODE)) {

            // A stop while client mode is off does nothing; otherwise the value held in
            // savedSerialPorts is written back below.
            if (!application.clientModeActive)
                return;

            application.clientModeActive = false;

            connectType = application.savedSerialPorts;
        } else if (intent.getAction().contains(SingleEntryApplication.ACTION_DEVICE_COMMAND)) {

            Vector deviceInfoList = application.scanApi.getDevices();

            // Only the last device listed is used. With no device listed there is none to command.
            if (deviceInfoList.isEmpty())
                return;
            DeviceInfo info =
                    (DeviceInfo) deviceInfoList.lastElement();

            // The command is sent with a null second argument, and no completion callback is
            // given.
            application.scanApi.sendDeviceCommand(info, null);
            return;
        } else if (intent.getAction().contains(SingleEntryApplication.ACTION_GET_SOUND_CONFIG)) {

            Vector deviceInfoList = application.scanApi.getDevices();

            if (deviceInfoList.isEmpty())
                return;
            DeviceInfo info =
                    (DeviceInfo) deviceInfoList.lastElement();

            // The result comes back to getSoundConfigCallback rather than to this receiver.
            application.scanApi.getSoundConfig(
                    info,
                    0, application.getSoundConfigCallback);

            return;
        } else if (intent.getAction().contains(SingleEntryApplication.ACTION_SET_SOUND_CONFIG)) {

            Vector deviceInfoList = application.scanApi.getDevices();

            if (deviceInfoList.isEmpty())
                return;
            DeviceInfo info =
                    (DeviceInfo) deviceInfoList.lastElement();

            // Element 0 starts at 3 and is lowered to 2 or 1 below; elements 1 and 2 are sent
            // unchanged.
            short[] soundConfig = new short[3];
            soundConfig[0] = 3;
            soundConfig[1] = 200;
            soundConfig[2] = 100;

            String soundFrequency =
                    intent.getStringExtra(SingleEntryApplication.EXTRA_SOUND_FREQUENCY);

            // Matching is by substring, so an extra of "SoundFrequencyLow" gives 1 and any text
            // containing neither name keeps 3.
            if (soundFrequency.contains("SoundFrequencyMedium"))
                soundConfig[0] = 2;
            else
                if (soundFrequency.contains("SoundFrequencyLow"))
                    soundConfig[0] = 1;

            application.scanApi.setSoundConfig(
                    info,
                    0,
                    soundConfig,
                    application.setConfigCallback);

            return;

        } else if (intent.getAction().equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {

            // A missing state extra reads as STATE_OFF and so falls into neither branch below.
            final int bluetoothState =
                    intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

            if (bluetoothState == BluetoothAdapter.STATE_TURNING_OFF)
                DebugLog.log(
                        1,
                        "Receive Bluetooth ACTION_STATE_CHANGED with STATE_TURNING_OFF");
            else
                if (bluetoothState == BluetoothAdapter.STATE_ON) {

                DebugLog.log(
                        1,
                        "Receive Bluetooth ACTION_STATE_CHANGED with STATE_TURNING_ON");

                // The flag is cleared after opening, so only the first STATE_ON after it is set
                // reopens the API.
                if (application.openOnBluetoothOn) {
                    application.openScanApi();
                    application.openOnBluetoothOn = false;
                }
            }

            return;
        } else {
            // Unrecognised actions return here and never reach the configuration write.
            return;
        }

        // Only the start and stop client-mode branches reach this write, each with its own
        // connectType.
        application.scanApi.setConfiguration(
                "SerialPorts",
                connectType,
                application.setConfigCallback);

    }
}
