/*
 * Reads one decoded scan: its symbology as an id and a name, and the data as chars.
 */
package com.BelvoMex.ScanAPI;

public interface DecodedData
{
	int getSymbologyId();

	String getSymbologyName();

	char[] getData();
}
