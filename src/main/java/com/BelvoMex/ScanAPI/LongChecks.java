package com.BelvoMex.ScanAPI;

/**
 *
 * Checks on long values.
 *
 */
public class LongChecks {

  /**
   * Zero passes. Only values below zero return false.
   */
  public static final boolean isNonNegative(final long candidate) {
    return candidate >= 0;
  }

}
