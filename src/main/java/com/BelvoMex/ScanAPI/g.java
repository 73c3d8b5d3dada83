package com.BelvoMex.ScanAPI;

public interface g
{
	f getMessage();

	h a();
}
