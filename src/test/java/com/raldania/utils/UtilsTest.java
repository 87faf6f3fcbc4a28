package com.raldania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import j2ab.android.BridgeTestRunner;

@RunWith(BridgeTestRunner.class)
public class UtilsTest {

	private final List<String> drawn = new ArrayList<String>();

	/** Notes each clip's top and each region drawn. */
	private final Graphics g = new Graphics(new Canvas(), 800, 430) {
		@Override
		public void setClip(int x, int y, int width, int height) {
			drawn.add("clip y " + y);
			super.setClip(x, y, width, height);
		}

		@Override
		public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
			drawn.add(xSrc + "," + ySrc + " " + width + "x" + height + " t" + transform + " at " + xDest + "," + yDest);
		}
	};

	private static SSFont smallFont() {
		return new SSFont(new DataInputStream(SSFunctions.class.getResourceAsStream("/res/raw/font_small.ssf")), null);
	}

	@Test
	public void cronoShowsElapsedTimeWhateverTheTimeZone() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		try {
			Crono clock = new Crono();
			assertEquals("0:00:00", clock.getTimeString(Crono.FORMAT_HHMMSS));
			clock.addTime(25 * 3600000L + 61000L);
			assertEquals("25:01:01", clock.getTimeString(Crono.FORMAT_HHMMSS));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** atan gives radians x1024 (pi = 3217); rand stays in its range, as FX asks for speeds 5 to 10. */
	@Test
	public void atanAndRandStayInTheirRanges() {
		assertEquals(0, SSMath.atan(10, 0));
		assertEquals(1608, SSMath.atan(0, 10));
		assertEquals(-1608, SSMath.atan(0, -10));
		assertEquals(3216, SSMath.atan(-10, 0));
		for (int i = 0; i < 1000; i++) {
			int speed = SSMath.rand(5, 10);
			assertTrue("speed " + speed, speed >= 5 && speed <= 10);
		}
	}

	@Test
	public void aFullTextBoxStillCyclesItsLastLetter() {
		SSTextBox box = new SSTextBox(smallFont(), 2);
		box.keyPressed('2');
		box.keyPressed('3');
		box.keyPressed('3');
		assertEquals("AE", box.getText());
	}

	/**
	 * One sprite 8 x 6 at (300, 20) on the sheet, one frame holding it at offset (5, 4), and one
	 * animation of that frame.
	 */
	@Test
	public void spritesAndScrollingTextLandWhereTheOtherDrawingsPutThem() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeShort(300);
		out.writeShort(20);
		out.writeByte(8);
		out.writeByte(6);
		out.write(new byte[] {1, 1, 0, 0, 5, 0, 4, 1, 1, 0, 0, 100});
		out.write(SSFunctions.getResourceAsByteArray("/res/raw/bandera.png"));
		SSAnimation flag = new SSAnimation(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		drawn.clear();
		flag.drawSpriteClipRect(g, 0, 10, 30, SSAnimation.FLIP_NONE);
		assertEquals("300,20 8x6 t0 at 10,30", drawn.get(0));

		// flipped, with and without a viewY above the sprite
		drawn.clear();
		flag.drawAnimation(g, 0, 0, 100, 50, false, SSAnimation.FLIP_HORIZONTAL);
		flag.drawAnimation(g, 0, 0, 100, 50, 0, false, SSAnimation.FLIP_HORIZONTAL);
		assertEquals(List.of("clip y 54", "300,20 8x6 t2 at 87,54"), drawn.subList(0, 2));
		assertEquals(drawn.subList(0, 2), drawn.subList(2, 4));

		// a one-line text centred in a box, scrolling or not, and an empty scrolling text
		SSFont font = smallFont();
		drawn.clear();
		font.drawFastString(g, "A".toCharArray(), 0, 100, 200, 60, Graphics.VCENTER | Graphics.LEFT, 0, 1);
		font.drawString(g, "A".toCharArray(), 0, 100, 200, 60, Graphics.VCENTER | Graphics.LEFT);
		assertEquals(2, drawn.size());
		assertEquals(drawn.get(0), drawn.get(1));
		assertEquals(0, font.drawString(g, new char[0], 0, 100, 200, 60, Graphics.TOP | Graphics.LEFT, 0, 8, 0xFFFFFF));
	}
}
