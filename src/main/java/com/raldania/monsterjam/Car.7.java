package com.raldania.monsterjam;

import com.raldania.utils.FX;
import com.raldania.utils.Math2D;
import com.raldania.utils.SSDeviceInfo;

public class Car {
	public static long maxSpeed = 0;

	byte frontShockAbsorber = 0;
	byte rearShockAbsorber = 0;
	public long wheelRadio = 0;

	public boolean accelerating = false;
	public boolean breaking = false;

	protected boolean jump = false;
	private boolean jumpAccelerate;
	private boolean jumpBreak;
	private int jumpAngle;
	private long jumpGravity;
	private long jumpSpeed;
	private long jumpSpeedX;
	private long jumpSpeedY;
	private byte jumpSteps;
	private long jumpX;
	private long jumpY;

	private int segmentFrontWheel = 0;
	private int segmentRearWheel = 0;
	private short spinLeftIncrement = 0;
	private short spinRightIncrement = 0;
	private boolean crashCar = false;
	private boolean crashCarRearWheel = false;

	private boolean soundCrashCar = false;
	private boolean carJumpSpin = false;
	private short spinJumpLeftIncrement = 0;
	private short spinJumpRightIncrement = 0;
	int angle;

	long speed;
	long xCar;
	long yCar;
	long longCar;
	long heightCar;
	long heightAxis;

	long[] posBodyCar;
	long[] posFrontRoof;
	long[] posFrontWheel;
	long[] posPaintAxis;
	long[] posRealFrontWheel;
	long[] posRealRearWheel;
	long[] posRearRoof;
	long[] posRearWheel;

	GameEngine ge;
	Map map;
	int carAngle;

	/**
	 * Pushes each wheel that getRelativePosition reports as -1 back along the segment normal, by
	 * 40 times the normal's y part, then rebuilds the body points. Returns false and changes
	 * nothing when neither wheel reports -1. Each wheel segment index must have a following point
	 * in map.x and map.y.
	 */
	protected boolean correctWheelPositions() {
		long[] ret = new long[2];

		int ynwf = Math2D.getRelativePosition(posFrontWheel[0], posFrontWheel[1], map.x[segmentFrontWheel],
				map.y[segmentFrontWheel], map.x[segmentFrontWheel + 1], map.y[segmentFrontWheel + 1]);
		int ynwr = Math2D.getRelativePosition(posRearWheel[0], posRearWheel[1], map.x[segmentRearWheel],
				map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1]);

		if (ynwf == -1) {
			if (ynwr == -1) {
				// When the wheels are two or more segments apart, both are corrected against one
				// line from the rear segment's start to the front segment's end, each end taking
				// the larger y of its segment.
				if (segmentFrontWheel - segmentRearWheel >= 2) {
					ret[1] = Math2D.normal(map.x[segmentRearWheel],
							Math.max(map.y[segmentRearWheel], map.y[segmentRearWheel + 1]),
							map.x[segmentFrontWheel + 1],
							Math.max(map.y[segmentFrontWheel], map.y[segmentFrontWheel + 1]), posFrontWheel[0],
							posFrontWheel[1])[1] * 40;
					posFrontWheel[1] -= ret[1];
					posRealFrontWheel[1] -= ret[1];

					ret[1] = Math2D.normal(map.x[segmentRearWheel],
							Math.max(map.y[segmentRearWheel], map.y[segmentRearWheel + 1]),
							map.x[segmentFrontWheel + 1],
							Math.max(map.y[segmentFrontWheel], map.y[segmentFrontWheel + 1]), posRearWheel[0],
							posRearWheel[1])[1] * 40;
					posRearWheel[1] -= ret[1];
					posRealRearWheel[1] -= ret[1];
				} else {
					ret[1] = Math2D
							.normal(map.x[segmentFrontWheel], map.y[segmentFrontWheel], map.x[segmentFrontWheel + 1],
									map.y[segmentFrontWheel + 1], posFrontWheel[0], posFrontWheel[1])[1] * 40;
					posFrontWheel[1] -= ret[1];
					posRealFrontWheel[1] -= ret[1];

					ret[1] = Math2D
							.normal(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1],
									map.y[segmentRearWheel + 1], posRearWheel[0], posRearWheel[1])[1] * 40;
					posRearWheel[1] -= ret[1];
					posRealRearWheel[1] -= ret[1];
				}
			} else {
				ret[1] = Math2D.normal(map.x[segmentFrontWheel], map.y[segmentFrontWheel], map.x[segmentFrontWheel + 1],
						map.y[segmentFrontWheel + 1], posFrontWheel[0], posFrontWheel[1])[1] * 40;
				posFrontWheel[1] -= ret[1];
				posRealFrontWheel[1] -= ret[1];
			}
		} else if (ynwr == -1) {
			ret[1] = Math2D.normal(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1],
					map.y[segmentRearWheel + 1], posRearWheel[0], posRearWheel[1])[1] * 40;
			posRearWheel[1] -= ret[1];
			posRealRearWheel[1] -= ret[1];
		} else {
			return false;
		}

		xCar = ((posRealFrontWheel[0] + posRealRearWheel[0]) / 2);
		yCar = ((posRealFrontWheel[1] + posRealRearWheel[1]) / 2);
		angle = Math2D.atan(posFrontWheel[0], posFrontWheel[1], posRearWheel[0], posRearWheel[1]);
		adjustCarAngle(false);
		changeAngle(0);
		// Roof points sit a quarter of longCar behind and ahead of the centre. Shock absorber
		// bytes are shifted by 10 into the fixed-point units used for positions.
		posRearRoof = Math2D.rotatePoint(xCar - (longCar >> 2),
				yCar + (rearShockAbsorber << 10) + (3 * heightCar), carAngle, xCar, yCar);
		posFrontRoof = Math2D.rotatePoint(xCar + (longCar >> 2),
				yCar + (frontShockAbsorber << 10) + (3 * heightCar), carAngle, xCar, yCar);
		posBodyCar = Math2D.rotatePoint(xCar, yCar + heightAxis + (heightCar), carAngle, xCar, yCar);

		posPaintAxis = Math2D.rotatePoint(posBodyCar[0], posBodyCar[1] - 3072L + (heightCar), carAngle,
				posBodyCar[0], posBodyCar[1]);

		return true;
	}

	/**
	 * The collision checks run first because they set crashCar and crashCarRearWheel, which are
	 * read below.
	 */
	protected void processCrashCar() {
		processCrashBlueCar(xCar);
		processCrashYellowCar(xCar);
		processCrashBus(xCar);
		processCrashCaravan(xCar);

		if (crashCar) {

			angle = Math2D.atan(posRearWheel[0], posRearWheel[1], posFrontWheel[0], posFrontWheel[1]);
			carAngle = Math2D.atan(posRealRearWheel[0], posRealRearWheel[1], posRealFrontWheel[0],
					posRealFrontWheel[1]);

			adjustCarAngle(true);
			changeAngle(0);

			xCar = (posFrontWheel[0] + posRearWheel[0]) / 2;
			yCar = (posFrontWheel[1] + posRearWheel[1]) / 2;

			// Both wheel pairs are re-placed longCar/2 either side of their midpoint, keeping them
			// one car length apart. Sin and cos products are shifted right by 10 back to position
			// units.
			posRearWheel[0] = xCar - ((Math2D.cos(angle) * (longCar / 2)) >> 10);
			posRearWheel[1] = yCar - ((Math2D.sin(angle) * (longCar / 2)) >> 10);
			posFrontWheel[0] = xCar + ((Math2D.cos(angle) * (longCar / 2)) >> 10);
			posFrontWheel[1] = yCar + ((Math2D.sin(angle) * (longCar / 2)) >> 10);

			xCar = (posRealFrontWheel[0] + posRealRearWheel[0]) / 2;
			yCar = (posRealFrontWheel[1] + posRealRearWheel[1]) / 2;

			posRealRearWheel[0] = xCar - ((Math2D.cos(carAngle) * (longCar / 2)) >> 10);
			posRealRearWheel[1] = yCar - ((Math2D.sin(carAngle) * (longCar / 2)) >> 10);
			posRealFrontWheel[0] = xCar + ((Math2D.cos(carAngle) * (longCar / 2)) >> 10);
			posRealFrontWheel[1] = yCar + ((Math2D.sin(carAngle) * (longCar / 2)) >> 10);
			posBodyCar = Math2D.rotatePoint(xCar, yCar + heightAxis, carAngle, xCar, yCar);

			posRearRoof = Math2D.rotatePoint(xCar - (longCar >> 2),
					yCar + (rearShockAbsorber << 10) + (3 * heightCar), carAngle, xCar, yCar);
			posFrontRoof = Math2D.rotatePoint(xCar + (longCar >> 2),
					yCar + (frontShockAbsorber << 10) + (3 * heightCar), carAngle, xCar, yCar);
			posPaintAxis = Math2D.rotatePoint(posBodyCar[0], posBodyCar[1] - 3072L + (heightCar),
					carAngle, posBodyCar[0], posBodyCar[1]);

			crashCar = false;
			// a fast hit with the front wheel launches the car into a jump
			if (speed > (3 * maxSpeed) / 4 && !crashCarRearWheel && carAngle < 80) {
				jump = true;
				jumpSpeed = speed;
				speed /= 3;
				jumpGravity = 2048L;
				jumpAngle = 60;
				jumpSpeedX = (((speed * Math2D.cos(jumpAngle)) >> 10));
				jumpSpeedY = (((speed * Math2D.sin(jumpAngle)) >> 10));

				spinJumpLeftIncrement = spinLeftIncrement;
				spinJumpRightIncrement = spinRightIncrement;

				jumpSteps = 0;
				jumpX = xCar;
				jumpY = yCar;
				if (accelerating) {
					jumpAccelerate = true;
				} else {
					jumpAccelerate = false;
				}
				if (breaking) {
					jumpBreak = true;
				} else {
					jumpBreak = false;
				}
				carJumpSpin = true;
			}

			// Cleared only after the jump test, which reads it.
			crashCarRearWheel = false;
			selectCarState();
		}
	}

	public void processEndTournament() {
		// compX shifts world pixels so the car lands at screen centre.
		int compX = (SSDeviceInfo.WIDTH >> 1) - Math2D.getPixel(xCar);
		for (int i = 0; i < 30; i++) {
			// nextInt() % 140 can be negative, so bursts spread up to 139 pixels either side and
			// up to two thirds of the screen height above the car.
			FX.fireParticles(Math2D.getPixel(xCar) + (ge.rnd.nextInt() % 140) + compX,
					SSDeviceInfo.HEIGHT - Math2D.getPixel(yCar)
						- Math.abs(ge.rnd.nextInt() % ((SSDeviceInfo.HEIGHT * 2) / 3)),
					90, 120, 5, 10, 3, 1, 1000, 1, 0xFF, true);
			FX.fireParticles(Math2D.getPixel(xCar) + (ge.rnd.nextInt() % 140) + compX,
					SSDeviceInfo.HEIGHT - Math2D.getPixel(yCar)
						- Math.abs(ge.rnd.nextInt() % ((SSDeviceInfo.HEIGHT * 2) / 3)),
					90, 120, 5, 10, 3, 1, 1000, 1, 0xFFFFFF, true);
			FX.fireParticles(Math2D.getPixel(xCar) + (ge.rnd.nextInt() % 140) + compX,
					SSDeviceInfo.HEIGHT - Math2D.getPixel(yCar)
						- Math.abs(ge.rnd.nextInt() % ((SSDeviceInfo.HEIGHT * 2) / 3)),
					90, 120, 5, 10, 3, 1, 1000, 1, 0xFF0000, true);
			// About one chance in five per pass of stopping early, so fewer than 30 rounds are
			// usual.
			if (Math.abs(ge.rnd.nextInt() % 5) == 2) {
				break;
			}
		}
	}

	protected void processCrashBlueCar(long despX) {
		int compX = (SSDeviceInfo.WIDTH >> 1) - Math2D.getPixel(despX);
		// Map.blueCar holds x,y pixel pairs, and each car's state sits at index i/2.
		for (int i = 0; i < Map.blueCar.length; i += 2) {
			if (checkCollision(Map.blueCar[i] + (compX), (GameCanvas.ABSOLUTE_Y - Map.blueCar[i + 1]), 32, 32, 0, 0,
					SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT) == true) {
				// The shift covers the whole sum, so the span is x up to x+width pixels in fixed
				// point. For example, x 500 and width 40 give 512000 up to 552960, and a wheel at
				// 532992 reads column 20.
				if (posRealRearWheel[0] >= (Map.blueCar[i] << 10)
						&& posRealRearWheel[0] < (Map.blueCar[i] + (blueCarDimensions[0].length) << 10)) {
					int index = (int) (posRealRearWheel[0] >> 10) - Map.blueCar[i];

					// The profile row is state/10, so states 0-9, 10-19 and 20 upward use rows 0,
					// 1 and 2.
					posRealRearWheel[1] = ((Map.blueCar[i + 1] + blueCarDimensions[map.blueCarState[i / 2] / 10][index]
							- 21) << 10)
							+ wheelRadio;
					posRearWheel[1] = ((Map.blueCar[i + 1] + blueCarDimensions[map.blueCarState[i / 2] / 10][index] - 21)
							<< 10) + wheelRadio;
					// The sound flag is raised only on the first hit of an undamaged car.
					if (map.blueCarState[i / 2] == 0) {
						soundCrashCar = true;
					}
					crashCar = true;
					crashCarRearWheel = true;
					// Slow hits add 2 and fast ones add 1, so from 27 a slow hit reaches 29, still
					// row 2.
					if (map.blueCarState[i / 2] < 28) {
						if (speed > maxSpeed / 2) {
							map.blueCarState[i / 2]++;
						} else {
							map.blueCarState[i / 2] += 2;
						}
						FX.fireParticles(Map.blueCar[i] + (compX), SSDeviceInfo.HEIGHT - Map.blueCar[i + 1], 90, 120, 5,
								10, 6, 1, 4000, 1, 0, true);

						// The destroyed flag makes a car's points count only once.
						if (map.blueCarState[i / 2] > 20 && !map.blueCarDestroyed[i / 2]) {
							map.blueCarDestroyed[i / 2] = true;
							ge.objectCounter[ge.gc.ICON_CAR]++;
							ge.racePoints += ge.gc.itemPoints[ge.gc.ICON_CAR];
						}
					}
				}
				// This runs after the rear check, so a car under both wheels takes two damage
				// steps in one frame, and the front wheel reads the row as already advanced.
				if (posRealFrontWheel[0] >= (Map.blueCar[i] << 10)
						&& posRealFrontWheel[0] < (Map.blueCar[i] + (blueCarDimensions[0].length) << 10)) {
					int index = (int) (posRealFrontWheel[0] >> 10) - Map.blueCar[i];

					posRealFrontWheel[1] = ((Map.blueCar[i + 1] + blueCarDimensions[map.blueCarState[i / 2] / 10][index]
							- 21) << 10)
							+ wheelRadio;
					posFrontWheel[1] = ((Map.blueCar[i + 1] + blueCarDimensions[map.blueCarState[i / 2] / 10][index]
							- 21) << 10) + wheelRadio;

					if (map.blueCarState[i / 2] == 0) {
						soundCrashCar = true;
					}
					// Only a front-only hit leaves crashCarRearWheel false and can trigger the
					// jump.
					crashCar = true;
					if (map.blueCarState[i / 2] < 28) {
						if (speed > maxSpeed / 2) {
							map.blueCarState[i / 2]++;
						} else {
							map.blueCarState[i / 2] += 2;
						}
						FX.fireParticles(Map.blueCar[i] + (compX), SSDeviceInfo.HEIGHT - Map.blueCar[i + 1], 60, 90, 5,
								10, 6, 1, 4000, 1, 0, true);

						if (map.blueCarState[i / 2] > 20 && !map.blueCarDestroyed[i / 2]) {
							map.blueCarDestroyed[i / 2] = true;
							ge.objectCounter[ge.gc.ICON_CAR]++;
							ge.racePoints += ge.gc.itemPoints[ge.gc.ICON_CAR];
						}
					}
				}
			}
		}
	}

}
