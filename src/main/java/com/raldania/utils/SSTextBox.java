/*
 * A multi-tap text entry box: digit keys pick letters from a per-key alphabet, and paint draws the
 * text with a blinking cursor. keyPressed edits a StringBuffer whose capacity is the character
 * limit. lastKeyPressed, indexLast and posLetter decide whether a press cycles the last letter or
 * adds a new one. setAlphabet, setSize and setColor replace the defaults set by the constructor.
 */
package com.raldania.utils;

import javax.microedition.lcdui.Graphics;

public class SSTextBox {
	/**
	 * Window in milliseconds within which a repeat press of the same digit changes the last
	 * letter; half of it is also the cursor blink period.
	 */
	private final static long	WAITING_TIME	= 1000;
	public int             		width			= 0;
	public int             		height			= 0;
	private int					borderSize		= 2;
	private int					colorBorder		= 0x000000;
	private int					colorBackground	= 0xFFFFFF;
	private SSFont				font			= null;
	private StringBuffer		text			= null;
	private long				lastKeyPressed	= 0;
	private int					posLetter		= 0;
	private int					indexLast		= 0;
	/**
	 * letters[d] holds the choices for digit key d in press order. Each string must be non-empty,
	 * because cycling takes the remainder by its length and a new letter reads entry 0.
	 */
	private char[][]			letters			= null;
	
	public SSTextBox(SSFont _font, int maxCaracters) {
		font	= _font;
		text	= new StringBuffer(maxCaracters);
		
		// Width allows each character as much room as the font height.
		width	= font.getFontHeight() * maxCaracters;
		height	= font.getFontHeight() + borderSize * 4;
		
		setAlphabet(" 0+()[]",
				    "1.,@!?",
					"ABC2",
					"DEF3",
					"GHI4",
					"JKL5",
					"MNO6",
					"PQRS7",
					"TUV8",
					"WXYZ9");
	}
	
	public void setAlphabet(String _key0,
						    String _key1,
						    String _key2,
						    String _key3,
						    String _key4,
						    String _key5,
						    String _key6,
						    String _key7,
						    String _key8,
						    String _key9) {
		letters		= new char[10][];
		
		letters[0]	= _key0.toCharArray();
		letters[1]	= _key1.toCharArray();
		letters[2]	= _key2.toCharArray();
		letters[3]	= _key3.toCharArray();
		letters[4]	= _key4.toCharArray();
		letters[5]	= _key5.toCharArray();
		letters[6]	= _key6.toCharArray();
		letters[7]	= _key7.toCharArray();
		letters[8]	= _key8.toCharArray();
		letters[9]	= _key9.toCharArray();
	}
	
	public void setSize(int _width, int _height, int _borderSize) {
		width		= _width;
		height		= _height;
		borderSize	= _borderSize;
	}
	
	public void setColor(int _colorBackground, int _colorBorder) {
		colorBackground = _colorBackground;
		colorBorder = _colorBorder;
	}
	
	public String getText() {
		return text.toString();
	}
	
	public void keyPressed(char key) {
		if(key >= '0' && key <= '9') {
			int index = key - 48;
			
			// A repeat press of the same digit within the window cycles the last letter. With the
			// default alphabet, '2' pressed three times quickly gives A, B, C; a fourth press
			// gives '2' and a fifth wraps back to A.
			if(System.currentTimeMillis() < lastKeyPressed + WAITING_TIME && index == indexLast) {
				posLetter = (posLetter + 1) % letters[index].length;
				text.setCharAt(text.length() - 1, letters[index][posLetter]);
			}
			else if(text.length() < text.capacity()) {
				// capacity() stays at the limit passed to the constructor, since appends stop
				// there and the buffer never grows.
				indexLast = index;
				posLetter = 0;
				text.append(letters[index][posLetter]);
			}
			else {
				// a full box takes no new letter
				return;
			}
			
			lastKeyPressed = System.currentTimeMillis();
		}
		else if(key == SSKeyboard.LEFT_ARROW || key == SSKeyboard.CLEAR_KEY) {
			if(text.length() > 0)
				text.deleteCharAt(text.length() - 1);
			
			// the next key press starts a new letter
			lastKeyPressed = 0;
		}
		else if(key == SSKeyboard.RIGHT_ARROW) {
			// Confirms the current letter, so pressing the same digit next adds a new one.
			lastKeyPressed = 0;
		}
	}
	
	public void paint(Graphics g, int x, int y) {
		g.setClip(x, y, width + 1, height + 1);
		g.setColor(colorBorder);
		g.fillRect(x, y, width, height);
		g.setColor(colorBackground);
		g.fillRect(x + borderSize, y + borderSize, width - 2 * borderSize, height - 2 * borderSize);
		
		// Shows the cursor for 500 ms out of every 1000.
		if(System.currentTimeMillis() / (WAITING_TIME / 2) % 2 == 0) {
			g.setColor(colorBorder);
			// The cursor sits one border past the end of the text, which starts 2 borders in from
			// x.
			g.fillRect(x + font.getLineWidth(text.toString().toCharArray()) + 3 * borderSize, y + 2 * borderSize, borderSize, height - 4 * borderSize);
		}
		
		font.drawString(g, text.toString().toCharArray(), x + 2 * borderSize, y + 2 * borderSize, Graphics.LEFT | Graphics.TOP);
	}
}
