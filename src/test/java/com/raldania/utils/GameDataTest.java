package com.raldania.utils;

import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import java.io.DataInputStream;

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
		StringBuilder used = new StringBuilder("0123456789:-=x");
		for (String idiom : new String[] {"es", "en", "fr", "de", "it"}) {
			String[] lang = SSFunctions.loadLangUnicode("lang_" + idiom + ".dat", 81);
			for (int i = 0; i < lang.length; i++) {
				assertTrue(idiom + " line " + i, lang[i] != null && lang[i].length() > 0);
				used.append(lang[i]);
			}
			assertTrue(idiom, lang[39].indexOf('/') > 0 && lang[39].contains("$NAME$"));
		}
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
			for (int p = 0; p <= palettes.length; p++) {
				font.setCurrentPalette(p);
				font.drawString(g, chars, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
