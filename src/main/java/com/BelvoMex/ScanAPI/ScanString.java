/*
 * Holds a string that can be replaced, so an answer can write a string into a request's packet.
 */
package com.BelvoMex.ScanAPI;

/**
 * Interface for holding a string value.
 *
 */
public interface ScanString
{
	String getValue();

	void setValue(String string);
}
