/*
 * Holds a char array; setValue takes a buffer and the number of chars to keep.
 */
package com.BelvoMex.ScanAPI;

/**
 * Holds a character array.
 *
 */
public interface ScanArray
{
	char[] getValue();

	int getLength();

	void setValue(char[] buffer, int length);
}
