/*
 * Describes an event from a scanner: its id and, for a decode, the decoded data.
 */
package com.BelvoMex.ScanAPI;

public interface ScanEvent
{
	int getId();

	DecodedData getDecodedData();
}
