/*
 * Gives a read-only view of a packet's message: its id, its result, and the device and event it
 * concerns.
 */
package com.BelvoMex.ScanAPI;

public interface ScanMessage
{
	String getDeviceName();

	int getId();

	long getDeviceType();

	String getDeviceGuid();

	ScanEvent getEvent();

	long getResult();

	ScanDevice getDevice();
}
