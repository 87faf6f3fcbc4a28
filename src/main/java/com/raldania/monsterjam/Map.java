/*
 * Loads a level's tile grids, track points and placed objects from packed binary resources, then
 * draws them each frame against a scroll offset. loadLevel reads a per-level ground grid and a
 * shared stadium grid, and takes each tile set's row and column counts from the two static
 * tile-set images, so those images must be assigned before it runs. loadMap clears and refills the
 * track polyline and one flat x,y coordinate array per object kind. paintTileStadium,
 * paintTileMap, paintTileEndTournament and paintMap then draw from that state. Sprites are drawn
 * through the animation sets held by the GameCanvas given to the constructor.
 */
package com.raldania.monsterjam;

import com.raldania.utils.Math2D;
import com.raldania.utils.SSDeviceInfo;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map {

	/**
	 * Static, so every Map shares one pair of tile sets; loadLevel divides their pixel sizes by
	 * the tile size, so both must be non-null before it is called.
	 */
	protected static Image tileSetGround = null;
	protected static Image tileSetStadium = null;
	
	public static final byte TILE_WIDTH = 32;
	public static final byte TILE_HEIGHT = 32;
    private static final long MAX_LINES = 1;
	/**
	 * Track points as parallel arrays, one point per index, stored in fixed point: loadMap shifts
	 * each pixel value left by 10, so 100 becomes 102400. While x is null, paintMap draws nothing
	 * at all.
	 */
	long[] x;
	long[] y;
	/**
	 * Holds one of the COLISION_ codes below; the initial 0 equals COLISION_NO_COLISION.
	 */
	public byte colisionObject = 0;
	public int numberObject = -1;
	private static final int GITANIC_CORRECTION_X = 0;
	/**
	 * Vertical shift subtracted from every ground row in paintTileMap: on a 450-pixel-tall screen
	 * it is 0, and on a 320-pixel screen it is 130, so the grid is drawn 130 pixels higher.
	 */
	private static final int GITANIC_CORRECTION_Y = 450 - SSDeviceInfo.HEIGHT;
	
	/**
	 * Ground grid size in tiles, each read by loadLevel as one unsigned byte (0 to 255); mapTiles
	 * is row-major with maxTileX cells per row.
	 */
	public int maxTileX;
	private int maxTileY; 
	public int maxTileStadiumX;
	public int maxTileStadiumY;
	/**
	 * Screen size in tiles plus one, set by loadLevel: a 240-pixel-wide screen gives 240 / 32 + 1
	 * = 8.
	 */
	private byte tileX;
	private byte tileStadiumX;
	public byte tileStadiumY;
	private byte tileY;
	/**
	 * Columns and rows in each tile-set image (image size / 32); a tile index t sits at column t %
	 * columns and row t / columns of its set.
	 */
	private byte numHorizontalTilesStadium;
	private byte numVerticalTilesStadium;
	private byte numHorizontalTilesGround;
	private byte numVerticalTilesGround;
	
	/**
	 * One tile index per ground cell, row-major; a negative value is an empty cell and is skipped
	 * when painting.
	 */
	protected int [] mapTiles = null;
	private int [] stadiumTiles = null;
	/**
	 * Object positions are flat pairs with x at even and y at odd indexes; the matching State and
	 * Destroyed arrays hold one entry per object, read at i / 2. These coordinate arrays are
	 * static, so all Map instances share them.
	 */
	static int [] blueCar;
	byte [] blueCarState;
	boolean blueCarDestroyed[];
	static int [] yellowCar;
	byte [] yellowCarState;
	boolean yellowCarDestroyed[];
	static int [] bus;
	byte [] busState;
	boolean busDestroyed[];
	static int [] caravan;
	byte [] caravanState;
	/**
	 * Per caravan, the time its state-band-1 animation started; paintMap resets it to 0 while the
	 * caravan is in band 0, so a later return to band 1 restarts the animation.
	 */
	long caravanTime[];
	boolean caravanDestroyed[];
	private GameCanvas gc;
	
	public static final byte BARREL_WIDTH = 16;
	public static final byte BARREL_HEIGHT = 18;
	public static final byte SPANNER_WIDTH = 24;
	public static final byte SPANNER_HEIGHT = 21;
	public static final byte COIN_WIDTH = 18;
	public static final byte COIN_HEIGHT = 18;
	
	/**
	 * Effect durations in milliseconds, compared with now minus the effect's start time.
	 */
	public final static long TIME_BALLOONS_EFFECT = 800;
	public final static long TIME_BARREL_EXPLOSION = 500;
	public final static long TIME_STARS_EFFECT = 425;
	
	static int [] spanner;
	static int [] explosiveBarrel;
	static int [] goldCoin;
	static int [] redCoin;
	
	/**
	 * For each pickup kind, the time array holds the effect start time in ms at the object's even
	 * (x) slot, or -1 for no effect running. The effect array holds the x,y pair where the effect
	 * is drawn.
	 */
	public long [] timeSpannerEffect;
	public int [] spannerEffect;
	public long [] timeExplosion;
	public int [] explosion;
	public long [] timeGoldEffect;
	public int [] goldEffect;
	public long [] timeRedEffect;
	public int [] redEffect;
	public long [] timeBalloonsEffect;
	public int  [] balloonsEffect;
	/**
	 * balloonsBarrelEffect and balloonsEffect are x,y pairs per balloon barrel, moved a few pixels
	 * on every paint call. balloonsBarrelInitY has one entry per object (i / 2), and
	 * balloonsBarrelDown is read at the even index i.
	 */
	public int  [] balloonsBarrelEffect;
	public int [] balloonsBarrelInitY;
	public boolean[] balloonsBarrelDown;
	
	static int [] balloonBarrel;
	/**
	 * First tile row, first tile column and the column bound used by the latest tile paint call;
	 * public so other code can read them after painting.
	 */
	public int iniI;
	public int iniJ;
	public int horLimit;
	
	public static final byte COLISION_NO_COLISION = 0; 
	public static final byte COLISION_EXPLOSIVE_BARREL = 1;
	public static final byte COLISION_BALLON_BARREL = 2;
	public static final byte COLISION_GOLD_COIN = 3;
	public static final byte COLISION_RED_COIN = 4;
	public static final byte COLISION_SPANNER = 5;
	
	/**
	 * Keeps the canvas because paintMap draws through its objColision, cars and caravan animation
	 * sets.
	 */
	public Map(GameCanvas gc)
	{
		this.gc = gc;
	}
	/**
	 * Strict axis-aligned rectangle overlap, so touching edges do not count: (0,0,10,10) against
	 * (10,0,5,5) gives 0 + 10 > 10, which is false. paintMap uses it to cull objects against the
	 * screen rectangle.
	 */
	public boolean checkCollision(long xp1, long yp1, long wp1, long hp1, 
			long xp2, long yp2, long wp2, long hp2) 
		{
			return xp1 + wp1 > xp2 && yp1 + hp1 > yp2 && xp2 + wp2 > xp1
					&& yp2 + hp2 > yp1;
		}
	protected void paintMap(Graphics g,  long despX,  long despY) {
		// All object drawing below is nested in this check, so nothing is painted until loadMap
		// has read a track point list.
		if (x != null) {
			
				
				int arrayInit = x.length;
				int arrayEnd = 0;
				
				for (int i = 0; i < x.length - 1; i++) {
					
					if  (
							(
									(x[i]<=despX - (SSDeviceInfo.WIDTH << 9) && x[i + 1]>=despX + (SSDeviceInfo.WIDTH << 10)) 
									||  (x[i]>=despX - (SSDeviceInfo.WIDTH << 9) &&  x[i + 1]<=despX + (SSDeviceInfo.WIDTH << 10)) 
									||  (x[i]<=despX - (SSDeviceInfo.WIDTH << 9) && x[i + 1]>=despX - (SSDeviceInfo.WIDTH << 9))
									||  (x[i]<=despX + (SSDeviceInfo.WIDTH << 10) && x[i + 1]>=despX + (SSDeviceInfo.WIDTH << 10))
							)
							) {
						if (i<=arrayInit) {
						arrayInit = i;
						}
						if (i + 1>=arrayEnd ) {
							arrayEnd = i + 1;	
						}
					}
				}

				if (arrayInit>0) {
					arrayInit--;
				}
				if (arrayEnd>=x.length - 1) {
					arrayEnd = x.length - 2;					
				}
			
			

			// Screen x of world x 0: half the screen width minus the pixel value Math2D.getPixel
			// gives for despX, so despX lands at screen centre. Object y values grow upward and
			// are turned into screen y as ABSOLUTE_Y minus y.
			int compX = SSDeviceInfo.WIDTH / 2 -  Math2D.getPixel(despX);
			// A spanner that is still present (x not -1) and on screen loops animation 3 using the
			// wall clock. Otherwise, if its star effect started under TIME_STARS_EFFECT ms ago,
			// the effect is drawn at its elapsed time; once that time has passed, the timer is
			// cleared to -1 so the effect stops.
			for (int i = 0; i < spanner.length; i += 2) {
				if (spanner[i] != -1 && checkCollision(
						spanner[i] + compX,
						GameCanvas.ABSOLUTE_Y - spanner[i + 1],
						SPANNER_WIDTH,
						SPANNER_HEIGHT, 0, 0, SSDeviceInfo.WIDTH,
						SSDeviceInfo.HEIGHT)) {
					gc.objColision.drawAnimation(g, 3, System.currentTimeMillis(),
							spanner[i] + compX,
							GameCanvas.ABSOLUTE_Y - spanner[i + 1], true, 0);
				} else {
					if (timeSpannerEffect[i] != -1) {
						if ((TIME_STARS_EFFECT > System
								.currentTimeMillis()
								- timeSpannerEffect[i])) {
							gc.objColision
									.drawAnimation(
											g,
											10,
											System.currentTimeMillis() - timeSpannerEffect[i],
											spannerEffect[i] + compX,
											GameCanvas.ABSOLUTE_Y - spannerEffect[i + 1],
											false, 0);
						} else {
							timeSpannerEffect[i] = -1;
						}
					}
				}
	      }
			for (int i = 0; i < explosiveBarrel.length; i += 2) {
				if (explosiveBarrel[i] != -1 && checkCollision(
						explosiveBarrel[i] + compX,
						GameCanvas.ABSOLUTE_Y - explosiveBarrel[i + 1],
						BARREL_WIDTH,
						BARREL_HEIGHT, 0, 0, SSDeviceInfo.WIDTH,
						SSDeviceInfo.HEIGHT)) {
					// A fixed time of 0 keeps the barrel on a single frame instead of animating
					// it.
					gc.objColision.drawAnimation(g, 14, 0,
							explosiveBarrel[i] + compX,
							GameCanvas.ABSOLUTE_Y - explosiveBarrel[i + 1], false,
							0);

				} else {
					// Explosion effect for a barrel no longer drawn, shown for
					// TIME_BARREL_EXPLOSION ms (500) from its start and then cleared to -1.
					if (timeExplosion[i] != -1) {
						if (TIME_BARREL_EXPLOSION > System
								.currentTimeMillis()
								- timeExplosion[i]) {
							gc.objColision
									.drawAnimation(
											g,
											6,
											System.currentTimeMillis() - timeExplosion[i],
											explosion[i] + compX,
											GameCanvas.ABSOLUTE_Y - explosion[i + 1],
											false, 0);
						} else {
							timeExplosion[i] = -1;
						}
					}
				}
			}
			
			// Same present-or-effect pattern as spanners: the coin loops animation 5, and the star
			// effect runs for TIME_STARS_EFFECT ms after the coin is taken.
			for (int i = 0; i < goldCoin.length; i += 2) {

				if (goldCoin[i] != -1 && checkCollision(
						goldCoin[i] + compX, GameCanvas.ABSOLUTE_Y
								- goldCoin[i + 1], COIN_WIDTH,
						COIN_HEIGHT, 0, 0, SSDeviceInfo.WIDTH,
						SSDeviceInfo.HEIGHT)) {
					gc.objColision
							.drawAnimation(
									g,
									5,
									System.currentTimeMillis(),
									goldCoin[i] + compX,
									GameCanvas.ABSOLUTE_Y - goldCoin[i + 1],
									true, 0);

				} else {

					if (timeGoldEffect[i] != -1) {

						if (TIME_STARS_EFFECT > System
								.currentTimeMillis()
								- timeGoldEffect[i]) {
							gc.objColision
									.drawAnimation(
											g,
											10,
											System.currentTimeMillis() - timeGoldEffect[i],
											goldEffect[i] + compX,
											GameCanvas.ABSOLUTE_Y - goldEffect[i + 1],
											false, 0);

						} else {
							timeGoldEffect[i] = -1;
						}

					}
				}
			}

			// Red coins use the gold coin pattern with animation 4.
			for (int i = 0; i < redCoin.length; i += 2) {

				if (redCoin[i] != -1 && checkCollision(
						redCoin[i] + compX, GameCanvas.ABSOLUTE_Y
								- redCoin[i + 1], COIN_WIDTH, COIN_HEIGHT,
						0, 0, SSDeviceInfo.WIDTH,
						SSDeviceInfo.HEIGHT)) {
					gc.objColision
							.drawAnimation(
									g,
									4,
									System.currentTimeMillis(),
									redCoin[i] + compX,
									GameCanvas.ABSOLUTE_Y - redCoin[i + 1],
									true, 0);

				} else {

					if (timeRedEffect[i] != -1) {
						if (TIME_STARS_EFFECT > System
								.currentTimeMillis()
								- timeRedEffect[i]) {
							gc.objColision
									.drawAnimation(
											g,
											10,
											System.currentTimeMillis() - timeRedEffect[i],
											redEffect[i] + compX,
											GameCanvas.ABSOLUTE_Y - redEffect[i + 1],
											false, 0);
						} else {
							timeRedEffect[i] = -1;
						}
					}
				}
			}
			
			// A balloon barrel still present is drawn in place. Once its x is -1, a barrel sprite
			// and a balloon sprite are moved on every paint call, so their speed depends on the
			// frame rate.
			for (int i = 0; i < balloonBarrel.length; i += 2) {			
				if  (balloonBarrel[i] != -1) {					
					if (checkCollision( balloonBarrel[i]  + compX,
							GameCanvas.ABSOLUTE_Y - balloonBarrel[i + 1],
							BARREL_WIDTH,
							BARREL_HEIGHT,
							0,
							0,
							SSDeviceInfo.WIDTH,
							SSDeviceInfo.HEIGHT)) {
						gc.objColision.drawAnimation(
								g,
								0,
								System.currentTimeMillis(),
								balloonBarrel[i] + compX,
								GameCanvas.ABSOLUTE_Y - balloonBarrel[i + 1],
								true,
								0);
					} 
				} else {
					// The floating barrel drifts right 2 pixels per frame, but only while its
					// screen x is left of the right edge.
					if (balloonsBarrelEffect[i] + compX< SSDeviceInfo.WIDTH
							) {
							gc.objColision.drawAnimation(
									g,
									1,
									System.currentTimeMillis(),
									balloonsBarrelEffect[i]+ compX,
									GameCanvas.ABSOLUTE_Y - balloonsBarrelEffect[i + 1],
									true,
									0);
							balloonsBarrelEffect[i]+= 2;
						}
					// Since y grows upward, += 3 lifts the barrel until it is HEIGHT / 5 above its
					// start (64 pixels on a 320-pixel screen). From then on balloonsBarrelDown
					// stays true, so it only sinks 3 pixels per frame.
					if (balloonsBarrelEffect[i + 1] < balloonsBarrelInitY[i / 2] + SSDeviceInfo.HEIGHT / 5
								&& !balloonsBarrelDown[i]) {
							
							balloonsBarrelEffect[i + 1] += 3;
						} else {
							balloonsBarrelDown[i] = true;
							balloonsBarrelEffect[i + 1] -= 3;
						}
						// The balloons rise 3 pixels per frame and stop being drawn once y reaches
						// the screen height plus two barrel heights.
						if (balloonsEffect[i + 1] < SSDeviceInfo.HEIGHT + BARREL_HEIGHT*2 ) {
							
							gc.objColision.drawAnimation(
									g,
									2,
									System.currentTimeMillis(),
									balloonsEffect[i]+ compX,
									GameCanvas.ABSOLUTE_Y - balloonsEffect[i + 1],
									true,
									0);
							balloonsEffect[i+ 1] += 3;
						 }
				}					
							
			}
				
			// Cars have no -1 check; every car whose 32x32 box touches the screen is drawn.
			for (int i = 0; i < blueCar.length; i += 2) {
				if (checkCollision(
						blueCar[i] + compX, 
						GameCanvas.ABSOLUTE_Y - blueCar[i + 1],
						32,
						32, 
						0, 
						0,
						SSDeviceInfo.WIDTH, 
						SSDeviceInfo.HEIGHT)) {
					
					gc.cars
							.drawAnimation(
									g,
									blueCarState[i / 2] / 10 + 3,
									System.currentTimeMillis(),
									blueCar[i] + compX,
									GameCanvas.ABSOLUTE_Y - blueCar[i + 1],
									true, 0);
				}
			}

			for (int i = 0; i < yellowCar.length; i += 2) {
				if (checkCollision(
						yellowCar[i] + compX,
						GameCanvas.ABSOLUTE_Y - yellowCar[i + 1],
						32,
						22, 
						0, 
						0, 
						SSDeviceInfo.WIDTH, 
						SSDeviceInfo.HEIGHT)) {
					gc.cars.drawAnimation(
							g,
						yellowCarState[i / 2] / 10 + 6,
						System.currentTimeMillis(),
						yellowCar[i] + compX,
						GameCanvas.ABSOLUTE_Y - yellowCar[i + 1],
						true, 0);
				}
			}
			for (int i = 0; i < bus.length; i += 2) {
				if (checkCollision(
						bus[i] + compX,
						GameCanvas.ABSOLUTE_Y - bus[i + 1],
						32,
						39, 
						0, 
						0, 
						SSDeviceInfo.WIDTH, 
						SSDeviceInfo.HEIGHT)) {
					// Bus states use bands of 20 starting at animation 0, so state 25 selects
					// animation 1.
					gc.cars
							.drawAnimation(
									g,
									busState[i / 2] / 20 + 0,
									System.currentTimeMillis(),
									bus[i] + compX,
									GameCanvas.ABSOLUTE_Y - bus[i + 1],
									true, 0);
				}
			}
			for (int i = 0; i < caravan.length; i += 2) {

				if (checkCollision(
						caravan[i] + compX,
						GameCanvas.ABSOLUTE_Y - caravan[i + 1],
						79,
						42, 
						0, 
						0, 
						SSDeviceInfo.WIDTH, 
						SSDeviceInfo.HEIGHT)) {
					// Caravan state bands of 20: band 0 loops animation 1, band 1 plays animation
					// 0 from the moment it was first drawn in that band, and band 2 loops
					// animation 2. A state of 60 or more matches no case and draws nothing.
					switch (caravanState[i / 2] / 20) {
						case 0:
							gc.caravan
									.drawAnimation(
											g,
											1,
											System.currentTimeMillis(),
											caravan[i] + compX,
											GameCanvas.ABSOLUTE_Y - caravan[i + 1],
											false, 0);
							caravanTime[i / 2] = 0;
							break;
						case 1:
							if (caravanTime[i / 2] == 0) {
								caravanTime[i / 2] = System
										.currentTimeMillis();
							}
							gc.caravan
									.drawAnimation(
											g,
											0,
											System.currentTimeMillis()
													- caravanTime[i / 2],
											caravan[i] + compX,
											GameCanvas.ABSOLUTE_Y - caravan[i + 1],
											false, 0);
							break;
						case 2:
							gc.caravan
									.drawAnimation(
											g,
											2,
											System.currentTimeMillis(),
											caravan[i] + compX,
											GameCanvas.ABSOLUTE_Y - caravan[i + 1],
											false, 0);
							break;
					}
				}
			}	
		}
	}
	/**
	 * Draws the segment four times, shifted one pixel left, right, down and up, in black; this
	 * gives a thick outline without drawing the centre line itself.
	 */
	protected void paintSegment(Graphics g, int x1, int y1,
			 int x2,  int y2) {
		g.setColor(0);
		g.drawLine(x1 - 1, y1, x2 - 1, y2);
		g.drawLine(x1 + 1, y1, x2 + 1, y2);
		g.drawLine(x1, y1 + 1, x2, y2 + 1);
		g.drawLine(x1, y1 - 1, x2, y2 - 1);
	}
	/**
	 * Draws ground rows from row 4 to the last row, over the columns near the view. Example with a
	 * 240-pixel screen and despX -320: horLimit = (240 + 320) / 32 + 1 = 18 (capped at maxTileX),
	 * iniJ = 18 - 7 - 2 = 9, and drawing starts at x = 9 * 32 - 320 = -32.
	 */
	protected void paintTileMap(Graphics g, int despX, int despY) {
		int y =   - TILE_HEIGHT;
		int tileInicio = 0;
		horLimit = (SSDeviceInfo.WIDTH - despX) / TILE_WIDTH + 1;
		
		if (horLimit > maxTileX) {
			horLimit = maxTileX;
		} 
		iniI = 4;
		iniJ = horLimit - SSDeviceInfo.WIDTH / TILE_WIDTH - 2;
		if (iniJ<0) {
			iniJ = 0;
		}


		// Row 4 is drawn at -32 + despY minus the device correction; each following row is 32
		// pixels lower.
		y= y + (despY - GITANIC_CORRECTION_Y );
		for (int i = iniI;  i < maxTileY; i++) {
			int x = iniJ * TILE_WIDTH + despX  + GITANIC_CORRECTION_X;
			for (int j = iniJ; j < horLimit + 2; j++) {
				// The bounds check stops any read past the last grid cell.
				if (maxTileX * i + j < mapTiles.length) {
					int t = mapTiles[maxTileX * i + j];
					if (t >= 0) {
						int altoTile = t / numHorizontalTilesGround;
						int anchoTile = t % numHorizontalTilesGround;
						// The clip limits drawing to one cell, and the whole tile set is offset so
						// the wanted tile lands there: with 8 columns, t = 13 is column 5, row 1,
						// so the image is drawn at x - 160, y - 32. The clip stays set on g after
						// the method returns.
						g.setClip(x, y, TILE_WIDTH, TILE_HEIGHT);
						g.drawImage(tileSetGround, x - (TILE_WIDTH * anchoTile), y
								- (TILE_HEIGHT * altoTile), Graphics.LEFT | Graphics.TOP);
					}
					x += TILE_WIDTH;
					tileInicio++;
					if (tileInicio >= (maxTileX * maxTileY))
						tileInicio = 0;
				}

			}
			y += TILE_HEIGHT;
		}
	}
	
	/**
	 * Fills a strip two tiles high along the bottom of the screen, using tile-set column 4 for
	 * every cell. (W + 64) / 32 cells are drawn, 9 on a 240-pixel screen. The start x is a
	 * remainder of 32; Java keeps the dividend's sign, so for a negative scroll it lies between
	 * -31 and 0.
	 */
	protected void paintTileEndTournament(Graphics g, int despX) {
		horLimit = (SSDeviceInfo.WIDTH - despX) / TILE_WIDTH + 1;
		if (horLimit > maxTileX) {
			horLimit = maxTileX;
		} 
		iniJ = horLimit - SSDeviceInfo.WIDTH / TILE_WIDTH - 2;
		if (iniJ<0) {
			iniJ = 0;
		}


		
		int y = SSDeviceInfo.HEIGHT -  2 * TILE_HEIGHT;
			for (int i = 0; i < (SSDeviceInfo.WIDTH + 2 * TILE_WIDTH) / TILE_WIDTH; i++)
			{
				int x =  (iniJ * TILE_WIDTH + despX ) % TILE_WIDTH + i * TILE_WIDTH;
				g.setClip(x, y, TILE_WIDTH, 2 * TILE_HEIGHT);
				g.drawImage(tileSetGround, x - (TILE_WIDTH * 4), y, 
					Graphics.LEFT | Graphics.TOP);
			}

	}

	/**
	 * Stadium columns wrap with (j + maxTileStadiumX) % maxTileStadiumX, so the backdrop repeats
	 * sideways; j = -1 with 20 columns reads column 19. With a 240-pixel screen and despX -320,
	 * iniJ = 19 - 7 - 3 = 9 and columns 9 to 36 are drawn. maxTileStadiumX must be non-zero.
	 */
	protected void paintTileStadium(Graphics g, int despX, int despY) {
		int y =  - TILE_HEIGHT;
		int tileInicio = 0;
		horLimit = (SSDeviceInfo.WIDTH - despX) / TILE_WIDTH + 2;
		iniJ = horLimit - SSDeviceInfo.WIDTH / TILE_WIDTH - 3  ;
		horLimit = horLimit + 6;

		y= y + (despY - 32 );
		for (int i = 0;  i < maxTileStadiumY; i++) {
			int x = despX +  iniJ * TILE_WIDTH ;
			for (int j = iniJ; j < iniJ + horLimit + 1 + 2; j++) {
				if (maxTileStadiumX * i + (j + maxTileStadiumX) % maxTileStadiumX < stadiumTiles.length) {
					int t = stadiumTiles[maxTileStadiumX * i + (j + maxTileStadiumX) % maxTileStadiumX];
					if (t >= 0) {
						int altoTile = t / numHorizontalTilesStadium;
						int anchoTile = t % numHorizontalTilesStadium;
						g.setClip(x, y, TILE_WIDTH, TILE_HEIGHT);
						g.drawImage(tileSetStadium, x - (TILE_WIDTH * anchoTile), y
								- (TILE_HEIGHT * altoTile), Graphics.LEFT | Graphics.TOP);
					}
					x += TILE_WIDTH;
					tileInicio++;
					if (tileInicio >= (maxTileStadiumX * maxTileStadiumY))
						tileInicio = 0;
				}
			}
			y += TILE_HEIGHT;
		}

	}

	/**
	 * Each grid file starts with a width byte and a height byte, followed by width * height signed
	 * bytes (-128 to 127) as tile indices. The ground file depends on the level; the stadium file
	 * is fixed. Any exception, such as EOFException from readByte on a short file, is only
	 * printed, and fields later in the sequence keep their previous values.
	 */
	protected void loadLevel(int level) {

		DataInputStream disLevel;
		DataInputStream disStadium;
		try {
			byte b;
			disLevel = new DataInputStream(
					GameEngine.class.getResourceAsStream("/res/raw/level"
							+ level + "_bin.bin"));
			disStadium = new DataInputStream(
					GameEngine.class.getResourceAsStream("/res/raw/estadio1"
							+ ".bin"));
			if (disLevel != null)
				maxTileX = disLevel.read();
			if (disLevel != null)
				maxTileY = disLevel.read();
			mapTiles = new int[maxTileX * maxTileY];
			for (int i = 0; i < mapTiles.length; i++) {
				if (disLevel != null && (b = disLevel.readByte()) != -1) {
					mapTiles[i] = (int) b;
				}
				else {
					mapTiles[i] = -1;
				}
			}
			tileX = (byte)(SSDeviceInfo.WIDTH / TILE_WIDTH + 1);
			tileY = (byte)(SSDeviceInfo.HEIGHT / TILE_HEIGHT + 1);
			
			if (disStadium != null)
				maxTileStadiumX = disStadium.read();
			if (disStadium != null)
				maxTileStadiumY = disStadium.read();
			stadiumTiles = new int[maxTileStadiumX * maxTileStadiumY];
			for (int i = 0; i < stadiumTiles.length; i++) {
				if (disStadium != null && (b = disStadium.readByte()) != -1) {
					stadiumTiles[i] = (int) b;
				}
				else {
					stadiumTiles[i] = -1;
				}
			}
			tileStadiumX = (byte)(SSDeviceInfo.WIDTH / TILE_WIDTH + 1);
			tileStadiumY = (byte)(SSDeviceInfo.HEIGHT / TILE_HEIGHT + 1);
			// Column and row counts come from the static tile-set images, which painting uses to
			// split tile indices.
			numHorizontalTilesStadium = (byte)(tileSetStadium.getWidth() / TILE_WIDTH);
			numVerticalTilesStadium = (byte)(tileSetStadium.getHeight() / TILE_HEIGHT);
			numHorizontalTilesGround = (byte)(tileSetGround.getWidth() / TILE_WIDTH);
			numVerticalTilesGround = (byte)(tileSetGround.getHeight() / TILE_HEIGHT);
			 disLevel.close();
			 disStadium.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Calls resetData first, then reads ten sections from level<n>.mjm in this order: track
	 * points, blue cars, yellow cars, buses, caravans, spanners, barrels, gold coins, red coins
	 * and balloon barrels. Each section is a short count of values (two per point) followed by
	 * that many shorts as x,y pairs. A count of -1 leaves that section's arrays as they were after
	 * resetData.
	 */
	protected  void loadMap(int level) {
		DataInputStream dis;
		resetData();
				
		try {
			dis = new DataInputStream(
					Map.class.getResourceAsStream("/res/raw/level"
							+ level + ".mjm"));

			int pointNumber;
			int pointX, pointY;
			if (dis != null) {
				
				pointNumber = (int) dis.readShort();
				if (pointNumber != -1) {
					x = new long[pointNumber / 2];
					y = new long[pointNumber / 2];

					for (int j = 0; j < pointNumber; j += 2) {
						if (dis != null) {
							pointX = (int) dis.readShort();
							if (pointX != -1) {
								// Track coordinates become fixed point (pixel << 10); a value of
								// -1 leaves the slot at 0.
								x[j / 2] = (pointX << 10);
							}
						}
						if (dis != null) {
							pointY = (int) dis.readShort();
							if (pointY != -1) {
								y[j / 2] = (pointY << 10);

							}
						}

					}
				}
			}
				if (dis != null) {

					pointNumber = (int) dis.readShort();
					if (pointNumber != -1) {

						blueCar = new int[pointNumber];
						// Count is in shorts, so count / 2 gives one state and one destroyed flag
						// per car.
						blueCarState = new byte[pointNumber / 2];
						blueCarDestroyed = new boolean[pointNumber / 2];
						for (int j = 0; j < pointNumber; j += 2) {
							if (dis != null) {
								pointX = (int) dis.readShort();
								if (pointX != -1) {
									blueCar[j] = pointX;
								}
							}
							if (dis != null) {
								pointY = (int) dis.readShort();
								if (pointY != -1) {
									blueCar[j + 1] = pointY;
								}
							}

						}
					}
				}

			if (dis != null) {
				pointNumber = (int) dis.readShort();
				if (pointNumber != -1) {
					yellowCar = new int[pointNumber];
					yellowCarState = new byte[pointNumber / 2];
					yellowCarDestroyed = new boolean[pointNumber / 2];
					for (int j = 0; j < pointNumber; j += 2) {
						if (dis != null) {
							pointX = (int) dis.readShort();
							if (pointX != -1) {
								yellowCar[j] = pointX;
							}
						}
						if (dis != null) {
							pointY = (int) dis.readShort();
							if (pointY != -1) {
								yellowCar[j + 1] = pointY;
							}
						}

					}
				}
			}

			if (dis != null) {
				pointNumber = (int) dis.readShort();
				if (pointNumber != -1) {
					bus = new int[pointNumber];
					busState = new byte[pointNumber / 2];
					busDestroyed = new boolean[pointNumber / 2];
					for (int j = 0; j < pointNumber; j += 2) {
						if (dis != null) {
							pointX = (int) dis.readShort();
							if (pointX != -1) {
								bus[j] = pointX;
							}
						}
						if (dis != null) {
							pointY = (int) dis.readShort();
							if (pointY != -1) {
								bus[j + 1] = pointY;
							}
						}

					}
				}
			}

			if (dis != null) {
				pointNumber = (int) dis.readShort();
				if (pointNumber != -1) {
					caravan = new int[pointNumber];
					caravanState = new byte[pointNumber / 2];
					caravanTime = new long[pointNumber / 2];
					caravanDestroyed = new boolean[pointNumber / 2];
					for (int j = 0; j < pointNumber; j += 2) {
						if (dis != null) {
							pointX = (int) dis.readShort();
							if (pointX != -1) {
								caravan[j] = pointX;
							}
						}
						if (dis != null) {
							pointY = (int) dis.readShort();
							if (pointY != -1) {
								caravan[j + 1] = pointY;
							}
						}

					}
				}
			}



			if (dis != null) {

				pointNumber = (int) dis.readShort();
				if (pointNumber != -1) {
					spanner = new int[pointNumber];
					timeSpannerEffect = new long[pointNumber];
					spannerEffect = new int[pointNumber];
					for (int j = 0; j < pointNumber; j += 2) {
						if (dis != null) {
							pointX = (int) dis.readShort();
							if (pointX != -1) {
								spanner[j] = pointX;
							}
						}
						if (dis != null) {
							pointY = (int) dis.readShort();
							if (pointY != -1) {
								spanner[j + 1] = pointY;
							}
						}
						// Effect timers start at -1 so paintMap draws no effect until a start time
						// is stored.
						timeSpannerEffect[j] = -1;
						
						timeSpannerEffect[j + 1] = -1;
					
					}
				}
			}
			if (dis != null) {

				pointNumber = (int) dis.readShort();
				if (pointNumber != -1) {
					explosiveBarrel = new int[pointNumber];
					timeExplosion = new long[pointNumber];
					explosion = new int[pointNumber];
					for (int j = 0; j < pointNumber; j += 2) {
						if (dis != null) {
							pointX = (int) dis.readShort();
							if (pointX != -1) {
								explosiveBarrel[j] = pointX;

							}
						}
						if (dis != null) {
							pointY = (int) dis.readShort();
							if (pointY != -1) {
								explosiveBarrel[j + 1] = pointY;
							}
						}
						timeExplosion[j] = -1;
						timeExplosion[j + 1] = -1;												
					}
				}
			}
			
			if (dis != null) {

				pointNumber = (int) dis.readShort();
				if (pointNumber != -1) {


					goldCoin = new int[pointNumber];
					timeGoldEffect = new long[pointNumber];
					goldEffect = new int[pointNumber];
					for (int j = 0; j < pointNumber; j += 2) {
						if (dis != null) {
							pointX = (int) dis.readShort();
							if (pointX != -1) {
								goldCoin[j] = pointX;
							}
						}
						if (dis != null) {
							pointY = (int) dis.readShort();
							if (pointY != -1) {
								goldCoin[j + 1] = pointY;
							}
						}
						timeGoldEffect[j] = -1;
						timeGoldEffect[j + 1] = -1;
					}
				}
			}
			if (dis != null) {

				pointNumber = (int) dis.readShort();
				if (pointNumber != -1) {
					redCoin = new int[pointNumber];
					timeRedEffect = new long[pointNumber];
					redEffect = new int[pointNumber];
					for (int j = 0; j < pointNumber; j += 2) {
						if (dis != null) {
							pointX = (int) dis.readShort();
							if (pointX != -1) {
								redCoin[j] = pointX;
							}
						}
						if (dis != null) {
							pointY = (int) dis.readShort();
							if (pointY != -1) {
								redCoin[j + 1] = pointY;
							}
						}
						timeRedEffect[j] = -1;
						timeRedEffect[j + 1] = -1;
					}
				}
			}
			if (dis != null) {

				pointNumber = (int) dis.readShort();
				if (pointNumber != -1) {

					balloonBarrel = new int[pointNumber];
					timeBalloonsEffect = new long[pointNumber];
					balloonsBarrelEffect = new int[pointNumber];
					balloonsEffect = new int[pointNumber];
					balloonsBarrelInitY = new int[pointNumber/2];
					// Sized by value count because paintMap indexes it with the even x index
					// rather than the object number.
					balloonsBarrelDown = new boolean[pointNumber];
					for (int i=0;i<pointNumber;i++)
					{
						balloonsBarrelDown[i] = false;
					}
					for (int j = 0; j < pointNumber; j += 2) {
						if (dis != null) {
							pointX = (int) dis.readShort();
							if (pointX != -1) {
								balloonBarrel[j] = pointX;

							}
						}
						if (dis != null) {
							pointY = (int) dis.readShort();
							if (pointY != -1) {
								balloonBarrel[j + 1] = pointY;
							}
						}
					}
				}
			}

			
			
			
			dis.close();
		} catch (Exception ex) {
				ex.printStackTrace();
		}

			return;
	}

	
	/**
	 * Nulls the track and object coordinate arrays so a section skipped with count -1 cannot keep
	 * the previous level's positions. State, timer and effect arrays are not cleared here; they
	 * are only replaced when their section is read.
	 */
	private void resetData() {
		x = null;
		y = null;
		blueCar = null;
		yellowCar = null;
		bus = null;
		caravan = null;
		spanner = null;
		explosiveBarrel = null;
		goldCoin = null;
		redCoin = null;
		balloonBarrel = null;
	}

}
