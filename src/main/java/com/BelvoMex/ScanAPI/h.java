package com.BelvoMex.ScanAPI;

public interface h
{

	void a(Object value);

	int b();

	void setType(int kind);

	i getString();

	b_2 getArray();

	char c();

	void setObject(Object object);

	Object a();

	void a(char value);

	void a(int value);

	void a(long value);

}
