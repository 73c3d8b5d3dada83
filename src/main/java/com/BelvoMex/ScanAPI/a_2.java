package com.BelvoMex.ScanAPI;

/**
 * Extends d_2 with a one-packet overload and an array-plus-count overload.
 */
public interface a_2 extends d_2
{
	long b(g packet);

	long a(g[] packets, long count);
}
