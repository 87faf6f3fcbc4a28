/*
 * Loads a sprite sheet from a binary stream: sprite rectangles, frames built from positioned
 * sprites, and timed animations over those frames, followed by the sheet image, which can be
 * recoloured with a palette read from the same stream. Constructors read in stream order: tables,
 * then palettes (second constructor only), then the image bytes to end of stream, which also
 * closes the stream. Drawing maps an animation and elapsed time to a frame through getFramePos,
 * then goes through drawFrame to drawSprite, which clips and copies each sprite's region from the
 * one image. initSizes caches frame sizes once loading is done.
 */
package com.raldania.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SSAnimation {

	/**
	 * Four entries per sprite: source x and y in the image, then width and height, each 0 to 255.
	 */
	private short[] sprites;
	/**
	 * Per frame, three entries per placed sprite: sprite index, x offset, y offset.
	 */
	private short[][] frames;
	/**
	 * Per animation, entry 0 holds the total duration, followed by pairs of frame index and
	 * display time.
	 */
	private short[][] animations;

	private short[] framesWidth;
	private short[] framesHeight;

	private Image imageAnimation;

	private int numSprites;
	private int numFrames;
	private int numAnimations;

	private int numPalettes;

	public static final int FLIP_NONE = 0;
	public static final int FLIP_HORIZONTAL = 2;

	/**
	 * Bounds left by the last getFrameWidth or getFrameHeight call that takes a transform; each
	 * such call overwrites them.
	 */
	public int minX, maxX, minY, maxY;

	/**
	 * Loading errors are printed and swallowed, so a failed read leaves the later fields unset.
	 */
	public SSAnimation(DataInputStream dis) {
		try {
			loadData(dis);
			loadImage(dis, null);

			initSizes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A paletteToLoad of 0 keeps the image's own colours, but the palette block is still read so
	 * that the image bytes after it line up.
	 */
	public SSAnimation(DataInputStream dis, int paletteToLoad) {
		try {
			loadData(dis);
			int[] palette = loadPalettes(dis, paletteToLoad);
			if (paletteToLoad == 0) {
				loadImage(dis, null);
			} else {
				loadImage(dis, palette);
			}

			initSizes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadData(DataInputStream dis) throws Exception {
		int i;

		numSprites = dis.readUnsignedByte();

		// Shifting left by 2 reserves four slots per sprite, so 3 sprites take 12 shorts.
		sprites = new short[numSprites << 2];

		short x, y, ancho, alto;

		for (i = 0; i < numSprites; i++) {
			x = dis.readShort();
			y = dis.readShort();

			ancho = (short) dis.readUnsignedByte();
			alto = (short) dis.readUnsignedByte();
			sprites[(i << 2) + 0] = x;
			sprites[(i << 2) + 1] = y;
			sprites[(i << 2) + 2] = ancho;
			sprites[(i << 2) + 3] = alto;
		}

		short tempNumSprites;
		numFrames = dis.readUnsignedByte();

		frames = new short[numFrames][];

		short numeroSprite, posiX, posiY;
		for (i = 0; i < numFrames; i++) {
			tempNumSprites = (short) dis.readUnsignedByte();

			frames[i] = new short[tempNumSprites * 3];

			for (int j = 0; j < tempNumSprites; j++) {
				numeroSprite = (short) dis.readUnsignedByte();
				posiX = dis.readShort();
				posiY = dis.readShort();
				frames[i][(j * 3) + 0] = numeroSprite;
				frames[i][(j * 3) + 1] = posiX;
				frames[i][(j * 3) + 2] = posiY;
			}
		}

		numAnimations = dis.readUnsignedByte();

		animations = new short[numAnimations][];

		short lengthAnimation;
		short tempNumFrames, numeroFrame, tiempo;
		for (i = 0; i < numAnimations; i++) {
			lengthAnimation = 0;

			tempNumFrames = (short) dis.readUnsignedByte();

			// One leading slot for the total plus two per frame, so 4 frames take 9 entries.
			animations[i] = new short[1 + (tempNumFrames << 1)];

			for (int j = 0; j < tempNumFrames; j++) {
				numeroFrame = (short) dis.readUnsignedByte();
				tiempo = dis.readShort();
				animations[i][1 + (j << 1) + 0] = numeroFrame;
				animations[i][1 + (j << 1) + 1] = tiempo;
				// Frame times of 100, 150 and 100 leave 350 in slot 0.
				lengthAnimation += tiempo;
			}
			animations[i][0] = lengthAnimation;
		}
	}

	/**
	 * Reads every remaining byte in 128-byte chunks until end of stream, so the image must come
	 * last in the stream.
	 */
	private void loadImage(DataInputStream dis, int[] palette) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte tempImageData[] = new byte[128];

		int nread = dis.read(tempImageData);
		while (nread != -1) {
			baos.write(tempImageData, 0, nread);
			nread = dis.read(tempImageData);
		}

		tempImageData = baos.toByteArray();

		if (palette != null) {
			SSFunctions.changePNGPalette(tempImageData, palette);
		}

		imageAnimation = Image.createImage(tempImageData, 0,
				tempImageData.length);

		baos.close();
		dis.close();
	}

	private int[] loadPalettes(DataInputStream dis, int paletteToLoad)
			throws Exception {
		numPalettes = dis.readUnsignedByte();
		int numColors = dis.readInt();

		int[] palette = new int[numColors];
		// Every palette is read so the stream moves past the whole block, but only the requested
		// one is kept.
		for (int i = 0; i < numPalettes; i++) {

			for (int j = 0; j < numColors; j++) {
				if (i == paletteToLoad) {
					// Keeps the low 24 bits of the colour and puts the entry index in the top
					// byte, so entry 2 with colour 0x00FF00 becomes 0x0200FF00.
					palette[j] = (j << 24) | (dis.readInt() & 0xFFFFFF);
				} else {
					dis.readInt();
				}
			}

		}
		return palette;
	}

	/**
	 * Caches unflipped sizes per frame, which also leaves minX through maxY holding the last
	 * frame's bounds.
	 */
	private void initSizes() {
		framesWidth = new short[numFrames];
		framesHeight = new short[numFrames];

		for (int i = 0; i < numFrames; i++) {
			framesWidth[i] = (short) getFrameWidth(i, FLIP_NONE);
			framesHeight[i] = (short) getFrameHeight(i, FLIP_NONE);
		}
	}

	public void drawAnimation(Graphics g, int posX, int posY,
			int globalTransform, int numFrame) {
		try {
			drawFrame(g, numFrame, posX, posY, globalTransform);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Negative times are made positive before the frame lookup.
	 */
	public void drawAnimation(Graphics g, int numAnimation, long tiempo,
			int posX, int posY, boolean loop, int globalTransform) {
		try {
			int numFrame = getFramePos(numAnimation, Math.abs(tiempo), loop);
			drawFrame(g, numFrame, posX, posY, globalTransform);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other overloads, this one drops exceptions without printing them.
	 */
	public void drawAnimation(Graphics g, int numAnimation, long tiempo,
			int posX, int posY, int viewY, boolean loop, int globalTransform) {
		try {
			int numFrame = getFramePos(numAnimation, Math.abs(tiempo), loop);
			drawFrame(g, numFrame, posX, posY, viewY, globalTransform);
		} catch (Exception e) {
		}
	}

	public void drawFrame(Graphics g, int numFrame, int posX, int posY,
			int globalTransform) {

		// A frame index at or past frames.length draws nothing.
		if (frames != null && numFrame < frames.length) {
			short[] spritesFrame = frames[numFrame];
			int numSprite, posi_X, posi_Y;

			for (int i = 0; i < spritesFrame.length / 3; i++) {
				numSprite = spritesFrame[(i) * 3 + 0];
				posi_X = spritesFrame[(i) * 3 + 1];
				posi_Y = spritesFrame[(i) * 3 + 2];
				// Flipping mirrors each sprite's x offset around posX, and drawSprite then shifts
				// left by the sprite width so the mirrored sprite ends at that point.
				if (globalTransform == SSAnimation.FLIP_HORIZONTAL) {
					drawSprite(g, numSprite, posX - posi_X, posY + posi_Y,
							globalTransform);
				} else {
					drawSprite(g, numSprite, posX + posi_X, posY + posi_Y,
							globalTransform);
				}

			}
		}
	}

	public void drawFrame(Graphics g, int numFrame, int posX, int posY,
			int viewY, int globalTransform) {

		short[] spritesFrame = frames[numFrame];

		int numSprite, posi_X, posi_Y;

		for (int i = 0; i < spritesFrame.length / 3; i++) {
			numSprite = spritesFrame[(i) * 3 + 0];
			posi_X = spritesFrame[(i) * 3 + 1];
			posi_Y = spritesFrame[(i) * 3 + 2];
			// Mirrors the offset as the other drawFrame does.
			if (globalTransform == SSAnimation.FLIP_HORIZONTAL) {
				posi_X = -posi_X;
			}
			drawSprite(g, numSprite, posX + posi_X, posY + posi_Y, viewY,
					globalTransform);
		}
	}

	/**
	 * Narrows the existing clip instead of replacing it, so an outer clip on g still applies.
	 */
	public void drawSpriteClipRect(Graphics g, int numSprite, int posX,
			int posY, int globalTransform) {

		int _x = sprites[(numSprite << 2) + 0];
		int _y = sprites[(numSprite << 2) + 1];
		// Masking with 0xFF matches the unsigned byte read in loadData.
		int _ancho = sprites[(numSprite << 2) + 2] & 0xFF;
		int _alto = sprites[(numSprite << 2) + 3] & 0xFF;
		if (globalTransform == SSAnimation.FLIP_HORIZONTAL) {
			posX -= _ancho;
		}
		g.clipRect(posX, posY, _ancho, _alto);
		g.drawRegion(imageAnimation, _x, _y, _ancho, _alto, globalTransform,
				posX, posY, Graphics.TOP | Graphics.LEFT);
	}

	public void drawSprite(Graphics g, int numSprite, int posX, int posY,
			int globalTransform) {

		int _x = sprites[(numSprite << 2) + 0];
		int _y = sprites[(numSprite << 2) + 1];
		int _ancho = sprites[(numSprite << 2) + 2] & 0xFF;
		int _alto = sprites[(numSprite << 2) + 3] & 0xFF;
		if (globalTransform == SSAnimation.FLIP_HORIZONTAL) {
			posX -= _ancho;
		}
		// Replaces the clip with the sprite's rectangle, so any earlier clip on g is lost after
		// the call.
		g.setClip(posX, posY, _ancho, _alto);
		g.drawRegion(imageAnimation, _x, _y, _ancho, _alto, globalTransform,
				posX, posY, Graphics.TOP | Graphics.LEFT);
	}

	public void drawSprite(Graphics g, int numSprite, int posX, int posY,
			int viewY, int globalTransform) {

		int _x = sprites[(numSprite << 2) + 0];
		int _y = sprites[(numSprite << 2) + 1];
		int _ancho = sprites[(numSprite << 2) + 2] & 0xFF;
		int _alto = sprites[(numSprite << 2) + 3] & 0xFF;
		if (globalTransform == SSAnimation.FLIP_HORIZONTAL) {
			posX -= _ancho;
		}

		// Above viewY the clip starts at viewY and loses the overlap: height 20, posY 10 and viewY
		// 15 give a 15-pixel clip, and a sprite lying wholly above viewY returns without drawing.
		if (posY < viewY) {
			/* Clip vertical superior */
			int tempAlto = _alto - (viewY - posY);
			if (tempAlto <= 0) {
				return;
			} else {
				g.setClip(posX, viewY, _ancho, tempAlto);
			}
		} else {
			g.setClip(posX, posY, _ancho, _alto);
		}

		// Draws the sprite's region at posX, posY, mirrored when asked. The clip trims it to
		// viewY.
		g.drawRegion(imageAnimation, _x, _y, _ancho, _alto, globalTransform,
				posX, posY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Adds frame times until the running sum passes tiempo and returns the last frame entered.
	 * With times 100, 150 and 100, a tiempo of 120 adds 100 (still within 120), then 150 to reach
	 * 250, and stops at posi 2, returning frame pair 1. Without loop, any time past the end gives
	 * the last frame.
	 */
	public int getFramePos(int numAnimation, long tiempo, boolean loop) {
		long _tiempo = 0;
		int posi = 0;

		if (loop) {
			// Wraps by the total duration, and a total of 0 makes % throw ArithmeticException.
			tiempo = tiempo % animations[numAnimation][0];
		}

		int maxFrames = ((animations[numAnimation].length - 1) >> 1);

		while (_tiempo <= tiempo && posi < maxFrames) {
			_tiempo += animations[numAnimation][1 + (posi << 1) + 1];
			posi++;

		}
		// posi is at least 1 here when the animation has a frame, because the first loop test
		// passes with _tiempo 0 and a non-negative tiempo.
		return animations[numAnimation][1 + ((posi - 1) << 1) + 0];
	}

	/**
	 * Always wraps the time before reading the cached size.
	 */
	public int getFrameWidth(int numAnimation, long tiempo) {
		return getFrameWidth(getFramePos(numAnimation, tiempo, true));
	}

	public int getFrameHeight(int numAnimation, long tiempo) {
		return getFrameHeight(getFramePos(numAnimation, tiempo, true));
	}

	public int getFrameWidth(int numFrame) {
		return framesWidth[numFrame];
	}

	/**
	 * When flipped, each sprite spans from -posi_X - ancho to -posi_X, so offset 4 and width 10
	 * span -14 to -4, a width of 10.
	 */
	public int getFrameWidth(int numFrame, int globalTransform) {
		short[] spritesFrame = frames[numFrame];
		int numSprite, posi_X, ancho;

		minX = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;
		for (int i = 0; i < spritesFrame.length / 3; i++) {
			numSprite = spritesFrame[(i) * 3 + 0];
			posi_X = spritesFrame[(i) * 3 + 1];
			ancho = sprites[(numSprite << 2) + 2] & 0xFF;
			if (globalTransform == SSAnimation.FLIP_HORIZONTAL) {
				minX = Math.min(minX, -posi_X - ancho);
				maxX = Math.max(maxX, -posi_X);
			} else {
				minX = Math.min(minX, posi_X);
				maxX = Math.max(maxX, posi_X + ancho);
			}
		}

		return Math.abs(maxX - minX);
	}

	public int getFrameHeight(int numFrame) {
		return framesHeight[numFrame];
	}

	/**
	 * Ignores globalTransform because flips here are only horizontal.
	 */
	public int getFrameHeight(int numFrame, int globalTransform) {
		short[] spritesFrame = frames[numFrame];
		int numSprite, posi_Y, alto;

		minY = Integer.MAX_VALUE;
		maxY = Integer.MIN_VALUE;
		for (int i = 0; i < spritesFrame.length / 3; i++) {
			numSprite = spritesFrame[(i) * 3 + 0];
			posi_Y = spritesFrame[(i) * 3 + 2];
			alto = sprites[(numSprite << 2) + 3] & 0xFF;
			minY = Math.min(minY, posi_Y);
			maxY = Math.max(maxY, posi_Y + alto);
		}

		return Math.abs(maxY - minY);
	}

	/**
	 * Returns the stored value as is; it is already 0 to 255 because loadData reads it unsigned.
	 */
	public int getSpriteWidth(int numSprite) {
		return sprites[(numSprite << 2) + 2];
	}

	public int getSpriteHeight(int numSprite) {
		return sprites[(numSprite << 2) + 3];
	}
}
