/*
 * Checks the game's data files. Every language loads with the lines the engine reads, and every
 * font can draw all of their characters. The byte loaders must split lines as the game's loader
 * does, and the font format must accept a symbol index past 127. Fonts are read with SSFont from
 * the raw resources and drawn on a Robolectric canvas.
 */
package com.raldania.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;

import j2ab.android.BridgeTestRunner;

@RunWith(BridgeTestRunner.class)
public class GameDataTest {

	/**
	 * Each language file has the 81 lines that GameEngine reads, with the two presenter lines in
	 * lang[39], and every font, loaded as GameCanvas loads it, draws every character that they and
	 * the screens' numbers use, in each of its palettes.
	 */
	@Test
	public void everyLanguageLineDrawsInEveryFont() {
		// The seed holds the digits and symbols that the screens' numbers use, which the language
		// lines may lack.
		StringBuilder used = new StringBuilder("0123456789:-=x");
		for (String idiom : new String[] {"es", "en", "fr", "de", "it"}) {
			String[] lang = SSFunctions.loadLangUnicode("lang_" + idiom + ".dat", 81);
			for (int i = 0; i < lang.length; i++) {
				assertTrue(idiom + " line " + i, lang[i] != null && lang[i].length() > 0);
				used.append(lang[i]);
			}
			// The '/' must come after index 0, so a line that starts with it fails.
			assertTrue(idiom, lang[39].indexOf('/') > 0 && lang[39].contains("$NAME$"));
		}
		// chars() yields UTF-16 units, and distinct() keeps each once, so each font looks up each
		// character a single time.
		char[] chars = used.chars().distinct().collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
				.toString().toCharArray();
		Graphics g = new Graphics(new Canvas(), 800, 430);
		int[][] palettes = {{0xffb500}, {0xff573e}, {0x658cff}};
		for (String name : new String[] {"menu", "menu2", "small", "small2", "matricula", "matricula2"}) {
			SSFont font = new SSFont(new DataInputStream(SSFunctions.class.getResourceAsStream("/res/raw/font_" + name + ".ssf")),
					name.startsWith("menu") ? palettes : null);
			for (char c : chars) {
				// a space is never looked up, and the forced line break '¬' is never drawn
				assertTrue(name + " lacks " + c, c == ' ' || c == '\u00ac' || font.getLineWidth(new char[] {c}) > 0);
			}
			// p runs from 0 to 3, one more than the palettes given, and every font is drawn at
			// each value.
			for (int p = 0; p <= palettes.length; p++) {
				font.setCurrentPalette(p);
				font.drawString(g, chars, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * The byte loaders read a language file, which ends with a newline, as the game's loader
	 * does, with one empty entry after the last line; an empty line stays an entry of its own.
	 */
	@Test
	public void theByteLoadersKeepEveryLine() {
		String[] lang = SSFunctions.loadLang("/res/raw/lang_en.dat");
		// The 81 lines plus one empty entry after the file's final newline make 82.
		assertEquals(82, lang.length);
		assertArrayEquals(SSFunctions.loadLangUnicode("lang_en.dat", 81), Arrays.copyOf(lang, 81));
		assertEquals("", lang[81]);
		// With a count of 3 the stream loader returns three entries and keeps the empty middle
		// line instead of skipping it.
		String[] lines = SSFunctions.loadLang(new DataInputStream(new ByteArrayInputStream("Menu\n\nHelp\n".getBytes())), 3);
		assertArrayEquals(new String[] {"Menu", "", "Help"}, lines);
	}

	/** font_small with three more symbols, 127 to 129, its first letter drawn with the last. */
	@Test
	public void aLetterMayUseASymbolPast127() {
		byte[] data = SSFunctions.getResourceAsByteArray("/res/raw/font_small.ssf");
		// The header is 2 bytes and each symbol 6, so with 127 symbols the letter table starts at
		// 2 + 127 * 6 = 764, which makes letter 769.
		int table = 2 + 127 * 6, letter = table + 5;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(data, 0, table);
		for (int i = 0; i < 3; i++) {
			// data[letter + 3] is taken as the letter's symbol index s. The 6 bytes at 2 + s * 6
			// are copied three times to become symbols 127, 128 and 129.
			out.write(data, 2 + (data[letter + 3] & 0xFF) * 6, 6);
		}
		out.write(data, table, data.length - table);
		byte[] bigger = out.toByteArray();
		// Byte 1 becomes 130, the new symbol count.
		bigger[1] = (byte) 130;
		// The 18 inserted bytes shift the letter by 18, and there its symbol index is pointed at
		// 129, a copy of the symbol it used.
		bigger[letter + 18 + 3] = (byte) 129;
		// The letter's character is the big-endian 16-bit value in its first two bytes.
		char[] first = {(char) (((data[letter] & 0xFF) << 8) | (data[letter + 1] & 0xFF))};
		int width = new SSFont(new DataInputStream(new ByteArrayInputStream(data)), null).getLineWidth(first);
		assertTrue(width > 0);
		// The same width from the copied symbol shows that index 129, negative as a signed byte,
		// was read unsigned.
		assertEquals(width, new SSFont(new DataInputStream(new ByteArrayInputStream(bigger)), null).getLineWidth(first));
	}
}
