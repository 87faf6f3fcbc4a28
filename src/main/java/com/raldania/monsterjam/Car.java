package com.raldania.monsterjam;

import com.raldania.utils.FX;
import com.raldania.utils.Math2D;
import com.raldania.utils.SSAnimation;
import com.raldania.utils.SSDeviceInfo;
import com.raldania.utils.SSKeyboard;

import javax.microedition.lcdui.Graphics;

/**
 * Clase que define el personaje del juego.
 * The player's vehicle. Its wheel, roof, body and paint points move together, and this class
 * resolves contact with the vehicles placed on the map.
 * Car state on a Map: contact wheels that follow the ground along angle, and real wheels that
 * carry the body along carAngle.
 * Car physics against the ground polyline in map.x/map.y. Positions and speeds are fixed point: a
 * product of two values is shifted right by 10 to drop one factor of 1024.
 * Car body held as point pairs (wheels, roof corners, body, paint axis) that are shifted together,
 * so the car's shape is kept when it is pushed out of the ground or a crash.
 * Handles the truck's wheels riding over crushable vehicles, whose surface is read from per-state
 * height profiles.
 */
public class Car {

	// --------------------------------- CAR SIZES
	// -------------------------------------
	public static final byte YELLOWCAR_WIDTH = 32;
	public static final byte YELLOWCAR_HEIGHT = 22;
	public static final byte BLUECAR_WIDTH = 32;
	public static final byte BLUECAR_HEIGHT = 21;
	public static final byte BUS_WIDTH = 32;
	public static final byte BUS_HEIGHT = 39;
	public static final byte CARAVAN_WIDTH = 79;
	public static final byte CARAVAN_HEIGHT = 42;

	// Wheel States values
	public static final byte WHEEL_STATE_STOPPED = 0;
	public static final byte WHEEL_STATE_RUNNING = 1;

	int rebotes = 0;
	// Max Speed during the race
	public static long maxSpeed;
	// Max Speed going backwards
	public static long maxSpeedBack;
	protected static final long MAX_SPEED = 15360L; // 15*1024
	protected static final long MAX_SPEED_BACK = 7168L; // 7*1024
	// Per-vehicle stats
	public static final int[] carTopSpeed = { 5, 6, 6, 8, 7, 6, 7, 8, 8, 7 };
	public static final int[] carEndurance = { 6, 6, 6, 6, 7, 8, 7, 7, 8, 8 };
	public static final int[] carHandling = { 5, 5, 6, 5, 6, 7, 8, 8, 8, 10 };
	// ------------------------ POLYGONS FOR CAR --------------------------
	// Size of the wheel
	private static final byte WIDTH_WHEEL = 11;

	private static final byte[][] blueCarDimensions = {
			{ 10, 11, 11, 13, 14, 16, 16, 17, 17, 17, 17, 17, 17, 17, 17, 17,
					17, 17, 17, 17, 17, 17, 17, 17, 17, 16, 16, 14, 13, 11, 11,
					10 },
			{ 8, 9, 11, 13, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14,
					14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 13, 11, 9, 8 },
			{ 5, 5, 6, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
					8, 8, 8, 8, 8, 8, 8, 8, 8, 8 } };

	private static final byte[][] yellowCarDimensions = {
			{ 10, 12, 14, 17, 18, 18, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
					20, 20, 20, 20, 20, 20, 20, 20, 20, 19, 18, 17, 15, 13, 12,
					10 },
			{ 10, 12, 14, 17, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18,
					18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 17, 15, 13, 12,
					10 },
			{ 10, 11, 12, 13, 13, 14, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
					13, 13, 13, 13, 13, 13, 13, 13, 13, 14, 14, 13, 13, 12, 11,
					10 } };

	private static final byte[][] busDimensions = {
			{ 25, 35, 36, 37, 38, 38, 38, 39, 39, 39, 39, 39, 39, 39, 39, 39,
					39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 38, 38, 37, 36, 35,
					22 },
			{ 25, 27, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28,
					28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 27, 27, 27, 26,
					22 },
			{ 17, 17, 18, 18, 19, 19, 19, 19, 19, 19, 19, 19, 19, 19, 19, 19,
					19, 19, 19, 19, 19, 19, 19, 19, 19, 19, 19, 19, 18, 18, 17,
					17 } };
	private static final byte[][] caravanDimensions = {
			{ 20, 22, 24, 26, 27, 31, 32, 33, 34, 35, 36, 36, 36, 36, 36, 36,
					36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36,
					36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 35, 34, 34, 34, 34, 34, 34, 33, 33, 33, 33, 33, 33,
					33, 33, 33 },
			{ 20, 22, 23, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
					20, 20, 20, 20, 20, 20, 20, 20, 20, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24,
					24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 23, 22, 20 },
			{ 20, 22, 23, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
					20, 20, 20, 20, 20, 20, 20, 20, 20, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24,
					24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 23, 22, 20 } };

	private static final long INITIAL_GRAVITY = 2048L; // 2*1024
	private static final long INITIAL_SPEED = 5120L; // 5*1024
	// To check collisions with Walls
	private static final int WALL_COLISION = 10000;

	private static final long GRAVITY = 2048L; // 2*1024
	private static final long MAX_GRAVITY = 5120L; // 5*1024
	private static final byte FINE_COLISSION = 2;

	private static final byte LONG_CAR = 45;
	private static final byte HEIGHT_CAR = 15;
	private static final byte HEIGHT_AXIS = 10;
	// Angle increment for rotation movement
	private static final int INC_ANGLE = 10;

	private static final byte COLLISION_POINT = 5;
	private static final byte GIPSY_JUMP = 40;
	private static final int JUMP_MIN_STEPS = 5;
	private static final int TIME_CRASH = 1000;

	// Main Values of Car (fixed point, shifted 10 bits)
	long xCar, yCar, longCar, heightAxis, heightCar;
	private static final byte MAX_SCHOK_ABSORBER = 2;
	// Front wheel position
	long[] posFrontWheel;
	// Rear wheel position
	long[] posRearWheel;
	// Two points of the rectangle that defines the bodyCar
	long[] posFrontRoof;
	long[] posRearRoof;
	// Position of the Axis of wheels.
	long[] posBodyCar;
	// Axis point used for painting
	long[] posPaintAxis;

	// Real position of the front wheel
	long[] posRealFrontWheel;
	// Real position of the rear wheel
	long[] posRealRearWheel;
	// Movement vector of the front wheel
	long[] movVFrontWheel;
	// Movement vector of the rear wheel
	long[] movVRearWheel;
	// The body of the car
	SSAnimation bodyCar = null;
	// The wheels of the car
	SSAnimation wheels = null;
	public byte wheelDiameter = 0;
	public long wheelRadio = 0;
	// The Game engine, to access resources
	GameEngine ge;
	// The plane, to check land features (colisions, ramps)
	Map map;

	// Current Gravity
	long gravity;
	// SHOCK ABSORBER FRONT and REAR
	byte frontShockAbsorber = 0;
	byte rearShockAbsorber = 0;

	long speed;
	int angle, carAngle;
	boolean reboundFront, reboundRear;
	private int indexRebound;
	boolean colisionFrontWheel = false;
	boolean colisionRearWheel = false;
	// Crash timing
	public long timeCrash;
	private byte crashSteps;
	int deathSteps = 0;
	private boolean soundCrashCar = false;
	private boolean carJumpSpin = false;
	private short spinJumpLeftIncrement = 0;
	private short spinJumpRightIncrement = 0;

	// Jump state
	private boolean jumpAccelerate;
	private int jumpAngle;
	private boolean jumpBreak;
	private long jumpGravity;
	private long jumpSpeed;
	private long jumpSpeedX;
	private long jumpSpeedY;
	private byte jumpSteps;
	private long jumpX;
	private long jumpY;

	// Angles of the wheels when the car is destroyed
	int angleFrontDeath, angleRearDeath;
	// Speeds for each wheel when the car is destroyed
	long speedFrontDeath, speedRearDeath;

	// Initial positions of the wheels when the car is destroyed
	long initFrontDeathX, initFrontDeathY, initRearDeathX, initRearDeathY;

	// Input state
	public boolean turnLeft = false;
	public boolean turnRight = false;
	public boolean accelerating = false;
	public boolean breaking = false;
	protected boolean jump = false;

	// If I crash many times, then stop the car
	public int crashCount = 0;
	private boolean vueling = false;
	protected boolean crash = false;
	private int segmentFrontWheel = 0;
	private int segmentRearWheel = 0;
	private int segmentCrashCar = 0;
	private int segmentRealFrontWheel = 0;
	private int segmentRealRearWheel = 0;
	private byte carState = 0;
	public byte traction = 0;
	// SPIN FRONT AND BACK
	// when turning right or left, one of this vars is used to know to rotate
	private short spinLeftIncrement = 0;
	private short spinRightIncrement = 0;
	private boolean notEnter = false;
	// Set to true when a crash is detected
	private boolean crashCar = false;
	private boolean crashCarRearWheel = false;

	byte wheelState = WHEEL_STATE_RUNNING;

	public Car(GameEngine ge, SSAnimation bodyCar, SSAnimation wheels, int xInitCar,
			int yInitCar, int angle, Map map) {
		// Load Both parts of the car,
		this.ge = ge;

		this.bodyCar = bodyCar;
		this.wheels = wheels;

		this.angle = angle;

		this.carAngle = angle;

		this.wheelDiameter = (byte) wheels.getFrameWidth(0);

		this.wheelRadio = (this.wheelDiameter << 9);

		// Set the map pointer
		this.map = map;

		gravity = GRAVITY;

		initCarVertex(xInitCar, yInitCar);
	}

	protected void initCarVertex(int xInitCar, int yInitCar) {

		// Keep in this variables the positions for each part of my car
		xCar = xInitCar << 10;
		yCar = yInitCar << 10;
		longCar = LONG_CAR << 10;
		heightAxis = HEIGHT_AXIS << 10;
		heightCar = HEIGHT_CAR << 10;
		posFrontWheel = new long[2];
		posRearWheel = new long[2];
		posFrontRoof = new long[2];
		posRearRoof = new long[2];
		posBodyCar = new long[2];
		posPaintAxis = new long[2];

		posRealFrontWheel = new long[2];
		posRealRearWheel = new long[2];
		movVFrontWheel = new long[2];
		movVRearWheel = new long[2];
		speed = INITIAL_SPEED;

		posBodyCar = Math2D.rotatePoint(xCar, yCar + heightAxis + heightCar,
				angle, xCar, yCar);
		// The rearWheel is initially on the floor
		posRearWheel = Math2D.rotatePoint(xCar - (longCar >> 1), yCar
				+ (rearShockAbsorber << 10) + heightCar, angle, xCar, yCar);
		// The frontWheel is initially on the floor
		posFrontWheel = Math2D.rotatePoint(xCar + (longCar >> 1), yCar
				+ (frontShockAbsorber << 10) + heightCar, angle, xCar, yCar);

		posRealRearWheel = Math2D.rotatePoint(xCar - (longCar >> 1), yCar
				+ (rearShockAbsorber << 10) + heightCar, angle, xCar, yCar);
		posRealFrontWheel = Math2D.rotatePoint(xCar + (longCar >> 1), yCar
				+ (frontShockAbsorber << 10) + heightCar, angle, xCar, yCar);

		posRearRoof = Math2D.rotatePoint(xCar - (longCar >> 2), yCar
				+ (rearShockAbsorber << 10) + heightCar * 3, angle, xCar, yCar);
		posFrontRoof = Math2D.rotatePoint(xCar + (longCar >> 2), yCar
				+ (frontShockAbsorber << 10) + heightCar * 3, angle, xCar, yCar);
		posPaintAxis = Math2D.rotatePoint(posBodyCar[0],
				posBodyCar[1] - 3072 + heightCar, angle, posBodyCar[0],
				posBodyCar[1]);

	}

	public void initEndTournament() {

		xCar = SSDeviceInfo.HEIGHT / 2 << 10;
		yCar = 61440L;

		longCar = LONG_CAR << 10;
		heightAxis = HEIGHT_AXIS << 10;
		heightCar = HEIGHT_CAR << 10;
		angle = 0;
		carAngle = angle;

		posBodyCar = Math2D.rotatePoint(xCar, yCar + heightAxis + heightCar,
				angle, xCar, yCar);
		// The rearWheel is initially on the floor
		posRearWheel = Math2D.rotatePoint(xCar - (longCar >> 1), yCar
				+ (rearShockAbsorber << 10) + heightCar, angle, xCar, yCar);
		// The frontWheel is initially on the floor
		posFrontWheel = Math2D.rotatePoint(xCar + (longCar >> 1), yCar
				+ (frontShockAbsorber << 10) + heightCar, angle, xCar, yCar);

		posRealRearWheel = Math2D.rotatePoint(xCar - (longCar >> 1), yCar
				+ (rearShockAbsorber << 10) + heightCar, angle, xCar, yCar);
		posRealFrontWheel = Math2D.rotatePoint(xCar + (longCar >> 1), yCar
				+ (frontShockAbsorber << 10) + heightCar, angle, xCar, yCar);
		// Body of Car
		posRearRoof = Math2D.rotatePoint(xCar - (longCar >> 2), yCar
				+ (rearShockAbsorber << 10) + heightCar * 3, angle, xCar, yCar);
		posFrontRoof = Math2D.rotatePoint(xCar + (longCar >> 2), yCar
				+ (frontShockAbsorber << 10) + heightCar * 3, angle, xCar, yCar);

		posPaintAxis = Math2D.rotatePoint(posBodyCar[0], posBodyCar[1]
				- 3072 + heightCar, angle, posBodyCar[0], posBodyCar[1]);

		selectCarState();

		// Set the initial "moving" state to car
		speed = maxSpeed / 2;

		// Same angle for movement as body angle
		movVFrontWheel[0] = Math2D.cos(angle);
		movVFrontWheel[1] = Math2D.sin(angle);

		movVRearWheel[0] = Math2D.cos(angle);
		movVRearWheel[1] = Math2D.sin(angle);

	}

	// Keyboard interface, where the car reacts according the keyPressed.
	// Instead of keys we use booleans, it is easier to know all states
	public void processKeysCar(SSKeyboard keyboard) {

		while (keyboard.getHasMoreKeys()) {
			char keyPressed = keyboard.nextChar();
			// Only key-down events are processed
			if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED) {
				continue;
			}

			if (keyPressed == '\b') {

				// Back key: load menu resources and leave the game
				ge.state = GameEngine.STATE_LOADING;
				ge.gc.setMaxLoadResources(2);
				ge.gc.loadResource(GameCanvas.RES_ROLLOVER);
				ge.gc.loadResource(GameCanvas.RES_LOGO);

				ge.loadTextsMenu(GameEngine.MENU_INGAME);
				ge.state = GameEngine.STATE_MENU_INGAME;
				ge.iconLeft = GameEngine.lang[GameCanvas.TOK];
				ge.iconRight = null;
				ge.clock.stop();
				break;

			} else if (!jump) {

				switch (keyPressed) {
				// TURN RIGHT
				case SSKeyboard.RIGHT_ARROW:
				case '6':

					turnRight = true;
					if (spinLeftIncrement > 0 ) {
						traction = -1;
					} else {
						traction = 1;	
					}
					break;

				// TURN LEFT
				case SSKeyboard.LEFT_ARROW:
				case '4':

					turnLeft = true;
					if (spinRightIncrement > 0 ) {
						traction = 1;
					} else {
						traction = -1;	
					}
					break;

				// ACCELERATE
				case SSKeyboard.UP_ARROW:
				case '2':
					if (speed < 0) {
						speed = 0;
						accelerating = false;
					} else {
						accelerating = true;
					}
					breaking = false;
					turnLeft = false;
					turnRight = false;
					break;

				// BRAKE
				case SSKeyboard.DOWN_ARROW:
				case '8':
					if (breaking == false) {
						speed = speed - (maxSpeed / 2);
						if (speed < 0) {
							breaking = true;
						}
					} else {
						speed = speed - (maxSpeed / 3);
						if (speed < -maxSpeedBack) {
							speed = -maxSpeedBack;
						}

						breaking = true;

					}
					accelerating = false;
					turnLeft = false;
					turnRight = false;
					break;

				}
				// In case it is jumping
			} else {
				switch (keyPressed) {
				case SSKeyboard.RIGHT_ARROW:
				case '6':

					turnRight = true;
					break;

				case SSKeyboard.LEFT_ARROW:
				case '4':

					turnLeft = true;

					break;

				case SSKeyboard.UP_ARROW:
				case '2':
					// GO FORWARD
					jumpAccelerate = true;
					accelerating = true;
					// No going backwards in a jump
					jumpBreak = false;
					breaking = false;

					turnLeft = false;
					turnRight = false;
					speed = speed + (maxSpeed / 2);
					if (speed > maxSpeed) {
						speed = maxSpeed;
					}
					break;

				case SSKeyboard.DOWN_ARROW:
				case '8':
					// GO BACKWARDS
					jumpBreak = true;
					breaking = true;

					speed = speed - (maxSpeed / 2);
					jumpAccelerate = false;
					accelerating = false;

					turnLeft = false;
					turnRight = false;
					break;

				}

			}

		}

	}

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
					carAngle +=50; changeCarAngle(carAngle - angle);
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
					carAngle -=50; changeCarAngle(carAngle - angle);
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
					if (Math2D.atan(map.x[i+1], map.y[i+1], map.x[i+2], map.y[i+2]) <= 80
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
					if (Math2D.atan(map.x[i-1], map.y[i-1], map.x[i], map.y[i]) >= -75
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
					if (Math2D.atan(map.x[i+1], map.y[i+1], map.x[i+2], map.y[i+2]) <= 80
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
		if (angleRearDeath < 0) angleRearDeath = 360 + angleRearDeath;
		angleFrontDeath = 180 - (angle + (ge.rnd.nextInt() % 30));
		if (angleFrontDeath < 0) angleFrontDeath = 360 + angleFrontDeath;
		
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

    /**
     * Tests each wheel against the first map segment only, comparing squared distances so no
     * square root is needed. A wheel closer than wheelRadio overlaps the ground and the whole car
     * is pushed back out.
     */
    protected void processColision() {
        long[] ret;
        long frontDistance = Math2D.distancePointRect_Pow2(map.x[0], map.y[0], map.x[1], map.y[1], posFrontWheel[0], posFrontWheel[1]);
        long rearDistance = Math2D.distancePointRect_Pow2(map.x[0], map.y[0], map.x[1], map.y[1], posRearWheel[0], posRearWheel[1]);

        // Strict less-than: a wheel resting exactly wheelRadio away counts as no contact and
        // clears the flag.
        if (frontDistance < Math2D.pow2(wheelRadio)) {
            colisionFrontWheel = true;
            // The query point is the wheel stepped back by its movement times speed. The last
            // argument is the overlap in squared units, wheelRadio squared minus the squared
            // distance.
            ret = correctPosition(map.x[0], map.y[0], map.x[1], map.y[1], posFrontWheel[0] - movVFrontWheel[0] * speed,
                    posFrontWheel[1] - movVFrontWheel[1] * speed, Math2D.pow2(wheelRadio) - frontDistance);
            // The same offset goes to every point so the front wheel's correction moves the car as
            // one body.
            posFrontWheel[0] += ret[0];
            posFrontWheel[1] += ret[1];
            posRearWheel[0] += ret[0];
            posRearWheel[1] += ret[1];
            posFrontRoof[0] += ret[0];
            posFrontRoof[1] += ret[1];
            posRearRoof[0] += ret[0];
            posRearRoof[1] += ret[1];
            posBodyCar[0] += ret[0];
            posBodyCar[1] += ret[1];
            posPaintAxis[0] += ret[0];
            posPaintAxis[1] += ret[1];
            xCar += ret[0];
            yCar += ret[1];
            
            // Any ground contact sets speed to 5 << 10 = 5120, whatever the speed was before.
            speed = 5 << 10;
        } else {
            colisionFrontWheel = false;
        }
        if (rearDistance < Math2D.pow2(wheelRadio)) {
            colisionRearWheel = true;
            ret = correctPosition(map.x[0], map.y[0], map.x[1], map.y[1], posRearWheel[0] - movVRearWheel[0] * speed,
                    posRearWheel[1] - movVRearWheel[1] * speed, Math2D.pow2(wheelRadio) - rearDistance);
            posFrontWheel[0] += ret[0];
            posFrontWheel[1] += ret[1];
            posRearWheel[0] += ret[0];
            posRearWheel[1] += ret[1];
            posFrontRoof[0] += ret[0];
            posFrontRoof[1] += ret[1];
            posRearRoof[0] += ret[0];
            posRearRoof[1] += ret[1];
            posBodyCar[0] += ret[0];
            posBodyCar[1] += ret[1];
            posPaintAxis[0] += ret[0];
            posPaintAxis[1] += ret[1];
            xCar += ret[0];
            yCar += ret[1];
             
            speed = 5 << 10;
        } else {
            colisionRearWheel = false;
        }
    }

    /**
     * Walks every segment pair (i, i + 1), stopping at length - 2 so i + 1 stays in range. A roof
     * corner strictly inside a segment's x span and on its -1 side counts as a hit. Both corners
     * can hit in one pass, so one call may deal damage or take crash steps twice.
     */
    protected void detectRoofColision() {
        boolean crashStepIncrement = false;
        for (int i = 0; i < map.x.length - 1; i++) {
            if (posFrontRoof[0] > map.x[i] && posFrontRoof[0] < map.x[i + 1] && Math2D.getRelativePosition(posFrontRoof[0], posFrontRoof[1], map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]) == -1) {
                // While lifeCar is above zero a hit only costs 10 per corner per segment, on every
                // call the corner stays under the ground.
                if (ge.lifeCar > 0) {
                    damageCar((byte) 10);
                } else {
                    crash = true;
                    segmentCrashCar = i;
                    // At most 3 crash steps in all. crashSteps is never reset here, so once it
                    // reaches 3 later hits only set crash and segmentCrashCar.
                    if (crashSteps < 3) {
                        long[] ret = Math2D.normal(map.x[segmentCrashCar], map.y[segmentCrashCar], map.x[segmentCrashCar + 1], map.y[segmentCrashCar + 1], posFrontRoof[0], posFrontRoof[1]);
                        // Only the y part of the segment normal is used, tripled, and applied to
                        // every point so the car sinks or lifts as one piece.
                        ret[1] *= 3;
                        posFrontRoof[1] -= ret[1];
                        posFrontWheel[1] -= ret[1];
                        posRealFrontWheel[1] -= ret[1];
                        posRearRoof[1] -= ret[1];
                        posRearWheel[1] -= ret[1];
                        posRealRearWheel[1] -= ret[1];
                        posBodyCar[1] -= ret[1];
                        posPaintAxis[1] -= ret[1];
                        yCar -= ret[1];
                        crashSteps++;
                        crashStepIncrement = true;
                        // The third step fixes the death angles once, right after the last move.
                        if(crashSteps==3){
                            calculateDeathAngles();
                        }
                    }
                }
            }
            if (posRearRoof[0] > map.x[i] && posRearRoof[0] < map.x[i + 1] && Math2D.getRelativePosition(posRearRoof[0], posRearRoof[1], map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]) == -1) {
                if (ge.lifeCar > 0) {
                    damageCar((byte) 10);
                } else {
                    crash = true;
                    Math2D.getRelativePosition(posRearRoof[0], posRearRoof[1], map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]);
                    segmentCrashCar = i;
                    if (crashSteps < 3) {
                        long[] ret = Math2D.normal(map.x[segmentCrashCar], map.y[segmentCrashCar], map.x[segmentCrashCar + 1], map.y[segmentCrashCar + 1], posRearRoof[0], posRearRoof[1]);
                        ret[1] *= 3;
                        posFrontRoof[1] -= ret[1];
                        posFrontWheel[1] -= ret[1];
                        posRealFrontWheel[1] -= ret[1];
                        posRearRoof[1] -= ret[1];
                        posRearWheel[1] -= ret[1];
                        posRealRearWheel[1] -= ret[1];
                        posBodyCar[1] -= ret[1];
                        posPaintAxis[1] -= ret[1];
                        yCar -= ret[1];
                        crashSteps++;
                        crashStepIncrement = true;
                        if(crashSteps==3){
                            calculateDeathAngles();
                        }
                    }
                }
            }
        }
        // After the crash steps run out, or on a call where no step was taken, the death angles
        // are computed again every call.
        if (crashStepIncrement == false && crash == true ) {
            calculateDeathAngles();
        }
        // Wheel contact flags are cleared on every call, hit or not.
        colisionFrontWheel = false;
        colisionRearWheel = false;
    }

    // Checks the wheels against the on-screen map objects and records the hit object type and index in the map.
    protected void detectObjectsColision(long dx) {
        // Hit box is as tall as 1.5 wheel diameters, for example a diameter of 12 gives 18.
        int wheelHeight = wheelDiameter * 3 / 2;
        // Half a diameter is taken off so x is the wheel's left edge in pixels.
        long rearX = Math2D.getPixel(posRealRearWheel[0]) - wheelDiameter / 2;
        long rearY = Math2D.getPixel(posRealRearWheel[1]);
        long frontX = Math2D.getPixel(posRealFrontWheel[0]) - wheelDiameter / 2;
        long frontY = Math2D.getPixel(posRealFrontWheel[1]);
        // Offset from map x to screen x: half the screen width minus the scroll dx in pixels.
        int compX = (SSDeviceInfo.WIDTH >> 1) - Math2D.getPixel(dx);
        // Object arrays hold x, y pairs, hence the step of 2. An odd length would read past the
        // end at i + 1. numberObject stores the index of the pair's x.
        for (int i = 0; i < Map.explosiveBarrel.length; i += 2) {
            // Objects outside the screen rectangle are skipped before the wheel tests. The wheel
            // tests use objColision frame 0's size, not the size passed here.
            if (checkCollision(Map.explosiveBarrel[i] + compX, GameCanvas.ABSOLUTE_Y - Map.explosiveBarrel[i + 1], 16, 18, 0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT)) {
                if (wheelDiameter + frontX >= Map.explosiveBarrel[i] && wheelDiameter + frontX <= Map.explosiveBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.explosiveBarrel[i + 1] && frontY < Map.explosiveBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    // Type codes: barrel 1, spanner 5, gold coin 3, red coin 4, balloon barrel 2.
                    // Later loops and later pairs overwrite earlier hits, so the last match wins.
                    // A call with no hit leaves the previous values in place.
                    map.colisionObject = 1;
                    map.numberObject = i;
                } else if (wheelDiameter + rearX >= Map.explosiveBarrel[i] && rearX <= Map.explosiveBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + rearY > Map.explosiveBarrel[i + 1] && rearY < Map.explosiveBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 1;
                    map.numberObject = i;
                } else if (wheelDiameter + frontX >= Map.explosiveBarrel[i] && frontX <= Map.explosiveBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.explosiveBarrel[i + 1] && frontY < Map.explosiveBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 1;
                    map.numberObject = i;
                }
            }
        }
        for (int i = 0; i < Map.spanner.length; i += 2) {
            if (checkCollision(Map.spanner[i] + compX, GameCanvas.ABSOLUTE_Y - Map.spanner[i + 1], 24, 21, 0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT)) {
                if (wheelDiameter + frontX >= Map.spanner[i] && wheelDiameter + frontX <= Map.spanner[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.spanner[i + 1] && frontY < Map.spanner[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 5;
                    map.numberObject = i;
                } else if (wheelDiameter + rearX >= Map.spanner[i] && rearX <= Map.spanner[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + rearY > Map.spanner[i + 1] && rearY < Map.spanner[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 5;
                    map.numberObject = i;
                } else if (wheelDiameter + frontX >= Map.spanner[i] && frontX <= Map.spanner[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.spanner[i + 1] && frontY < Map.spanner[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 5;
                    map.numberObject = i;
                }
            }
        }
        for (int i = 0; i < Map.goldCoin.length; i += 2) {
            if (checkCollision(Map.goldCoin[i] + compX, GameCanvas.ABSOLUTE_Y - Map.goldCoin[i + 1], 18, 18, 0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT)) {
                if (wheelDiameter + frontX >= Map.goldCoin[i] && wheelDiameter + frontX <= Map.goldCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.goldCoin[i + 1] && frontY < Map.goldCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 3;
                    map.numberObject = i;
                } else if (wheelDiameter + rearX >= Map.goldCoin[i] && rearX <= Map.goldCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + rearY > Map.goldCoin[i + 1] && rearY < Map.goldCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 3;
                    map.numberObject = i;
                } else if (wheelDiameter + frontX >= Map.goldCoin[i] && frontX <= Map.goldCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.goldCoin[i + 1] && frontY < Map.goldCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 3;
                    map.numberObject = i;
                }
            }
        }
        for (int i = 0; i < Map.redCoin.length; i += 2) {
            if (checkCollision(Map.redCoin[i] + compX, GameCanvas.ABSOLUTE_Y - Map.redCoin[i + 1], 18, 18, 0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT)) {
                if (wheelDiameter + frontX >= Map.redCoin[i] && wheelDiameter + frontX <= Map.redCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.redCoin[i + 1] && frontY < Map.redCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 4;
                    map.numberObject = i;
                } else if (wheelDiameter + rearX >= Map.redCoin[i] && rearX <= Map.redCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + rearY > Map.redCoin[i + 1] && rearY < Map.redCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 4;
                    map.numberObject = i;
                } else if (wheelDiameter + frontX >= Map.redCoin[i] && frontX <= Map.redCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.redCoin[i + 1] && frontY < Map.redCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 4;
                    map.numberObject = i;
                }
            }
        }
        for (int i = 0; i < Map.balloonBarrel.length; i += 2) {
            if (checkCollision(Map.balloonBarrel[i] + compX, GameCanvas.ABSOLUTE_Y - Map.balloonBarrel[i + 1], 16, 18, 0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT)) {
                if (wheelDiameter + frontX >= Map.balloonBarrel[i] && wheelDiameter + frontX <= Map.balloonBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.balloonBarrel[i + 1] && frontY < Map.balloonBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 2;
                    map.numberObject = i;
                } else if (wheelDiameter + rearX >= Map.balloonBarrel[i] && rearX <= Map.balloonBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + rearY > Map.balloonBarrel[i + 1] && rearY < Map.balloonBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 2;
                    map.numberObject = i;
                } else if (wheelDiameter + frontX >= Map.balloonBarrel[i] && frontX <= Map.balloonBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.balloonBarrel[i + 1] && frontY < Map.balloonBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 2;
                    map.numberObject = i;
                }
            }
        }

    }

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
		if(jumpSteps > JUMP_MIN_STEPS || jumpSpeed < 0){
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
		if(jumpSteps > JUMP_MIN_STEPS || jumpSpeed < 0){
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
				posRealRearWheel = Math2D.rotatePoint(xC-longCar, yC+(rearShockAbsorber<<10), angle, xC, yC);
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
		
		// The rear search is closed on the left, [x[i], x[i+1]), and the front search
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
					int segmentAngle = Math2D.atan(map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]);
					int nextSegmentAngle = Math2D.atan(map.x[i + 1], map.y[i + 1], map.x[i + 2], map.y[i + 2]);
					if (posRearWheel[0] + wheelRadio > map.x[i + 1] && posRearWheel[0] - wheelRadio < map.x[i + 1] && segmentAngle > 45 && segmentAngle < 90 && ( nextSegmentAngle < 15 || nextSegmentAngle > 345)) {
						adjRearWheel[1] += (posRearWheel[1] - map.y[i + 1]) / 2;
					}
					if (posRearWheel[0] + wheelRadio > map.x[i + 1] && posRearWheel[0] - wheelRadio < map.x[i + 1] && segmentAngle < -45 && segmentAngle > -90 && ( nextSegmentAngle < 15 || nextSegmentAngle > 345)) {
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
					int previousSegmentAngle = Math2D.atan(map.x[i - 1], map.y[i - 1], map.x[i], map.y[i]);
					int segmentAngle = Math2D.atan(map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]);
					if (posFrontWheel[0] + wheelRadio > map.x[i] && posFrontWheel[0] - wheelRadio < map.x[i] && segmentAngle < -45 && segmentAngle > -90 && ( previousSegmentAngle < 15 || previousSegmentAngle > 345)) {
						adjFrontWheel[1] += (posFrontWheel[1] - map.y[i]) / 2;
					}
					if (posFrontWheel[0] + wheelRadio > map.x[i] && posFrontWheel[0] - wheelRadio < map.x[i] && segmentAngle > 45 && segmentAngle < 90 && ( previousSegmentAngle < 15 || previousSegmentAngle > 345)) {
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
								jumpSteps = -3;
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
							normal = Math2D.normal(map.x[segmentRearWheel], Math.max(map.y[segmentRearWheel], map.y[segmentRearWheel + 1]), map.x[segmentFrontWheel + 1], Math.max(map.y[segmentFrontWheel], map.y[segmentFrontWheel + 1]), posFrontWheel[0], posFrontWheel[1]);
							adjFrontWheel[0] = normal[0] * (Math2D.sqrt(distance) - wheelRadio);
							adjFrontWheel[1] = normal[1] * (Math2D.sqrt(distance) - wheelRadio);
							adjFrontWheel[0] >>= 10;
							adjFrontWheel[1] >>= 10;
						}
						distance = Math2D.distancePointRect_Pow2(posRearWheel[0], posRearWheel[1], map.x[segmentRearWheel], Math.max(map.y[segmentRearWheel], map.y[segmentRearWheel + 1]), map.x[segmentFrontWheel + 1], Math.max(map.y[segmentFrontWheel], map.y[segmentFrontWheel + 1]));
						if (distance > 10) {
							normal = Math2D.normal(map.x[segmentRearWheel], Math.max(map.y[segmentRearWheel], map.y[segmentRearWheel + 1]), map.x[segmentFrontWheel + 1], Math.max(map.y[segmentFrontWheel], map.y[segmentFrontWheel + 1]), posRearWheel[0], posRearWheel[1]);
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
							xCar = map.x[segmentRearWheel + 1] - LONG_CAR * Math2D.cos(angle);
							yCar = map.y[segmentRearWheel + 1] - LONG_CAR * Math2D.sin(angle);
							
							// Shock absorber values are shifted left by 10 into map units.
							posRearWheel = Math2D.rotatePoint(xCar - (longCar >> 1), yCar + (rearShockAbsorber << 10) + heightCar, angle, xCar, yCar);
							posFrontWheel = Math2D.rotatePoint(xCar + (longCar >> 1),yCar + (frontShockAbsorber << 10) + heightCar ,  angle, xCar, yCar);
	                        
	                        xCar = map.x[segmentRearWheel + 1] - LONG_CAR * Math2D.cos(carAngle);
	                        yCar = map.y[segmentRearWheel + 1] - LONG_CAR * Math2D.sin(carAngle);
	                        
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
			
			int rearSegmentAngle = Math2D.atan(map.x[segmentRearWheel], map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1]);
			// Ramp launch needs speed above maxSpeed / 3 and a body not tipped too far. The rear
			// segment must be a ramp (over 35 when the wheels are under two segments apart, over
			// 25 when it is at least 40 pixels wide), or near flat with a drop of more than
			// heightCar beside the front segment.
			if (((movVFrontWheel[0] > 0 && ((map.y[segmentFrontWheel + 1] <= map.y[segmentFrontWheel] || (map.y[segmentFrontWheel - 1] > map.y[segmentFrontWheel] && map.y[segmentFrontWheel - 1] > map.y[segmentFrontWheel + 1])))) || (movVFrontWheel[0] < 0 && map.y[segmentRearWheel] < map.y[segmentRearWheel + 1]))  && speed > maxSpeed / 3 &&
			((rearSegmentAngle > 35 && rearSegmentAngle < 90 && segmentFrontWheel - segmentRearWheel < 2) || ((rearSegmentAngle > 25 && rearSegmentAngle < 90 && Math2D.getPixel(map.x[segmentRearWheel + 1] - map.x[segmentRearWheel]) >= 40)) || (((rearSegmentAngle >= -5 && rearSegmentAngle <= 5) || (rearSegmentAngle >= 358 && rearSegmentAngle <= 360)) && (map.y[segmentFrontWheel - 1] > map.y[segmentFrontWheel] + heightCar || map.y[segmentRearWheel + 1] > (map.y[segmentFrontWheel] + heightCar)))) && (carAngle < 80 || carAngle > 345)) {
				jump = true;
				// The launch keeps the current speed.
				jumpSpeed = speed;
				jumpGravity = 1024 * 2;
				jumpAngle = rearSegmentAngle;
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

	/**
	 * Pushes each wheel that getRelativePosition reports as -1 back along the segment normal, by
	 * 40 times the normal's y part, then rebuilds the body points. Returns false and changes
	 * nothing when neither wheel reports -1. Each wheel segment index must have a following point
	 * in map.x and map.y.
	 */
	protected boolean correctWheelPositions() {
		long[] ret = new long[2];

		int frontWheelSide = Math2D.getRelativePosition(posFrontWheel[0], posFrontWheel[1], map.x[segmentFrontWheel],
				map.y[segmentFrontWheel], map.x[segmentFrontWheel + 1], map.y[segmentFrontWheel + 1]);
		int rearWheelSide = Math2D.getRelativePosition(posRearWheel[0], posRearWheel[1], map.x[segmentRearWheel],
				map.y[segmentRearWheel], map.x[segmentRearWheel + 1], map.y[segmentRearWheel + 1]);

		if (frontWheelSide == -1) {
			if (rearWheelSide == -1) {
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
		} else if (rearWheelSide == -1) {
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
			if (checkCollision(Map.blueCar[i] + (compX), (GameCanvas.ABSOLUTE_Y - Map.blueCar[i + 1]), BLUECAR_WIDTH, 32, 0, 0,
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
							- BLUECAR_HEIGHT) << 10)
							+ wheelRadio;
					posRearWheel[1] = ((Map.blueCar[i + 1] + blueCarDimensions[map.blueCarState[i / 2] / 10][index] - BLUECAR_HEIGHT)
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
							- BLUECAR_HEIGHT) << 10)
							+ wheelRadio;
					posFrontWheel[1] = ((Map.blueCar[i + 1] + blueCarDimensions[map.blueCarState[i / 2] / 10][index]
							- BLUECAR_HEIGHT) << 10) + wheelRadio;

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

    /**
     * Each wheel over a yellow car is snapped onto that car's profile, and the car's damage state
     * advances. With both wheels on one car, the state moves twice in a single call.
     */
    protected void processCrashYellowCar(long despX) {
        // Screen x of a map x: half the screen width minus the camera's pixel position.
        int compX = (SSDeviceInfo.WIDTH >> 1) - Math2D.getPixel(despX);
        int index = 0;
        // Map.yellowCar is a flat list of {x, y} pairs; i / 2 indexes the per-car state and
        // destroyed arrays.
        for (int i = 0; i < Map.yellowCar.length; i += 2) {
            if (checkCollision(Map.yellowCar[i] + compX,
                    GameCanvas.ABSOLUTE_Y - Map.yellowCar[i + 1], YELLOWCAR_WIDTH,
                    YELLOWCAR_HEIGHT, 0, 0, SSDeviceInfo.WIDTH,
                    SSDeviceInfo.HEIGHT)) {
                // Column bounds use row 0's length, so every profile row must be at least that
                // long.
                if (posRealRearWheel[0] >= Map.yellowCar[i] << 10
                        && posRealRearWheel[0] < (Map.yellowCar[i] + yellowCarDimensions[0].length) << 10) {
                    // For example, a wheel x of 105 << 10 = 107520 over a car at x 100 gives
                    // column 5.
                    index = ((int) (posRealRearWheel[0] >> 10) - Map.yellowCar[i]);
                    // The profile row is state / 10. The state stops rising once it reaches 28, so
                    // it peaks at 29 and needs rows 0 to 2. The profile is offset by 22, the same
                    // height used for the box test.
                    posRealRearWheel[1] = ((Map.yellowCar[i + 1] + yellowCarDimensions[map.yellowCarState[i / 2] / 10][index] - YELLOWCAR_HEIGHT) << 10) + wheelRadio;
                    posRearWheel[1] = ((Map.yellowCar[i + 1] + yellowCarDimensions[map.yellowCarState[i / 2] / 10][index] - YELLOWCAR_HEIGHT) << 10) + wheelRadio;
                    // Only the first contact, while the state is still 0, requests the crash
                    // sound.
                    if (map.yellowCarState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    crashCarRearWheel = true;
                    // The cap keeps the row index inside the profile table, and it stops particles
                    // and scoring once the car is fully crushed.
                    if (map.yellowCarState[i / 2] < 28) {
                        // Slower driving adds 2 per frame and faster driving adds 1, so slow
                        // contact crushes the car sooner.
                        if (speed > maxSpeed / 2) {
                            map.yellowCarState[i / 2]++;
                        } else {
                            map.yellowCarState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.yellowCar[i] + compX, SSDeviceInfo.HEIGHT - Map.yellowCar[i + 1], 90, 120, 5, 10, 6, 1, 4000, 1, 0, true);
                        // The destroyed flag makes the counter and points apply only once per car.
                        // Because the state moves by 1 or 2, the award comes at state 21 or 22.
                        if (map.yellowCarState[i / 2] > 20 && !map.yellowCarDestroyed[i / 2]) {
                            map.yellowCarDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_TAXI]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_TAXI];
                        }
                    }
                }
                // The rear wheel is handled first, so the front wheel may read a state it has
                // already advanced, and therefore a later profile row. Only the rear wheel sets
                // crashCarRearWheel.
                if (posRealFrontWheel[0] >= Map.yellowCar[i] << 10
                        && posRealFrontWheel[0] < (Map.yellowCar[i] + yellowCarDimensions[0].length) << 10) {
                    index = ((int) (posRealFrontWheel[0] >> 10) - Map.yellowCar[i]);
                    posRealFrontWheel[1] = ((Map.yellowCar[i + 1] + yellowCarDimensions[map.yellowCarState[i / 2] / 10][index] - YELLOWCAR_HEIGHT) << 10) + wheelRadio;
                    posFrontWheel[1] = ((Map.yellowCar[i + 1] + yellowCarDimensions[map.yellowCarState[i / 2] / 10][index] - YELLOWCAR_HEIGHT) << 10) + wheelRadio;
                    if (map.yellowCarState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    if (map.yellowCarState[i / 2] < 28) {
                        if (speed > maxSpeed / 2) {
                            map.yellowCarState[i / 2]++;
                        } else {
                            map.yellowCarState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.yellowCar[i] + compX, SSDeviceInfo.HEIGHT - Map.yellowCar[i + 1], 60, 90, 5, 10, 6, 1, 4000, 1, 0, true);
                        if (map.yellowCarState[i / 2] > 20 && !map.yellowCarDestroyed[i / 2]) {
                            map.yellowCarDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_TAXI]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_TAXI];
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the same scheme for buses, with a 32x39 box, profile row state / 20 and a state cap
     * of 58. The state peaks at 59, so rows 0 to 2 are needed, and a bus is destroyed above 40.
     */
    protected void processCrashBus(long despX) {
        int compX = (SSDeviceInfo.WIDTH >> 1) - Math2D.getPixel(despX);
        int index = 0;
        for (int i = 0; i < Map.bus.length; i += 2) {
            if (checkCollision(Map.bus[i] + compX,
                    GameCanvas.ABSOLUTE_Y - Map.bus[i + 1], BUS_WIDTH,
                    BUS_HEIGHT, 0, 0, SSDeviceInfo.WIDTH,
                    SSDeviceInfo.HEIGHT)) {
                if (posRealRearWheel[0] >= Map.bus[i] << 10
                        && posRealRearWheel[0] < (Map.bus[i] + busDimensions[0].length) << 10) {
                    index = ((int) (posRealRearWheel[0] >> 10) - Map.bus[i]);
                    // The offset of 39 matches the bus box height.
                    posRealRearWheel[1] = ((Map.bus[i + 1] + busDimensions[map.busState[i / 2] / 20][index] - BUS_HEIGHT) << 10) + wheelRadio;
                    posRearWheel[1] = ((Map.bus[i + 1] + busDimensions[map.busState[i / 2] / 20][index] - BUS_HEIGHT) << 10) + wheelRadio;
                    if (map.busState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    crashCarRearWheel = true;
                    if (map.busState[i / 2] < 58) {
                        if (speed > maxSpeed / 2) {
                            map.busState[i / 2]++;
                        } else {
                            map.busState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.bus[i] + compX, SSDeviceInfo.HEIGHT - Map.bus[i + 1], 120, 150, 5, 10, 6, 1, 4000, 1, 0, true);
                        if (map.busState[i / 2] > 40 && !map.busDestroyed[i / 2]) {
                            map.busDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_BUS]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_BUS];
                        }
                    }
                }

                if (posRealFrontWheel[0] >= Map.bus[i] << 10
                        && posRealFrontWheel[0] < (Map.bus[i] + busDimensions[0].length) << 10) {
                    index = ((int) (posRealFrontWheel[0] >> 10) - Map.bus[i]);
                    posRealFrontWheel[1] = ((Map.bus[i + 1] + busDimensions[map.busState[i / 2] / 20][index] - BUS_HEIGHT) << 10) + wheelRadio;
                    posFrontWheel[1] = ((Map.bus[i + 1] + busDimensions[map.busState[i / 2] / 20][index] - BUS_HEIGHT) << 10) + wheelRadio;
                    if (map.busState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    if (map.busState[i / 2] < 58) {
                        if (speed > maxSpeed / 2) {
                            map.busState[i / 2]++;
                        } else {
                            map.busState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.bus[i] + compX, SSDeviceInfo.HEIGHT - Map.bus[i + 1], 30, 60, 5, 10, 6, 1, 4000, 1, 0, true);
                        if (map.busState[i / 2] > 40 && !map.busDestroyed[i / 2]) {
                            map.busDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_BUS]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_BUS];
                        }
                    }
                }

            }
        }
    }

    /**
     * This is the same scheme for caravans, with a 79x42 box, profile row state / 20 and a state
     * cap of 20. The state peaks at 21, so rows 0 and 1 are needed, and a caravan is destroyed
     * above 10.
     */
    protected void processCrashCaravan(long despX) {
        int compX = (SSDeviceInfo.WIDTH >> 1) - Math2D.getPixel(despX);
        int index = 0;
        for (int i = 0; i < Map.caravan.length; i += 2) {
            if (checkCollision(Map.caravan[i] + compX,
                    GameCanvas.ABSOLUTE_Y - Map.caravan[i + 1], CARAVAN_WIDTH,
                    CARAVAN_HEIGHT, 0, 0, SSDeviceInfo.WIDTH,
                    SSDeviceInfo.HEIGHT)) {
                if (posRealRearWheel[0] >= Map.caravan[i] << 10
                        && posRealRearWheel[0] < (Map.caravan[i] + caravanDimensions[0].length) << 10) {
                    index = ((int) (posRealRearWheel[0] >> 10) - Map.caravan[i]);
                    // The offset of 42 matches the caravan box height.
                    posRealRearWheel[1] = ((Map.caravan[i + 1] + caravanDimensions[map.caravanState[i / 2] / 20][index] - CARAVAN_HEIGHT) << 10) + wheelRadio;
                    posRearWheel[1] = ((Map.caravan[i + 1] + caravanDimensions[map.caravanState[i / 2] / 20][index] - CARAVAN_HEIGHT) << 10) + wheelRadio;
                    if (map.caravanState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    crashCarRearWheel = true;
                    if (map.caravanState[i / 2] < 20) {
                        if (speed > maxSpeed / 2) {
                            map.caravanState[i / 2]++;
                        } else {
                            map.caravanState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.caravan[i] + compX, SSDeviceInfo.HEIGHT - Map.caravan[i + 1], 120, 150, 5, 10, 6, 1, 4000, 1, 0, true);
                        if (map.caravanState[i / 2] > 10 && !map.caravanDestroyed[i / 2]) {
                            map.caravanDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_CARAVAN]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_CARAVAN];
                        }
                    }
                }

                if (posRealFrontWheel[0] >= Map.caravan[i] << 10
                        && posRealFrontWheel[0] < (Map.caravan[i] + caravanDimensions[0].length) << 10) {
                    index = ((int) (posRealFrontWheel[0] >> 10) - Map.caravan[i]);
                    posRealFrontWheel[1] = ((Map.caravan[i + 1] + caravanDimensions[map.caravanState[i / 2] / 20][index] - CARAVAN_HEIGHT) << 10) + wheelRadio;
                    posFrontWheel[1] = ((Map.caravan[i + 1] + caravanDimensions[map.caravanState[i / 2] / 20][index] - CARAVAN_HEIGHT) << 10) + wheelRadio;
                    if (map.caravanState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    if (map.caravanState[i / 2] < 20) {
                        if (speed > maxSpeed / 2) {
                            map.caravanState[i / 2]++;
                        } else {
                            map.caravanState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.caravan[i] + compX, SSDeviceInfo.HEIGHT - Map.caravan[i + 1], 30, 60, 5, 10, 6, 1, 4000, 1, 0, true);
                        if (map.caravanState[i / 2] > 10 && !map.caravanDestroyed[i / 2]) {
                            map.caravanDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_CARAVAN]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_CARAVAN];
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the wheels and the roof of the car against the cars on the map:
     * wheels damage the hit car, the roof crushes this car.
     */
    protected void processOverCarCollision() {
        // Horizontal offset that puts xCar at the middle of the screen. It is computed once
        // because roof hits change only y. Screen y is compy minus world y, so a larger y is
        // higher on screen and the -= steps below move the car down.
        int compx = SSDeviceInfo.WIDTH / 2 - Math2D.getPixel(xCar);
        int compy = GameCanvas.ABSOLUTE_Y;
        try {
            // Map.blueCar holds x, y pairs, so i steps by 2 and i / 2 indexes blueCarState. An
            // empty array skips the loop. An odd length makes i + 1 throw, and the catch below
            // handles it.
            for (int i = 0; i < Map.blueCar.length; i += 2) {
                // Wheels are tested with 11 by 11 probes at the real wheel positions, and roofs
                // with 5 by 5 probes. The map x is shifted left by 10 before getPixel, while the
                // map y is used without getPixel, unlike every car coordinate. The row height
                // feeds both the y term and the last argument. With compy 200, map y 50 and height
                // 20, the y argument is 200 - (50 - 21 + 20) = 151.
                if (checkCollision(Math2D.getPixel(posRealRearWheel[0]) + compx, compy - Math2D.getPixel(posRealRearWheel[1]), WIDTH_WHEEL, WIDTH_WHEEL,
                          Math2D.getPixel(Map.blueCar[i] << 10) + compx, compy - (Map.blueCar[i + 1] - BLUECAR_HEIGHT + blueCarDimensions[map.blueCarState[i / 2] / 10][16]), BLUECAR_WIDTH,
                                    blueCarDimensions[map.blueCarState[i / 2] / 10][16])) {

                    // The second argument tags the vehicle type: 0 blue, 1 yellow, 2 bus, 3
                    // caravan. i is passed as the pair index.
                    bigDamage(i, (byte) 0);
                    // Integer halving. If both wheels overlap the same vehicle in one call,
                    // bigDamage runs twice and speed drops to a quarter, for example 100 to 50 to
                    // 25.
                    speed = speed / 2;
                    jump = false;
                }


                if (checkCollision(Math2D.getPixel(posRealFrontWheel[0]) + compx, compy - Math2D.getPixel(posRealFrontWheel[1]), WIDTH_WHEEL, WIDTH_WHEEL,
                          Math2D.getPixel(Map.blueCar[i] << 10) + compx, compy - (Map.blueCar[i + 1] - BLUECAR_HEIGHT + blueCarDimensions[map.blueCarState[i / 2] / 10][16]), BLUECAR_WIDTH,
                                    blueCarDimensions[map.blueCarState[i / 2] / 10][16])) {

                    bigDamage(i, (byte) 0);
                    speed = speed / 2;
                    jump = false;
                }

                if (checkCollision(Math2D.getPixel(posRearRoof[0]) + compx, compy - Math2D.getPixel(posRearRoof[1]), COLLISION_POINT, COLLISION_POINT,
                          Math2D.getPixel(Map.blueCar[i] << 10) + compx, compy - (Map.blueCar[i + 1] - BLUECAR_HEIGHT + blueCarDimensions[map.blueCarState[i / 2] / 10][16]), BLUECAR_WIDTH,
                                    blueCarDimensions[map.blueCarState[i / 2] / 10][16])) {

                    // A roof hit crushes this car. crash stays set for the rest of this method.
                    // segmentCrashCar keeps the even pair index i, not the vehicle index i / 2.
                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    // Each roof hit lowers every tracked point and yCar by the same wheelRadio /
                    // 2, so the body keeps its shape. crashSteps caps this at three steps: with
                    // wheelRadio 10 that is 5 per step and 15 at most. If both roofs hit in one
                    // call, the car takes two steps at once.
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        // This runs only once, on the step that reaches three, because later roof
                        // hits skip the whole lowering block.
                        if (crashSteps == 3) {
                            calculateDeathAngles();
                        }
                    }


                }

                // This check runs after the rear roof check, so it sees points already lowered by
                // a rear roof hit in the same call.
                if (checkCollision(Math2D.getPixel(posFrontRoof[0]) + compx, compy - Math2D.getPixel(posFrontRoof[1]), COLLISION_POINT, COLLISION_POINT,
                          Math2D.getPixel(Map.blueCar[i] << 10) + compx, compy - (Map.blueCar[i + 1] - BLUECAR_HEIGHT + blueCarDimensions[map.blueCarState[i / 2] / 10][16]), BLUECAR_WIDTH,
                                    blueCarDimensions[map.blueCarState[i / 2] / 10][16])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();

                        }
                    }

                }
            }
            // Same checks as the blue loop, with a y offset of 22 and type tag 1.
            for (int i = 0; i < Map.yellowCar.length; i += 2) {
                if (checkCollision(Math2D.getPixel(posRealRearWheel[0]) + compx, compy - Math2D.getPixel(posRealRearWheel[1]), WIDTH_WHEEL, WIDTH_WHEEL,
                          Math2D.getPixel(Map.yellowCar[i] << 10) + compx, compy - (Map.yellowCar[i + 1] - YELLOWCAR_HEIGHT + yellowCarDimensions[map.yellowCarState[i / 2] / 10][16]), YELLOWCAR_WIDTH,
                                    yellowCarDimensions[map.yellowCarState[i / 2] / 10][16])) {

                    bigDamage(i, (byte) 1);
                    speed = speed / 2;
                    jump = false;

                }


                if (checkCollision(Math2D.getPixel(posRealFrontWheel[0]) + compx, compy - Math2D.getPixel(posRealFrontWheel[1]), WIDTH_WHEEL, WIDTH_WHEEL,
                          Math2D.getPixel(Map.yellowCar[i] << 10) + compx, compy - (Map.yellowCar[i + 1] - YELLOWCAR_HEIGHT + yellowCarDimensions[map.yellowCarState[i / 2] / 10][16]), YELLOWCAR_WIDTH,
                                    yellowCarDimensions[map.yellowCarState[i / 2] / 10][16])) {

                    bigDamage(i, (byte) 1);
                    speed = speed / 2;
                    jump = false;
                }

                if (checkCollision(Math2D.getPixel(posRearRoof[0]) + compx, compy - Math2D.getPixel(posRearRoof[1]), COLLISION_POINT, COLLISION_POINT,
                          Math2D.getPixel(Map.yellowCar[i] << 10) + compx, compy - (Map.yellowCar[i + 1] - YELLOWCAR_HEIGHT + yellowCarDimensions[map.yellowCarState[i / 2] / 10][16]), YELLOWCAR_WIDTH,
                                    yellowCarDimensions[map.yellowCarState[i / 2] / 10][16])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();

                        }
                    }
                }
                if (checkCollision(Math2D.getPixel(posFrontRoof[0]) + compx, compy - Math2D.getPixel(posFrontRoof[1]), COLLISION_POINT, COLLISION_POINT,
                          Math2D.getPixel(Map.yellowCar[i] << 10) + compx, compy - (Map.yellowCar[i + 1] - YELLOWCAR_HEIGHT + yellowCarDimensions[map.yellowCarState[i / 2] / 10][16]), YELLOWCAR_WIDTH,
                                    yellowCarDimensions[map.yellowCarState[i / 2] / 10][16])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();
                        }
                    }

                }
            }


            // Bus and caravan states are divided by 20 to pick a dimensions row, where blue and
            // yellow states are divided by 10. The caravan reads its height from column 39 and
            // uses width 79.
            for (int i = 0; i < Map.bus.length; i += 2) {
                if (checkCollision(Math2D.getPixel(posRealRearWheel[0]) + compx, compy - Math2D.getPixel(posRealRearWheel[1]), WIDTH_WHEEL, WIDTH_WHEEL,
                          Math2D.getPixel(Map.bus[i] << 10) + compx, compy - (Map.bus[i + 1] - BUS_HEIGHT + busDimensions[map.busState[i / 2] / 20][16]), BUS_WIDTH,
                                    busDimensions[map.busState[i / 2] / 20][16])) {

                    bigDamage(i, (byte) 2);
                    speed = speed / 2;
                    jump = false;

                }


                if (checkCollision(Math2D.getPixel(posRealFrontWheel[0]) + compx, compy - Math2D.getPixel(posRealFrontWheel[1]), WIDTH_WHEEL, WIDTH_WHEEL,
                          Math2D.getPixel(Map.bus[i] << 10) + compx, compy - (Map.bus[i + 1] - BUS_HEIGHT + busDimensions[map.busState[i / 2] / 20][16]), BUS_WIDTH,
                                    busDimensions[map.busState[i / 2] / 20][16])) {

                    bigDamage(i, (byte) 2);
                    speed = speed / 2;
                    jump = false;
                }

                if (checkCollision(Math2D.getPixel(posRearRoof[0]) + compx, compy - Math2D.getPixel(posRearRoof[1]), COLLISION_POINT, COLLISION_POINT,
                          Math2D.getPixel(Map.bus[i] << 10) + compx, compy - (Map.bus[i + 1] - BUS_HEIGHT + busDimensions[map.busState[i / 2] / 20][16]), BUS_WIDTH,
                                    busDimensions[map.busState[i / 2] / 20][16])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();

                        }
                    }
                }
                if (checkCollision(Math2D.getPixel(posFrontRoof[0]) + compx, compy - Math2D.getPixel(posFrontRoof[1]), COLLISION_POINT, COLLISION_POINT,
                          Math2D.getPixel(Map.bus[i] << 10) + compx, compy - (Map.bus[i + 1] - BUS_HEIGHT + busDimensions[map.busState[i / 2] / 20][16]), BUS_WIDTH,
                                    busDimensions[map.busState[i / 2] / 20][16])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();
                        }
                    }

                }
            }

            for (int i = 0; i < Map.caravan.length; i += 2) {
                if (checkCollision(Math2D.getPixel(posRealRearWheel[0]) + compx, compy - Math2D.getPixel(posRealRearWheel[1]), WIDTH_WHEEL, WIDTH_WHEEL,
                          Math2D.getPixel(Map.caravan[i] << 10) + compx, compy - (Map.caravan[i + 1] - CARAVAN_HEIGHT + caravanDimensions[map.caravanState[i / 2] / 20][39]), CARAVAN_WIDTH,
                                    caravanDimensions[map.caravanState[i / 2] / 20][39])) {

                    bigDamage(i, (byte) 3);
                    speed = speed / 2;
                    jump = false;

                }


                if (checkCollision(Math2D.getPixel(posRealFrontWheel[0]) + compx, compy - Math2D.getPixel(posRealFrontWheel[1]), WIDTH_WHEEL, WIDTH_WHEEL,
                          Math2D.getPixel(Map.caravan[i] << 10) + compx, compy - (Map.caravan[i + 1] - CARAVAN_HEIGHT + caravanDimensions[map.caravanState[i / 2] / 20][39]), CARAVAN_WIDTH,
                                    caravanDimensions[map.caravanState[i / 2] / 20][39])) {

                    bigDamage(i, (byte) 3);
                    speed = speed / 2;
                    jump = false;
                }

                if (checkCollision(Math2D.getPixel(posRearRoof[0]) + compx, compy - Math2D.getPixel(posRearRoof[1]), COLLISION_POINT, COLLISION_POINT,
                          Math2D.getPixel(Map.caravan[i] << 10) + compx, compy - (Map.caravan[i + 1] - CARAVAN_HEIGHT + caravanDimensions[map.caravanState[i / 2] / 20][39]), CARAVAN_WIDTH,
                                    caravanDimensions[map.caravanState[i / 2] / 20][39])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();

                        }
                    }
                }
                if (checkCollision(Math2D.getPixel(posFrontRoof[0]) + compx, compy - Math2D.getPixel(posFrontRoof[1]), COLLISION_POINT, COLLISION_POINT,
                          Math2D.getPixel(Map.caravan[i] << 10) + compx, compy - (Map.caravan[i + 1] - CARAVAN_HEIGHT + caravanDimensions[map.caravanState[i / 2] / 20][39]), CARAVAN_WIDTH,
                                    caravanDimensions[map.caravanState[i / 2] / 20][39])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();
                        }
                    }

                }
            }


        } catch (Exception e) {
            // Any exception, such as a state value past the last dimensions row, ends every
            // remaining check for this call. Changes already made stay in place.
            e.printStackTrace();
        }
    }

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
					if (map.caravanState[subindice / 2] < 40 && !map.caravanDestroyed[subindice / 2]) {
						map.caravanDestroyed[subindice / 2] = true;
						ge.objectCounter[GameCanvas.ICON_CARAVAN]++;
						ge.racePoints += ge.gc.itemPoints[GameCanvas.ICON_CARAVAN];
					}
					map.caravanState[subindice / 2] = 59;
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
		if (speed < -MAX_SPEED_BACK)
			speed = -MAX_SPEED_BACK;

		FX.processParticles();
		if (ge.state == GameEngine.STATE_END_TOURNAMENT)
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
			timeCrash = System.currentTimeMillis() + TIME_CRASH;

		if (ge.lifeCar == 0)
			calculateDeathAngles();
		if (ge.bVibrate)
			ge.vibration();
	}

}
