package com.BelvoMex.ScanAPI;

public interface e
{
	int b();

	c_2 c();
}
