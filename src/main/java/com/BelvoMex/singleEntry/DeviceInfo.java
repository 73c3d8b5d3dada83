package com.belvomex.singleEntry;

import com.BelvoMex.ScanAPI.d_2;

/**
 * One connected scanner: its name, its guid and the SDK object that talks to it.
 */
class DeviceInfo {
    final String name;
    final String guid;
    final d_2 device;

    DeviceInfo(String name, String guid, d_2 device) {
        this.name = name;
        this.guid = guid;
        this.device = device;
    }
}
