package com.raldania.monsterjam;
import com.raldania.utils.Math2D;
import com.raldania.utils.SSAnimation;
import com.raldania.utils.SSDeviceInfo;
import com.raldania.utils.SSKeyboard;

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
			if (keyboard.getLastEvent() != 0) {
				continue;
			}

			if (keyPressed == '\b') {

				// Back key: load menu resources and leave the game
				ge.state = 1;
				ge.gc.setMaxLoadResources(2);
				ge.gc.loadResource(10);
				ge.gc.loadResource(9);

				ge.loadTextsMenu(4);
				ge.state = 23;
				ge.iconLeft = GameEngine.lang[10];
				ge.iconRight = null;
				ge.clock.stop();
				break;

			} else if (!jump) {

				switch (keyPressed) {
				// TURN RIGHT
				case '\u0005':
				case '6':

					turnRight = true;
					if (spinLeftIncrement > 0 ) {
						traction = -1;
					} else {
						traction = 1;	
					}
					break;

				// TURN LEFT
				case '\u0003':
				case '4':

					turnLeft = true;
					if (spinRightIncrement > 0 ) {
						traction = 1;
					} else {
						traction = -1;	
					}
					break;

				// ACCELERATE
				case '\u0001':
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
				case '\u0006':
				case '8':
					if (breaking == false) {
						speed = speed - (maxSpeed / 2);
						if (speed < 0) {
							breaking = true;
						}
					} else {
						speed = speed - (maxSpeed / 3);
						if (speed < maxSpeedBack) {
							speed = maxSpeedBack;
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
				case '\u0005':
				case '6':

					turnRight = true;
					break;

				case '\u0003':
				case '4':

					turnLeft = true;

					break;

				case '\u0001':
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

				case '\u0006':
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

}
