/*
 * Records one opened scanner and cannot change. ScanApiHelper adds one on arrival, then finds it
 * by guid on removal and closes its device.
 */
package com.belvomex.singleEntry;

import com.BelvoMex.ScanAPI.ScanDevice;

/**
 * One connected scanner: its name, its guid and the SDK object that talks to it.
 */
class DeviceInfo {
    final String name;
    final String guid;
    final ScanDevice device;

    DeviceInfo(String name, String guid, ScanDevice device) {
        this.name = name;
        this.guid = guid;
        this.device = device;
    }
}
