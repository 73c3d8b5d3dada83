package com.BelvoMex.ScanAPI;

public interface d_2
{
	long a();

	long a(g packet);

	long c(g packet);

	long a(String name);
}
