package com.BelvoMex.ScanAPI;

public interface c_2
{
	int b();

	String a();

	char[] getData();
}
