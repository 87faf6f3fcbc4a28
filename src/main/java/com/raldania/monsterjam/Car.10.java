package com.raldania.monsterjam;

import com.raldania.utils.FX;
import com.raldania.utils.Math2D;
import com.raldania.utils.SSAnimation;
import com.raldania.utils.SSDeviceInfo;

import javax.microedition.lcdui.Graphics;

/******************************************************************************
 * Clase que define el personaje del juego.
 * 
 *****************************************************************************/
public class Car {

	GameEngine ge;

	/* Geometría del coche */
	long[] posPaintAxis;
	long speed;
	long[] posRealFrontWheel;
	long[] posRealRearWheel;
	long[] posFrontRoof;
	long[] posRearRoof;
	long[] posBodyCar;

	public long timeCrash;

	int rebotes = 0;
	int deathSteps = 0;

	SSAnimation bodyCar = null;
	SSAnimation wheels = null;
	byte wheelState = 1;
	private byte carState = 0;

	int angle;
	int carAngle;
	long xCar;
	Map map;

	/**
	 * Each vehicle uses two sub-indices, so subindice/2 selects its entry. The destroyed flag
	 * makes points and counters count only once per vehicle. Types 4 and 5 do nothing.
	 */
	protected void bigDamage(int subindice, byte tipo) {
		switch (tipo) {
			case 0:
				if (map.blueCarState[subindice / 2] < 30) {
					if (map.blueCarState[subindice / 2] < 20 && !map.blueCarDestroyed[subindice / 2]) {
						map.blueCarDestroyed[subindice / 2] = true;
						ge.objectCounter[GameCanvas.ICON_CAR]++;
						ge.racePoints += ge.gc.itemPoints[GameCanvas.ICON_CAR];
					}
					map.blueCarState[subindice / 2] = 29;
				}
				break;
			case 1:
				if (map.yellowCarState[subindice / 2] < 30) {
					if (map.yellowCarState[subindice / 2] < 20 && !map.yellowCarDestroyed[subindice / 2]) {
						map.yellowCarDestroyed[subindice / 2] = true;
						ge.objectCounter[GameCanvas.ICON_TAXI]++;
						ge.racePoints += ge.gc.itemPoints[GameCanvas.ICON_TAXI];
					}
					map.yellowCarState[subindice / 2] = 29;
				}
				break;
			case 2:
				if (map.busState[subindice / 2] < 35) {
					if (map.busState[subindice / 2] < 40 && !map.busDestroyed[subindice / 2]) {
						map.busDestroyed[subindice / 2] = true;
						ge.objectCounter[GameCanvas.ICON_BUS]++;
						ge.racePoints += ge.gc.itemPoints[GameCanvas.ICON_BUS];
					}
					map.busState[subindice / 2] = 40;
				} else {
					if (map.busState[subindice / 2] < 40 && !map.busDestroyed[subindice / 2]) {
						map.busDestroyed[subindice / 2] = true;
						ge.objectCounter[GameCanvas.ICON_BUS]++;
						ge.racePoints += ge.gc.itemPoints[GameCanvas.ICON_BUS];
					}
					map.busState[subindice / 2] = 59;
				}
				break;
			case 3:
				if (map.caravanState[subindice / 2] < 35) {
					if (map.caravanState[subindice / 2] < 40 && !map.caravanDestroyed[subindice / 2]) {
						map.caravanDestroyed[subindice / 2] = true;
						ge.objectCounter[GameCanvas.ICON_CARAVAN]++;
						ge.racePoints += ge.gc.itemPoints[GameCanvas.ICON_CARAVAN];
					}
					map.caravanState[subindice / 2] = 30;
				} else {
					map.caravanState[subindice / 2] = 59;
					if (map.caravanState[subindice / 2] < 40 && !map.caravanDestroyed[subindice / 2]) {
						map.caravanDestroyed[subindice / 2] = true;
						ge.objectCounter[GameCanvas.ICON_CARAVAN]++;
						ge.racePoints += ge.gc.itemPoints[GameCanvas.ICON_CARAVAN];
					}
				}
				break;
			case 4:
				break;
			case 5:
				break;
		}
	}

    /**
     * Determina si se produce una colisión entre dos objetos definidos por las
     * posiciones y tamaños de sus rectángulos de colisión
     * 
     * 
     */

    public boolean checkCollision(long x1, long y1, long w1, long h1, long x2,
	    long y2, long w2, long h2) {
	// Strict comparisons mean boxes that only touch do not collide, e.g. x1=0, w1=10, x2=10.
	if ((x1 + w1 > x2) && (y1 + h1 > y2) && (x2 + w2 > x1) && (y2 + h2 > y1))
	    return true;
	else
	    return false;
    }

	protected void paintCar(Graphics g) {

		GameCanvas.resetClip(g);
		// Shifts world x so the car's xCar lands at the horizontal centre of the screen.
		int despX = -Math2D.getPixel(xCar) + SSDeviceInfo.WIDTH / 2;
		int xFrontWheel = Math2D.getPixel(posRealFrontWheel[0]) + despX;
		// Screen y grows downward, so world y is subtracted from ABSOLUTE_Y.
		int yFrontWheel = GameCanvas.ABSOLUTE_Y - Math2D.getPixel(posRealFrontWheel[1]);
		int xRearWheel = Math2D.getPixel(posRealRearWheel[0]) + despX;
		int yRearWheel = GameCanvas.ABSOLUTE_Y - Math2D.getPixel(posRealRearWheel[1]);
		int xFrontRoof = Math2D.getPixel(posFrontRoof[0]) + despX;
		int yFrontRoof = GameCanvas.ABSOLUTE_Y - Math2D.getPixel(posFrontRoof[1]);
		int xRearRoof = Math2D.getPixel(posRearRoof[0]) + despX;
		int yRearRoof = GameCanvas.ABSOLUTE_Y - Math2D.getPixel(posRearRoof[1]);
		int xBodyCar = Math2D.getPixel(posBodyCar[0]) + despX;
		int yBodyCar = GameCanvas.ABSOLUTE_Y - Math2D.getPixel(posBodyCar[1]);
		int xAxisBodyCar = Math2D.getPixel(posPaintAxis[0]) + despX;
		int yAxisBodyCar = GameCanvas.ABSOLUTE_Y - Math2D.getPixel(posPaintAxis[1]);

		// Efecto de muelles
		if (rebotes > 0 && deathSteps == 0) {
			// Spring effect: rebotes counts down by one per paint call. Values 15..13 and 4..2
			// lower the body, 11..6 lift it, and 12, 5 and 1 draw it unshifted. This means
			// paintCar changes state and must run once per frame.
			if (rebotes == 15 || rebotes == 14 || rebotes == 13) {
				yBodyCar += (yFrontWheel - yBodyCar) / 2;
			}
			if (rebotes == 11) {
				yBodyCar -= (yFrontWheel - yBodyCar) / 2;
			}
			if (rebotes == 10) {
				int aux = (yFrontWheel - yBodyCar) / 2;
				int aux2 = yFrontWheel - yBodyCar;
				yBodyCar -= aux2;
				yFrontWheel -= aux;
				yRearWheel -= aux;
			}
			if (rebotes == 9 || rebotes == 8 || rebotes == 7) {
				int aux = yFrontWheel - yBodyCar;
				yBodyCar -= aux;
				yFrontWheel -= aux;
				yRearWheel -= aux;
			}
			if (rebotes == 6) {
				int aux = (yFrontWheel - yBodyCar) / 2;
				yBodyCar -= aux;
				yFrontWheel -= aux;
				yRearWheel -= aux;
			}
			if (rebotes == 4 || rebotes == 3 || rebotes == 2) {
				yBodyCar += (yFrontWheel - yBodyCar) / 2;
			}
			rebotes--;
		}

		// Ejes de las ruedas Front y Rear unidos en el punto AxisBodyCar
		if (deathSteps == 0)
			drawAxisCar(g, xFrontWheel, yFrontWheel, xRearWheel, yRearWheel, xAxisBodyCar, yAxisBodyCar);
		
		// The body is drawn after the axles so it covers them, and the wheels are drawn on top of
		// the body.
		bodyCar.drawFrame(g, carState, xBodyCar, yBodyCar, 0);

		// The wheel animation flag switches when speed leaves the range -5120..5120.
		if (speed >= -5120 && speed <= 5120) {
			wheels.drawAnimation(g, wheelState, System.currentTimeMillis(), xFrontWheel, yFrontWheel, false, 0);
			wheels.drawAnimation(g, wheelState, System.currentTimeMillis(), xRearWheel, yRearWheel, false, 0);
		} else {
			wheels.drawAnimation(g, wheelState, System.currentTimeMillis(), xFrontWheel, yFrontWheel, true, 0);
			wheels.drawAnimation(g, wheelState, System.currentTimeMillis(), xRearWheel, yRearWheel, true, 0);
		}

		// The clamp runs after the wheels are drawn, so this frame still uses the unclamped speed.
		if (speed < -7168)
			speed = -7168;

		FX.processParticles();
		if (ge.state == 18)
			FX.paintParticles(g);
		else
			FX.paintParticles(g, ge.gc.particulaChapa);
	}

	protected void drawAxisCar(Graphics g, int xF, int yF, int xR, int yR, int xB, int yB) {
		g.setColor(0x000000);
		// Four offset lines draw each axle segment about three pixels thick.
		g.drawLine(xR - 1, yR, xB - 1, yB);
		g.drawLine(xR + 1, yR, xB + 1, yB);
		g.drawLine(xR, yR + 1, xB, yB + 1);
		g.drawLine(xR, yR - 1, xB, yB - 1);
		g.drawLine(xB - 1, yB, xF - 1, yF);
		g.drawLine(xB + 1, yB, xF + 1, yF);
		g.drawLine(xB, yB + 1, xF, yF + 1);
		g.drawLine(xB, yB - 1, xF, yF - 1);
	}

	protected void selectCarState() {
		int angle = 360 - carAngle;
		if (angle < 0)
			angle += 360;
		// Maps the angle to one of 36 body frames in 10-degree steps. For example, carAngle 35
		// gives 360-35=325, 325/10=32 and frame 36-32=4. carAngle 0 gives 360, 36 and then frame
		// 0, so carState stays within 0..35.
		carState = (byte) (angle / 10);
		if (carState != 0)
			carState = (byte) (36 - carState);

	}


	/*
	 * CHANGE ANGLE. cambia el angulo de avance.
	 */
	protected void changeAngle(int incremento) {
		// Wrapping adds or subtracts 360 only once, so increments must stay within -360..360. A
		// result of exactly 360 is kept and not turned into 0.
		angle += incremento;
		if (angle < 0)
			angle += 360;
		if (angle > 360)
			angle -= 360;
		if (carAngle < 0)
			carAngle += 360;
		if (carAngle > 360)
			carAngle -= 360;
	}

	protected void changeCarAngle(int incremento) {
		// This uses the same single-step wrap as changeAngle, based on the current travel angle.
		carAngle = angle + incremento;
		if (carAngle < 0)
			carAngle += 360;
		if (carAngle > 360)
			carAngle -= 360;
	}

	/* Resta vida al coche por un golpe */
	protected void damageCar(byte incremento) {
		// The crash timer is set only while some life remains. Reaching zero starts the death
		// sequence instead.
		ge.lifeCar -= incremento;
		if (ge.lifeCar < 0)
			ge.lifeCar = 0;
		else if (ge.lifeCar != 0)
			timeCrash = System.currentTimeMillis() + 1000;

		if (ge.lifeCar == 0)
			calculateDeathAngles();
		if (ge.bVibrate)
			ge.vibration();
	}
}
