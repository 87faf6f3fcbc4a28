package com.raldania.monsterjam;

import android.view.View;
import android.widget.Toast;

import com.raldania.utils.Crono;
import com.raldania.utils.SSDeviceInfo;
import com.raldania.utils.SSFunctions;
import com.raldania.utils.SSKeyboard;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import j2ab.android.core.ConfigGame;
import j2ab.android.core.Core;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameEngine extends Canvas implements Runnable {
	public static final byte NUM_CARS							= (byte) 10;
	
	public static final int MAX_PROCESS							= 60;	
	public static final int CTE									= 100;

	public static final int HALF_RAND							= 1073741823;

	public static final int MENU_MAIN_MENU                      = 0;
	public static final int MENU_OPTIONS                        = 1;
	public static final int MENU_TOURNAMENT                     = 2;
	public static final int MENU_CHOOSE_LANGUAGE 	            = 3;
	public static final int MENU_INGAME 	                    = 4;
	
	public static final byte GREEN_COMPONENT 					= 1;
	public static final byte RED_COMPONENT 						= 0;
	public static final byte BLUE_COMPONENT 					= 2;

	public static final int GAP 								= 40;
	
	/**aviso nivel actual**/
	private static final long TIME_CONFIRM_CAR                  = 3000;//tiempo en milisegundos
	/**pantalla carga*/
	private static final long TIME_COVER                        = 5000;//tiempo en milisegundos
	/**pantalla logos*/
	private static final long TIME_SPLASH                       = 3000;//tiempo en milisegundos
	private static final long TIME_TRANSITION                   = 5000;//tiempo en milisegundos
	
	public static final long TIME_FLASH							= 400;//tiempo en milisegundos

	/**nº de niveles*/
	public static final int MAX_LEVEL                           = 10;
	public static final int MAX_EXPLOSIONS                       = 40;
	/**nivel inicial */
	public static final byte INIT_LEVEL                         = 1;
	/**coches desbloquedos inicial */
	public static final byte INIT_UNLOCKED_CARS                 = 3;
	/**en quickrace hay tres pistas*/
	public static final int MAX_TRACKS_QUICK_GAME               = 3;

	/**maximo de lineas visibles en un menu*/
	private static final byte MAX_LINES_SCREEN                  = 8;

	/**
	 * COVER*/
	public static final byte STATE_COVER						= 3;
	/**
	 * Cargando juego*/
	public static final byte STATE_LOADING						= 1;
	/**
	 * Juego*/
	public static final byte STATE_GAME							= 4;
	/**
	 * Menu principal*/
	public static final byte STATE_MAIN_MENU					= 5;
	/**
	 * Opciones*/
	public static final byte STATE_OPTIONS						= 6;
	/**
	 * Selección de coche*/
	public static final byte STATE_SELECT_CAR					= 7;
	/**
	 * Ayuda*/
	public static final byte STATE_HELP							= 9;
	/**
	 * Pregunta confirmación*/
	public static final byte STATE_CONFIRM_CAR					= 10;
	/**
	 * Menú torneo*/
	public static final byte STATE_MENU_TOURNAMENT				= 11;
	/**
	 * Pantalla nivel*/
	public static final byte STATE_LEVEL_SCREEN					= 12;
	/**
	 * Pantalla pregunta salir*/
	public static final byte STATE_EXIT_QUESTION				= 13;
	/**
	 * Pregunta sonido*/
	public static final byte STATE_SOUND_QUESTION				= 14;
	/**
	 * Pantalla estadistics*/
	public static final byte STATE_STATISTICS					= 15;
	/**
	 * Pantalla general estadistics*/
	public static final byte STATE_GENERAL_STATISTICS			= 16;
	/**
	 * Pantalla de fin de carrera*/
	public static final byte STATE_END_RACE						= 17;
	/**
	 * Pantalla de fin de torneo*/
	public static final byte STATE_END_TOURNAMENT				= 18;
	
	/**
	 * Pantalla de comentarios del juego*/
	public static final byte STATE_COMMENT_SCREEN               = 19;
	/**
	 * Pantalla de bienvenida del juego*/
	public static final byte STATE_FIRST_COMMENT_SCREEN            = 20;
	/**
	 * Pantalla de jueces */
	public static final byte STATE_JUDGES_SCREEN                = 21;
	/**
	 * Pantalla idioma del juego*/
	public static final byte STATE_CHOOSE_LANGUAGE              = 22;
	/**
	 * Menu pausa*/
	public static final byte STATE_MENU_INGAME 	= 23;
	/**
	 * Transicion del juego*/
	public static final byte STATE_TRANSITION                   = 24;
	/**
	 * Pantalla de clasificacion del juego*/
	public static final byte STATE_CLASIFICATION                = 25;
	/**
	 * Pantalla de desbloqueo de coche*/
	public static final byte STATE_UNLOCKED_NEW_CAR             = 26;
	/**
	 * Pantalla que ofrece la version premium*/
	public static final byte STATE_PREMIUM_VERSION             = 29;
	/**
	 * Pregunta excepcional confirmación*/
	public static final byte STATE_SURE_QUESTION					= 27;
	/**
	 * Pantalla selección de pista*/
	public static final byte STATE_SELECT_TRACK					= 28;

	/**
	 * Modos de juego*/
	public static final byte MODE_TOURNAMENT         = 1;
	public static final byte MODE_QUICKRACE          = 2;

	/**
	 * Timer; one is made with the engine, as the screen of the first race can be painted
	 * before that race makes its own*/
	public Crono clock = new Crono();
	
	public static int[]   positionMenu;

	public int optionActual								= 1;	

	public int firstLine								= 0;

	public int maxLines;
	public boolean optionActualPause = false;

	public int maxOptions;

	public long lastProcessTime;	

	private boolean scrollScreenUp = false;
	private boolean scrollScreenDown = false;
	public int firstLineScroll =0;	
	boolean running;
	public int state;
	public int lastState;	

	public static Car car 								= null;

	public int[] transitionExp;
	public int[] objectCounter;
	public int[] xflash 							    = new int[5];
	public int[] yflash 							    = new int[5];
	public long[] timeTransitionExp;
	public final static long flashTime 					= System.currentTimeMillis();
	public long timeIniFlash;

	public long timeIniTransition;

	public static int level							= 0;
	public static int track							= 0;

	Random rnd 											= null;
	Display display										= null;

	public byte gameMode								= -1;
	public byte selectedLevel							= INIT_LEVEL;
	public int carId									= -1;
	public byte selectedTrack							= 1;
	public int idiom 									= -1;
	public static SSKeyboard keyboard;
	public GameCanvas gc;
	Thread thread;	
	public byte unlockedCars							= INIT_UNLOCKED_CARS;
	public boolean bSound								= false;
	public boolean bVibrate								= false;
	
	public static int firstDraggedX;
	public static int firstDraggedY;
	public static boolean isSecondDraggedChecking		= false;
	
	public String[] optionsMenu;	
	public static String[] texts;	
	public String iconLeft, iconRight;
	
	int loadIndex;
	
	public static String[] lang;

	private boolean vibration							= false;	

	public String[] bestTime;
	public int[] highScore;

	public int destroyedCars;
	public int destroyedCaravans;
	public int destroyedBuses;
	public int racesWon;
	public int racePoints								= 0;
	
	public int lifeCar									= 150;
	
	private long timeFinish 							= 0;
	private long pauseTime;
	public long timeEffect								= 0;
	
	public int[] totalObjectCounter;
	public static Boolean isOpenfeintOn					= null;
	public int tCoinsGold;
	public int tCoinsRed;	
	public int tDestroyedBuses;
	public int tDestroyedCars;
	public int tDestroyedCaravans;
	public int tCarBadItems;
	public int tCarGoodItems;
	
	public int coinsGold;
	public int coinsRed;
	public int carBadItems;
	public int carGoodItems;

	private final static String RMS_NAME = "mjgame2";	
	private final static String RMS_IDIOM = "mjgameIdiom2";

	private boolean hasLoadGame							= false;
	
	public final static int IDIOM_ES =0;
	public final static int IDIOM_EN =1;
	public final static int IDIOM_FR =2;
	public final static int IDIOM_DE =3;
	public final static int IDIOM_IT =4;
	
	public String presentation							= "";	
	
	public boolean endGame								= false;	
	public boolean victory								= false;
	
	byte[][] clas 										= {
			{(byte) 0,(byte) 1,(byte) 1,(byte) 1,(byte) 1,(byte) 4},
			{(byte) 1,(byte) 2,(byte) 2,(byte) 2,(byte) 2,(byte) 8},
			{(byte) 2,(byte) 3,(byte) 3,(byte) 3,(byte) 3,(byte) 12},
			{(byte) 3,(byte) 4,(byte) 4,(byte) 4,(byte) 4,(byte) 16},
			{(byte) 4,(byte) 5,(byte) 5,(byte) 5,(byte) 5,(byte) 20},
			{(byte) 5,(byte) 6,(byte) 6,(byte) 6,(byte) 6,(byte) 24},
			{(byte) 6,(byte) 7,(byte) 7,(byte) 7,(byte) 7,(byte) 28},
			{(byte) 7,(byte) 8,(byte) 8,(byte) 8,(byte) 8,(byte) 32},
			{(byte) 8,(byte) 9,(byte) 9,(byte) 9,(byte) 9,(byte) 36},
			{(byte) 9,(byte) 10,(byte) 10,(byte) 10,(byte) 10,(byte) 40}
			};

	GameMIDlet gm;
	public GameEngine(GameMIDlet g) {
		SSDeviceInfo.HEIGHT                                 = Core.midletHeight;
		SSDeviceInfo.WIDTH                                  = Core.midletWidth;
	
		Core.isPremiumVersion								= ConfigGame.isPremiumVersion(MIDlet.DEFAULT_ACTIVITY);

		/**juego*/
		gm = g;
		gc = new GameCanvas(this);

		/**teclado*/		
		keyboard = new SSKeyboard();

		rnd = new Random(System.currentTimeMillis());				

		gc.loadResource(GameCanvas.RES_LOADING_BAR);
		gc.loadResource(GameCanvas.RES_BACKGROUND_MENU);
		gc.loadResource(GameCanvas.RES_COVER);

		/**idioma propio del movil*/		
		loadLanguage();

		display = Display.getDisplay(g);

		/** se pasa al cover*/		
		state = STATE_COVER;
		timeFinish = (System.currentTimeMillis() + TIME_SPLASH);
		
		this.timeEffect = System.currentTimeMillis();
		
		GameSound.isSoundOn = true;
		GameSound.playSound(GameSound.MUSIC_MENU, -1);

		this.thread = new Thread(this);
		this.thread.start();
	}

	public void loadLanguage() {
		lang = null;
		System.gc();
		if ( optionActual == IDIOM_ES ) {
			lang = SSFunctions.loadLangUnicode("lang_es.dat", GameCanvas.MAX_LINES);
		} else if ( optionActual == IDIOM_EN ) {
			lang = SSFunctions.loadLangUnicode("lang_en.dat", GameCanvas.MAX_LINES);
		} else if ( optionActual == IDIOM_FR ) {
			lang = SSFunctions.loadLangUnicode("lang_fr.dat", GameCanvas.MAX_LINES);
		} else if ( optionActual == IDIOM_DE ) {
			lang = SSFunctions.loadLangUnicode("lang_de.dat", GameCanvas.MAX_LINES);
		} else if ( optionActual == IDIOM_IT ) {
			lang = SSFunctions.loadLangUnicode("lang_it.dat", GameCanvas.MAX_LINES);
		}	
	}

	public void loadTextsMenu(int menu) {		
		switch (menu) {
			//menu general
			case MENU_MAIN_MENU:			
				optionsMenu = new String[] { lang[GameCanvas.TQUICKRACE],
						                     lang[GameCanvas.TTOURNAMENT],
						                     lang[GameCanvas.TOPTIONS],
						                     lang[GameCanvas.THELP],
						                     GameCanvas.MORE_GAMES
				                   };
							
				//ponenmos un maximo de líneas y lo ponemos a 0			
				changeMenu(optionsMenu.length);
				
				//seteamos los iconos
				iconLeft	= lang[GameCanvas.TOK];
				iconRight	= null;
				break;
			//menu opciones	
			case MENU_OPTIONS:				
				optionsMenu = new String[] { lang[GameCanvas.TSOUND]+" "+(GameSound.isSoundOn?lang[GameCanvas.TON]:lang[GameCanvas.TOFF]),
						                     lang[GameCanvas.TCHOOSELANGUAGE],
						                     lang[GameCanvas.TBACK],
				                   };
							
				//ponenmos un maximo de líneas y lo ponemos a 0			
				changeMenu(optionsMenu.length);
				
				//seteamos los iconos
				iconLeft	= lang[GameCanvas.TOK];
				iconRight	= null;
				break;
			//dialogo qué campeonato
			case MENU_TOURNAMENT:							
				optionsMenu = new String[] { lang[GameCanvas.TCONTINUE],
						                     lang[GameCanvas.TNEWGAME],
						                     lang[GameCanvas.TGENERALSTATISTICS],
						                     lang[GameCanvas.TBACK],
				                   };
							
				//ponenmos un maximo de líneas y lo ponemos a 0			
				changeMenu(optionsMenu.length);
				
				//seteamos los iconos
				iconLeft	= lang[GameCanvas.TOK];
				iconRight	= null;
				break;
			//pick language
			case MENU_CHOOSE_LANGUAGE:
				if(lastState != STATE_COVER) {
					optionsMenu = new String[] { lang[GameCanvas.TESPAÑOL],
												lang[GameCanvas.TINGLES],
												lang[GameCanvas.TFRANCES],
												lang[GameCanvas.TALEMAN],
												lang[GameCanvas.TITALIANO],
												lang[GameCanvas.TBACK],
				                   };
				}else {
					optionsMenu = new String[] { lang[GameCanvas.TESPAÑOL],
												lang[GameCanvas.TINGLES],
												lang[GameCanvas.TFRANCES],
												lang[GameCanvas.TALEMAN],
												lang[GameCanvas.TITALIANO],
				                   };
				}		
							
				//ponenmos un maximo de líneas y lo ponemos a 0			
				changeMenu(optionsMenu.length);
				
				//seteamos los iconos
				iconLeft	= lang[GameCanvas.TOK];
				iconRight	= null;
				break;
			//pause	
			case MENU_INGAME:				
				optionsMenu = new String[] { lang[GameCanvas.TCONTINUE],
		                                     lang[GameCanvas.TRESTART_LEVEL],
						                     lang[GameCanvas.TSOUND]+" "+(GameSound.isSoundOn?lang[GameCanvas.TON]:lang[GameCanvas.TOFF]),
						                     lang[GameCanvas.THELP],
						                     lang[GameCanvas.TEXITGAME],
				                   };
								
				//ponenmos un maximo de líneas y lo ponemos a 0			
				changeMenu(optionsMenu.length);
				
				//seteamos los iconos
				iconLeft	= lang[GameCanvas.TOK];
				iconRight	= null;
				break;			
		}
	}

	public void setLoading() {		
		keyboard.removeAllEvents();
		state = STATE_LOADING;
	}

	/**
	 * Methods that works with the keys		
	 * @return void
	 */
	private void processKeysMenu() {
		char keyTyped = SSKeyboard.NO_KEY;		

		while (keyboard.getHasMoreKeys()) {
			keyTyped = keyboard.nextChar();
			String option =  null;

			if (state != STATE_SELECT_CAR && state != STATE_LEVEL_SCREEN && state != STATE_CLASIFICATION && state != STATE_SELECT_TRACK) {
				option = optionsMenu[optionActual];
			}
			if (keyboard.getLastEvent() == SSKeyboard.KEY_RELEASED) {
				continue;
			}

			switch (keyTyped) {								
			case SSKeyboard.UP_ARROW:
			case '2':

				if (state == STATE_SELECT_CAR || state == STATE_LEVEL_SCREEN || state == STATE_SELECT_TRACK) {
					continue;
				}
				if (optionActual > 0) {
					if (optionActual == firstLine) {
						firstLine--;
					}
					optionActual--;
				}			
				gc.rolloverWidth = 0;
				break;

			case SSKeyboard.LEFT_BUTTON:
			case SSKeyboard.FIRE_BUTTON:
			case '5':
				if (state == STATE_MAIN_MENU) {					
					if (option.equals(lang[GameCanvas.TTOURNAMENT])) {
						if(!Core.isPremiumVersion){
							iconLeft = "BUY";
							iconRight = lang[GameCanvas.TBACK];
							state = STATE_PREMIUM_VERSION;
							return;
						}
						else{
							loadRMSData();
							if ( !hasLoadGame ) {
								state = STATE_LOADING;
								gc.setMaxLoadResources(7);						
								gc.loadResource(GameCanvas.RES_IMAGES_CARS);				
								gc.loadResource(GameCanvas.RES_IMAGES_NAMES);
								gc.loadResource(GameCanvas.RES_CAR_BARS);
								gc.loadResource(GameCanvas.RES_ARROWS);
								gc.loadResource(GameCanvas.RES_MATRICULA);				
								gc.loadResource(GameCanvas.RES_FONT_MATRICULA);				
								gc.loadResource(GameCanvas.RES_OBJECTS);
								gc.loadResource(GameCanvas.RES_FLASH_HORIZONTAL);
					
								optionActual = 0;
								timeIniTransition = System.currentTimeMillis();
								timeTransitionExp = new long[80];
								transitionExp = new int[80];				
								state = STATE_TRANSITION;
						
								GameCanvas.logoLeftX = 0;				
								gc.flash = false;				
								for (int i = 0; i < transitionExp.length; i+=2) {
									timeTransitionExp[i] = System.currentTimeMillis();
									transitionExp[i] = ((SSDeviceInfo.WIDTH*2)/5 - (rnd.nextInt()%GameCanvas.logo.getWidth())/2)+15;
									transitionExp[i+1] = ((SSDeviceInfo.HEIGHT*2)/5) - (rnd.nextInt()%GameCanvas.logo.getHeight())/4 -10;											
								}
					
								level = INIT_LEVEL;
								totalObjectCounter = new int[GameCanvas.MAX_OBJECTS];
								if ( bestTime == null ) {
									bestTime = new String[MAX_LEVEL];
									highScore = new int[MAX_LEVEL];	
								}						
								racesWon =0;
								gameMode = MODE_TOURNAMENT;
							} else {
								loadTextsMenu(MENU_TOURNAMENT);
								state = STATE_MENU_TOURNAMENT;
							}
						}
					}
					else if (option.equals(lang[GameCanvas.TQUICKRACE])) {					
						
						state = STATE_LOADING;
						gc.setMaxLoadResources(6);						
						gc.loadResource(GameCanvas.RES_IMAGES_CARS);				
						gc.loadResource(GameCanvas.RES_IMAGES_NAMES);
						gc.loadResource(GameCanvas.RES_CAR_BARS);
						gc.loadResource(GameCanvas.RES_ARROWS);
						gc.loadResource(GameCanvas.RES_OBJECTS);				
						gc.loadResource(GameCanvas.RES_FLASH_HORIZONTAL);				
						gc.loadResource(GameCanvas.RES_MATRICULA);				
						gc.loadResource(GameCanvas.RES_FONT_MATRICULA);
			
						optionActual = 0;
						selectedTrack = 1;
						timeIniTransition = System.currentTimeMillis();
						timeTransitionExp = new long[80];
						transitionExp = new int[80];				
						state = STATE_TRANSITION;
				
						GameCanvas.logoLeftX = 0;				
						gc.flash = false;				
						for (int i = 0; i < transitionExp.length; i+=2) {
							timeTransitionExp[i] = System.currentTimeMillis();
							transitionExp[i] = ((SSDeviceInfo.WIDTH*2)/5 - (rnd.nextInt()%GameCanvas.logo.getWidth())/2)+15;
							transitionExp[i+1] = ((SSDeviceInfo.HEIGHT*2)/5) - (rnd.nextInt()%GameCanvas.logo.getHeight())/4 -10;											
						}
			
						if ( unlockedCars > 1 ) {
							level = Math.abs(rnd.nextInt()%(unlockedCars-1)) + 1;
						} else {
							level = 1;
						}
						gameMode = MODE_QUICKRACE;
					} else if (option.equals(lang[GameCanvas.TOPTIONS])) {
						loadTextsMenu(MENU_OPTIONS);
						state = STATE_OPTIONS;
						lastState = STATE_MAIN_MENU;
					} else if (option.equals(lang[GameCanvas.THELP])) {
						firstLine = 0;
						lastState = state;
						state = STATE_HELP;
						iconLeft = null;
						iconRight = lang[GameCanvas.TBACK];
					} else if (option.equals(lang[GameCanvas.TEXIT])) {
						lastState = STATE_MAIN_MENU;
						//salir
						state = STATE_EXIT_QUESTION;
						iconLeft = lang[GameCanvas.TYES];
						iconRight = lang[GameCanvas.TNO];					
					} else if (option.equals(GameCanvas.MORE_GAMES)) {
						Core.goToMoreGames();
					} 
					
				} else if (state == STATE_MENU_TOURNAMENT){
					if (option.equals(lang[GameCanvas.TCONTINUE])) {

						state = STATE_LOADING;
						gc.setMaxLoadResources(7);						
						gc.loadResource(GameCanvas.RES_IMAGES_CARS);				
						gc.loadResource(GameCanvas.RES_IMAGES_NAMES);
						gc.loadResource(GameCanvas.RES_CAR_BARS);
						gc.loadResource(GameCanvas.RES_ARROWS);
						gc.loadResource(GameCanvas.RES_MATRICULA);				
						gc.loadResource(GameCanvas.RES_FONT_MATRICULA);				
						gc.loadResource(GameCanvas.RES_OBJECTS);
						gc.loadResource(GameCanvas.RES_FLASH_HORIZONTAL);
			
						optionActual = 0;
						timeIniTransition = System.currentTimeMillis();
						timeTransitionExp = new long[80];
						transitionExp = new int[80];				
						state = STATE_TRANSITION;
				
						GameCanvas.logoLeftX = 0;				
						gc.flash = false;				
						for (int i = 0; i < transitionExp.length; i+=2) {
							timeTransitionExp[i] = System.currentTimeMillis();
							transitionExp[i] = ((SSDeviceInfo.WIDTH*2)/5 - (rnd.nextInt()%GameCanvas.logo.getWidth())/2)+15;
							transitionExp[i+1] = ((SSDeviceInfo.HEIGHT*2)/5) - (rnd.nextInt()%GameCanvas.logo.getHeight())/4 -10;											
						}
						
						if ( bestTime == null ) {
							bestTime = new String[MAX_LEVEL];
							highScore = new int[MAX_LEVEL];	
						}
						gameMode = MODE_TOURNAMENT;				

					} else if (option.equals(lang[GameCanvas.TNEWGAME])) {
						if ( !hasLoadGame ) {
							state = STATE_LOADING;
							gc.setMaxLoadResources(7);
							gc.loadResource(GameCanvas.RES_IMAGES_CARS);				
							gc.loadResource(GameCanvas.RES_IMAGES_NAMES);
							gc.loadResource(GameCanvas.RES_CAR_BARS);
							gc.loadResource(GameCanvas.RES_ARROWS);
							gc.loadResource(GameCanvas.RES_MATRICULA);				
							gc.loadResource(GameCanvas.RES_FONT_MATRICULA);				
							gc.loadResource(GameCanvas.RES_OBJECTS);
							gc.loadResource(GameCanvas.RES_FLASH_HORIZONTAL);
				
							optionActual = 0;
							timeIniTransition = System.currentTimeMillis();
							timeTransitionExp = new long[80];
							transitionExp = new int[80];				
							state = STATE_TRANSITION;
					
							GameCanvas.logoLeftX = 0;				
							gc.flash = false;				
							for (int i = 0; i < transitionExp.length; i+=2) {
								timeTransitionExp[i] = System.currentTimeMillis();
								transitionExp[i] = ((SSDeviceInfo.WIDTH*2)/5 - (rnd.nextInt()%GameCanvas.logo.getWidth())/2)+15;
								transitionExp[i+1] = ((SSDeviceInfo.HEIGHT*2)/5) - (rnd.nextInt()%GameCanvas.logo.getHeight())/4 -10;											
							}
							level = 1;
							gameMode = MODE_TOURNAMENT;
							totalObjectCounter = new int[GameCanvas.MAX_OBJECTS];
							if ( bestTime == null ) {
								bestTime = new String[MAX_LEVEL];
								highScore = new int[MAX_LEVEL];	
							}						
							racesWon =0;
						} else {
							state = STATE_SURE_QUESTION;
							iconLeft = lang[GameCanvas.TYES];
							iconRight = lang[GameCanvas.TNO];
						}				
					} else if (option.equals(lang[GameCanvas.TGENERALSTATISTICS])) {
						if ( totalObjectCounter == null ) {
							totalObjectCounter = new int[GameCanvas.MAX_OBJECTS];
							racesWon = 0;
						}
						gc.loadResource(GameCanvas.RES_ICONS);
						state = STATE_GENERAL_STATISTICS;
						iconLeft = lang[GameCanvas.TOK];
						iconRight = null;
					} else if (option.equals(lang[GameCanvas.TBACK])) {
						loadTextsMenu(MENU_MAIN_MENU);
						state = STATE_MAIN_MENU;
					}	
				} else if (state == STATE_CHOOSE_LANGUAGE) {
					if(lastState == STATE_COVER) {
						//cargamos el idioma
						loadLanguage();
						//idioma guardado
						idiom = optionActual;
						saveRMSIdiom();
						loadTextsMenu(MENU_MAIN_MENU);
						state = STATE_MAIN_MENU;						
					}else {
						if (!option.equals(lang[GameCanvas.TBACK])) {
							//cargamos el idioma
							loadLanguage();
							//idioma guardado
							idiom = optionActual;
							saveRMSIdiom();
						}
						loadTextsMenu(MENU_OPTIONS);
						state = STATE_OPTIONS;
					}
				} else if (state == STATE_OPTIONS || state == STATE_MENU_INGAME) {
					if (option.indexOf(lang[GameCanvas.TSOUND]) != -1) {
						//sonido activa/desactivar
						GameSound.isSoundOn = !GameSound.isSoundOn;
						if (!GameSound.isSoundOn) {
							GameSound.stopCurrentSound();
						} else {
							GameSound.playLastSound(-1);
						}
						loadTextsMenu(state == STATE_OPTIONS ? MENU_OPTIONS : MENU_INGAME);
						optionActual = searchOption(optionsMenu, lang[GameCanvas.TSOUND]);
					} else if (option.indexOf(lang[GameCanvas.TVIBRATION]) != -1) {
						bVibrate = !bVibrate;
						if(bVibrate)
							vibration();
							
						if ( state == STATE_OPTIONS ) {
							loadTextsMenu(MENU_OPTIONS);
							optionActual = searchOption(optionsMenu, lang[GameCanvas.TVIBRATION]);
						} else {
							loadTextsMenu(MENU_INGAME);
							optionActual = searchOption(optionsMenu, lang[GameCanvas.TVIBRATION]);
						}
					} else if (option.equals(lang[GameCanvas.TCHOOSELANGUAGE])) {
						loadTextsMenu(MENU_CHOOSE_LANGUAGE);
						lastState = STATE_MAIN_MENU;
						state = STATE_CHOOSE_LANGUAGE;
					} else if (option.equals(lang[GameCanvas.THELP])) {					
						firstLine = 0;
						lastState = state;
						state = STATE_HELP;
						iconLeft = null;
						iconRight = lang[GameCanvas.TBACK];
					} else if (option.equals(lang[GameCanvas.TBACK])) {
						loadTextsMenu(MENU_MAIN_MENU);
						state = STATE_MAIN_MENU;
					} else if (option.equals(lang[GameCanvas.TCONTINUE])) {
						state = STATE_GAME;
						gc.unloadResource(GameCanvas.RES_ROLLOVER);
						gc.unloadResource(GameCanvas.RES_LOGO);
						iconLeft = null;
						iconRight = lang[GameCanvas.TMENU];
						
						clock.start();	// Timer relunch			
					} else if (option.equals(lang[GameCanvas.TRESTART_LEVEL])) {
						presentation = SSFunctions.replace(lang[GameCanvas.TMSGBEFORE], "$NAME$", lang[GameCanvas.TCAR1 + carId - 1]);
						if ( Math.abs(rnd.nextInt()%2) == 0 ) {
							presentation = presentation.substring(0, presentation.indexOf("/"));
						} else {
							presentation = presentation.substring(presentation.indexOf("/") + 1,presentation.length());
						}
						state = STATE_LOADING;
						gc.setMaxLoadResources(7);
						gc.unloadResource(GameCanvas.RES_ROLLOVER);
						gc.unloadResource(GameCanvas.RES_LOGO);
						gc.unloadResource(GameCanvas.RES_IMAGES_CARS);
						gc.unloadResource(GameCanvas.RES_IMAGES_NAMES);
						gc.unloadResource(GameCanvas.RES_CAR_BARS);
						gc.loadGame();
						state = STATE_FIRST_COMMENT_SCREEN;
						clock = new Crono();
						clock.setTime(0);
						racePoints = 0;

						lifeCar  = ((Car.carEndurance[carId - 1] * 100)/5);
						//seteamos los iconos
						iconLeft = lang[GameCanvas.TOK];
						iconRight = null;

						Car.maxSpeed = (Car.MAX_SPEED * Car.carTopSpeed[carId-1])/5L;
						Car.maxSpeedBack = (Car.MAX_SPEED_BACK * Car.carTopSpeed[carId-1])/5L;
					} else if (option.equals(lang[GameCanvas.TEXITGAME])) {
						lastState = STATE_MENU_INGAME;
						state = STATE_EXIT_QUESTION;
						iconLeft = lang[GameCanvas.TYES];
						iconRight = lang[GameCanvas.TNO];					
					}
				}

				if (state == STATE_SELECT_TRACK) {
					state = STATE_LOADING;					
					gc.setMaxLoadResources(8);
					gc.unloadResource(GameCanvas.RES_ROLLOVER);
					gc.unloadResource(GameCanvas.RES_LOGO);
					gc.unloadResource(GameCanvas.RES_IMAGES_CARS);
					gc.unloadResource(GameCanvas.RES_IMAGES_NAMES);
					gc.unloadResource(GameCanvas.RES_CAR_BARS);				
					gc.unloadResource(GameCanvas.RES_ARROWS);
					gc.loadGame();					
					state = STATE_FIRST_COMMENT_SCREEN; //se pasa a STATE_GAME
					clock = new Crono();
					clock.setTime(0);					
					racePoints = 0;
			
					lifeCar  = ((Car.carEndurance[carId - 1] * 100)/5);
					//seteamos los iconos
					iconLeft = lang[GameCanvas.TOK];
					iconRight = null;
			
					Car.maxSpeed = (Car.MAX_SPEED * Car.carTopSpeed[carId-1])/5L;				
					Car.maxSpeedBack = (Car.MAX_SPEED_BACK * Car.carTopSpeed[carId-1])/5L;
					
					GameSound.stopCurrentSound();
					GameSound.playSound(GameSound.MUSIC_GAME, -1);
				} else if (state == STATE_LEVEL_SCREEN) {			
					state = STATE_LOADING;					
					gc.setMaxLoadResources(8);
					gc.unloadResource(GameCanvas.RES_ROLLOVER);
					gc.unloadResource(GameCanvas.RES_LOGO);
					gc.unloadResource(GameCanvas.RES_IMAGES_CARS);
					gc.unloadResource(GameCanvas.RES_IMAGES_NAMES);
					gc.unloadResource(GameCanvas.RES_CAR_BARS);				
					gc.unloadResource(GameCanvas.RES_MATRICULA);
					gc.unloadResource(GameCanvas.RES_FONT_MATRICULA);
					gc.unloadResource(GameCanvas.RES_ARROWS);
					gc.loadGame();					
					state = STATE_FIRST_COMMENT_SCREEN;
					clock = new Crono();
					clock.setTime(0);					
					racePoints = 0;
			
					lifeCar  = ((Car.carEndurance[carId - 1] * 100)/5);
					//seteamos los iconos
					iconLeft = lang[GameCanvas.TOK];
					iconRight = null;
			
					Car.maxSpeed = (Car.MAX_SPEED * Car.carTopSpeed[carId-1])/5L;				
					Car.maxSpeedBack = (Car.MAX_SPEED_BACK * Car.carTopSpeed[carId-1])/5L;
				} else if (state == STATE_SELECT_CAR ) {
					processConfirmCar();
					
					iconLeft = lang[GameCanvas.TOK];
					iconRight = null;
				} else if (state == STATE_CLASIFICATION) {
					byte idCar = (byte) carId;
					if ( selectedLevel <= MAX_LEVEL && gameMode == MODE_TOURNAMENT && (!victory ||
							clas[7][0] != idCar - 1 && clas[8][0] != idCar - 1 && clas[9][0] != idCar - 1) ) {
						state = STATE_LOADING;
						gc.loadResource(GameCanvas.RES_ARROWS);
						gc.loadResource(GameCanvas.RES_MATRICULA);
						gc.loadResource(GameCanvas.RES_FONT_MATRICULA);
						iconLeft = lang[GameCanvas.TOK];
						iconRight = lang[GameCanvas.TBACK];
						optionActual = level;
						selectedLevel = (byte) level;
						state = STATE_LEVEL_SCREEN;
					} else {
						state = STATE_LOADING;
						gc.unloadResource(GameCanvas.RES_ARROWS);
						gc.setMaxLoadResources(1);
						gc.loadResource(GameCanvas.RES_ROLLOVER);
						loadTextsMenu(MENU_MAIN_MENU);
						gc.unloadCar();
						state = STATE_MAIN_MENU;
					}
				}
				
 				break;

			case SSKeyboard.LEFT_ARROW:
			case '4':
				if (state == STATE_SELECT_CAR) {
					if (optionActual > 0) {					
						optionActual--;
					}					
				} else if (state == STATE_LEVEL_SCREEN) {
					if (optionActual > 1) {					
						optionActual--;
						selectedLevel = (byte)optionActual;
					}					
				} else if (state == STATE_SELECT_TRACK) {
					if (optionActual >= 1) {					
						optionActual--;
						selectedTrack = (byte)(optionActual + 1);
						if ( selectedTrack < 1 )
							selectedTrack = 1;
					}					
				}
				break;

			case SSKeyboard.RIGHT_ARROW:
			case '6':
				if (state == STATE_SELECT_CAR) {
					if ( optionActual < unlockedCars -1 ) {
						optionActual++;							
					}
				} else if (state == STATE_LEVEL_SCREEN) {
					if (optionActual < level) {					
						optionActual++;							
						selectedLevel = (byte)optionActual;
					}					
				} else if (state == STATE_SELECT_TRACK) {
					optionActual++;							
					selectedTrack = (byte)(optionActual + 1);
					if ( selectedTrack > MAX_TRACKS_QUICK_GAME) {
						selectedTrack = MAX_TRACKS_QUICK_GAME;
						optionActual = selectedTrack - 1;
					}					
				}
				break;

			case SSKeyboard.DOWN_ARROW:
			case '8':
				if (state == STATE_SELECT_CAR || state == STATE_LEVEL_SCREEN || state == STATE_SELECT_TRACK) {
					continue;
				}
				if (optionActual < maxOptions - 1) {
					if (optionActual >= firstLine + maxLines - 1) {
						firstLine++;
					}
					optionActual++;
				}
				gc.rolloverWidth = 0;
				break;

			case '\b':
				if (state == STATE_SELECT_CAR) {
					optionActual = 0;
					firstLine = 0;					
					loadTextsMenu(MENU_MAIN_MENU);
					state = STATE_MAIN_MENU;
					gc.unloadResource(GameCanvas.RES_IMAGES_CARS);
					gc.unloadResource(GameCanvas.RES_IMAGES_NAMES);
					gc.unloadResource(GameCanvas.RES_CAR_BARS);
					gc.unloadResource(GameCanvas.RES_FLASH_HORIZONTAL);
					gc.unloadResource(GameCanvas.RES_ARROWS);
				} else if (state == STATE_LEVEL_SCREEN || state == STATE_PREMIUM_VERSION || state == STATE_SELECT_TRACK) {
					state = STATE_LOADING;
					gc.setMaxLoadResources(5);			
					gc.unloadResource(GameCanvas.RES_COVER);
					gc.loadResource(GameCanvas.RES_FONT_MENU);	
					gc.loadResource(GameCanvas.RES_FONT_SMALL);	
					gc.loadResource(GameCanvas.RES_ROLLOVER);
					gc.loadResource(GameCanvas.RES_LOGO);				
					loadTextsMenu(MENU_MAIN_MENU);
					state = STATE_MAIN_MENU;
				}
				break;	
			}			
		}
	}

	public void loadSounds() {
		state = STATE_LOADING;
		gc.setMaxLoadResources(2);
		gc.loadResource(GameCanvas.RES_MUSIC);
		gc.loadResource(GameCanvas.RES_SFX); 		
	}
	
	protected void loadRMSData() {
		try {
			DataInputStream dis= new DataInputStream(SSFunctions.load(RMS_NAME));
			String data = dis.readUTF();
			loadIndex = 0;
			
			level = Integer.parseInt(parseRecord(data));
			carId = Integer.parseInt(parseRecord(data));
			unlockedCars = (byte)Integer.parseInt(parseRecord(data));
			
			totalObjectCounter = new int[GameCanvas.MAX_OBJECTS];
			for (int i=0; i<GameCanvas.MAX_OBJECTS; i++) {
				totalObjectCounter[i] = Integer.parseInt(parseRecord(data));
			}
			
			bestTime = new String[MAX_LEVEL];
			for (int i=0; i<MAX_LEVEL; i++) {
				bestTime[i] = parseRecord(data);
				if ( bestTime[i].compareTo("null") == 0 )
					bestTime[i] = null;
			}

			highScore = new int[MAX_LEVEL];
			for (int i=0; i<MAX_LEVEL; i++) {
				highScore[i] = Integer.parseInt(parseRecord(data));
			}
			
			racesWon = Integer.parseInt(parseRecord(data));		
			
			if ( carId == 0 && level == 0 ) {
				hasLoadGame = false;
			} else {
				hasLoadGame = true;
			}
			
		} catch (Exception e) {
			hasLoadGame = false;
		}
		
	}
	
	protected void loadRMSIdiom() {
		try {
			DataInputStream dis= new DataInputStream(SSFunctions.load(RMS_IDIOM));
			String data = dis.readUTF();
			loadIndex = 0;			
			idiom = Integer.parseInt(parseRecord(data));
		} catch (Exception e) {
			idiom = -1;
		}
	}
	
	private String parseRecord(String s) {
		String sParser = "";
		if(s != null){
			while (s.charAt(loadIndex) != '#') {
				sParser = sParser + s.charAt(loadIndex);
				loadIndex++;
			}

			loadIndex++;
			return sParser;
		}
		return "0";
	}
	
	protected void saveRMSData() {
		try {
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// datos
			StringBuffer sb = new StringBuffer("");
			
			sb.append(level);
			sb.append("#");

			sb.append(carId);
			sb.append("#");
			
			sb.append(unlockedCars);
			sb.append("#");

			for (int i=0; i<GameCanvas.MAX_OBJECTS; i++) {
				sb.append(totalObjectCounter[i]);
				sb.append("#");
			}
			
			for (int i=0; i<MAX_LEVEL; i++) {
				sb.append(bestTime[i]);
				sb.append("#");
			}
			
			for (int i=0; i<MAX_LEVEL; i++) {
				sb.append(highScore[i]);
				sb.append("#");
			}
			sb.append(racesWon);
			sb.append("#");
			
			dos.writeUTF(sb.toString());

			//guardamos juego            
			SSFunctions.store(RMS_NAME, baos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void saveRMSIdiom() {
		try {
				
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// datos
			StringBuffer sb = new StringBuffer("");

			sb.append(idiom);
			sb.append("#");

				
			dos.writeUTF(sb.toString());
			
			//guardamos idioma            
			SSFunctions.store(RMS_IDIOM, baos);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public int searchOption(String[] optionsMenu, String option) {
		int i = 0;
		for (i = 0; i < maxOptions; i++) {
			if (optionsMenu[i].indexOf(option) != -1) {
				return i;
			}
		}
		return -1;
	}

	private void changeMenu(int numOptions) {
		if(!optionActualPause)
			optionActual = 0;
		maxOptions = numOptions;
		firstLine = 0;
		maxLines = maxOptions < MAX_LINES_SCREEN ? maxOptions : MAX_LINES_SCREEN;
		gc.rolloverWidth = SSDeviceInfo.WIDTH*20;
	}

	private void processGame() {
		if(car.deathSteps == 0) {
			car.processKeysCar(keyboard);			
			car.processCar();
		} else {
			car.processDeathCar();
		}

		car.processObjectColision();
		processEndGame();
		
	}

	private void processEndGame() {
		if (endGame) {
			car.speed = 0;
			state = STATE_COMMENT_SCREEN;									
			clock.stop();
			calculateRacePoints(victory);
			orderClasification();			
			
			iconLeft = lang[GameCanvas.TOK];
			iconRight = null;					
		}
	}

	private void processCover() {
		if(timeFinish < lastProcessTime) {	
			gc.loadResource(GameCanvas.RES_COVER);
			timeFinish = System.currentTimeMillis() + TIME_COVER;
			state = STATE_LOADING;
			gc.setMaxLoadResources(5);
			gc.loadResource(GameCanvas.RES_FONT_MENU);
			gc.loadResource(GameCanvas.RES_FONT_SMALL);
			gc.loadResource(GameCanvas.RES_ROLLOVER);			
			gc.loadResource(GameCanvas.RES_LOGO);			
			loadRMSIdiom();
			if ( idiom != -1 ) {
				optionActual = idiom;
				loadLanguage();
				loadTextsMenu(MENU_MAIN_MENU);
				state = STATE_MAIN_MENU;
				gc.unloadResource(GameCanvas.RES_COVER);
			} else {

				lastState = STATE_COVER;
				loadTextsMenu(MENU_CHOOSE_LANGUAGE);
				state = STATE_CHOOSE_LANGUAGE;
			}
		}
	}	

	/**
	 * Allows want to or no to abandon the game	
	 * @return void
	 */
	private void processKeysConfirmExitQuestion(){
		char keyTyped = SSKeyboard.NO_KEY;		

		while (keyboard.getHasMoreKeys()) {
			keyTyped = keyboard.nextChar();
			if (keyboard.getLastEvent() == SSKeyboard.KEY_RELEASED) {
				continue;
			}
			switch (keyTyped) {
			case SSKeyboard.LEFT_BUTTON:		
				if (lastState  == STATE_MAIN_MENU ) {
					if (GameSound.isSoundOn) {
						GameSound.isSoundOn = false;
						GameSound.stopCurrentSound();
					}
					running = false;
					gm.running = false;
				} else if (lastState == STATE_MENU_INGAME ) {
					gc.unloadCar();
					loadTextsMenu(MENU_MAIN_MENU);
					lastState = STATE_EXIT_QUESTION;
					state = STATE_MAIN_MENU;
					
				}
				break;
				
			case SSKeyboard.FIRE_BUTTON:
			case '\b':
			case '5':
				if ( lastState == STATE_MAIN_MENU ) {
					state = STATE_MAIN_MENU;
					iconLeft = lang[GameCanvas.TOK];
					iconRight = null;
				} else if ( lastState == STATE_MENU_INGAME ) {
					state = STATE_MENU_INGAME;
					iconLeft = lang[GameCanvas.TOK];
					iconRight = null;
				}
				break;
			}
		}
	}

	/**
	 * Allows confirm option selected	
	 * @return void
	 */
	private void processKeysConfirm(){		
		char keyTyped = SSKeyboard.NO_KEY;		
		while (keyboard.getHasMoreKeys()) {
			keyTyped = keyboard.nextChar();

			if (keyboard.getLastEvent() == SSKeyboard.KEY_RELEASED) {
				continue;
			}

			switch (keyTyped) {
			case SSKeyboard.LEFT_BUTTON:
			case SSKeyboard.FIRE_BUTTON:
			case '5':
				if (state == STATE_SOUND_QUESTION) {
					bSound = true;
					loadTextsMenu(MENU_MAIN_MENU);
					state = STATE_MAIN_MENU;
				} else if ( state == STATE_FIRST_COMMENT_SCREEN ) {
					state = STATE_GAME;
					iconLeft = null;
					iconRight = lang[GameCanvas.TMENU];
					clock.start();	// Timer relunch
				} else if ( state == STATE_COMMENT_SCREEN ) {
					state = STATE_JUDGES_SCREEN;
					iconLeft = lang[GameCanvas.TOK];
					iconRight = null;
				} else if ( state == STATE_JUDGES_SCREEN ) {				
					state = STATE_LOADING;
					gc.setMaxLoadResources(2);
					gc.loadResource(GameCanvas.RES_LOGO);
					gc.loadResource(GameCanvas.RES_ICONS);				
					gc.numberCounter = 0;
					gc.counter = 0;
					state = STATE_STATISTICS;
					iconLeft = lang[GameCanvas.TOK];
					iconRight = null;
				} else if ( state == STATE_STATISTICS ) {
					gc.loadResource(GameCanvas.RES_ARROWS);
					if ( gc.numberCounter == 10 ) {
						optionActual = 0;
						state = STATE_CLASIFICATION;
						iconLeft = lang[GameCanvas.TOK];
						iconRight = null;
					} else {
						gc.numberCounter = 10;
					}
				} else if ( state == STATE_CLASIFICATION ) {
					
					if ( victory && selectedLevel < 10 && 
							(clas[7][0] == carId - 1 || clas[8][0] == carId - 1 || clas[9][0] == carId - 1) &&
							gameMode == MODE_TOURNAMENT ) {
						state = STATE_LOADING;						
						gc.loadResource(GameCanvas.RES_MATRICULA);
						gc.loadResource(GameCanvas.RES_FONT_MATRICULA);						
						
						addTotalObjects();
						if ( bestTime[selectedLevel-1] == null ) {
							bestTime[selectedLevel-1] = clock.getTimeString(4);
						} else {
							int auxBest = Integer.parseInt(bestTime[selectedLevel-1].replace(':', '0'));
							int auxNow = Integer.parseInt(clock.getTimeString(4).replace(':', '0'));
							if ( auxBest > auxNow ) {
								bestTime[selectedLevel-1] = clock.getTimeString(4);
							}
						}
						if (racePoints > highScore[selectedLevel-1])
							highScore[selectedLevel-1] = racePoints;
						if ( selectedLevel == level )
							level++;
						optionActual = level;
						selectedLevel = (byte) level;
						saveRMSData();
						state = STATE_LEVEL_SCREEN;
						iconLeft = lang[GameCanvas.TOK];
						iconRight = lang[GameCanvas.TBACK];
					} else if ( level <= 10 && gameMode == MODE_TOURNAMENT && !victory) {						
						state = STATE_LOADING;						
						gc.loadResource(GameCanvas.RES_MATRICULA);
						gc.loadResource(GameCanvas.RES_FONT_MATRICULA);
						optionActual = selectedLevel;
						state = STATE_LEVEL_SCREEN;
						iconLeft = lang[GameCanvas.TOK];
						iconRight = lang[GameCanvas.TBACK];
					} else if ( victory && selectedLevel == MAX_LEVEL && 	
							!(clas[7][0] != carId - 1 && clas[8][0] != carId - 1 && clas[9][0] != carId - 1) && 
							(gameMode == MODE_TOURNAMENT)) {						
						addTotalObjects();						
						if ( bestTime[selectedLevel-1] == null ) {
							bestTime[selectedLevel-1] = clock.getTimeString(4);
						} else {
							int auxBest = Integer.parseInt(bestTime[selectedLevel-1].replace(':', '0'));
							int auxNow = Integer.parseInt(clock.getTimeString(4).replace(':', '0'));
							if ( auxBest > auxNow ) {
								bestTime[selectedLevel-1] = clock.getTimeString(4);
							}
						}
						if (racePoints > highScore[selectedLevel-1])
							highScore[selectedLevel-1] = racePoints;	
						saveRMSData();						
						car.initEndTournament();
						state = STATE_END_TOURNAMENT;
						iconLeft = lang[GameCanvas.TOK];
						iconRight = lang[GameCanvas.TBACK];
						
					} else {
						if (gameMode == MODE_QUICKRACE && victory) {	
							int totalJudgeResult = 0;
							for (int i=0; i<clas.length; i++) {
								if ( clas[i][0] == carId - 1 ) {
									totalJudgeResult = (int)clas[i][5];
								}
							}						
							long score = racePoints * totalJudgeResult;									
							uploadOpenfeintScore(score);
						}
						state = STATE_LOADING;
						gc.setMaxLoadResources(1);
						gc.loadResource(GameCanvas.RES_ROLLOVER);
						loadTextsMenu(MENU_MAIN_MENU);
						gc.unloadCar();
						state = STATE_MAIN_MENU;						
					}
				} else if ( state == STATE_END_TOURNAMENT ) {				
					if ( unlockedNewCar() ) {
						state = STATE_LOADING;						
						gc.setMaxLoadResources(3);
						gc.loadResource(GameCanvas.RES_IMAGES_CARS);
						gc.loadResource(GameCanvas.RES_ARROWS);
						gc.loadResource(GameCanvas.RES_IMAGES_NAMES);
						state = STATE_UNLOCKED_NEW_CAR;
						iconLeft =  lang[GameCanvas.TOK];
					} else {
						state = STATE_LOADING;						
						gc.setMaxLoadResources(1);
						gc.loadResource(GameCanvas.RES_ROLLOVER);
						loadTextsMenu(MENU_MAIN_MENU);
						gc.unloadCar();
						state = STATE_MAIN_MENU;						
					}
					level = 0;
					carId = 0;
					saveRMSData();
				} else if ( state == STATE_GENERAL_STATISTICS ) {
					gc.unloadResource(GameCanvas.RES_ICONS);
					loadTextsMenu(MENU_TOURNAMENT);
					state = STATE_MENU_TOURNAMENT;
				} else if ( state == STATE_UNLOCKED_NEW_CAR ) {
					state = STATE_LOADING;						
					gc.setMaxLoadResources(1);
					gc.loadResource(GameCanvas.RES_ROLLOVER);
					loadTextsMenu(MENU_MAIN_MENU);
					gc.unloadCar();
					state = STATE_MAIN_MENU;						
				} else if ( state == STATE_SURE_QUESTION ) {
					//reseteamos
					state = STATE_LOADING;						
					gc.setMaxLoadResources(8);
					gc.loadResource(GameCanvas.RES_IMAGES_CARS);				
					gc.loadResource(GameCanvas.RES_IMAGES_NAMES);
					gc.loadResource(GameCanvas.RES_CAR_BARS);
					gc.loadResource(GameCanvas.RES_ARROWS);
					gc.loadResource(GameCanvas.RES_MATRICULA);				
					gc.loadResource(GameCanvas.RES_FONT_MATRICULA);				
					gc.loadResource(GameCanvas.RES_OBJECTS);
					gc.loadResource(GameCanvas.RES_FLASH_HORIZONTAL);
					
					optionActual = 0;
					timeIniTransition = System.currentTimeMillis();
					timeTransitionExp = new long[80];
					transitionExp = new int[80];				
					state = STATE_TRANSITION;
					
					GameCanvas.logoLeftX = 0;				
					gc.flash = false;				
					for (int i = 0; i < transitionExp.length; i+=2) {
						timeTransitionExp[i] = System.currentTimeMillis();
						transitionExp[i] = ((SSDeviceInfo.WIDTH*2)/5 - (rnd.nextInt()%GameCanvas.logo.getWidth())/2)+15;
						transitionExp[i+1] = ((SSDeviceInfo.HEIGHT*2)/5) - (rnd.nextInt()%GameCanvas.logo.getHeight())/4 -10;											
					}
					
					level = INIT_LEVEL;
					gameMode = MODE_TOURNAMENT;
					totalObjectCounter = new int[GameCanvas.MAX_OBJECTS];
					if ( bestTime == null ) {
						bestTime = new String[MAX_LEVEL];
						highScore = new int[MAX_LEVEL];	
					}						
					racesWon =0;
				}
				break;						

			case '\b':				
				if (state == STATE_SOUND_QUESTION) {
					bSound = false;
					loadTextsMenu(MENU_MAIN_MENU);
					state = STATE_MAIN_MENU;
				} else if ( state == STATE_SURE_QUESTION ) {
					loadTextsMenu(MENU_TOURNAMENT);
					state = STATE_MENU_TOURNAMENT;
				}
				break;
			}
		}
	}

	private void addTotalObjects() {
		racesWon++;
		for(int i = 0; i < GameCanvas.MAX_OBJECTS; i++) {
			totalObjectCounter[i] += objectCounter[i];
		}
	}

	/**
	 * Methods that make the paged scroll for the help menu	
	 * @return void
	 */
	private void processScrollScreen(){
		processKeysScrollScreen();
		if (scrollScreenUp) {
			if (firstLineScroll > 0) {
				firstLineScroll--;
			}
		}
		if (scrollScreenDown) {
			firstLineScroll++;
		}
	}

	private void processKeysScrollScreen() {
		char keyTyped = SSKeyboard.NO_KEY;
		while (keyboard.getHasMoreKeys()) {
			keyTyped = keyboard.nextChar();
			if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED) {
				switch (keyTyped) {
				case SSKeyboard.UP_ARROW:
				case '2':
					scrollScreenUp = true;
					scrollScreenDown = false;
					break;
					
				case SSKeyboard.DOWN_ARROW:
				case '8':
					scrollScreenUp = false;
					scrollScreenDown = true;
					break;				
				
				case '\b':
					if(state == STATE_HELP) {
						firstLineScroll = 0;
						iconLeft = lang[GameCanvas.TOK];
						iconRight = null;
						state = lastState;
					}
					break;
				}
			} else {
				switch (keyTyped) {
				case SSKeyboard.UP_ARROW:
				case '2':
					scrollScreenUp = false;
					break;
					
				case SSKeyboard.DOWN_ARROW:
				case '8':
					scrollScreenDown = false;
					break;				
				}
			}	
		}
	}
	
	/**
	 * Frees the memory cell of all resources that are loaded and unused	
	 * @return void
	 */
	protected void unloadWorld() {		
		System.gc();
	}	

	private void processTransition() {
		if ( lastProcessTime > timeIniTransition + TIME_TRANSITION ) {
			keyboard.removeAllEvents();
			if ( level == 1 || gameMode == MODE_QUICKRACE ) {
				state = STATE_SELECT_CAR;
				iconLeft = lang[GameCanvas.TOK];
				iconRight = lang[GameCanvas.TBACK];	
			} else {
				processConfirmCar();
				if ( state != STATE_LEVEL_SCREEN ) {
					iconLeft = lang[GameCanvas.TOK];
					iconRight = null;
				}
			}	
			if ( state == STATE_SELECT_TRACK ) {
				iconLeft = lang[GameCanvas.TOK];
				iconRight = lang[GameCanvas.TBACK];				
			}
		} else {
			
			for (int i = 0; i < transitionExp.length; i+=2) {
				long time = System.currentTimeMillis() - timeTransitionExp[i];
				if ( time > 500L && rnd.nextInt()%SSDeviceInfo.WIDTH%3 == 0) {
					timeTransitionExp[i] = System.currentTimeMillis();
					transitionExp[i] = ((SSDeviceInfo.WIDTH*2)/5 - (rnd.nextInt()%GameCanvas.logo.getWidth())/2)+15;
					transitionExp[i+1] = ((SSDeviceInfo.HEIGHT*2)/5) - (rnd.nextInt()%GameCanvas.logo.getHeight())/2 -10;									
				}				
			}
			if ( lastProcessTime >= timeIniTransition + TIME_TRANSITION/2 ) {
				if ( !gc.flash ) {
					timeIniFlash = System.currentTimeMillis();					
					gc.flash = true;
				}
			}
		}
	}

	private void processConfirmCar() {
		if(System.currentTimeMillis() > timeEffect + TIME_CONFIRM_CAR) {
			keyboard.removeAllEvents();
			if ( gameMode == MODE_TOURNAMENT ) {
				if(level == 1) {
					carId = optionActual + 1;
				}
				gc.loadResource(GameCanvas.RES_ARROWS);						
			
				iconLeft = lang[GameCanvas.TOK];
				iconRight = lang[GameCanvas.TBACK];	
				optionActual = level;
				selectedLevel = (byte)optionActual;
				state = STATE_LEVEL_SCREEN;
				
				GameSound.stopCurrentSound();
				GameSound.playSound(GameSound.MUSIC_GAME, -1);
	
				presentation = SSFunctions.replace(lang[GameCanvas.TMSGBEFORE], "$NAME$", lang[GameCanvas.TCAR1 + carId - 1]);
				if ( Math.abs(rnd.nextInt()%2) == 0 ) {
					presentation = presentation.substring(0, presentation.indexOf("/"));
				} else {
					presentation = presentation.substring(presentation.indexOf("/") + 1,presentation.length());
				}
			} else if ( gameMode == MODE_QUICKRACE ) {
				carId = optionActual + 1;
				optionActual = track;
				selectedTrack = (byte)(track + 1);
				state = STATE_SELECT_TRACK;
				
				presentation = SSFunctions.replace(lang[GameCanvas.TMSGBEFORE], "$NAME$", lang[GameCanvas.TCAR1 + carId - 1]);
				if ( Math.abs(rnd.nextInt()%2) == 0 ) {
					presentation = presentation.substring(0, presentation.indexOf("/"));
				} else {
					presentation = presentation.substring(presentation.indexOf("/") + 1,presentation.length());
				}				
			}
		}
	}

	private void process() {
		try {
			if (ConfigGame.virtualButtons[0]!=null && ConfigGame.virtualButtons[0].isPressed) {
				keyPressed(50);
			}
			if (ConfigGame.virtualButtons[1]!=null && ConfigGame.virtualButtons[1].isPressed) {
				keyPressed(56);
			}
			if (ConfigGame.virtualJoyPadView!=null && ConfigGame.virtualJoyPadView.isPressed) {
				keyPressed(ConfigGame.virtualJoyPadView.pressedKey);
			}
			switch (state) {
			case STATE_GAME:
				processGame();
				break;
			case STATE_COVER:
				processCover();
				break;
			case STATE_MAIN_MENU:
			case STATE_OPTIONS:
			case STATE_SELECT_CAR:
			case STATE_MENU_TOURNAMENT:
			case STATE_LEVEL_SCREEN:
			case STATE_CHOOSE_LANGUAGE:
			case STATE_MENU_INGAME:
			case STATE_PREMIUM_VERSION:
			case STATE_SELECT_TRACK:
				processKeysMenu();
				break;
			case STATE_EXIT_QUESTION:
				processKeysConfirmExitQuestion();
				break;			
			case STATE_HELP:
				processScrollScreen();
				break;
			case STATE_CONFIRM_CAR:
				processConfirmCar();
				break;
			case STATE_TRANSITION:			
				processTransition();
				break;
			case STATE_SOUND_QUESTION:
			case STATE_FIRST_COMMENT_SCREEN:
			case STATE_COMMENT_SCREEN:
			case STATE_JUDGES_SCREEN:
			case STATE_STATISTICS:
			case STATE_CLASIFICATION:
			case STATE_UNLOCKED_NEW_CAR:
			case STATE_GENERAL_STATISTICS:
			case STATE_SURE_QUESTION:
				processKeysConfirm();
				break;				
			case STATE_END_TOURNAMENT:
				car.processEndTournament();
				car.processMovVectors();
				processKeysConfirm();
				break;				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void paint(Graphics g) {
		
		// controles virtuales solo durante la carrera
		if(state==STATE_GAME||state==STATE_FIRST_COMMENT_SCREEN){
			ConfigGame.virtualJoyPadView.setVisibility(View.VISIBLE);
			ConfigGame.virtualButtons[0].setVisibility(View.VISIBLE);
			ConfigGame.virtualButtons[1].setVisibility(View.VISIBLE);
		}
		else{
			ConfigGame.virtualJoyPadView.setVisibility(View.GONE);
			ConfigGame.virtualButtons[0].setVisibility(View.GONE);
			ConfigGame.virtualButtons[1].setVisibility(View.GONE);
		}
		
		switch (state) {
		case STATE_LOADING:
			gc.paintLoading(g);
			break;
		case STATE_GAME:
			gc.paintGame(g, car);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;		
		case STATE_COVER:				
			gc.paintCover(g);
			break;
		case STATE_MAIN_MENU:
		case STATE_OPTIONS:
		case STATE_MENU_TOURNAMENT:
		case STATE_CHOOSE_LANGUAGE:
		case STATE_MENU_INGAME:
			gc.paintMenu(g);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_SELECT_CAR:
			gc.paintSelectCar(g);				
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_LEVEL_SCREEN:			
			gc.paintLevelScreen(g);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_HELP:			
			gc.paintHelp(g);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_CONFIRM_CAR:			
			gc.paintConfirmCar(g);
			break;
		case STATE_EXIT_QUESTION:
			if ( lastState == STATE_MAIN_MENU ) {	
				gc.paintQuestion(g, lang[GameCanvas.TEXITQUESTION].toCharArray());				
			} else if ( lastState == STATE_MENU_INGAME ) {
				gc.paintQuestion(g, lang[GameCanvas.TEXITMENU].toCharArray());
			}
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_SOUND_QUESTION:			
			gc.paintQuestion(g, lang[GameCanvas.TSOUNDQUESTION].toCharArray());
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_TRANSITION:			
			gc.paintTransitionSplash(g);
			break;
			
		case STATE_CLASIFICATION:
			gc.paintClasification(g);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_STATISTICS:		
			gc.paintStatistics(g);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_FIRST_COMMENT_SCREEN:			
			gc.paintGame(g, car);
			gc.paintFirstCommentScreen(g);			
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_COMMENT_SCREEN:			
			gc.paintGame(g, car);
			gc.paintCommentScreen(g);			
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_JUDGES_SCREEN:			
			gc.paintGame(g, car);
			gc.paintJudgesScreen(g);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_UNLOCKED_NEW_CAR:
			gc.paintUnlockedNewCar(g);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_GENERAL_STATISTICS:
			gc.paintGeneralStatistics(g);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_END_TOURNAMENT:
			gc.paintEndTournament(g, car);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_SURE_QUESTION:			
			gc.paintQuestion(g, lang[GameCanvas.TSUREQUESTION].toCharArray());
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_SELECT_TRACK:			
			gc.paintSelectTrackScreen(g);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		case STATE_PREMIUM_VERSION:
			gc.paintPremiumAdvice(g);
			gc.paintIconsBottom(g, iconLeft, iconRight);
			break;
		}
	}

	public void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException ex) {
		}
	}

	public void keyPressed(int keyCode) {
		keyboard.keyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		keyboard.keyReleased(keyCode);
	}

	public void run() {
		running = true;		
		while (running) {			
			//procesar
			lastProcessTime = System.currentTimeMillis() - pauseTime;

			process();
			repaint();
			long time = System.currentTimeMillis() - pauseTime;
			if (time - lastProcessTime < MAX_PROCESS) {
				sleep(MAX_PROCESS - (int) (time - lastProcessTime));
			} else {
				sleep(5);
			}
		}

		gm.quitApp();
	}

	protected void vibration() {
	}

	public int getRandNumber(int min, int max) {
		int r = Math.abs(rnd.nextInt());
		r = (r % ((max - min) + 1)) + min;
		return r;
	}

	public int linearInterpolation(int startV, int endV, long num, long den) {
		int actualV;
		if (num <= 0) {
			return startV;
		} else if (num >= den) {
			return endV;
		}
		long coef = num * 100 / den;
		actualV = (int) (startV + (endV - startV) * coef / 100);
		return actualV;
	}

	public static final int convertHSVtoRGB(int h, int s, int v) {
		int i;
		int f;
		int p;
		int q;
		int t;

		int[] rgb = new int[3];

		if (s == 0) {
			rgb[0] = (v * 255 / 100);
			rgb[1] = (v * 255 / 100);
			rgb[2] = (v * 255 / 100);
		} else {
			if (h == 360) {
				h = 0;
			}
			
			i = h * 100 / 60;
			
			f = h / 60 * 100;
			i = (i - f);
			p = (100 - s) * v / 100;
			
			q = (100 - ((s * i) / 100)) * v / 100;
			i = 100 - i;
			t = (100 - ((s * i) / 100)) * v / 100;
			switch ((f / 100)) {
			case 0:
				rgb[0] = (v * 255 / 100);
				rgb[1] = (t * 255 / 100);
				rgb[2] = (p * 255 / 100);
				break;
			case 1:
				rgb[0] = (q * 255 / 100);
				rgb[1] = (v * 255 / 100);
				rgb[2] = (p * 255 / 100);
				break;
			case 2:
				rgb[0] = (p * 255 / 100);
				rgb[1] = (v * 255 / 100);
				rgb[2] = (t * 255 / 100);
				break;
			case 3:
				rgb[0] = (p * 255 / 100);
				rgb[1] = (q * 255 / 100);
				rgb[2] = (v * 255 / 100);
				break;
			case 4:
				rgb[0] = (t * 255 / 100);
				rgb[1] = (p * 255 / 100);
				rgb[2] = (v * 255 / 100);
				break;
			case 5:
				rgb[0] = (v * 255 / 100);
				rgb[1] = (p * 255 / 100);
				rgb[2] = (q * 255 / 100);
				break;
			}

		}
		int rgbColor = rgb[RED_COMPONENT]<<16 | rgb[GREEN_COMPONENT]<<8 | rgb[BLUE_COMPONENT];
		
		return rgbColor;
	}

	public static final int integerSquareRooting(int n) {		
		int b = 1 << 7;
		int y = 0;

		for(int i = 1; i <= 8; i++) {
			y += b;
			if(y*y > n) {
				y -= b;
			}
			b >>= 1;
		}
		return y;
	}

	public void randomizeClasification() {
		for(byte i = 0; i < clas.length; i++) {
			clas[i][0] = i;
			if ( i < 4 ) {
				clas[i][5] = (byte) (Math.abs(rnd.nextInt())%8 + 14);
				clas[i][1] = (byte) (clas[i][5]/4);
				clas[i][2] = (byte) (clas[i][5]/4);
				clas[i][3] = (byte) (clas[i][5]/4);
				clas[i][4] = (byte) (clas[i][5] - (clas[i][1] + clas[i][2] + clas[i][3]));
				clas[i][5] = (byte) (clas[i][1] + clas[i][2] + clas[i][3] + clas[i][4]);
			} else if ( i < 7 ) {
				clas[i][5] = (byte) (Math.abs(rnd.nextInt())%7 + 23);
				clas[i][4] = (byte) (clas[i][5]/4);
				clas[i][3] = (byte) (clas[i][5]/4);
				clas[i][1] = (byte) (clas[i][5]/4);
				clas[i][2] = (byte) (clas[i][5] - (clas[i][1] + clas[i][3] + clas[i][4]));
				clas[i][5] = (byte) (clas[i][1] + clas[i][2] + clas[i][3] + clas[i][4]);
			} else {
				clas[i][5] = (byte) (Math.abs(rnd.nextInt())%7 + 31);
				clas[i][4] = (byte) (clas[i][5]/4);
				clas[i][3] = (byte) (clas[i][5]/4);
				clas[i][2] = (byte) (clas[i][5]/4);
				switch (clas[i][5] - (clas[i][4] + clas[i][2] + clas[i][3])) {
				case 11:
					clas[i][3] = (byte) 10;
					clas[i][1] = (byte) 10;
					break;
				default:
					clas[i][1] = (byte) (clas[i][5] - (clas[i][4] + clas[i][3] + clas[i][2]));
					break;
				}			
				clas[i][5] = (byte) (clas[i][1] + clas[i][2] + clas[i][3] + clas[i][4]);
			}			
		}
	}

	public void orderClasification() {
		for (byte i = 1; i < clas.length; i++) {
			byte j;
		      byte[] tmpValues = clas[i];
			for (j = (byte) (i - 1); j >= 0 && (clas[j][5] > tmpValues[5]); j--) {
				clas[j + 1] = clas[j];
		      }
		      clas[j + 1] = tmpValues;
		    }
	}

	public void calculateRacePoints(boolean raceFinished) {
		byte points;
		byte bonus = 0, malus = 0, destroyedCars = 0, idCar;		
		
		idCar = (byte) carId;

		for (byte j = 0; j < car.map.goldCoin.length; j+=2) {
			if ( car.map.goldCoin[j] == -1 ) {
				bonus++;					
			}
		}
		for (byte j = 0; j < car.map.spanner.length; j+=2) {
			if ( car.map.spanner[j] == -1 ) {
				bonus++;					
			}
		}	

		for (byte j = 0; j < car.map.redCoin.length; j+=2) {
			if ( car.map.redCoin[j] == -1 ) {
				malus++;					
			}
		}		
		for (byte j = 0; j < car.map.explosiveBarrel.length; j+=2) {
			if ( car.map.explosiveBarrel[j] == -1 ) {
				malus++;					
			}
		}	
		//coches
		for (byte j = 0; j < car.map.blueCarState.length; j++) {
			if ( car.map.blueCarState[j]/10 == 2 ) {
				destroyedCars++;	
			}			
		}
		for (byte j = 0; j < car.map.yellowCarState.length; j++) {
			if ( car.map.yellowCarState[j]/10 == 2 ) {
				destroyedCars++;	
			}			
		}
		//buses
		for (byte j = 0; j < car.map.busState.length; j++) {
			if ( car.map.busState[j]/20 == 2 ) {
				destroyedCars++;	
			}			
		}
		//caravanas
		for (byte j = 0; j < car.map.caravanState.length; j++) {
			if ( car.map.caravanState[j]/20 == 1 ) {
				destroyedCars++;	
			}			
		}

		points = 20;
		if ( (car.map.blueCarState.length + car.map.yellowCarState.length +
				car.map.busState.length + car.map.caravanState.length) > 0 ) {
			points += (byte)(bonus*10/((car.map.goldCoin.length + car.map.spanner.length)/2));
			points += (byte)(destroyedCars*10/(car.map.blueCarState.length + car.map.yellowCarState.length +
					car.map.busState.length + car.map.caravanState.length));
			points -= (byte)(malus*6/(car.map.redCoin.length + car.map.explosiveBarrel.length));
		} else {
			points += (byte)(bonus*20/((car.map.goldCoin.length + car.map.spanner.length)/2));
			points -= (byte)(malus*12/(car.map.redCoin.length + car.map.explosiveBarrel.length));
		}
		if ( !raceFinished)
			points -= 10;
		
		if ( points < 0 ) {
			clas[idCar-1][1] = 0;
			clas[idCar-1][2] = 0;
			clas[idCar-1][3] = 0;
			clas[idCar-1][4] = 0;
			clas[idCar-1][5] = 0;
		} else {
			clas[idCar-1][1] = (byte) (points/4);
			clas[idCar-1][3] = (byte) (points/4);
			clas[idCar-1][4] = (byte) (points/4);
			switch (points - (points/4*3)) {
			case 11:
				clas[idCar-1][2] = (byte) 10;
				clas[idCar-1][3] = (byte) 10;
				break;
			case 12:
				clas[idCar-1][2] = (byte) 10;
				clas[idCar-1][3] = (byte) 10;
				clas[idCar-1][4] = (byte) 10;
				break;
			default:
				clas[idCar-1][2] = (byte) (points - (points/4*3));
				break;
			}
			clas[idCar-1][5] = (byte) (clas[idCar-1][1] + clas[idCar-1][2] + clas[idCar-1][3] + clas[idCar-1][4]);
		}		
	}

	public boolean unlockedNewCar() {
		byte idCar = (byte)carId;		
		switch (idCar) {
		case 1:
		case 2:
		case 3:
			if ( unlockedCars < 4 ) {
				unlockedCars = 4;
				return true;
			}
			break;
		case 4:
			if ( unlockedCars < 5 ) {
				unlockedCars = 5;
				return true;
			}
			break;
		case 5:
			if ( unlockedCars < 6 ) {
				unlockedCars = 6;
				return true;
			}
			break;
		case 6:
			if ( unlockedCars < 7 ) {
				unlockedCars = 7;
				return true;
			}
			break;
		case 7:
			if ( unlockedCars < 8 ) {
				unlockedCars = 8;
				return true;
			}
			break;
		case 8:
			if ( unlockedCars < 9 ) {
				unlockedCars = 9;
				return true;
			}
			break;
		case 9:
			if ( unlockedCars < 10 ) {
				unlockedCars = 10;
				return true;
			}
			break;
		}
		return false;
	}
	
	protected void hideNotify() {
		gm.pauseApp();		
	}
	
	@Override
	protected void pointerPressed(int x, int y) {
		if(state==STATE_MAIN_MENU){
			if (isOpenfeintOn == null) {
				isOpenfeintOn = (ConfigGame.isOpenFeintOn && 
						Core.checkDeviceHasConnection(MIDlet.DEFAULT_ACTIVITY) &&
						OpenFeint.isNetworkConnected() && OpenFeint.isUserLoggedIn());
			}
			
			if(isOpenfeintOn&&x>SSDeviceInfo.WIDTH-75 && y>SSDeviceInfo.HEIGHT-75){				
					Dashboard.openLeaderboard(ConfigGame.openfeintLeaderBoard);				
				return;
			}
		}
		
		if(state==STATE_MAIN_MENU&&ConfigGame.isMoreGamesOn){
			//icono more games
			if(GameCanvas.moreGamesIcon==null){
				gc.loadResource(GameCanvas.RES_MORE_GAMES);
			}			
			if (x>SSDeviceInfo.WIDTH/2-GameCanvas.moreGamesIcon.getWidth()/2-10 
					&& x<SSDeviceInfo.WIDTH/2+GameCanvas.moreGamesIcon.getWidth()/2+10
					&& y>SSDeviceInfo.HEIGHT-10-GameCanvas.moreGamesIcon.getHeight()) {
				Core.goToMoreGames();
				return;
			}
		}
		
		if (state == STATE_PREMIUM_VERSION) {
			if(y > SSDeviceInfo.HEIGHT - 120){
				if (x < 120) {//BUY
					String url = null;
					if(ConfigGame.releaseOption==1){
						url = "market://details?id=bridge.monsterjam";
					}else if(ConfigGame.releaseOption==3){
						url = "http://www.amazon.com/gp/mas/dl/android?p=bridge.monsterjam";
					}
					Core.processPurchase(url);
				} else if (x > SSDeviceInfo.WIDTH - 80) {//BACK
					keyPressed(-7);
				}
			}
		}else if(y > SSDeviceInfo.HEIGHT - 120){
			if (x < 120) {
				keyPressed(SSKeyboard.LEFT_BUTTON_CODE);
			} else if (x > SSDeviceInfo.WIDTH - 80) {
				keyPressed(SSKeyboard.RIGHT_BUTTON_CODE);
			}
		} else if ( state == STATE_MAIN_MENU || state == STATE_OPTIONS ||
				state == STATE_MENU_TOURNAMENT || state == STATE_CHOOSE_LANGUAGE ||
				state == STATE_MENU_INGAME){
			if(positionMenu!=null){
				if(GameCanvas.rollover==null){
					gc.loadResource(GameCanvas.RES_ROLLOVER);
				}

				for (int i=0; i<positionMenu.length; i++) {
					if (y > positionMenu[i] && y <= positionMenu[i]+GameCanvas.rollover.getHeight()) {
						optionActual = i;								
						keyPressed(SSKeyboard.FIRE_BUTTON_CODE);
						break;
					}
				}
			}
		} else if ( state == STATE_LEVEL_SCREEN || state == STATE_SELECT_CAR || state == STATE_SELECT_TRACK) {
			if (x < 80 && y > SSDeviceInfo.HEIGHT / 2 - 80 && y < SSDeviceInfo.HEIGHT / 2 + 80) {
				keyPressed(SSKeyboard.LEFT_ARROW_CODE);
			} else if (x > SSDeviceInfo.WIDTH - 80 && y > SSDeviceInfo.HEIGHT / 2 - 80 && y < SSDeviceInfo.HEIGHT / 2 + 80) {
				keyPressed(SSKeyboard.RIGHT_ARROW_CODE);
			} else if (x > SSDeviceInfo.WIDTH / 2 - 80 && x < SSDeviceInfo.WIDTH / 2 + 80 &&
					y > SSDeviceInfo.HEIGHT / 2 - 80 && y < SSDeviceInfo.HEIGHT / 2 + 80) {
				keyPressed(SSKeyboard.LEFT_BUTTON_CODE);
			}
		}else if ( state == STATE_CLASIFICATION || state == STATE_COMMENT_SCREEN ||
				state == STATE_FIRST_COMMENT_SCREEN || state == STATE_JUDGES_SCREEN ||
				state == STATE_STATISTICS) {
			keyPressed(SSKeyboard.LEFT_BUTTON_CODE);
		}
	}
	
	@Override
	protected void pointerDragged(int x, int y){
	    if (state == STATE_SELECT_CAR) {
			if(!isSecondDraggedChecking){
				firstDraggedX = x;
				isSecondDraggedChecking = true;
			}else{
				if(x < firstDraggedX){
					keyPressed(SSKeyboard.LEFT_ARROW_CODE);
				}else if(x > firstDraggedX){
					keyPressed(SSKeyboard.RIGHT_ARROW_CODE);
				}
				firstDraggedX = 0;
				isSecondDraggedChecking = false;
			}
		}
	    if (state == STATE_HELP) {
			if(!isSecondDraggedChecking){
				firstDraggedY = y;
				isSecondDraggedChecking = true;
			}else{
				if(y < firstDraggedY){
					keyPressed(SSKeyboard.DOWN_ARROW_CODE);
				}else if(y > firstDraggedY){
					keyPressed(SSKeyboard.UP_ARROW_CODE);
				}
				firstDraggedY = 0;
				isSecondDraggedChecking = false;
			}
		}
    }
	
	public static void uploadOpenfeintScore(final long score){
		if (isOpenfeintOn == null) {
			isOpenfeintOn = (ConfigGame.isOpenFeintOn && 
					Core.checkDeviceHasConnection(MIDlet.DEFAULT_ACTIVITY) &&
					OpenFeint.isNetworkConnected() && OpenFeint.isUserLoggedIn());
		}
		
		if(isOpenfeintOn){
			Score submittedScore = new Score(score, null);			
			Leaderboard board = new Leaderboard(ConfigGame.openfeintLeaderBoard);
			submittedScore.submitTo(board, new Score.SubmitToCB() {
				public void onSuccess(boolean newHighScore) {
					Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "Your score is: " + score, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
