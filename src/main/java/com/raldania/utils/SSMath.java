package com.raldania.utils;

import java.util.Random;

public class SSMath {
	/**
	 * Pi scaled by 1024: 3217 / 1024 = 3.1416.
	 */
	public static final int	PI	= 3217;
	public static final Random rand = new Random();
	
	public static long degree2rad(int deg) {
		// 184320 = 180 * 1024. For example, 180 gives 3217 and 90 gives 1608. The shift is done on
		// an int, so |deg| must stay below 2^21.
		return (((long)(deg << 10)) * PI) / 184320L;
	}
	
	public static long rad2degree(long rad) {
		// Takes radians scaled by 1024. For example, 3217 gives 180.
		return (180 * rad) / PI;
	}
	
	/*
	    Rough fixed-point arctangent of (x, y); the result is in radians
	    scaled by 1024, like degree2rad.
	 */
	public static long atan(long x, long y) {
		// 804 is about pi/4 * 1024, and coeff3 is about 3pi/4. With x and y both 0, the divisor xi
		// is 0.
		final long	coeff2	= 804;
		final long	coeff3	= 3 * coeff2;
		long		ret		= 0, r, xi;
		long		absY	= Math.abs(y);
		
		if (x >= 0) {
		    r  =  x - absY; 
		    xi = (absY + x);
		    r	= (r << 10) / xi;
		    
		    ret = coeff2 - ((r * coeff2) >> 10);
		} else {
			xi =  absY - x; 
			r  = (absY + x);
			r	= (r << 10) / xi;
		    
			ret = coeff3 - ((r * coeff2) >> 10);
		}
		
		ret = (y < 0) ? -ret : ret;
		
		return ret;
	}
	
	/**
	 * Same CRC-32 as SSFunctions.getCRC32, with the table rebuilt on every call.
	 */
	public static long getCRC32(byte[] buf) {
        int off = 0;
        int len = buf.length;
        int c = 0;
        
	    int[] crc_table = new int[256];
        
	    for ( int n = 0; n < 256; n++ ) {
	        c = n;
	        int k = 8;
	        
	        while(--k >= 0)
	            c = ( (c & 1) != 0 ) ? (0xedb88320 ^ (c >>> 1)) : (c >>> 1);
	        
	        crc_table[n] = c;
	    }
        
        c = 0;
        
        c = ~c;
        while (--len >= 0)
            c = crc_table[(c ^ buf[off++]) & 0xff] ^ (c >>> 8);
        
        return ~c & 0xffffffffL;
	}
	
	public static long getCRC32(String buf) {
	    return getCRC32(buf.getBytes());
	}
	
	public static int rand(int min, int max) {
		// max - min + 1 must not be 0, or the modulo throws. Math.abs keeps the remainder from
		// being negative, so the result stays between min and max.
		return Math.abs(rand.nextInt() % (max - min + 1)) + min;
	}
}
