package com.raldania.monsterjam;
import com.raldania.utils.Math2D;

public class Car {

	public static long maxSpeed;
	public static long maxSpeedBack;
	public static final int[]carHandling = {5,5,6,5,6,7,8,8,8,10};
	
	long heightAxis;
	long heightCar;
	long longCar;

	private boolean jumpAccelerate;
	private int jumpAngle;
	private boolean jumpBreak;
	private long jumpSpeed;
	private byte jumpSteps;
	private long jumpX ;
	private long jumpY;

	long[] movVRearWheel;
	long[] movVFrontWheel;

	long speed;

	long[] posBodyCar;
	long[] posRearWheel;
	long[] posFrontWheel;
	long[] posRealFrontWheel;
	long[] posRealRearWheel;
	long[] posPaintAxis;

	long[] posRearRoof;
	long[] posFrontRoof;

	long xCar;
	long yCar;

	int rebotes=0;

	boolean colisionFrontWheel=false;
	boolean colisionRearWheel=false;

	byte frontShockAbsorber=0;
	byte rearShockAbsorber=0;

    public boolean turnLeft=false;
    public boolean turnRight=false;
    public boolean accelerating=false;
    public boolean breaking=false;
    protected boolean jump=false;
    private boolean vueling=false;
    protected boolean crash=false;
    public byte traction=0;			// modified from processCar
    private short spinLeftIncrement=0;
    private short spinRightIncrement=0;
    private boolean notEnter=false;		// modified from processCar
    private boolean carJumpSpin=false;
	
	GameEngine ge;
	int angle;
	int carAngle;
	Map map;


	protected void processCar(){
		// The car may only move while both wheels stay more than 20000 from either map end.
		// Otherwise it is stopped and pushed back to 20100 inside the limit.
		if((posFrontWheel[0]+20000 <map.x[map.x.length-1])&&(posRearWheel[0]>20000)){
			if (accelerating && !jump){
				// A shock absorber goes up by at most 3 steps. With no pedal held, both relax one
				// step toward 0 each tick.
				if (frontShockAbsorber<=2)
					frontShockAbsorber++;
				if (speed<maxSpeed) {
					if (speed<0) {
						// Reverse speed decays by an eighth per tick and snaps to 0 below
						// 10*512=5120. For example, -40960 becomes -35840.
						speed=speed-(speed/8);
						if (Math.abs(speed)<(10*512)) 
							speed=0;
					}
				else 
						speed+=(((Math2D.cos(angle)* (10 * 512) - (Math2D.sin(angle) * (4*512)))>>10)/2);
				}
				movVFrontWheel[0]=Math2D.cos(angle);
				movVFrontWheel[1]=Math2D.sin(angle);
				movVRearWheel[0]=Math2D.cos(angle);
				movVRearWheel[1]=Math2D.sin(angle);

				// When both pedals are held, each flag falls back to its jump-time value and the
				// wheel collision flags are cleared.
				if (breaking) {
					if (jumpAccelerate){
						accelerating=true;
					} else {
						accelerating=false;
					}
					if (jumpBreak) {
						breaking=true;
					} else {
						breaking=false;
					}
					colisionFrontWheel=false;
					colisionRearWheel=false;
				}
				
			} else if (breaking && !jump){
				if (rearShockAbsorber<=2)
					rearShockAbsorber++;
				movVFrontWheel[0]=Math2D.cos(angle);
				movVFrontWheel[1]=Math2D.sin(angle);
				movVRearWheel[0]=Math2D.cos(angle);
				movVRearWheel[1]=Math2D.sin(angle);
				if (speed>-maxSpeedBack) {
					if (speed>0) {
						speed=speed-(speed/8);
						if (Math.abs(speed)<(10*512)) 
							speed=0;
					} else 
						speed+=(((Math2D.cos(180-angle)* (10 * 512) - (Math2D.sin(180-angle) * (4*512)))>>10)/2);

				}
			}  else {
				if (frontShockAbsorber!=0) {
					if (frontShockAbsorber>0) 
						frontShockAbsorber--;
					else
						frontShockAbsorber++;
				}
				if (rearShockAbsorber!=0) {
					if (rearShockAbsorber>0) 
						rearShockAbsorber--;
					else
						rearShockAbsorber++;
				}
			}
		} else {
			movVFrontWheel[0]=0;
			movVFrontWheel[1]=0;
			movVRearWheel[0]=0;
			movVRearWheel[1]=0;
			speed=0;
			// keep the car inside the map limits
			if(posRearWheel[0]<=20000) {
				posRearWheel[0]=20100;
				posRealRearWheel[0]=20100;				
			}
			if(posFrontWheel[0]+20000>=map.x[map.x.length-1]) {
				posFrontWheel[0]=map.x[map.x.length-1] -20100;
				posRealFrontWheel[0]=map.x[map.x.length-1] -20100;
			}
		}

		if(!jump&&!vueling){
			// Right and left spin are mutually exclusive. This branch runs only while
			// spinLeftIncrement is 0, and the left branch below runs only while spinRightIncrement
			// is 0 and notEnter was not set earlier in this tick.
			if(spinLeftIncrement==0){
				traction=1;
				if (turnRight && breaking && (carAngle >270 || carAngle <2)){
					// carHandling is indexed by ge.carId-1, so carId must be 1 to 10. On the
					// ground half the handling value is added each tick; in the air the full value
					// is added.
					spinRightIncrement +=carHandling[ge.carId-1]/2;
					changeCarAngle(-spinRightIncrement);
					this.rotateCar(traction,posFrontWheel[0], posFrontWheel[1],carAngle);

				} else {
				if ((((angle>180) && (carAngle>180)) || ((angle<180) && (carAngle<180)))) {
					if(carAngle<angle){
						if (breaking) {
							if ((carAngle<=315 && carAngle >180) && (speed>maxSpeedBack/2|| carAngle<280)){
								if(	spinRightIncrement>0){
									// The spinRightIncrement>0 guard prevents division by zero.
									// Dividing 360 by the increment makes the spin grow or shrink
									// faster while it is small: 6 becomes 6+360/6=66, then
									// 66-360/66=61.
									spinRightIncrement += (360) / spinRightIncrement;
								}
							}else if (carAngle<=315 && (carAngle>=180)){
								if(	spinRightIncrement>0){
									spinRightIncrement -= (360) / spinRightIncrement;
								}
							} else {
								if(	spinRightIncrement>0){
									spinRightIncrement -= (360) / spinRightIncrement;
								}
							}
						} else {
							if ((carAngle<270 && carAngle >180) ){
								if(	spinRightIncrement>0){
									spinRightIncrement += (360-angle) / spinRightIncrement;
								}
							}else {
								if(	spinRightIncrement>0){
									spinRightIncrement -= (360) / spinRightIncrement;
								}
							}
						}
						// Subtracting 360/increment can overshoot below zero, so the value is
						// clamped back to 0.
						if(spinRightIncrement < 0){
							spinRightIncrement=0;
						}
					}

				}else if(carAngle > angle) {
					if (breaking) {

						if ((carAngle<=315 && carAngle >180) && (speed>maxSpeedBack/2|| carAngle<280)){
							if(	spinRightIncrement>0){
								spinRightIncrement += (360) / spinRightIncrement;
							}

						}else if ((carAngle>315 || carAngle<180) ){
							if(	spinRightIncrement>0){
								spinRightIncrement -= (360) / spinRightIncrement;
							}

						} 
					} else {
						if ((carAngle<270 && carAngle >180) ){
							if(	spinRightIncrement>0){
								spinRightIncrement += (360) / spinRightIncrement;
							}
						} else {
								if(	spinRightIncrement>0){
									spinRightIncrement -= (360) / spinRightIncrement;
								}
							}
						}
					if(spinRightIncrement < 0){
						spinRightIncrement=0;
					}

				}    	

					changeCarAngle(-spinRightIncrement);
					this.rotateCar(traction,posFrontWheel[0], posFrontWheel[1],carAngle);
				}
			}else {
				if (turnRight && carAngle <90 ){
					// The left spin decays by a third each tick, for example 9 becomes 6. Right
					// spin rotates about the front wheel and left spin about the rear wheel.
					spinLeftIncrement -= (spinLeftIncrement /3);

					if	(spinLeftIncrement < 0){
						spinLeftIncrement=0;
					}
					changeCarAngle(spinLeftIncrement);

					this.rotateCar(traction,posRearWheel[0], posRearWheel[1],carAngle);
					notEnter=true;
				}
			}
			if(spinRightIncrement==0 && !notEnter){
				traction=-1;
				if (turnLeft && ((speed>maxSpeed/8) || accelerating) && ((carAngle>(360-4) || carAngle < 90))){
					spinLeftIncrement += carHandling[ge.carId-1]/2;
					changeCarAngle(spinLeftIncrement);
					this.rotateCar(traction,posRearWheel[0], posRearWheel[1],carAngle);
				}else {
				if((((angle>180) && (carAngle>180)) || ((angle<180) && (carAngle<180)))) {
					if(carAngle>angle){
						if (accelerating) {
							if(		((carAngle-angle>50) && carAngle<180)
									&&(speed>maxSpeed/2|| carAngle>80)
							){
								if(	spinLeftIncrement>0){
									spinLeftIncrement += (360-angle) / spinLeftIncrement;
								}
							} else if((carAngle>50 && carAngle <=180) ){
								if(	spinLeftIncrement>0 && (carAngle>=50 || carAngle<=40)){
									spinLeftIncrement -= (360) / spinLeftIncrement;
								}
							} else {
								if(	spinLeftIncrement>0){
									spinLeftIncrement -= (360) / spinLeftIncrement;
								}
							}
						} else {
							if(carAngle >=90 && carAngle <180 ) {
								if(	spinLeftIncrement>0){
									spinLeftIncrement += (360-angle) / spinLeftIncrement;
								}
							}else {
								if(	spinLeftIncrement>0){
									spinLeftIncrement -= (360) / spinLeftIncrement;
								}
							}
						}
						if(spinLeftIncrement < 0){
							spinLeftIncrement=0;
						}
					}
	
	
				}else if (carAngle<angle){
					if (accelerating){
						if(((carAngle>50) && carAngle<180) 
								&& (speed>maxSpeed/2|| carAngle>80)
						){ 
							if(	spinLeftIncrement>0){
								spinLeftIncrement += (360-angle)/ spinLeftIncrement;
							}
						} else if((carAngle<50 || carAngle >180) ){
							if(	spinLeftIncrement>0){
								spinLeftIncrement -= (360) / spinLeftIncrement;
							}
						}
					}else {
						if(carAngle >90 && carAngle<180 ) {
							if(	spinLeftIncrement>0){
								if (angle>300){
									spinLeftIncrement += (angle) / spinLeftIncrement;
								} else {
									spinLeftIncrement += (360-angle) / spinLeftIncrement;

								}
							}
						}else {
							if(	spinLeftIncrement>0){
								spinLeftIncrement -= (360) / spinLeftIncrement;
							}
						}
					}
					if(spinLeftIncrement < 0){
						spinLeftIncrement=0;
					}
				}  
	
				changeCarAngle(spinLeftIncrement);
				this.rotateCar(traction,posRearWheel[0], posRearWheel[1],carAngle);
				}
			} else {
				if (turnLeft && carAngle >270 ){
					spinRightIncrement -= (spinRightIncrement /3);

					if	(spinRightIncrement < 0){
						spinRightIncrement=0;
					}
					changeCarAngle(-spinRightIncrement);

					this.rotateCar(traction,posFrontWheel[0], posFrontWheel[1],carAngle);
				}
			}

			// notEnter only blocks the left-spin branch within one tick, so it is cleared here.
			notEnter=false;
		} else { // jump

	    	if (turnRight) { 
	    		carJumpSpin=false;
	    		// In the air, turning first unwinds any opposite spin before building spin in its
	    		// own direction.
	    		if (spinLeftIncrement>0) {
	    			spinLeftIncrement-=carHandling[ge.carId-1];
	    			if (spinLeftIncrement<0)
	    				spinLeftIncrement=0;
	    			changeCarAngle(spinLeftIncrement);
	    		} else {
	    			spinRightIncrement+=carHandling[ge.carId-1];
	    			changeCarAngle(-spinRightIncrement);
	    		}
	    		
	    		posBodyCar=	Math2D.rotatePoint(xCar,yCar+heightAxis+heightCar,carAngle,xCar,yCar);
				// The wheel positions follow the ground angle, while the Real wheels, roof and
				// paint axis follow the body angle carAngle.
				posRearWheel=Math2D.rotatePoint(xCar-(longCar>>1),yCar+(rearShockAbsorber<<10)+heightCar,angle,xCar,yCar);
		    	posFrontWheel=Math2D.rotatePoint(xCar+(longCar>>1),yCar+(frontShockAbsorber<<10)+heightCar,angle,xCar,yCar);

		    	posRealRearWheel=Math2D.rotatePoint(xCar-(longCar>>1),yCar+(rearShockAbsorber<<10)+heightCar,carAngle,xCar,yCar);
		    	posRealFrontWheel=Math2D.rotatePoint(xCar+(longCar>>1),yCar+(frontShockAbsorber<<10)+heightCar,carAngle,xCar,yCar);

		    	posRearRoof=Math2D.rotatePoint(xCar-(longCar>>2),yCar+(rearShockAbsorber<<10)+(heightCar*3),carAngle,xCar,yCar);
				posFrontRoof=Math2D.rotatePoint(xCar+(longCar>>2),yCar+(frontShockAbsorber<<10)+(heightCar*3),carAngle,xCar,yCar);
				
				posPaintAxis=Math2D.rotatePoint(posBodyCar[0],-(3*1024)+posBodyCar[1]+heightCar,carAngle,posBodyCar[0],posBodyCar[1]);

	    	}
	    	
	    	if (turnLeft) {
	    		carJumpSpin=false;
	    		if (spinRightIncrement>0) {
	    			spinRightIncrement-=carHandling[ge.carId-1];
	    			if (spinRightIncrement<0)
	    				spinRightIncrement=0;
	    			changeCarAngle(-spinRightIncrement);
	    		} else {
	    			spinLeftIncrement+=carHandling[ge.carId-1];
	    			changeCarAngle(spinLeftIncrement);
	    		}
	    		
	    		posBodyCar=	Math2D.rotatePoint(xCar,yCar+heightAxis+heightCar,carAngle,xCar,yCar);
				posRearWheel=Math2D.rotatePoint(xCar-(longCar>>1),yCar+(rearShockAbsorber<<10)+heightCar,angle,xCar,yCar);
		    	posFrontWheel=Math2D.rotatePoint(xCar+(longCar>>1),yCar+(frontShockAbsorber<<10)+heightCar,angle,xCar,yCar);

		    	posRealRearWheel=Math2D.rotatePoint(xCar-(longCar>>1),yCar+(rearShockAbsorber<<10)+heightCar,carAngle,xCar,yCar);
		    	posRealFrontWheel=Math2D.rotatePoint(xCar+(longCar>>1),yCar+(frontShockAbsorber<<10)+heightCar,carAngle,xCar,yCar);

		    	posRearRoof=Math2D.rotatePoint(xCar-(longCar>>2),yCar+(rearShockAbsorber<<10)+(heightCar*3),carAngle,xCar,yCar);
				posFrontRoof=Math2D.rotatePoint(xCar+(longCar>>2),yCar+(frontShockAbsorber<<10)+(heightCar*3),carAngle,xCar,yCar);

				posPaintAxis=Math2D.rotatePoint(posBodyCar[0],-(3*1024)+posBodyCar[1]+heightCar,carAngle,posBodyCar[0],posBodyCar[1]);
	    	}
		}
		

	/**** colision con la pared ****/	

		if(detectWall(0) && !vueling && !jump){
			// On a wall hit, speed is reversed and halved, and the car moves 10000 against its
			// travel. Every position array is shifted by the same amount so the points stay
			// consistent with each other.
			if(speed>0){
				speed=-speed/2;
				xCar-=10000;
				posFrontWheel[0]-=10000;
				posRealFrontWheel[0]-=10000;
				posRearWheel[0]-=10000;
				posRealRearWheel[0]-=10000;
				posBodyCar[0]-=10000;
				posFrontRoof[0]-=10000;
				posRearRoof[0]-=10000;
				posPaintAxis[0]-=10000;

				if (carAngle >=45 && carAngle <180){
					carAngle +=50; changeCarAngle(carAngle);
				}
			} else 	{
				speed=-speed/2;
				xCar+=10000;
				posFrontWheel[0]+=10000;
				posRealFrontWheel[0]+=10000;
				posRearWheel[0]+=10000;
				posRealRearWheel[0]+=10000;
				posBodyCar[0]+=10000;
				posFrontRoof[0]+=10000;
				posRearRoof[0]+=10000;
				posPaintAxis[0]+=10000;

				if (carAngle <=(360-45) &&carAngle >180){
					carAngle -=50; changeCarAngle(carAngle);
				}
			}
		}else if (!jump) 
			processMovVectors();

	   selectCarState();
		
		if(jump) {
			// A wall hit in the air reverses forward speed at a third and moves the car back 5000.
			// The jump then restarts from the current position with jumpAngle 180 and step 0.
			// rebotes is set only when it is 0.
			if (detectJumpWall()){
				processFloorColision();
				if (!crash){
					if(spinLeftIncrement>0) {
						traction=-1;
					} else if (spinRightIncrement>0) {
						traction=1;
					}
			    	if (rebotes==0) {
			    		rebotes=15;
			    	}

					if (speed>0){
						speed=-speed/3;

					}

					xCar-=5000;
					posFrontWheel[0]-=5000;
					posRealFrontWheel[0]-=5000;
					posRearWheel[0]-=5000;
					posRealRearWheel[0]-=5000;
					posBodyCar[0]-=5000;
					posFrontRoof[0]-=5000;
					posRearRoof[0]-=5000;
					posPaintAxis[0]-=5000;

					jumpSpeed=speed;
					jumpX=xCar;
					jumpY=yCar;
					jumpAngle=180;
					jumpSteps=0;
				}
			} else {
				// Forward speed uses processJump; zero or negative speed uses processRetroJump.
				if (speed>0) { 
					processJump();
				} else {
					processRetroJump();
				}
			}
		} else if (!vueling) {
	    	detectRoofColision();
			if(!crash) {
				if(detectWall(1) && !vueling){
					if(speed>0){
						speed=-speed/2;
						xCar-=10000;
						posFrontWheel[0]-=10000;
						posRealFrontWheel[0]-=10000;
						posRearWheel[0]-=10000;
						posRealRearWheel[0]-=10000;
						posBodyCar[0]-=10000;
						posFrontRoof[0]-=10000;
						posRearRoof[0]-=10000;
						posPaintAxis[0]-=10000;

					} else 	{
						speed=-speed/2;
						xCar+=10000;
						posFrontWheel[0]+=10000;
						posRealFrontWheel[0]+=10000;
						posRearWheel[0]+=10000;
						posRealRearWheel[0]+=10000;
						posBodyCar[0]+=10000;
						posFrontRoof[0]+=10000;
						posRearRoof[0]+=10000;
						posPaintAxis[0]+=10000;
					}


				}else {
		
				processGravity();

				}
				
	    		adjustPositionsToSegments();

				boolean result;
				int counter=0;
				// Wheel correction runs at most 11 times, for counter 0 through 10. Gravity and
				// segment fitting are rerun after each correction.
				do {
					result= correctWheelPositions();
					if (result) {
						processGravity();
						adjustPositionsToSegments();
					}
					counter++;

				}while (result && counter<=10); 

				if (!jump) 
				    processCrashCar();
			} else {
				// After a roof crash, speed is fixed at 5*1024=5120.
				speed=(5*1024);
			}
		}

		
		
	// While vueling, the ground angle follows the body angle and both spin accumulators are
	// cleared.
	if (vueling) {
			angle=carAngle;
			spinLeftIncrement=0;
			spinRightIncrement=0;
		}
	
	detectObjectsColision(xCar);
	
	// The game is won once the rear wheel reaches within 2*longCar of the last map point.
	if (	  Math2D.getPixel(map.x[map.x.length-1]-(2*longCar)) <= Math2D.getPixel(posRearWheel[0])
	){
		ge.endGame=true;
		ge.victory=true;
	}
	
	
	// The car state is selected again after collisions and gravity may have changed it earlier in
	// this tick.
	selectCarState();
	}	
	
}
