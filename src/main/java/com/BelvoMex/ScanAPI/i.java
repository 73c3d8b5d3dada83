package com.BelvoMex.ScanAPI;

/**
 * Interface for holding a string value.
 *
 */
public interface i
{
	String getValue();

	void setValue(String string);
}
