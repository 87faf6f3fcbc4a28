package com.raldania.monsterjam;

import com.raldania.utils.Math2D;

/**
 * Car physics against the ground polyline in map.x/map.y. Positions and speeds are fixed point: a
 * product of two values is shifted right by 10 to drop one factor of 1024.
 */
public class Car {
    static public long maxSpeed;
    GameEngine ge;
    Map map;

    public byte traction=0;
    
    int rebotes=0;
    boolean colisionFrontWheel=false,colisionRearWheel=false;
    int angle;
    int carAngle;
    byte frontShockAbsorber=0,rearShockAbsorber=0;

    long xCar,yCar,longCar,speed,gravity;
    public long wheelRadio=0L;
    public boolean accelerating=false,breaking=false;
    protected boolean jump=false;

    long[] movVFrontWheel,movVRearWheel;
    long[] posFrontWheel,posRearWheel,posRealFrontWheel,posRealRearWheel;
    long[] posFrontRoof,posRearRoof,posBodyCar,posPaintAxis;

    int deathSteps=0;
    long initFrontDeathX,initFrontDeathY,initRearDeathX,initRearDeathY,speedFrontDeath,speedRearDeath;
    int angleFrontDeath,angleRearDeath;
    private byte crashSteps;
    
    private int jumpAngle;
    private long jumpSpeed,jumpX,jumpY;
    private byte jumpSteps;
    private short spinLeftIncrement=0,spinRightIncrement=0;
    
    protected boolean detectWall(int forceStop) {
    	long newFX,newFY,newRFX,newRFY;
		
		// pequeña perdida de velocidad en planos inclinados
		if (forceStop == 1 && !accelerating && !breaking && !colisionFrontWheel && !colisionRearWheel) {
			if (angle > 20 && angle < 90) { // arriba
				// Climbing costs half the slope term when moving forward and a quarter when
				// rolling back. The downhill branch below mirrors this.
				if (speed > 0)
					speed -= ((Math2D.sin(angle) * 2048L) >> 10) / 2;
				else
					speed -= ((Math2D.sin(angle) * 2048L) >> 10) / 4;
			} else
			if (angle > 270 && angle < 350) { // abajo
				if (speed < 0)
					speed -= ((Math2D.sin(180-angle) * 2048L) >> 10) / 2;
				else
					speed -= ((Math2D.sin(180-angle) * 2048L) >> 10) / 4;
			} else
			if (angle==0 || angle==1) {  // angulo de rebote
				// Integer division means a speed of 5 or less loses nothing here (5/6 = 0).
				speed-=speed/6;
			}
		} else if (forceStop == 1) {
			// con acelerador, freno o ruedas en contacto no se detecta pared
			return false;
		}
			
		if (speed > 0) {
			if (forceStop == 0) {
				newFX = posFrontWheel[0] + ((movVFrontWheel[0] * speed) >> 10);
				newFY = posFrontWheel[1] + ((movVFrontWheel[1] * speed) >> 10);
				newRFX = posRealFrontWheel[0] + ((movVFrontWheel[0] * speed) >> 10);
				newRFY = posRealFrontWheel[1] + ((movVFrontWheel[1] * speed) >> 10);
			} else {
				newFX = posFrontWheel[0] + ((Math2D.cos(angle) * speed) >> 10);
				newFY = posFrontWheel[1] + ((Math2D.cos(angle) * speed) >> 10);
				newRFX = posRealFrontWheel[0] + ((Math2D.cos(angle) * speed) >> 10);
				newRFY = posRealFrontWheel[1] + ((Math2D.cos(angle) * speed) >> 10);
			}
    
			for (int i = 0; i < map.x.length - 1; i++) {
				// i + 2 must stay in range because the next segment's angle is read. The last
				// segment therefore never matches.
				if ((i + 2 < map.x.length) && (posFrontWheel[0] >= map.x[i]) && (posFrontWheel[0] < map.x[i + 1])) {
					// Only the first segment under the wheel decides the result. A slope of 80 or
					// less, or a move that stays short of the next vertex, means no wall.
					if (Math2D.atan2(map.x[i+1], map.y[i+1], map.x[i+2], map.y[i+2]) <= 80
							|| newFX <= map.x[i+1])
						return false;
					if (posRealFrontWheel[1] <= map.y[i+2])
						return true;
				}
			}
		} else {
		if (speed < 0) {
			if (forceStop == 0) {
				newFX = posRearWheel[0] + ((movVRearWheel[0] * speed) >> 10);
				newFY = posRearWheel[1] + ((movVRearWheel[1] * speed) >> 10);
				newRFX = posRealRearWheel[0] + ((movVRearWheel[0] * speed) >> 10);
				newRFY = posRealRearWheel[1] + ((movVRearWheel[1] * speed) >> 10);
			} else {
				newFX = posRearWheel[0] + ((Math2D.cos(angle) * speed) >> 10);
				newFY = posRearWheel[1] + ((Math2D.cos(angle) * speed) >> 10);
				newRFX = posRealRearWheel[0] + ((Math2D.cos(angle) * speed) >> 10);
				newRFY = posRealRearWheel[1] + ((Math2D.cos(angle) * speed) >> 10);
			}
    
			// Starts at 1 because the previous vertex, map.x[i-1], is read.
			for (int i = 1; i < map.x.length - 1; i++) {
				if ((i > 0) && (posRearWheel[0] >= map.x[i]) && (posRearWheel[0] < map.x[i + 1])) {
					if (Math2D.atan2(map.x[i-1], map.y[i-1], map.x[i], map.y[i]) >= -75
							|| newFX >= map.x[i])
						return false;
					if (posRealRearWheel[1] <= map.y[i-1])
						return true;
				}
			}
		}
		}
		
		return false;
	}
    
    protected boolean detectJumpWall()
    {
		// calcular los datos del salto en funcion a los pasos
		long jumpXCar = jumpX + ((jumpSpeed * Math2D.cos(jumpAngle) * jumpSteps) >> 10);
		// Ballistic path: for example gravity 4 after 5 steps drops the car 4*25/2 = 50.
		long jumpYCar = jumpY + ((jumpSpeed * Math2D.sin(jumpAngle) * jumpSteps) >> 10) - (gravity * jumpSteps * jumpSteps / 2);
		Math2D.rotatePoint(jumpXCar - (longCar >> 1), jumpYCar + (rearShockAbsorber << 10), angle, jumpXCar, jumpYCar);
		long[] jumpFrontWheel = Math2D.rotatePoint(jumpXCar + (longCar >> 1), jumpYCar + (frontShockAbsorber << 10), angle, jumpXCar, jumpYCar);
		
		// Only forward motion is tested for a wall during a jump.
		if (speed > 0) {
			for (int i = 0; i < map.x.length - 1; i++) {
				if ((i + 2 < map.x.length) && (posFrontWheel[0] >= map.x[i]) && (posFrontWheel[0] < map.x[i + 1])) {
					if (Math2D.atan2(map.x[i+1], map.y[i+1], map.x[i+2], map.y[i+2]) <= 80
							|| jumpFrontWheel[0] <= map.x[i+1])
						return false;
					if (posRealFrontWheel[1] <= map.y[i+2] || posRealRearWheel[1] <= map.y[i+2])
						return true;
				}
			}
		}
		
		return false;
	}
    
    // trayectoria de las ruedas sueltas tras destruirse el coche
    public void processDeathCar() {
		posRealRearWheel[0] = initRearDeathX + ((speedRearDeath * Math2D.cos(angleRearDeath) * deathSteps) >> 10);
		// The fall term is 1024 * steps squared, so step 3 drops 9216.
		posRealRearWheel[1] = initRearDeathY + ((speedRearDeath * Math2D.sin(angleRearDeath) * deathSteps) >> 10 )
				- deathSteps * 2048L * deathSteps / 2;
		posRealFrontWheel[0] = initFrontDeathX + ((speedFrontDeath * Math2D.cos(angleFrontDeath) * deathSteps) >> 10);
		posRealFrontWheel[1] = initFrontDeathY + ((speedFrontDeath * Math2D.sin(angleFrontDeath) * deathSteps) >> 10 )
				- deathSteps * 2048L * deathSteps / 2;
		
		speedFrontDeath -= ((Math2D.sin(angleFrontDeath) * 2048L) >> 10) / 2;
		speedRearDeath -= ((Math2D.sin(angleRearDeath) * 2048L) >> 10) / 2;
		
		// deathSteps starts at 1, so the game-over flags are set on the 20th call and again on
		// every call after that.
		if (deathSteps >= 20) {
			ge.endGame = true;
			ge.victory = false;
		}
		
		deathSteps ++;
	}
    
    protected void processMovVectors()
	{
		// Here * binds tighter than >>, so this is (vector * speed) >> 10. The shift rounds toward
		// minus infinity, so a product of -5 moves by -1 while +5 moves by 0.
		posFrontWheel[0] += movVFrontWheel[0] * speed >> 10;
		posFrontWheel[1] += movVFrontWheel[1] * speed >> 10;
		posRearWheel[0] += movVRearWheel[0] * speed >> 10;
		posRearWheel[1] += movVRearWheel[1] * speed >> 10;
		posRealFrontWheel[0] += movVFrontWheel[0] * speed >> 10;
		posRealFrontWheel[1] += movVFrontWheel[1] * speed >> 10;
		posRealRearWheel[0] += movVRearWheel[0] * speed >> 10;
		posRealRearWheel[1] += movVRearWheel[1] * speed >> 10;
        // Parts tied to the front follow the front vector (roof, body, paint axis, xCar/yCar).
        // Rear parts follow the rear vector.
        posFrontRoof[0] += movVFrontWheel[0] * speed >> 10;
		posFrontRoof[1] += movVFrontWheel[1] * speed >> 10;
		posRearRoof[0] += movVRearWheel[0] * speed >> 10;
		posRearRoof[1] += movVRearWheel[1] * speed >> 10;
        posBodyCar[0] += movVFrontWheel[0] * speed >> 10;
		posBodyCar[1] += movVFrontWheel[1] * speed >> 10;
        posPaintAxis[0] += movVFrontWheel[0] * speed >> 10;
		posPaintAxis[1] += movVFrontWheel[1] * speed >> 10;
		
		xCar += movVFrontWheel[0] * speed >> 10;
		yCar += movVFrontWheel[1] * speed >> 10;
	}
    
    protected boolean crash = false;
    private int segmentCrashCar = 0;
    
    protected void processFloorColision()
	{
		long distance;
		boolean crashStepIncrement = false;

		for (int i = 0; i < map.x.length - 1; i++) {
			if ((posRearWheel[0] > map.x[i]) && (posRearWheel[0] < map.x[i + 1])) {
                distance = Math2D.distancePointRect_Pow2(posRealRearWheel[0],
                        posRealRearWheel[1], map.x[i], map.y[i], map.x[i + 1],
                        map.y[i + 1]);

				// Both sides are squared distances, so no square root is needed.
				if (distance < Math2D.pow2(wheelRadio)) {
					colisionRearWheel = true;
					jump = false;
					if (spinLeftIncrement > 0)
                        traction = -1;
                    else
                        if (spinRightIncrement > 0)
                        traction = 1;
                    // The bounce counter is armed only when it is idle. A running count is not
                    // restarted.
                    if (rebotes == 0)
						rebotes = 15;
                    // Landing damage applies only after more than 10 jump steps.
                    if (jumpSteps > 10) {
                        int auxAngle = Math2D.atan(map.x[i],
                                map.y[i], map.x[i + 1], map.y[i + 1]);
                        if (auxAngle < 0)
                            auxAngle += 360;
                        if (auxAngle > 360)
                            auxAngle -= 360;
                        // The widest margin is tested first. Past aux+70 the car takes 15, between
                        // +60 and +70 it takes 25, and between +45 and +60 it takes 35. The % 360
                        // wraps, so aux 300 gives 10.
                        if (carAngle < 180 && carAngle > (auxAngle + 70) % 360)
                            damageCar((byte) 15);
                        else
                        if (carAngle < 180 && carAngle > (auxAngle + 60) % 360)
                            damageCar((byte) 25);
                        else
                        if (carAngle < 180 && carAngle > (auxAngle + 45) % 360)
                            damageCar((byte) 35);
                    }
					// Every wheel contact resets speed to half of maxSpeed, for example 4096
					// becomes 2048.
					speed = maxSpeed >> 1;
                } else
					colisionRearWheel = false;
			}

			if ((posFrontWheel[0] > map.x[i]) && (posFrontWheel[0] < map.x[i + 1])) {
                distance = Math2D.distancePointRect_Pow2(posRealFrontWheel[0],
                        posRealFrontWheel[1], map.x[i], map.y[i], map.x[i + 1],
                        map.y[i + 1]);

				if (distance < Math2D.pow2(wheelRadio)) {
					colisionFrontWheel = true;
					jump = false;
					if (spinLeftIncrement > 0)
                        traction = -1;
                    else
                        if (spinRightIncrement > 0)
                        traction = 1;
                    if (rebotes == 0)
						rebotes = 15;
                    if (jumpSteps > 10) {
                        int auxAngle = Math2D.atan(map.x[i],
                                map.y[i], map.x[i + 1], map.y[i + 1]);
                        if (carAngle > 180 && carAngle < (auxAngle + 290) % 360)
                            damageCar((byte) 35);
                        else
                        if (carAngle > 180 && carAngle < (auxAngle + 300) % 360)
                            damageCar((byte) 25);
                        else
                        if (carAngle > 180 && carAngle < (auxAngle + 315) % 360)
                            damageCar((byte) 15);
                    }
                    speed = maxSpeed >> 1;
                } else
					colisionFrontWheel = false;
            }

			// Roofs are tested only while neither wheel touches. The wheel flags carry over from
			// earlier segments within this loop.
			if (!colisionFrontWheel && !colisionRearWheel) {
                // colisiones con el techo
                if ((posFrontRoof[0] > map.x[i]) && (posFrontRoof[0] < map.x[i + 1]))
                {
                    if (Math2D.getRelativePosition(posFrontRoof[0], posFrontRoof[1],
							map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]) == -1)
                    {
						crash = true;
                        segmentCrashCar = i;
						if (crashSteps < 3) {
							long[] normal = Math2D.normal(map.x[segmentCrashCar], map.y[segmentCrashCar],
								map.x[segmentCrashCar + 1], map.y[segmentCrashCar + 1], posFrontRoof[0], posFrontRoof[1]);
                            // The car is pushed out along y only, by three times the normal. Every
                            // y position moves by the same amount so the car keeps its shape.
                            normal[1] *= 3;
							
							posFrontRoof[1] -= normal[1];
							posFrontWheel[1] -= normal[1];
							posRealFrontWheel[1] -= normal[1];
							posRearRoof[1] -= normal[1];
							posRearWheel[1] -= normal[1];
							posRealRearWheel[1] -= normal[1];
                            posBodyCar[1] -= normal[1];
                            posPaintAxis[1] -= normal[1];
							yCar -= normal[1];
							crashSteps++;
							crashStepIncrement = true;
                            damageCar((byte) 40);
							
							// The third push destroys the car.
							if (crashSteps == 3) {
                                jump = false;
								ge.lifeCar = 0;
								calculateDeathAngles();
                            }
                        }
                    }
                }
                
				if ((posRearRoof[0] > map.x[i]) && (posRearRoof[0] < map.x[i + 1])) {
					if (Math2D.getRelativePosition(posRearRoof[0], posRearRoof[1],
							map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]) == -1) {
						crash = true;
                        segmentCrashCar = i;
						if (crashSteps < 3) {
							long[] normal = Math2D.normal(map.x[segmentCrashCar], map.y[segmentCrashCar],
								map.x[segmentCrashCar + 1], map.y[segmentCrashCar + 1], posRearRoof[0], posRearRoof[1]);
                            normal[1] *= 3;
							
							posFrontRoof[1] -= normal[1];
							posFrontWheel[1] -= normal[1];
							posRealFrontWheel[1] -= normal[1];
							posRearRoof[1] -= normal[1];
							posRearWheel[1] -= normal[1];
							posRealRearWheel[1] -= normal[1];
                            posBodyCar[1] -= normal[1];
                            posPaintAxis[1] -= normal[1];
							yCar -= normal[1];
							crashSteps++;
							crashStepIncrement = true;
                            damageCar((byte) 30);
							
							if (crashSteps == 3) {
                                jump = false;
								ge.lifeCar = 0;
								calculateDeathAngles();
                            }
                        }
                    }
                }
                
            }
        }

		// crash is not cleared here. Once it is set, any later call that makes no roof push kills
		// the car.
		if (crashStepIncrement == false) {
			if (crash) {
                jump = false;
				ge.lifeCar = 0;
				calculateDeathAngles();
            }
        }
		
		// The contact flags are cleared at the end of every call, so detectWall later sees them
		// only as they were set inside this method.
		colisionFrontWheel = false;
		colisionRearWheel = false;
	}
    
    protected void calculateDeathAngles()
	{
		// Java's % keeps the sign of the dividend, so the offset can be negative, with size at
		// most 29.
		angleRearDeath = angle + (ge.rnd.nextInt() % 30);
		if (angleRearDeath < 0) angleRearDeath = 360 - angleRearDeath;
		angleFrontDeath = 180 - (angle + (ge.rnd.nextInt() % 30));
		if (angleFrontDeath < 0) angleFrontDeath = 360 - angleFrontDeath;
		
		// Outside 90..270 the front and rear start points are swapped.
		if (carAngle <= 270 && carAngle >= 90) {
			initRearDeathX = posRealRearWheel[0];
			initFrontDeathX = posRealFrontWheel[0];
			initRearDeathY = posRealRearWheel[1];
			initFrontDeathY = posRealFrontWheel[1];
		} else {
			initRearDeathX = posRealFrontWheel[0];
			initFrontDeathX = posRealRearWheel[0];
			initRearDeathY = posRealFrontWheel[1];
			initFrontDeathY = posRealRearWheel[1];
		}
		
		deathSteps = 1;
		
		speedRearDeath = maxSpeed;
		speedFrontDeath = maxSpeed;
	}

}
