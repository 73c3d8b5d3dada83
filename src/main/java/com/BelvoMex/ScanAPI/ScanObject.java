/*
 * Pairs a message with a property, so one object carries both a request and its answer.
 */
package com.BelvoMex.ScanAPI;

public interface ScanObject
{
	ScanMessage getMessage();

	ScanProperty getProperty();
}
