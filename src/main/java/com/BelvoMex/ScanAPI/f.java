package com.BelvoMex.ScanAPI;

public interface f
{
	String d();

	int b();

	long f();

	String e();

	e c();

	long getResult();

	d_2 a();
}
