package com.raldania.monsterjam;

import com.raldania.utils.Math2D;

public class Car {

	//car parameters
	public static final int[] carEndurance = {6,6,6,6,7,8,7,7,8,8};
	long heightAxis; //distance from frame to axis in fixed point
	long longCar; //long car in fixed point
	long heightCar; //height of car frame in fixed point
	boolean colisionFrontWheel = false;
	boolean colisionRearWheel = false;
	byte frontShockAbsorber = 0;
	byte rearShockAbsorber = 0;
	int angle;
	int carAngle;
	long gravity;
	private long jumpSpeed;
	private long jumpGravity;
	private int jumpAngle;
	private long jumpX;
	private long jumpY;
	private byte jumpSteps;

	long speed;

	//car position
	long xCar;
	long yCar;
	long[] posFrontWheel;
	long[] posRearWheel;
	long[] posRealFrontWheel;
	long[] posRealRearWheel;
	long[] posFrontRoof;
	long[] posRearRoof;
	long[] posBodyCar;
	long[] posPaintAxis;	
	public boolean accelerating = false;
	public boolean breaking = false;
	private short spinLeftIncrement = 0;
	private short spinRightIncrement = 0;
	private boolean carJumpSpin = false;

	GameEngine ge;
	Map map;
	
//	# Processes the collision with a map object (1 TNT, 5 spanner, 3 gold coin, 4 red coin, 2 balloons)
	public void processObjectColision(){

		// Object arrays hold (x, y) pairs at numberObject and numberObject+1. Writing -1 removes
		// the object, and resetting colisionObject to 0 stops it being counted again.
		if(map.colisionObject == 1){
						
			map.timeExplosion[map.numberObject] = System.currentTimeMillis();
			map.explosion[map.numberObject] = map.explosiveBarrel[map.numberObject];
			map.explosion[map.numberObject + 1] = map.explosiveBarrel[map.numberObject + 1];
			
			map.explosiveBarrel[map.numberObject] = -1;
			map.explosiveBarrel[map.numberObject + 1] = -1;
			map.colisionObject = 0;
			
			ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_TNT];
			ge.objectCounter[GameCanvas.ICON_TNT]++;
			
			damageCar((byte) 10);
					
		} else if(map.colisionObject == 5){

			
			map.timeSpannerEffect[map.numberObject] = System.currentTimeMillis();
			map.spannerEffect[map.numberObject] = map.spanner[map.numberObject];
			map.spannerEffect[map.numberObject + 1] = map.spanner[map.numberObject + 1];
			map.spanner[map.numberObject] = -1;
			map.spanner[map.numberObject + 1] = -1;
			map.colisionObject = 0;
			
			ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_LIFE];
			ge.lifeCar += 40;
			
			ge.objectCounter[GameCanvas.ICON_LIFE]++;
		
			// carId is 1-based. The cap is endurance*20, e.g. 6 gives 120 and 8 gives 160.
			if(ge.lifeCar>carEndurance[ge.carId-1]*100/5){
				ge.lifeCar = carEndurance[ge.carId-1]*100/5;
			}
			
		} else if(map.colisionObject == 3){
			
			map.timeGoldEffect[map.numberObject] = System.currentTimeMillis();
			map.goldEffect[map.numberObject] = map.goldCoin[map.numberObject];
			map.goldEffect[map.numberObject + 1] = map.goldCoin[map.numberObject + 1];
			map.goldCoin[map.numberObject] = -1;
			map.goldCoin[map.numberObject + 1] = -1;
			map.colisionObject = 0;
			
			ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_GOLD_COIN];
			ge.objectCounter[GameCanvas.ICON_GOLD_COIN]++;
		
		} else if(map.colisionObject == 4){
			
			map.timeRedEffect[map.numberObject] = System.currentTimeMillis();
			map.redEffect[map.numberObject] = map.redCoin[map.numberObject];
			map.redEffect[map.numberObject + 1] = map.redCoin[map.numberObject + 1];
			map.redCoin[map.numberObject] = -1;
			map.redCoin[map.numberObject + 1] = -1;
			map.colisionObject = 0;
			
			ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_RED_COIN];
			ge.objectCounter[GameCanvas.ICON_RED_COIN]++;
		
		} else if(map.colisionObject == 2){
			
			map.timeBalloonsEffect[map.numberObject] = System.currentTimeMillis();
			map.balloonsEffect[map.numberObject] = map.balloonBarrel[map.numberObject];
			map.balloonsEffect[map.numberObject+1] = map.balloonBarrel[map.numberObject+1];
			// balloonsBarrelInitY has one entry per object, hence numberObject/2.
			map.balloonsBarrelInitY[map.numberObject/2] = map.balloonBarrel[map.numberObject+1];
			map.balloonsBarrelEffect[map.numberObject] = map.balloonBarrel[map.numberObject];
			map.balloonsBarrelEffect[map.numberObject+1] = map.balloonBarrel[map.numberObject+1];
			map.balloonBarrel[map.numberObject] = -1;
			map.balloonBarrel[map.numberObject + 1] = -1;
			map.colisionObject = 0;
			
			ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_BALLONS];
			ge.objectCounter[GameCanvas.ICON_BALLONS]++;
		
		}
		
		
	}


	/**
	 * Both normal components are scaled by d, but only the x component also gets speed<<12, so a
	 * faster car is pushed further along x only. Both results are shifted right by 10 to drop the
	 * fixed-point scale.
	 */
	protected long[] correctPosition(long pX, long pY, long qX, long qY, long x, long y, long d) {
		
		long[] ret = new long[2];
		
		long normal[] = Math2D.normal(pX, pY, qX, qY, x, y);
	
		ret[0] = normal[0]*d + normal[0]*(speed<<12);
		ret[1] = normal[1]*d;

		ret[0] = (ret[0]>>10);
		ret[1] = (ret[1]>>10);

		return ret;
	}
	
/**	Function that processes the car if is in the air for a jump.
 * The car may spin while it is in the air.
 */
	protected void processJump(){

		//This is because sometimes because of the parables, the car loses speed, but continues
		//going to the same direction so it is like the car is going to reverse, and this is not
		//possible in a long jump
		speed = jumpSpeed;
		
		gravity = jumpGravity;
		
//		#Go to parabola parametric equations
		xCar = jumpX + (((jumpSpeed*Math2D.cos(jumpAngle)*jumpSteps)>>10));
		// Parabola in fixed point with jumpSteps as time: y = jumpY + v*sin*t - g*t*t/2. For
		// example, at jumpSteps 4 with gravity 2, the drop term is 16.
		yCar = jumpY + (((jumpSpeed*Math2D.sin(jumpAngle)*jumpSteps)>>10))-((gravity*(jumpSteps*jumpSteps))/2);
		
		//## Update car positions
		posRearWheel = Math2D.rotatePoint(xCar-(longCar>>1), yCar+(rearShockAbsorber<<10), angle, xCar, yCar);
		posFrontWheel = Math2D.rotatePoint(xCar+(longCar>>1), yCar+(frontShockAbsorber<<10), angle, xCar, yCar);
		posBodyCar = Math2D.rotatePoint(xCar, yCar+heightAxis, carAngle, xCar, yCar);
		posRealRearWheel = Math2D.rotatePoint(xCar-(longCar>>1), yCar+(rearShockAbsorber<<10), carAngle, xCar, yCar);
		posRealFrontWheel = Math2D.rotatePoint(xCar+(longCar>>1), yCar+(frontShockAbsorber<<10), carAngle, xCar, yCar);
		posRearRoof = Math2D.rotatePoint(xCar-(longCar>>2), yCar + (rearShockAbsorber<<10) + 3*heightCar, carAngle, xCar, yCar);
		posFrontRoof = Math2D.rotatePoint(xCar+(longCar>>2), yCar + (frontShockAbsorber<<10) + 3*heightCar, carAngle, xCar, yCar);
		// 3072 is 3 units in the same fixed point as the <<10 shock offsets.
		posPaintAxis = Math2D.rotatePoint(posBodyCar[0], posBodyCar[1]-3072 + heightCar, carAngle, posBodyCar[0], posBodyCar[1]);

//		#Check if the car has fallen down
		if(jumpSteps > 5 || jumpSpeed < 0){
			processOverCarCollision();
			processFloorColision();
		}
		
		// Advance time only after testing, so each call evaluates the parabola at the step before
		// the increment.
		jumpSteps++;
		
		if(carJumpSpin){

			// A spinning jump turns both carAngle and angle by 3 every step.
			changeCarAngle(3);
			changeAngle(3);
			
		}
			
	}


/**	Function that processes the car if is in the air for a retro-jump.
 * The car may spin while it is in the air.
 */
	protected void processRetroJump(){
		
		//This is because sometimes because of the parables, the car loses speed, but continues
		//going to the same direction so it is like the car is going to reverse, and this is not
		//possible in a retro-jump
		speed = jumpSpeed;
		
		gravity = jumpGravity;
		
//		###Go to parabola parametric equations
		xCar = jumpX - (((jumpSpeed*Math2D.cos(jumpAngle)*jumpSteps)>>10));
		yCar = jumpY - (((jumpSpeed*Math2D.sin(jumpAngle)*jumpSteps)>>10))-((gravity*(jumpSteps*jumpSteps))/2);
	
		//## Update car positions
		posRearWheel = Math2D.rotatePoint(xCar-(longCar>>1), yCar+(rearShockAbsorber<<10), angle, xCar, yCar);
		posFrontWheel = Math2D.rotatePoint(xCar+(longCar>>1), yCar+(frontShockAbsorber<<10), angle, xCar, yCar);
		posBodyCar = Math2D.rotatePoint(xCar, yCar+heightAxis, carAngle, xCar, yCar);
		posRealRearWheel = Math2D.rotatePoint(xCar-(longCar>>1), yCar+(rearShockAbsorber<<10), carAngle, xCar, yCar);
		posRealFrontWheel = Math2D.rotatePoint(xCar+(longCar>>1), yCar+(frontShockAbsorber<<10), carAngle, xCar, yCar);
		posRearRoof = Math2D.rotatePoint(xCar-(longCar>>2), yCar + (rearShockAbsorber<<10) + 3*heightCar, carAngle, xCar, yCar);
		posFrontRoof = Math2D.rotatePoint(xCar+(longCar>>2), yCar + (frontShockAbsorber<<10) + 3*heightCar, carAngle, xCar, yCar);
		posPaintAxis = Math2D.rotatePoint(posBodyCar[0], posBodyCar[1] -3072 + heightCar, carAngle, posBodyCar[0], posBodyCar[1]);
		
//		#Check if the car has fallen down
		if(jumpSteps > 5 || jumpSpeed < 0){
			processOverCarCollision();
			processFloorColision();
		}

		
		jumpSteps++;
		
		if(carJumpSpin){

			changeCarAngle(3);
			changeAngle(3);
			
		}
	}
	
/**	Function that rotates the car parts around the point (xC, yC) by the given angle.
 * whatPoint selects which parts are moved.
 */ 	
	public void rotateCar(int whatPoint, long xC, long yC, int angle){

		
		// The -1 and 1 cases place parts at a full longCar from the pivot, so the pivot is one
		// wheel and the opposite end swings. Case 0 pivots at the centre and does not move the
		// Real wheels. Any other value updates only posPaintAxis and xCar/yCar.
		switch(whatPoint){
			
			case -1://Front Wheel
			{
				posBodyCar = Math2D.rotatePoint(xC+(longCar>>1), yC+heightAxis, angle, xC, yC);
				posRealFrontWheel = Math2D.rotatePoint(xC+longCar, yC+(frontShockAbsorber<<10), angle, xC, yC);
				posRearRoof = Math2D.rotatePoint(xC, yC + (rearShockAbsorber<<10) + 3*heightCar, angle, xC, yC);
				posFrontRoof = Math2D.rotatePoint(xC+longCar, yC + (frontShockAbsorber<<10) + 3*heightCar, angle, xC, yC);

			}
			break;
			
		case 0:
			{
				posBodyCar = Math2D.rotatePoint(xC, yC+heightAxis+heightCar, angle, xC, yC);
				posRearWheel = Math2D.rotatePoint(xC-(longCar>>1), yC+(rearShockAbsorber<<10)+heightCar, angle, xC, yC);
				posFrontWheel = Math2D.rotatePoint(xC+(longCar>>1), yC+(frontShockAbsorber<<10)+heightCar, angle, xC, yC);
				posRearRoof = Math2D.rotatePoint(xC-(longCar>>2), yC + (rearShockAbsorber<<10) + 3*heightCar, angle, xC, yC);
				posFrontRoof = Math2D.rotatePoint(xC+(longCar>>2), yC + (frontShockAbsorber<<10) + 3*heightCar, angle, xC, yC);

			}
			break;
			
		case 1://Rear Wheel
			{
				posBodyCar = Math2D.rotatePoint(xC-(longCar>>1), yC+heightAxis, angle, xC, yC);
				// This uses frontShockAbsorber for the rear wheel, unlike the other rear points.
				posRealRearWheel = Math2D.rotatePoint(xC-longCar, yC+(frontShockAbsorber<<10), angle, xC, yC);
				posRearRoof = Math2D.rotatePoint(xC-longCar, yC +(rearShockAbsorber<<10)+ 3*heightCar, angle, xC, yC);
				posFrontRoof = Math2D.rotatePoint(xC, yC + (frontShockAbsorber<<10) + 3*heightCar, angle, xC, yC);
			}
			break;
		}

		posPaintAxis = Math2D.rotatePoint(posBodyCar[0], posBodyCar[1]-3072 + heightCar, angle, posBodyCar[0], posBodyCar[1]);
		// The car centre is always re-derived as the midpoint of the two Real wheels.
		xCar = (posRealFrontWheel[0]+posRealRearWheel[0])/2;
		yCar = (posRealFrontWheel[1]+posRealRearWheel[1])/2;
		
	}
	
/**	Function that processes the car if is in the air.
 * This taking into account the frictions.
 */
	protected void processGravity(){

	
//	###process Gravity
		if(!accelerating && !breaking && !colisionFrontWheel && !colisionRearWheel){
			
//			####if is in a slope
			if(angle > 20 && angle < 90)
				if(speed > 0)
					speed -= ((Math2D.sin(angle)*2048)>>10)/2; //(Constant) simulates the friction with the floor
				else
					speed -= ((Math2D.sin(angle)*2048)>>10)/4; //(Constant) simulates the friction with the floor					
			else if(angle > 270 && angle < 350)
				if(speed < 0)
					speed -= ((Math2D.sin(180-angle)*2048)>>10)/2; //(Constant) simulates the friction with the floor
				else
					speed -= ((Math2D.sin(180-angle)*2048)>>10)/4; //(Constant) simulates the friction with the floor
			else if(angle <= 20 || angle >= 350)
				speed -= speed/6; //(Constant) simulates the friction with the floor
				
//			#now add to the position the speed vector
			posFrontWheel[0] += ((Math2D.cos(angle)*speed)>>10);
			posFrontWheel[1] += ((Math2D.sin(angle)*speed)>>10);
			
			posRearWheel[0] += ((Math2D.cos(angle)*speed)>>10);
			posRearWheel[1] += ((Math2D.sin(angle)*speed)>>10);
			
			posRealFrontWheel[0] += ((Math2D.cos(angle)*speed)>>10);
			posRealFrontWheel[1] += ((Math2D.sin(angle)*speed)>>10);
			
			posRealRearWheel[0] += ((Math2D.cos(angle)*speed)>>10);
			posRealRearWheel[1] += ((Math2D.sin(angle)*speed)>>10);
			
			posFrontRoof[0] += ((Math2D.cos(angle)*speed)>>10);
			posFrontRoof[1] += ((Math2D.sin(angle)*speed)>>10);
			
			posRearRoof[0] += ((Math2D.cos(angle)*speed)>>10);
			posRearRoof[1] += ((Math2D.sin(angle)*speed)>>10);

			posBodyCar[0] += ((Math2D.cos(angle)*speed)>>10);
			posBodyCar[1] += ((Math2D.sin(angle)*speed)>>10);
			
			posPaintAxis[0] += ((Math2D.cos(angle)*speed)>>10);
			posPaintAxis[1] += ((Math2D.sin(angle)*speed)>>10);

			xCar = xCar + ((Math2D.cos(angle)*speed)>>10);
			yCar = yCar + ((Math2D.sin(angle)*speed)>>10);
	
		} else
			gravity = 0;
		
	}

	
	/**	Function that will modify the carAngle to fit the angle of the car.
	 * But take into account that a life can be spinning.
	 */
	protected void adjustCarAngle(boolean overCar){
	
		changeAngle(0);
		
		// While a spin is pending, carAngle snaps to angle once it has caught up. Otherwise the
		// remaining gap is stored.
		if(spinLeftIncrement>0){
			//if both angles at same side of 180 degrees
			if(( angle > 180 && carAngle > 180) || (angle < 180 && carAngle < 180)){
				if(angle>carAngle){
					carAngle = angle;
					spinLeftIncrement = 0;
				} else {
					spinLeftIncrement = (short) (carAngle - angle);
				}
			} else {
				if(angle<carAngle){
					carAngle = angle;
					spinLeftIncrement = 0;
				}
				else
					spinLeftIncrement =(short) (360 - angle + carAngle);
			}
		} else if (spinRightIncrement>0) {
			//if both angles at same side of 180 degrees
			if(( angle > 180 && carAngle > 180) || (angle < 180 && carAngle < 180)){
				if(angle<carAngle){
					carAngle = angle;
					spinRightIncrement = 0;
				} else {
					spinRightIncrement = (short) (angle - carAngle);
				}
			} else {
				if(angle>carAngle){
					carAngle = angle;
					spinRightIncrement = 0;
				}
				else
					spinRightIncrement =(short) (360 - carAngle +  angle);
			}
		} else 
			if(!overCar)
				carAngle = angle;
	}	
}
