package com.belvomex.singleEntry;

/**
 * Marks a screen that shows the scanner's state.
 */
public interface ScannerScreen {
}
