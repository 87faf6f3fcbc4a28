/*
 * Loads game assets from the /res/raw/ folder, with each name resolved on the classpath through
 * GameEngine's class. It returns whole files as byte arrays, decodes images through
 * Image.createImage, or wraps a file in a stream for reading. Each method gives null on failure;
 * the image and stream loaders also print the exception.
 */
package com.raldania.utils;

import com.raldania.monsterjam.GameEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class SSResourceManager {
	private InputStream		inputStream;
	private int				numFiles;
	private byte[]			resIndex;
	private short[]			resLength;
	private String[]		resNames;
	private int[]			resOffset;
	private int				lastIndex = -1;
	
	public byte[] getResource(String nameRes) {
		byte[] buffer = new byte[64];
		byte[] bRet = null;
		int j;
		DataInputStream dis;
		
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			dis = new DataInputStream(GameEngine.class.getResourceAsStream("/res/raw/" + nameRes));

			// Reads in 64-byte steps. Any exception, including a missing file, gives null.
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
	
	public Image getImage(String nameImg) {
		Image img = null;
		
		try {
			img = Image.createImage("/res/raw/" + nameImg);
		}
		catch(IOException ex) {
			ex.printStackTrace();
		}
		
		return img;
	}
	
	public DataInputStream getResourceAsStream(String nameRes) {
		DataInputStream datIn = null;
		
		try {
			datIn = new DataInputStream(GameEngine.class.getResourceAsStream("/res/raw/" + nameRes));
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return datIn;
	}
}
