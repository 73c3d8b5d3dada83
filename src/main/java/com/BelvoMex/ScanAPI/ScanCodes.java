/*
 * Builds packed int codes whose bits 16 and up hold a type value from the SC_ constants and whose
 * low bits hold a small code, and reads the type back out. code0 and code5 carry SC_UNKNOWN as
 * their type, and the other five carry SC_GS1_14.
 */
package com.BelvoMex.ScanAPI;

/**
 *
 * Code values that pack a type into the upper 16 bits and a code into the lower bits.
 *
 */
public class ScanCodes {

  private static final int SC_UNKNOWN = 0x00;
  private static final int SC_GS1_14 = 0x03;

  public static final int toHighBits(final int length) {
    return length << 16;
  }

  public static final int toLowBits(final int codeType) {
    return codeType;
  }

  /**
   * Shifts the type down and keeps 8 bits, so code1, which is 0x30001, gives back 0x03.
   */
  public static final int extractHighByte(final int value) {
    return (value >> 16) & 0xff;
  }

  public static final int code0 = toHighBits(SC_UNKNOWN) | toLowBits(0x00);

  public static final int code1 = toHighBits(SC_GS1_14) | toLowBits(0x01);
  public static final int code2 = toHighBits(SC_GS1_14) | toLowBits(0x02);
  public static final int code3 = toHighBits(SC_GS1_14) | toLowBits(0x03);
  public static final int code4 = toHighBits(SC_GS1_14) | toLowBits(0x04);

  public static final int code5 = toHighBits(SC_UNKNOWN) | toLowBits(0x05);
  public static final int code6 = toHighBits(SC_GS1_14) | toLowBits(0x06);
  public static final int code7 = toHighBits(SC_GS1_14) | toLowBits(0x07);
}
