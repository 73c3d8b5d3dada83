/*
 * Static integer bit helpers: they shift a masked low byte into a byte position, extract 4-bit
 * fields or the low byte, move bit 0 to bits 1 to 4, test bit 3, pack four values two bits apart,
 * and give the sign as 0 or -1.
 */
package com.BelvoMex.ScanAPI;

public class m
{

	public static final int b(int workingByte) {
    	// Only the low 8 bits survive the mask, so b(0x1AB) gives 0xAB000000, a negative int.
    	workingByte &= 0xFF;
		return workingByte << 24;
    }

	public static final int c(int workingByte) {
    	workingByte &= 0xFF;
		return workingByte << 16;
    }

	public static final int a(int workingByte) {
    	workingByte &= 0xFF;
		return workingByte << 8;
    }

	/**
	 * Inputs are not masked, so a value wider than two bits overlaps its neighbor; a(1,2,3,0)
	 * gives 64|32|12 = 108.
	 */
	public static final int a(int bite1, int bits32, int bits16, int bits0) {
		return ((bite1 << 6) | ((bits32 << 4) | ((bits16 << 2) | bits0)));
	}

	public static int n(int theByte) {
		return (theByte >> 0) & 0xFF;
	}

	public static final boolean d(int bits0) {
		return ((bits0 & 8)  ==  8)   ;
	}

	/**
	 * Returns bits 20 to 23; o returns bits 16 to 19 and m bits 8 to 11.
	 */
	public static int l(int theWhole)  {
		return (theWhole >> 20) & 0x0F;
	}

	public static final int e(int bite1) {
		return  (bite1 & 0x0001);
	}

	public static int o(int theWhole) {
		return (theWhole >> 16) & 0x0F;
	}

	public static final int f(int bite1) {
		return  ((bite1 << 2) & 0x0004);
	}

	public static final int k(int bytes10) {
		return bytes10 & 0xFF;
	}

	public static final int g(int bite1) {
		return  ((bite1 << 3) & 0x0008);
	}

	public static int m(int sector) {
		return (sector >> 8) &  0x0F;
	}

	public static final int h(int bite1) {
		return  ((bite1 << 1) & 0x0002);
	}

	public static final int i(int bite1)
	{
        return ((bite1 << 4) & 0x0010);
    }

	/**
	 * The arithmetic shift keeps the sign, so the result is -1 for negative input and 0 otherwise.
	 */
	public static final int j(int result) {
    	return (result >> 31);
    }
}
