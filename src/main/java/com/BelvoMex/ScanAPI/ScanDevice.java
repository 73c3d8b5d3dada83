/*
 * Opens by name, reads or writes properties through a packet, and closes; every call returns a
 * long result code.
 */
package com.BelvoMex.ScanAPI;

public interface ScanDevice
{
	long close();

	long getProperty(ScanObject packet);

	long setProperty(ScanObject packet);

	long open(String name);
}
