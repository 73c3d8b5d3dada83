package com.BelvoMex.ScanAPI;

import app.cache.DefaultScanPacket;
import app.cache.DefaultSymbology;

/**
 * Factory creation functions.
 *
 */
public final class l
{
	public static g b()
	{
		return new DefaultScanPacket();
	}

	/**
	 * Both overloads build DefaultSymbology; only this one passes a parent.
	 */
	public static d_2 a(a_2 parent)
	{
		return new DefaultSymbology(parent);
	}

	public static a_2 a()
	{
		return new DefaultSymbology();
	}
}
