/*
 * Adds an event queue to ScanDevice: waitForScanObject fills the given array, and
 * releaseScanObject hands each event back.
 */
package com.BelvoMex.ScanAPI;

/**
 * A scanner device that is also the SDK's entry point: it hands out events and takes them back.
 */
public interface ScanApi extends ScanDevice
{
	long releaseScanObject(ScanObject packet);

	long waitForScanObject(ScanObject[] packets, long timeout);
}
