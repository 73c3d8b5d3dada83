/*
 * Hands out the SDK's objects as interfaces. Packets are DefaultScanPacket, which ScanApiHelper
 * casts back to, and the API and its devices are DefaultSymbology.
 */
package com.BelvoMex.ScanAPI;

import app.cache.DefaultScanPacket;
import app.cache.DefaultSymbology;

/**
 * Factory creation functions.
 *
 */
public final class ScanFactory
{
	public static ScanObject createScanObject()
	{
		return new DefaultScanPacket();
	}

	/**
	 * Both overloads build DefaultSymbology; only this one passes a parent.
	 */
	public static ScanDevice createDevice(ScanApi parent)
	{
		return new DefaultSymbology(parent);
	}

	public static ScanApi createScanApi()
	{
		return new DefaultSymbology();
	}
}
