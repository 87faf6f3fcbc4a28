/*
 * Static helpers for a MIDP game: a CRC-32 routine that changePNGPalette uses to recolor a PNG
 * held in memory, integer sine, cosine and tangent read from a table scaled by 10000, loaders that
 * split resources into arrays of lines, record store save, load and clear, and text formatting.
 * The three-argument getCRC32 fills crc_table on first use and reuses it after that; the
 * one-argument version builds its own table on every call. store leaves a single record in a
 * store, and load reads that record back as a stream.
 */
package com.raldania.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class SSFunctions {
	private static final int    CHARACTER_ENTER	    = 65533;
	/**
	 * Built by getCRC32(byte[], int, int) the first time it runs, then shared by each later call
	 * to that method.
	 */
	private static int[]        crc_table           = null;

	/**
	 * Computes the standard CRC-32 (reflected polynomial 0xedb88320, as PNG chunks use) over len
	 * bytes starting at off. The register starts as all ones, and the result is inverted and
	 * masked to an unsigned 32-bit value held in a long, so len 0 gives 0. off + len must stay
	 * within buf.
	 */
	public static long getCRC32(byte[] buf, int off, int len) {
	    if(crc_table == null) {
	        crc_table = new int[256];
	        
    	    for ( int n = 0; n < 256; n++ ) {
    	        int c = n;
    	        int k = 8;
    	        
    	        // Eight shift-and-xor steps per entry give the CRC of the single byte n.
    	        while(--k >= 0)
    	            c = ( (c & 1) != 0 ) ? (0xedb88320 ^ (c >>> 1)) : (c >>> 1);
    	        
    	        crc_table[n] = c;
    	    }
	    }
	    
        int c = 0;
    	
    	c = ~c;
    	// Each byte picks a table entry by the low 8 bits of the register xor that byte. The
    	// register shifts with >>>, so no sign bits come in from the left.
    	while (--len >= 0)
    	    c = crc_table[(c ^ buf[off++]) & 0xff] ^ (c >>> 8);
    	
    	return ~c & 0xffffffffL;
	}
	
	/**
	 * Gives the same value as getCRC32(buf, 0, buf.length), but the table is rebuilt locally on
	 * every call instead of being kept in crc_table.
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
	
	/**
	 * The bytes come from String.getBytes, so the checksum depends on the platform default
	 * encoding.
	 */
	public static long getCRC32(String buf) {
	    return getCRC32(buf.getBytes());
	}
	
	/**
	 * Overwrites palette entries of an in-memory PNG, then rewrites the PLTE chunk's CRC so the
	 * image still decodes. Each row of newPNGImagePalette is {index, red, green, blue}. Each index
	 * must be below the palette's entry count, which is the chunk length divided by 3. Returns
	 * false when no PLTE chunk is found before the end of the array.
	 */
	public static boolean changePNGPalette(byte[] PNGImageBytes, short[][] newPNGImagePalette) {
		// Starts past the 8-byte PNG signature, at the first chunk's 4-byte big-endian length.
		int i = 8;
		int dimension = 0;
		int br = 0;
		
		while(i < PNGImageBytes.length) {
			dimension = (PNGImageBytes[i] << 24) + (PNGImageBytes[i + 1] << 16) + (PNGImageBytes[i + 2] << 8) + (PNGImageBytes[i + 3] & 0xFF);
			
			if(PNGImageBytes[i + 4] == 'P' && PNGImageBytes[i + 5] == 'L' && PNGImageBytes[i + 6] == 'T' && PNGImageBytes[i + 7] == 'E')
				break;
			
			// A chunk is length (4) + type (4) + data + CRC (4) bytes, so this jumps to the next
			// chunk's length field.
			i += 8 + dimension + 4;
		}
		
		// no PLTE chunk found
		if(i >= PNGImageBytes.length)
			return false;
		
		// Moves i to the first palette byte. The CRC below starts 4 bytes back at the type,
		// because a PNG CRC covers the type and the data but not the length. It is written
		// big-endian right after the data, at i + dimension.
		i += 8;
		
		// write new colors in PNG image
		
		for(int j = 0; j < newPNGImagePalette.length; j++) {
			// Entries are 3 bytes each, so index 2 writes bytes i+6, i+7 and i+8.
			br = i + newPNGImagePalette[j][0] * 3;
			PNGImageBytes[br] =		(byte)(newPNGImagePalette[j][1] & 0xFF);
			PNGImageBytes[br + 1] =	(byte)(newPNGImagePalette[j][2] & 0xFF);
			PNGImageBytes[br + 2] =	(byte)(newPNGImagePalette[j][3] & 0xFF);
		}
		
		// calculate CRC32 for palette color
		
		long CRCPalette = getCRC32(PNGImageBytes, i - 4, dimension + 4);
		
		// write new CRC bytes in PNG image
		
		PNGImageBytes[i + dimension] =		(byte)((CRCPalette & 0xFF000000) >> 24);
		PNGImageBytes[i + dimension + 1] =	(byte)((CRCPalette & 0x00FF0000) >> 16);
		PNGImageBytes[i + dimension + 2] =	(byte)((CRCPalette & 0x0000FF00) >> 8);
		PNGImageBytes[i + dimension + 3] =	(byte)((CRCPalette & 0x000000FF));
		
		return true;
	}
	
	/**
	 * Takes each palette entry packed in one int as 0xIIRRGGBB, with the index in the top byte.
	 * For example 0x02FF8000 sets entry 2 to red 255, green 128, blue 0.
	 */
	public static boolean changePNGPalette(byte[] PNGImageBytes, int[] newPNGImagePalette) {
		// transform newPNGImagePalette from true-color to short[][] format
		
		short newPNGImagePaletteShort[][] = new short[newPNGImagePalette.length][4];
		
		for(int i = 0; i < newPNGImagePalette.length; i++) {
			int color = newPNGImagePalette[i];
			
			// The index is masked after the shift, so a top byte of 0x80 or more does not come out
			// negative.
			newPNGImagePaletteShort[i][0] = (short)((color >> 24) & 0xFF);
			newPNGImagePaletteShort[i][1] = (short)((color & 0x00FF0000) >> 16);
			newPNGImagePaletteShort[i][2] = (short)((color & 0x0000FF00) >> 8);
			newPNGImagePaletteShort[i][3] = (short)((color & 0x000000FF));
		}
		
		return changePNGPalette(PNGImageBytes, newPNGImagePaletteShort);
	}
	
	/**
	 * Reads a whole resource into memory in 64-byte steps. Any exception, including a missing
	 * resource, gives null. The name resolves against this class's package unless it starts with
	 * '/'.
	 */
	public static byte[] getResourceAsByteArray(String resource) {
		byte[] buffer = new byte[64];
		byte[] bRet = null;
		int j;
		DataInputStream dis;
		
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			dis = new DataInputStream(SSFunctions.class.getResourceAsStream(resource));

			// read returns how many bytes it filled, which may be fewer than 64, so only that many
			// are copied.
			while ((j = dis.read(buffer)) != -1)
				os.write(buffer, 0, j);
			
			bRet = os.toByteArray();
			dis.close();
			os.close();
		}
		catch (Exception ex) {
			bRet = null;
		}
		
		return bRet;
	}
	
	/**
	 * Wraps the named resource without reading it. The caller owns the returned stream and must
	 * close it. Any exception while wrapping gives null.
	 */
	public static DataInputStream getResourceAsStream(String nameRes) {
		DataInputStream datIn = null;
		
		try {
			datIn = new DataInputStream(SSFunctions.class.getResourceAsStream(nameRes));
		}
		catch(Exception ex) {}
		
		return datIn;
	}
	
	/**
	 * Sine of each whole degree from 0 to 90, scaled by 10000: seno[30] is 5000 and seno[90] is
	 * 10000.
	 */
	public static final int[] seno = {0,		// 0
	    175,		// 1
	    349,		// 2
	    523,		// 3
	    698,		// 4
	    872,		// 5
	    1045,		// 6
	    1219,		// 7
	    1392,		// 8
	    1564,		// 9
	    1736,		// 10
	    1908,		// 11
	    2079,		// 12
	    2250,		// 13
	    2419,		// 14
	    2588,		// 15
	    2756,		// 16
	    2924,		// 17
	    3090,		// 18
	    3256,		// 19
	    3420,		// 20
	    3584,		// 21
	    3746,		// 22
	    3907,		// 23
	    4067,		// 24
	    4226,		// 25
	    4384,		// 26
	    4540,		// 27
	    4695,		// 28
	    4848,		// 29
	    5000,		// 30
	    5150,		// 31
	    5299,		// 32
	    5446,		// 33
	    5592,		// 34
	    5736,		// 35
	    5878,		// 36
	    6018,		// 37
	    6157,		// 38
	    6293,		// 39
	    6428,		// 40
	    6561,		// 41
	    6691,		// 42
	    6820,		// 43
	    6947,		// 44
	    7071,		// 45
	    7193,		// 46
	    7314,		// 47
	    7431,		// 48
	    7547,		// 49
	    7660,		// 50
	    7771,		// 51
	    7880,		// 52
	    7986,		// 53
	    8090,		// 54
	    8192,		// 55
	    8290,		// 56
	    8387,		// 57
	    8480,		// 58
	    8572,		// 59
	    8660,		// 60
	    8746,		// 61
	    8829,		// 62
	    8910,		// 63
	    8988,		// 64
	    9063,		// 65
	    9135,		// 66
	    9205,		// 67
	    9272,		// 68
	    9336,		// 69
	    9397,		// 70
	    9455,		// 71
	    9511,		// 72
	    9563,		// 73
	    9613,		// 74
	    9659,		// 75
	    9703,		// 76
	    9744,		// 77
	    9781,		// 78
	    9816,		// 79
	    9848,		// 80
	    9877,		// 81
	    9903,		// 82
	    9925,		// 83
	    9945,		// 84
	    9962,		// 85
	    9976,		// 86
	    9986,		// 87
	    9994,		// 88
	    9998,		// 89
	    10000};		// 90
	
	/**
	 * Folds the angle into 0..359, then maps it onto the 0..90 table by quadrant. For example
	 * seno(200) is -seno[20] = -3420, and seno(300) is -seno[60] = -8660.
	 */
	public static int seno(int g) {
		int sen = 0;
		g = Math.abs(g);
	
		if (g >= 360) g = g % 360;
		
		if(g <= 90) sen = seno[g];
		else if (g > 90 && g <= 180) sen = seno[90 - (g - 90)];
		else if (g > 180 && g <= 270) sen = -seno[g - 180];
		else sen = -seno[360 - (g)];
		
		return sen;
	}
	
	/**
	 * Maps each quadrant onto seno of a shifted angle, so the result keeps the 10000 scale. For
	 * example coseno(120) is -seno(30) = -5000, and coseno(200) is seno(250) = -9397.
	 */
	public static int coseno(int g)	{
		int coseno = 0;
		g = Math.abs(g);
		
		if (g >= 360) g = g % 360;
		
		if (g <= 90) coseno = seno(90 - g);
		else if (g > 90 && g <= 180) coseno = -seno(g - 90);
		else if (g > 180 && g <= 270) coseno = seno(270 - (g - 180));
		else coseno = -seno(360 - (g - 270));
		
		return coseno;
	}
	
	/**
	 * Divides the two scaled values as ints, so the scale cancels and the quotient is truncated:
	 * tangente(45) is 7071 / 7071 = 1 and tangente(30) is 5000 / 8660 = 0. At 90 and 270 degrees
	 * coseno gives 0, and the division throws ArithmeticException.
	 */
	public static int tangente(int g) {
		return seno(g) / coseno(g);
	}

	/**
	 * Multiplies base in exp times, so pow(3, 4) is 81. A negative exp runs no loop and gives 1,
	 * and large results wrap around int.
	 */
	public static int pow(int base, int exp) {
		if (exp == 0) return 1;
		
		int output = 1;
		
		for (int i = 0; i < exp; i++) output *= base;
		
		return output;
	}
	
	/**
	 * Splits a resource into lines ended by '\n' or CR LF. The array gets one slot per '\n' plus
	 * one, so "ab\r\ncd" gives {"ab", "cd"}, and a trailing newline leaves an empty last string. A
	 * missing resource makes getResourceAsByteArray return null, and taking its length then throws
	 * NullPointerException.
	 */
	public static final String[] loadLang(String linguaggio) {
		byte[]datiLinguaggio	= SSFunctions.getResourceAsByteArray(linguaggio);
		int numRig				= 1;
		int i;
		
		for (i = 0; i < datiLinguaggio.length; i++)
			if (datiLinguaggio[i] == '\n') {
				numRig++;
			}
		
		String[]campo	= new String[numRig];
		int pos			= 0;
		int pos2		= 0;
		
		for (i = 0; i < campo.length; i ++) {
			pos = pos2;
			
			while (pos < datiLinguaggio.length && datiLinguaggio[pos] != '\n' && datiLinguaggio[pos] != 13) {
				if ((datiLinguaggio[pos] & 0xFF) == CHARACTER_ENTER)
					datiLinguaggio[pos] = '\n';
				
				pos++;
			}
			
			// new String decodes the bytes with the platform default encoding.
			campo[i] = new String(datiLinguaggio, pos2, pos - pos2);
			// Moves past the terminator that stopped the scan.
			pos2 += pos - pos2 + 1;
			
			// After a CR, one more byte is skipped: the '\n' of a CR LF pair.
			if(pos < datiLinguaggio.length && datiLinguaggio[pos] == 13)
				pos2++;
		}
		
		return campo;
 	}
	
	/**
	 * Load language file
	 */
	public static final String[] loadLangUnicode( String lingua, int n ) {
		/* Language data */
		String[] campo = new String[n];

		// Reads UTF-8 lines from /res/raw/ into an array of size n. Fewer lines leave the last
		// entries null. A line past n throws ArrayIndexOutOfBoundsException, which the outer catch
		// prints, and the lines already stored are kept.
		try {
			try {
				InputStreamReader streamReader = new InputStreamReader(SSFunctions.class.getResourceAsStream("/res/raw/" + lingua), "utf-8");
				BufferedReader file = new BufferedReader(streamReader);
				String strLette;

				int count = 0;
				// readLine drops the line terminator, whether it is '\n', CR or CR LF.
				while ((strLette = file.readLine()) != null) {
					strLette = strLette.replaceAll("\uFFFE", "");
					campo[count] = strLette;
					count++;
				}
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return campo;
	}
	
	/**
	 * Reads n lines from dis one byte at a time, ending each at '\n' or CR. After a CR one more
	 * byte is read and dropped, as the '\n' of a CR LF pair. At end of stream the partial line is
	 * kept, and each later slot hits EOF at once and gets an empty string. Other IOExceptions
	 * leave that slot null.
	 */
	public static final String[] loadLang(DataInputStream dis, int n) {
		/* Language data */
		String[] campo = new String[n];

		int i=0;
		byte b0;
		ByteArrayOutputStream bOStream = new ByteArrayOutputStream();

		for (i=0; i < n; i++) {
			// The buffer is reused for every line, so it must be emptied before each one.
			bOStream.reset();
		
			try {
				b0 = dis.readByte();
				while(b0 != '\n' && b0 != 13) {
					if((b0 & 0xFF) == CHARACTER_ENTER) b0 = '\n';
			    	
					bOStream.write(b0);
					b0 = (byte)dis.readUnsignedByte();
				}
		    
				campo[i] = new String(bOStream.toByteArray(),0,bOStream.size());
		
				if (b0 == 13) dis.readByte();
			} catch (EOFException e) {
				campo[i] = new String(bOStream.toByteArray(),0,bOStream.size());
			} catch (IOException e) {}
		}
		
		return campo;
	}
	
	/**
	 * Delete data record store.
	 */
	public static void deleteRecordStore(String fName) {
		// Opens with create set to true, so a missing store is created empty. All records are
		// removed but the store itself remains, and any exception is swallowed.
		try {
			RecordStore rs = RecordStore.openRecordStore(fName, true);
			RecordEnumeration en = rs.enumerateRecords(null, null, false);
			
			while (en.hasNextElement()) rs.deleteRecord(en.nextRecordId());
			rs.closeRecordStore();
		} catch (Exception e) {
			// No data found
		}

		return;
	}
	
	/**
	 * Save data in record store.
	 */
	public static void store(String fName, ByteArrayOutputStream bOStream) {
		RecordStore rs = null;
		
		try {
			// Every existing record is removed first, so the store ends with the single record
			// that load reads back.
			rs = RecordStore.openRecordStore(fName, true);
			RecordEnumeration en = rs.enumerateRecords(null, null, false);
			
			while (en.hasNextElement()) rs.deleteRecord(en.nextRecordId());
			
			byte[]record = bOStream.toByteArray();
			rs.addRecord(record, 0, record.length);
			
			// The caller's stream is closed here, after its bytes were copied into the record.
			bOStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the store is closed even when adding or deleting failed
			if (rs != null) rs.closeRecordStore();
		}
		
		return;
	}
	
	/**
	 * Load data from record store.
	 * @return The data in a DataInputStream.
	 */
	public static DataInputStream load(String fName) {
		/* Variables */
		DataInputStream dis = null;

		// Opens with create set to false, so a missing store throws and null is returned. Only the
		// first enumerated record is read, and an empty store makes nextRecord throw, which also
		// gives null. The store is closed before the bytes are wrapped, since the stream reads the
		// array returned by nextRecord.
		try {
			RecordStore rs = RecordStore.openRecordStore(fName, false);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			byte[] byteArray = re.nextRecord();
			rs.closeRecordStore();
		
			if (byteArray != null) {
				ByteArrayInputStream bIStream = new ByteArrayInputStream(byteArray);
				dis = new DataInputStream(bIStream);
			}
		} catch (Exception e) {
			// No data found
		}
		
		return dis;
	}
	
	/**
	 * Formats milliseconds as minutes and seconds, each padded to two digits, so 125000 gives
	 * "02:05". Minutes are not capped: 6000000 gives "100:00".
	 */
	public static String getTimeText(long mSec) {
		long		seconds	= mSec / 1000;
		int			minutes	= ((int)seconds) / 60;
		int			sec		= ((int)seconds) - (minutes * 60);
		StringBuffer buffer	= new StringBuffer();
		
		if (minutes < 10) buffer.append("0");
		
		buffer.append(minutes);
		buffer.append(':');
		
		if (sec < 10) buffer.append("0");
		
		buffer.append(sec);
		
		return buffer.toString();
	}
	
	/**
	 * Replace text
	 */
	public static String replace(String text, String tagSearch, String tagReplace) {
		// Empty text or an empty tagSearch returns text unchanged.
		if ( text.length() == 0 )
			return text;
		
		int lengthTagSearch = tagSearch.length();
		
		if ( lengthTagSearch == 0 )
			return text;
		
		StringBuffer result = new StringBuffer();
		// Cuts the text at each match, appends the part before it plus tagReplace, then searches
		// only the rest. replace("a-b-c", "-", "+") appends "a+", then "b+", then the remainder
		// "c", giving "a+b+c".
		int index = text.indexOf(tagSearch);
		
		while ( index != -1 ) {
			// The substring end works out to index itself, so everything up to the match is kept.
			if ( index != 0 )
				result.append(text.substring(0, index - lengthTagSearch + tagSearch.length()) + tagReplace);
			else
				result.append(tagReplace);
			
			// Searching resumes after the whole match, so "aaa" searched for "aa" matches once.
			text = text.substring(index + lengthTagSearch);
			index = text.indexOf(tagSearch);
		}
		
		result.append(text);
		
		return result.toString();
	}
}
