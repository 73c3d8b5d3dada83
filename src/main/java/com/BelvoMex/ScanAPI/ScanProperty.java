/*
 * Holds a value, with typed setters and getters for a char, int, long, object, string and array.
 * Which of them a request fills depends on its id.
 */
package com.BelvoMex.ScanAPI;

public interface ScanProperty
{

	void setValue(Object value);

	int getInt();

	void setType(int kind);

	ScanString getString();

	ScanArray getArray();

	char getByte();

	void setObject(Object object);

	Object getObject();

	void setByte(char value);

	void setInt(int value);

	void setLong(long value);

}
