package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import j2ab.android.BridgeTestRunner;

@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GraphicsTest {

	/** Notes the clips set and where the bitmaps land, through translations and scales. */
	static class RecordingCanvas extends android.graphics.Canvas {
		final List<String> drawn = new ArrayList<String>();
		Rect clip;
		private final Matrix matrix = new Matrix();

		@Override
		public boolean clipRect(Rect rect) {
			clip = new Rect(rect);
			return true;
		}

		@Override
		public void translate(float dx, float dy) {
			matrix.preTranslate(dx, dy);
		}

		@Override
		public void scale(float sx, float sy) {
			matrix.preScale(sx, sy);
		}

		@Override
		public void restoreToCount(int count) {
			matrix.reset();
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			drawn.add((int) left + "," + (int) top);
		}

		/** Notes where the source's top-left and bottom-right corners land. */
		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			float[] corners = {dst.left, dst.top, dst.right, dst.bottom};
			matrix.mapPoints(corners);
			drawn.add((src == null ? "" : src.toShortString()) + "->" + (int) corners[0] + "," + (int) corners[1]
					+ "," + (int) corners[2] + "," + (int) corners[3]);
		}
	}

	static Image image() throws IOException {
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/button_red.png")); // 100 x 100
		return Image.createImage(png, 0, png.length);
	}

	@Test
	public void anchorsPlaceTheImage() throws IOException {
		RecordingCanvas canvas = new RecordingCanvas();
		Graphics g = new Graphics(canvas, 800, 430);
		Image img = image();
		g.drawImage(img, 400, 200, Graphics.TOP | Graphics.LEFT);
		g.drawImage(img, 400, 200, Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(img, 400, 200, Graphics.BOTTOM | Graphics.RIGHT);
		assertEquals(List.of("400,200", "350,150", "300,100"), canvas.drawn);

		// scaled to height 40 and width 800, anchor 0 standing for TOP | LEFT
		g.drawImageReduced(img, 40, 800, 0, 430, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImageReduced(img, 430, 800, 0, 0, 0);
		assertEquals(List.of("->0,390,800,430", "->0,0,800,430"), canvas.drawn.subList(3, 5));
	}

	@Test
	public void mirroredRegionFlipsInPlace() throws IOException {
		RecordingCanvas canvas = new RecordingCanvas();
		Graphics g = new Graphics(canvas, 800, 430);
		g.drawRegion(image(), 10, 0, 20, 30, 0, 100, 50, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(image(), 10, 0, 20, 30, 2, 100, 50, Graphics.TOP | Graphics.LEFT);
		// the same place, with the region's left edge drawn on the right
		assertEquals(List.of("[10,0][30,30]->100,50,120,80", "[10,0][30,30]->120,50,100,80"), canvas.drawn);
	}

	@Test
	public void setClipReplacesClipRectNarrowsResetWidens() {
		RecordingCanvas canvas = new RecordingCanvas();
		Graphics g = new Graphics(canvas, 800, 430);
		assertEquals(new Rect(0, 0, 800, 430), canvas.clip);
		g.setClip(10, 10, 100, 50);
		g.setClip(200, 100, 30, 30);
		assertEquals(new Rect(200, 100, 230, 130), canvas.clip);
		g.clipRect(210, 0, 100, 115);
		assertEquals(new Rect(210, 100, 230, 115), canvas.clip);
		g.clipRect(0, 0, 5, 5);
		assertTrue(canvas.clip.isEmpty());
		g.reset();
		assertEquals(new Rect(0, 0, 800, 430), canvas.clip);
		g.setClip(10, 10, -5, 20);
		assertTrue(canvas.clip.isEmpty());
	}

	@Test(expected = IOException.class)
	public void missingImageThrows() throws IOException {
		Image.createImage("/res/raw/missing.png");
	}
}
