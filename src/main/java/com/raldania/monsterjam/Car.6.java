package com.raldania.monsterjam;
import com.raldania.utils.Math2D;

/**
 * Car state on a Map: contact wheels that follow the ground along angle, and real wheels that
 * carry the body along carAngle.
 */
public class Car {
	
	public static long maxSpeed;
	
	long[] movVFrontWheel;
	long[] posBodyCar;
	long[] posFrontWheel;
    long[] posRearWheel;
    long[] posFrontRoof;
    long[] posRealFrontWheel;
    long[] posRealRearWheel;
    long[] posRearRoof;
    long[] posPaintAxis;
    
    long speed;
	
    byte frontShockAbsorber = 0;
    byte rearShockAbsorber = 0;
    public long wheelRadio = 0;
    long xCar, yCar;
    int angle, carAngle;
    public boolean accelerating = false;
    public boolean breaking = false;
    
    protected boolean jump = false;
    private long jumpX;
    private long jumpY;
    private int jumpAngle;
    private long jumpSpeed;
    private long jumpSpeedX;
    private long jumpSpeedY;
    private long jumpGravity;
    private boolean jumpBreak;
    private boolean jumpAccelerate;
    private byte jumpSteps;
    private short spinLeftIncrement = 0;
    private short spinRightIncrement = 0;
    private short spinJumpLeftIncrement = 0;
    private short spinJumpRightIncrement = 0;
    
    private int segmentFrontWheel = 0;
    private int segmentRearWheel = 0;
    private int segmentRealFrontWheel = 0;
    private int segmentRealRearWheel = 0;
    
	public byte traction = 0;
	
	long longCar, heightCar, heightAxis;
	
	Map map;
	
	/**
	 * Keeps both wheel pairs on the map polyline (map.x, map.y) and updates angle, carAngle, body,
	 * roof and axis points, or starts a jump instead. Point arrays hold {x, y}. Trig values and
	 * normals are treated as scaled by 1024, which is why their products are shifted right by 10.
	 * map.x must ascend for the segment searches to find a wheel.
	 */
	protected void adjustPositionsToSegments() {
		
		long[] adjFrontWheel = new long[2];
		long[] adjRearWheel = new long[2];
		
		//Wheels
		
		long[] normal;
		long distance;
		
		// The rear search is closed on the left, [x[i], x[i+1]), and the front search at line 94
		// is closed on the right, (x[i], x[i+1]]. A wheel exactly on a vertex therefore takes the
		// segment after it at the rear and the one before it at the front. If no segment holds a
		// wheel, its index keeps its old value and its adjustment stays 0.
		for (int i = 0; i < map.x.length - 1; i++) {
			// The loop stops at the segment holding posRearWheel, so the real rear wheel's segment
			// is only updated when it lies no further along.
			if (posRealRearWheel[0] >= map.x[i] && posRealRearWheel[0] < map.x[i + 1]) {
				segmentRealRearWheel = i;
			}
			if (posRearWheel[0] >= map.x[i] && posRearWheel[0] < map.x[i + 1]) {
				// The distance is squared, and a wheel within that threshold is left alone.
				// Otherwise the wheel moves along the normal until it sits wheelRadio from the
				// line. For example, a squared distance of 25000000 (5000), radius 3000 and normal
				// y 1024 give an adjustment of 2000.
				distance = Math2D.distancePointRect_Pow2(posRearWheel[0], posRearWheel[1], map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]);
				if (distance > 10) {
					normal = Math2D.normal(map.x[i], map.y[i], map.x[i + 1], map.y[i + 1], posRearWheel[0], posRearWheel[1]);
					adjRearWheel[0] = normal[0] * (Math2D.sqrt(distance) - wheelRadio);
					adjRearWheel[1] = normal[1] * (Math2D.sqrt(distance) - wheelRadio);
					adjRearWheel[0] >>= 10;
					adjRearWheel[1] >>= 10;
					segmentRearWheel = i;
				}
				// Only while coasting. The bound i < length - 2 keeps the read of point i + 2 in
				// range. A wheel straddling the vertex between a steep segment and a near-flat
				// next one gets a height nudge.
				if (breaking == false && accelerating == false && i < map.x.length - 2) {
					int tmp1 = Math2D.atan(map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]);
					int tmp2 = Math2D.atan(map.x[i + 1], map.y[i + 1], map.x[i + 2], map.y[i + 2]);
					if (posRearWheel[0] + wheelRadio > map.x[i + 1] && posRearWheel[0] - wheelRadio < map.x[i + 1] && tmp1 > 45 && tmp1 < 90 && ( tmp2 < 15 || tmp2 > 345)) {
						adjRearWheel[1] += (posRearWheel[1] - map.y[i + 1]) / 2;
					}
					if (posRearWheel[0] + wheelRadio > map.x[i + 1] && posRearWheel[0] - wheelRadio < map.x[i + 1] && tmp1 < -45 && tmp1 > -90 && ( tmp2 < 15 || tmp2 > 345)) {
						adjRearWheel[1] += wheelRadio / 4;
						posRearWheel[0] += wheelRadio / 3;
					}					
				}
				break;
			}
		}				
		for (int i = 0; i < map.x.length - 1; i++) {
			if (posRealFrontWheel[0] > map.x[i] && posRealFrontWheel[0] <= map.x[i + 1]) {
				segmentRealFrontWheel = i;
			}
			if (posFrontWheel[0] > map.x[i] && posFrontWheel[0] <= map.x[i + 1]) {
				distance = Math2D.distancePointRect_Pow2(posFrontWheel[0], posFrontWheel[1], map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]);
				if (distance > 10) {
					normal = Math2D.normal(map.x[i], map.y[i], map.x[i + 1], map.y[i + 1], posFrontWheel[0], posFrontWheel[1]);
					adjFrontWheel[0] = normal[0] * (Math2D.sqrt(distance) - wheelRadio);
					adjFrontWheel[1] = normal[1] * (Math2D.sqrt(distance) - wheelRadio);
					adjFrontWheel[0] >>= 10;
					adjFrontWheel[1] >>= 10;
					segmentFrontWheel = i;
				}
				// The check i > 0 keeps the read of point i - 1 in range.
				if (breaking == false && accelerating == false && i > 0 && i < map.x.length - 1) {
					int tmp1 = Math2D.atan(map.x[i - 1], map.y[i - 1], map.x[i], map.y[i]);
					int tmp2 = Math2D.atan(map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]);
					if (posFrontWheel[0] + wheelRadio > map.x[i] && posFrontWheel[0] - wheelRadio < map.x[i] && tmp2 < -45 && tmp2 > -90 && ( tmp1 < 15 || tmp1 > 345)) {
						adjFrontWheel[1] += (posFrontWheel[1] - map.y[i]) / 2;
					}
					if (posFrontWheel[0] + wheelRadio > map.x[i] && posFrontWheel[0] - wheelRadio < map.x[i] && tmp2 > 45 && tmp2 < 90 && ( tmp1 < 15 || tmp1 > 345)) {
						adjFrontWheel[1] += wheelRadio / 4;
						posFrontWheel[0] -= wheelRadio / 3;
					}										
				}
				break;
			}
		}
		
		if (segmentRearWheel == segmentFrontWheel) {
			posRearWheel[1] -= adjRearWheel[1];
			posFrontWheel[1] -= adjFrontWheel[1];
			// With traction -1 the real rear wheel follows only when carAngle equals angle or
			// angle + 1. Traction 1 gates the real front wheel the same way with angle - 1.
			if (traction != -1 || carAngle == angle || carAngle == angle + 1) {
				posRealRearWheel[1] -= adjRearWheel[1];
			}
			if (traction != 1 || carAngle == angle || carAngle == angle - 1) {
				posRealFrontWheel[1] -= adjFrontWheel[1];
			}
			//Update car angle
			angle = Math2D.atan(map.x[segmentFrontWheel], map.y[segmentFrontWheel], map.x[segmentFrontWheel + 1], map.y[segmentFrontWheel + 1]);
			adjustCarAngle(false);
			changeAngle(0);
			//car position
			xCar = (posFrontWheel[0] + posRearWheel[0]) / 2;
			yCar = (posFrontWheel[1] + posRearWheel[1]) / 2;
			posRearWheel[0] = xCar - ((Math2D.cos(angle) * (longCar / 2)) >> 10);
			posRearWheel[1] = yCar - ((Math2D.sin(angle) * (longCar / 2)) >> 10);
			posFrontWheel[0] = xCar + ((Math2D.cos(angle) * (longCar / 2)) >> 10);
			posFrontWheel[1] = yCar + ((Math2D.sin(angle) * (longCar / 2)) >> 10);
			//real car position
			xCar = (posRealFrontWheel[0] + posRealRearWheel[0]) / 2;
			yCar = (posRealFrontWheel[1] + posRealRearWheel[1]) / 2;
			posRealRearWheel[0] = xCar - ((Math2D.cos(carAngle) * (longCar / 2)) >> 10);
			posRealRearWheel[1] = yCar - ((Math2D.sin(carAngle) * (longCar / 2)) >> 10);
			posRealFrontWheel[0] = xCar + ((Math2D.cos(carAngle) * (longCar / 2)) >> 10);
			posRealFrontWheel[1] = yCar + ((Math2D.sin(carAngle) * (longCar / 2)) >> 10);
			
			if (speed > 0) {
				if (Math2D.atan(map.x[segmentFrontWheel], map.y[segmentFrontWheel], map.x[segmentFrontWheel + 1], map.y[segmentFrontWheel + 1]) > 45) {
					long halfSpeed = maxSpeed / 2;
				}
			} else {
			if (Math2D.atan(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1]) < -45) {
					long halfSpeed = -maxSpeed / 2;
				}				
			}
		} else {
			// The wheels are at least two segments apart.
			if (segmentFrontWheel - segmentRearWheel >= 2) {
				// On fast forward motion onto a front segment whose end y is not greater than its
				// start y, both wheels are fitted to the rear wheel's segment and the angle
				// follows it. The read at segmentRearWheel + 2 stays within segmentFrontWheel + 1.
				if (movVFrontWheel[0] > 0 && map.y[segmentFrontWheel + 1] <= map.y[segmentFrontWheel] && speed > maxSpeed / 3 && (carAngle < 80 || carAngle > 345) && Math2D.atan(map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1], map.x[segmentRearWheel + 2], map.y[segmentRearWheel + 2]) < 0) {
					distance = Math2D.distancePointRect_Pow2(posFrontWheel[0], posFrontWheel[1], map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1]);
					if (distance > 10) {
						normal = Math2D.normal(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1], posFrontWheel[0], posFrontWheel[1]);
						adjFrontWheel[0] = normal[0] * (Math2D.sqrt(distance) - wheelRadio);
						adjFrontWheel[1] = normal[1] * (Math2D.sqrt(distance) - wheelRadio);
						adjFrontWheel[0] >>= 10;
						adjFrontWheel[1] >>= 10;
					}
					distance = Math2D.distancePointRect_Pow2(posRearWheel[0], posRearWheel[1], map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1]);
					if (distance > 10) {
						normal = Math2D.normal(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1], posRearWheel[0], posRearWheel[1]);
						adjRearWheel[0] = normal[0] * (Math2D.sqrt(distance) - wheelRadio);
						adjRearWheel[1] = normal[1] * (Math2D.sqrt(distance) - wheelRadio);
						adjRearWheel[0] >>= 10;
						adjRearWheel[1] >>= 10;
					}
					posRearWheel[1] -= adjRearWheel[1];
					posFrontWheel[1] -= adjFrontWheel[1];
					if (traction != -1 || carAngle == angle || carAngle == angle + 1) {
						posRealRearWheel[1] -= adjRearWheel[1];
					}
					if (traction != 1 || carAngle == angle || carAngle == angle - 1) {
						posRealFrontWheel[1] -= adjFrontWheel[1];
					}
					//Update car angle
					angle = Math2D.atan(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1]);
					adjustCarAngle(false);
					changeAngle(0);					
				} else if (!(speed > maxSpeed / 3)) {
					boolean ajusteSegmentosCortos = true;
					// Only the first segment between the wheels whose height change exceeds
					// wheelRadio is examined, because the loop breaks after it. If none qualifies,
					// the span is handled as one straight line.
					for (int i = segmentRearWheel; i <= segmentFrontWheel; i++) {
						if (!((map.y[i + 1] - map.y[i] >  wheelRadio) || ((map.y[i] - map.y[i + 1] > wheelRadio)))) {
							continue;
						}
						ajusteSegmentosCortos = false;
						// A step taller than 65536 over a run narrower than 16384, both in map
						// units, launches a jump instead of following the surface. A tall but
						// wider step does neither.
						if ((map.y[i + 1] - map.y[i] > 65536) || ((map.y[i] - map.y[i + 1] > 65536))) { //height step too big: start jump
							if ((map.x[i + 1] - map.x[i]) < 16384) {
								jump = true;
								jumpSpeed = 10000;
								jumpGravity = 1024 * 2;
								//Set current car angle
								if (speed > 0) {
									xCar += 16384;
									carAngle = 310;
									angle = 310;
									changeAngle(0);
									jumpAngle = 310;
								} else {
									xCar -= 16384;
									carAngle = 60;
									angle = 60;
									changeAngle(0);
									// Reversing launches at 240, which is the body angle 60 turned
									// by 180, so the jump heads backwards.
									jumpAngle = 240;
								}
								jumpSpeedX = (jumpSpeed * Math2D.cos(jumpAngle)) >> 10;
								jumpSpeedY = (jumpSpeed * Math2D.sin(jumpAngle)) >> 10;
								spinJumpLeftIncrement = spinLeftIncrement;
								spinJumpRightIncrement = spinRightIncrement;
								// Jumps from a height step begin at -3 steps, while ramp jumps
								// further down begin at 0.
								jumpSteps = (byte)(- 3);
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
								// Returning here skips the wheel snapping, roof, body, axis and
								// lift updates below for this call.
								return;
							}
						}
						break;
					}
					// With no tall segment between the wheels, they are fitted to one line from
					// the rear segment's start to the front segment's end, using the higher y at
					// each end.
					if (ajusteSegmentosCortos) {
						distance = Math2D.distancePointRect_Pow2(posFrontWheel[0], posFrontWheel[1], map.x[segmentRearWheel], Math.max(map.y[segmentRearWheel], map.y[segmentRearWheel + 1]), map.x[segmentFrontWheel + 1], Math.max(map.y[segmentFrontWheel], map.y[segmentFrontWheel + 1]));
						if (distance > 10) {
							normal = Math2D.normal(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentFrontWheel + 1], Math.max(map.y[segmentFrontWheel], map.y[segmentFrontWheel + 1]), posFrontWheel[0], posFrontWheel[1]);
							adjRearWheel[0] = normal[0] * (Math2D.sqrt(distance) - wheelRadio);
							adjRearWheel[1] = normal[1] * (Math2D.sqrt(distance) - wheelRadio);
							adjRearWheel[0] >>= 10;
							adjRearWheel[1] >>= 10;
						}
						distance = Math2D.distancePointRect_Pow2(posRearWheel[0], posRearWheel[1], map.x[segmentRearWheel], Math.max(map.y[segmentRearWheel], map.y[segmentRearWheel + 1]), map.x[segmentFrontWheel + 1], Math.max(map.y[segmentFrontWheel], map.y[segmentFrontWheel + 1]));
						if (distance > 10) {
							normal = Math2D.normal(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentFrontWheel + 1], Math.max(map.y[segmentFrontWheel], map.y[segmentFrontWheel + 1]), posRearWheel[0], posRearWheel[1]);
							adjRearWheel[0] = normal[0] * (Math2D.sqrt(distance) - wheelRadio);
							adjRearWheel[1] = normal[1] * (Math2D.sqrt(distance) - wheelRadio);
							adjRearWheel[0] >>= 10;
							adjRearWheel[1] >>= 10;
						}
						posRearWheel[1] -= adjRearWheel[1];
						posFrontWheel[1] -= adjFrontWheel[1];
						if (traction != -1 || carAngle == angle || carAngle == angle + 1) {
							posRealRearWheel[1] -= adjRearWheel[1];
						}
						if (traction != 1 || carAngle == angle || carAngle == angle - 1) {
							posRealFrontWheel[1] -= adjFrontWheel[1];
						}
						//Update car angle
						angle = Math2D.atan(map.x[segmentRearWheel], Math.max(map.y[segmentRearWheel], map.y[segmentRearWheel + 1]), map.x[segmentFrontWheel + 1], Math.max(map.y[segmentFrontWheel], map.y[segmentFrontWheel + 1]));
						adjustCarAngle(false);
						changeAngle(0);						
					} else {	
						posRearWheel[1] -= adjRearWheel[1];
						posFrontWheel[1] -= adjFrontWheel[1];
						if (traction != -1 || carAngle == angle || carAngle == angle + 1) {
							posRealRearWheel[1] -= adjRearWheel[1];
						}
						if (traction != 1 || carAngle == angle || carAngle == angle - 1) {
							posRealFrontWheel[1] -= adjFrontWheel[1];
						}
						//push speed further in its current direction
						if (speed > 0) {
							speed += 10240/2;
						} else {
							speed -=10240/2;
						}
						//Update car angle
						angle = Math2D.atan(posRealRearWheel[0], posRealRearWheel[1], posRealFrontWheel[0], posRealFrontWheel[1]);
						adjustCarAngle(false);
						changeAngle(0);
					}
				}
			} else {
				// The wheels' segment indices differ by less than 2.
				posRearWheel[1] -= adjRearWheel[1];
				posFrontWheel[1] -= adjFrontWheel[1];
				if (traction != -1 || carAngle == angle || carAngle == angle + 1) {
					posRealRearWheel[1] -= adjRearWheel[1];
				}
					if (traction != 1 || carAngle == angle || carAngle == angle - 1) {
					posRealFrontWheel[1] -= adjFrontWheel[1];
				}
				//Update car angle
				if (speed > 0) {
					// On a steep front segment (46 or more) above half maxSpeed, the car takes
					// that segment's slope. Otherwise it takes the slope between its wheels.
					if (Math2D.atan(map.x[segmentFrontWheel], map.y[segmentFrontWheel], map.x[segmentFrontWheel + 1], map.y[segmentFrontWheel + 1]) >= 46 && speed > maxSpeed / 2) {
						angle = Math2D.atan(map.x[segmentFrontWheel], map.y[segmentFrontWheel], map.x[segmentFrontWheel + 1], map.y[segmentFrontWheel + 1]);
						adjustCarAngle(false);
						changeAngle(0);
					} else {
						angle = Math2D.atan(posRearWheel[0], posRearWheel[1], posFrontWheel[0], posFrontWheel[1]);
						adjustCarAngle(false);
						changeAngle(0);
						if (angle <= -46 && speed > maxSpeed / 2 && accelerating) {
							angle = Math2D.atan(map.x[segmentFrontWheel], map.y[segmentFrontWheel], map.x[segmentFrontWheel + 1], map.y[segmentFrontWheel + 1]);
							adjustCarAngle(false);
							changeAngle(0);
						}
					} 
				} else if (speed < 0) {
					if (Math2D.atan(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1]) <= -46 && speed < -(maxSpeed / 2)) {
						angle = Math2D.atan(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1]);
						adjustCarAngle(false);
						changeAngle(0);
						// Braking fast down a steep rear segment pins the car to that segment's
						// end and rebuilds every point, replacing the arrays.
						if (breaking) {
							//place the car against the end of the rear wheel's segment
							xCar = map.x[segmentRearWheel + 1] - 45 * Math2D.cos(angle);
							yCar = map.y[segmentRearWheel + 1] - 45 * Math2D.sin(angle);
							
							// Shock absorber values are shifted left by 10 into map units.
							posRearWheel = Math2D.rotatePoint(xCar - (longCar >> 1), yCar + (rearShockAbsorber << 10) + heightCar, angle, xCar, yCar);
							posFrontWheel = Math2D.rotatePoint(xCar + (longCar >> 1),yCar + (frontShockAbsorber << 10) + heightCar ,  angle, xCar, yCar);
	                        
	                        xCar = map.x[segmentRearWheel + 1] - 45 * Math2D.cos(carAngle);
	                        yCar = map.y[segmentRearWheel + 1] - 45 * Math2D.sin(carAngle);
	                        
	                        posBodyCar = Math2D.rotatePoint(xCar, yCar + heightAxis + heightCar, carAngle, xCar, yCar);
	                        posRealRearWheel = Math2D.rotatePoint(xCar - (longCar >> 1), yCar + (rearShockAbsorber << 10) + heightCar, carAngle, xCar, yCar);
	                        posRealFrontWheel = Math2D.rotatePoint(xCar + (longCar >> 1),yCar + (frontShockAbsorber << 10) + heightCar,  carAngle, xCar, yCar);                        
	                        posPaintAxis = Math2D.rotatePoint(posBodyCar[0], posBodyCar[1] - 3072 + heightCar, carAngle, posBodyCar[0], posBodyCar[1]); 							
						}
					} else {
						angle = Math2D.atan(posRearWheel[0], posRearWheel[1], posFrontWheel[0], posFrontWheel[1]);
						adjustCarAngle(false);
						changeAngle(0);
						if (angle >= 46 && speed < -maxSpeed / 2 && breaking) {
							angle = Math2D.atan(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1]);
							adjustCarAngle(false);
							changeAngle(0);
						}
					} 
				} else {
					// At speed 0 the angle is measured from the front wheel to the rear wheel, the
					// reverse order of the branches above.
					angle = Math2D.atan(posFrontWheel[0], posFrontWheel[1], posRearWheel[0], posRearWheel[1]);
					adjustCarAngle(false);
					changeAngle(0);
				}			
			}
			changeAngle(0);
			//car position
			xCar = (posFrontWheel[0] + posRearWheel[0]) / 2;
			yCar = (posFrontWheel[1] + posRearWheel[1]) / 2;
			posRearWheel[0] = xCar - ((Math2D.cos(angle) * (longCar / 2)) >> 10);
			posRearWheel[1] = yCar - ((Math2D.sin(angle) * (longCar / 2)) >> 10);
			posFrontWheel[0] = xCar + ((Math2D.cos(angle) * (longCar / 2)) >> 10);
			posFrontWheel[1] = yCar + ((Math2D.sin(angle) * (longCar / 2)) >> 10);
			
			Math2D.atan(posRearWheel[0], posRearWheel[1], posFrontWheel[0], posRearWheel[1]);
			//real car position
			xCar = (posRealFrontWheel[0] + posRealRearWheel[0]) / 2;
			yCar = (posRealFrontWheel[1] + posRealRearWheel[1]) / 2;
			posRealRearWheel[0] = xCar - ((Math2D.cos(carAngle) * (longCar / 2)) >> 10);
			posRealRearWheel[1] = yCar - ((Math2D.sin(carAngle) * (longCar / 2)) >> 10);
			posRealFrontWheel[0] = xCar + ((Math2D.cos(carAngle) * (longCar / 2)) >> 10);
			posRealFrontWheel[1] = yCar + ((Math2D.sin(carAngle) * (longCar / 2)) >> 10);
			
			int tmpAngle = Math2D.atan(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1]);
			// Ramp launch needs speed above maxSpeed / 3 and a body not tipped too far. The rear
			// segment must be a ramp (over 35 when the wheels are under two segments apart, over
			// 25 when it is at least 40 pixels wide), or near flat with a drop of more than
			// heightCar beside the front segment.
			if (((movVFrontWheel[0] > 0 && ((map.y[segmentFrontWheel + 1] <= map.y[segmentFrontWheel] || (map.y[segmentFrontWheel - 1] > map.y[segmentFrontWheel] && map.y[segmentFrontWheel - 1] > map.y[segmentFrontWheel + 1])))) || (movVFrontWheel[0] < 0 && map.y[segmentRearWheel] < map.y[segmentRearWheel + 1]))  && speed > maxSpeed / 3 &&
			((tmpAngle > 35 && tmpAngle < 90 && segmentFrontWheel - segmentRearWheel < 2) || ((tmpAngle > 25 && tmpAngle < 90 && Math2D.getPixel(map.x[segmentRearWheel + 1] - map.x[segmentRearWheel]) >= 40)) || (((tmpAngle >= -5 && tmpAngle <= 5) || (tmpAngle >= 358 && tmpAngle <= 360)) && (map.y[segmentFrontWheel - 1] > map.y[segmentFrontWheel] + heightCar || map.y[segmentRearWheel + 1] > (map.y[segmentFrontWheel] + heightCar)))) && (carAngle < 80 || carAngle > 345)) {
				jump = true;
				// The launch keeps the current speed.
				jumpSpeed = speed;
				jumpGravity = 1024 * 2;
				jumpAngle = tmpAngle;
				// Angles just under 360 launch flat, and both shock absorbers are reset.
				if (jumpAngle > 340 && jumpAngle < 360) {
					jumpAngle = 0;
					frontShockAbsorber = 0;
					rearShockAbsorber = 0;
				}
				jumpSpeedX = (speed * Math2D.cos(jumpAngle)) >> 10;
				jumpSpeedY = (speed * Math2D.sin(jumpAngle)) >> 10;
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
			}
		}
		// Without spin the real wheels snap onto the contact wheels, so the body and roofs follow
		// the ground.
		if (spinLeftIncrement == 0) {
			posRealFrontWheel[0] = posFrontWheel[0];
			posRealFrontWheel[1] = posFrontWheel[1];
		}
		if (spinRightIncrement == 0) {
			posRealRearWheel[0] = posRearWheel[0];
			posRealRearWheel[1] = posRearWheel[1];
		}
		
		//Roofs
		xCar = (posRealFrontWheel[0] + posRealRearWheel[0])/2;
		yCar = (posRealFrontWheel[1] + posRealRearWheel[1])/2;		
		posRearRoof = Math2D.rotatePoint(xCar - (longCar >> 2),yCar +( rearShockAbsorber << 10) + 3*heightCar ,  carAngle, xCar, yCar);
		posFrontRoof = Math2D.rotatePoint(xCar + (longCar >> 2),yCar + (frontShockAbsorber << 10) + 3*heightCar ,  carAngle, xCar, yCar);
		
		//Car's body
		posBodyCar = Math2D.rotatePoint(xCar, yCar + heightAxis, carAngle, xCar, yCar);
		
		//Paint axis
		posPaintAxis = Math2D.rotatePoint(posBodyCar[0] , posBodyCar[1] - ( 3 << 10) + heightCar, carAngle, posBodyCar[0], posBodyCar[1]);
		
		//Lift wheels lying close to their segment's start height
		if (posRearWheel[1] < map.y[segmentRearWheel] + 50 && posRearWheel[1] > map.y[segmentRearWheel] - 50) {
			posRearWheel[1] += wheelRadio;
		}
		if (posFrontWheel[1] < map.y[segmentFrontWheel] + 50 && posFrontWheel[1] > map.y[segmentFrontWheel] - 50) {
			posFrontWheel[1] += wheelRadio;
		}
	}
}
