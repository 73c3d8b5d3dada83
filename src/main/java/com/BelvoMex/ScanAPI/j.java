package com.BelvoMex.ScanAPI;

/**
 * Marker interface.
 *
 */
public interface j
{
}
