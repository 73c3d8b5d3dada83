package com.BelvoMex.ScanAPI;

/**
 * Holds a character array.
 *
 */
public interface b_2
{
	char[] getValue();

	int getLength();

	void a(char[] buffer, int length);
}
