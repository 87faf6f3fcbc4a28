/*
 * Draws every screen of the game and loads and releases the images, animations and fonts those
 * screens use. Paint methods read the state to show from the GameEngine given to the constructor,
 * and several call loadResource themselves when a field is still null. loadResource and
 * unloadResource each advance a counter that paintLoading draws as a bar, so setMaxLoadResources
 * must first be given the number of calls to come, as loadCar and unloadCar do with 18. Most
 * images live in static fields shared by all instances. loadGame must run before a race is
 * painted: it builds the Map, loads resources and creates GameEngine.car.
 */
package com.raldania.monsterjam;

import com.raldania.utils.Math2D;
import com.raldania.utils.SSAnimation;
import com.raldania.utils.SSDeviceInfo;
import com.raldania.utils.SSFont;
import com.raldania.utils.SSResourceManager;
import com.openfeint.api.OpenFeint;

import j2ab.android.core.ConfigGame;
import j2ab.android.core.Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * class that know everything related to the paint of the GameCanvas.
 */
public class GameCanvas {

    /**
     * Indices of the texts in the language table.
     */

    public static final int TLOADING =					0;
    /**
     * Each value is an index into GameEngine.lang, the table every screen reads its words from;
     * the numbering has gaps, so 6 and 9 have no constant here.
     */
    public static final int TMENU =						1;
    public static final int	TTOURNAMENT =					2;
    public static final int	TQUICKRACE=						3;
    public static final int	TOPTIONS =						4;
    public static final int	TTROPHIES =						5;
    public static final int TEXIT =							7;
    public static final int TSOUND =						8;
    public static final int TBACK =							11;
    public static final int	TOK =							10;
    public static final int	TNO =							13;
    public static final int TYES =							12;
    public static final int TNEWGAME =						14;
    public static final int	TCONTINUE =						15;
    public static final int	TSOUNDON =						16;
    public static final int	TSOUNDOFF =						17;
    public static final int TVIBRATIONON =					18;
    public static final int TVIBRATIONOFF =					19;
    public static final int TSELECTCAR =					20;
    public static final int TON =							21;
    public static final int	TOFF=							22;
    public static final int	THELP =							23;
    public static final int	TABOUTTEXT =					24;
    public static final int	THELPTEXT =						25;
    public static final int	TTOPSPEED =						26;
    public static final int	TENDURANCE =					27;
    public static final int	TMAXJUMP =						28;
    public static final int	THANDLING =						29;
    public static final int TEXITQUESTION =					30;
    public static final int TSOUNDQUESTION =				31;
    public static final int TVIBRATION =					32;
    public static final int TYOUWIN =						33;
    public static final int TYOULOST =						34;
    public static final int	TSTATISTICS =					35;
    public static final int TGENERALSTATISTICS =			36;
    public static final int	TBESTTIME =						37;
    public static final int	THIGHSCORE =					38;
    public static final int TMSGBEFORE =					39;
    public static final int	TMSGJUMP =						40;
    public static final int	TMSGWELLDONE =					41;
    public static final int TMSGBADDONE =					42;
    public static final int	TRACEFINISHED =					43;
    public static final int TTOTALTIME =					44;
    public static final int TRACESWON =						45;
    public static final int	TTOTAL =						46;
    public static final int TCHOOSELANGUAGE =				47;
    /**
     * TESPAÑOL to TITALIANO follow the same language order as the five entries of each HELP_ array
     * below, Spanish first and Italian last.
     */
    public static final int TESPAÑOL =	 					48;
    public static final int TINGLES =						49;
    public static final int TFRANCES =						50;
    public static final int TALEMAN =						51;
    public static final int TITALIANO =						52;
    public static final int TLEVEL =						53;
    public static final int TEXITGAME =						54;
    public static final int	TRACEINIT =						55;
    public static final int TTIME =							56;
    public static final int TPOINTS =						57;
    public static final int TLIFE =							58;
    /**
     * TCAR1 to TCAR10 are consecutive, so paintClasification reaches a car's name as TCAR1 plus
     * the zero-based car index from column 0 of ge.clas; index 2 gives 61, which is TCAR3.
     */
    public static final int TCAR1 =							59;
    public static final int TCAR2 =							60;
    public static final int TCAR3 =							61;
    public static final int TCAR4 =							62;
    public static final int TCAR5 =							63;
    public static final int TCAR6 =							64;
    public static final int TCAR7 =							65;
    public static final int TCAR8 =							66;
    public static final int TCAR9 =							67;
    public static final int TCAR10 =						68;
    public static final int TRACERESULTS =					69;
    /**
     * TJ1 to TJ4 label the four judge scores kept in columns 1 to 4 of each ge.clas row, both in
     * the judges popup and as headers of the classification table.
     */
    public static final int TJ1 =							70;
    public static final int TJ2 =							71;
    public static final int TJ3 =							72;
    public static final int TJ4 =							73;
    public static final int TWONTOURNAMENT =				74;
    public static final int	TUNLOCKEDCAR =					75;
    public static final int	TJUDGESPOINTS =					76;
    public static final int	TSUREQUESTION =					77;
    public static final int TRESTART_LEVEL =				78;
    public static final int TBLACKBERRY_TRACKBALL =			79;
    public static final int TEXITMENU =						80;
    /**
     * Vertical reference used to paint the track.
     */
    public static final int ABSOLUTE_Y = SSDeviceInfo.HEIGHT - 125;
    /**
     * Labels for the on-screen controls drawn by paintFirstCommentScreen, one string per language,
     * read with ge.idiom as the index; idiom must therefore stay within 0 to 4, in the order
     * Spanish, English, French, German, Italian that the strings show.
     */
    public static final String[] HELP_ACCELERATOR =				{"Acelerador","Accelerator","Acc\u00e9l\u00e9rateur","Gaspedal", "Acceleratore"};
    public static final String[] HELP_BRAKE =					{"Freno","Brake","Frein","Bremse", "Freno"};
    public static final String[] HELP_LEFT_INCLINATION =		{"Inclinaci\u00f3n a la izquierda","Left inclination","Inclinaison \u00e0 gauche","Neigung links", "Inclinazione a sinistra"};
    public static final String[] HELP_RIGHT_INCLINATION =		{"Inclinaci\u00f3n a la derecha","Right inclination","Inclinaison \u00e0 droite","Neigung rechts", "Inclinazione a destra"};

    /**
     * 81 is one past TEXITMENU (80), the highest text index declared above.
     */
    public static final int MAX_LINES= 81;

    /**
     * Each ICON_ value is the animation number passed to icons.drawAnimation and also the index
     * into ge.objectCounter, ge.totalObjectCounter and itemPoints. The numbers do not follow
     * screen order, which is why the statistics screens list the rows one by one. MAX_OBJECTS (9)
     * sizes objectCounter in loadGame and covers indexes 0 to 8.
     */
    public static byte ICON_CAR = 0;
    public static byte ICON_TAXI = 8;
    public static byte ICON_BUS = 1;
    public static byte ICON_CARAVAN = 2;
    public static byte ICON_TNT = 3;
    public static byte ICON_BALLONS = 7;
    public static byte ICON_LIFE = 4;
    public static byte ICON_GOLD_COIN = 6;
    public static byte ICON_RED_COIN = 5;
    public static byte MAX_OBJECTS = 9;

    /**
     * Points per object, indexed by the ICON_ values: ICON_CAR (0) is worth 20 and ICON_CARAVAN
     * (2) 50, while ICON_TNT (3) gives -10 and ICON_RED_COIN (5) gives -20, so those rows lower a
     * total. Four gold coins (index 6) show as x 4 = 200 on the statistics screens.
     */
    public static int itemPoints[] =	{20,30,50,-10,20,-20,50,20,20};

    /**
     * Fixed English texts drawn by paintPremiumAdvice; unlike the other screen texts they are not
     * taken from the language table, so they do not change with ge.idiom.
     */
    public static final String LITE_VERSION = "THIS IS A LITE VERSION";
    public static final String PREMIUM_VERSION = "PRESS BUY IF YOU WANT TO PURCHASE FULL GAME VERSION";

    public static final String PREMIUM_URL = "market://details?id=bridge.monsterjam";
    public static final String PREMIUM_URL_AMAZON = "http://www.amazon.com/gp/mas/dl/android?p=bridge.monsterjam";
    public static final String PURCHASE_BUTTON = "BUY";
    public static final String MORE_GAMES = "MORE GAMES";
    
    /**
     * Cover image shown while loading.
     */
    private static Image cover = null;

    /**
     * Resource identifiers.
     */
    public static final byte RES_WHEEL =						1;
    /**
     * Each id selects one case of loadResource and unloadResource. An id with no case there, such
     * as RES_LOGOS or RES_SFX, loads nothing but still advances the loading counter, and RES_MUSIC
     * has an empty case with the same effect.
     */
    public static final byte RES_BODY_CAR =						2;
    public static final byte RES_TILES =						3;
    public static final byte RES_SKY =							4;
    public static final byte RES_FONT_MENU =					5;
    public static final byte RES_FONT_SMALL =					6;
    public static final byte RES_COVER =						7;
    public static final byte RES_BACKGROUND_MENU =				8;
    public static final byte RES_LOGO =							9;
    public static final byte RES_ROLLOVER =						10;
    public static final byte RES_IMAGES_CARS =					11;
    public static final byte RES_IMAGES_NAMES =					12;
    public static final byte RES_CAR_BARS =						13;
    public static final byte RES_FONT_MATRICULA	=				14;
    public static final byte RES_MATRICULA	=					15;
    public static final byte RES_OBJECTS =						16;
    public static final byte RES_CARAVAN =						17;
    public static final byte RES_CARS =							18;
    public static final byte RES_ICONS =						19;
    public static final byte RES_PRESENTADOR =					20;
    public static final byte RES_POPUPS =						21;
    public static final byte RES_BARS_COMMENT =					22;
    public static final byte RES_MALLA =						23;
    public static final byte RES_MUSIC =						24;
    public static final byte RES_SFX =							25;
    public static final byte RES_LOGOS =						26;
    public static final byte RES_FIRE	=						27;
    public static final byte RES_TRIANGLE_POSITION =			28;
    public static final byte RES_LIFE_BAR =						29;
    public static final byte RES_FLASH_PHOTO =					30;
    public static final byte RES_FLASH_HORIZONTAL =				31;
    public static final byte RES_LOADING_BAR =					32;
    public static final byte RES_PARTICLE =						33;
    public static final byte RES_ARROWS =						34;
    public static final byte RES_BARS_TOP =						35;
    public static final byte RES_OPENFEINT =					36;
    public static final byte RES_MORE_GAMES =					37;

    /**
     * One past the highest id, RES_MORE_GAMES (37).
     */
    public static final byte RES_MAX =							38;

    /**
     * Logo margins
     */
    private final static int  MARGIN_LOGO= SSDeviceInfo.HEIGHT / 8;
    /**
     * Horizontal progress of the split logo in paintMoveLogo; it starts at 0, grows on every frame
     * of the slide, and nothing in this class sets it back to 0, so the value carries over to any
     * later splash.
     */
    public static int logoLeftX = 0;

    /**
     * Step used to tile the malla image over the screen in paintFirstCommentScreen and
     * paintJudgesScreen; paintCommentScreen steps by the image's own width and height instead.
     */
    private static final byte MALLA_WIDTH = 32;
    private static final byte MALLA_HEIGHT = 32;
    /**
     * Size of one cell of the popup tile sheets; paintPopup clips to a window of this size and
     * shifts the whole sheet so the window shows the corner, edge or middle cell it needs.
     */
    private static final byte POPUP_WIDTH = 12;
    private static final byte POPUP_HEIGHT = 12;
    /**
     * Values for paintPopup's pAspect argument: POPUP_RED draws from redPopup, POPUP_BLUE from
     * bluePopup, and any other value draws nothing.
     */
    private static final byte POPUP_RED = 0;
    private static final byte POPUP_BLUE = 1;
    private static final byte MARGIN_YSTATISTICS= 20;
    /**
     * Left margin of the icon column on the statistics and classification screens. The byte cast
     * keeps the value only while WIDTH/8 is at most 127: WIDTH 480 gives 60, but WIDTH 1280 gives
     * 160, which wraps to -96.
     */
    private static final byte MARGIN_STATISTICS= (byte)(SSDeviceInfo.WIDTH / 8);
    private static final String TAG_SEARCH = "$SRL$";
    /**
     * Width of one arrow cell in the flechas sheet. A screen shows one cell by clipping to
     * ARROW_WIDTH+1 pixels and shifting the image: drawn at -32 with the clip at 0, the left arrow
     * shows image columns 32 to 48; drawn 48 pixels left of its clip, the right arrow shows
     * columns 48 to 64.
     */
    private static final byte ARROW_WIDTH= 16;
    
    private static final int BARS_HEIGHT_TO_GREY= 5;
    /**
     * Height of the grey strip drawn over a stat bar past the car's value, while BARS_HEIGHT is
     * the clip height of the whole bar.
     */
    private static final int BARS_GREY_HEIGHT= 3;
    private static final int BARS_HEIGHT= 14;
    /**
     * Height of the progress strip clipped over the loading bar, against LOADING_BAR_HEIGHT for
     * the full bar drawn first.
     */
    private static final int LOADING_BAR_GREY_HEIGHT= 6;
    private static final int LOADING_BAR_HEIGHT= 14;
    
    /**
     * Pixels the stat bars move down on each frame of paintConfirmCar.
     */
    private static final byte BARS_IMG_SPEED= 20;
    private static final int CARS_HEIGHT_INIT= -10;

    /* Datas for drawString method of SSFont*/
    private static final int MARGIN_X= 5;

    /**
     * maxLoadResources is the number of loadResource or unloadResource calls that fill the loading
     * bar, and stateLoading the number made so far. setMaxLoadResources sets the first and zeroes
     * the second; paintLoading divides by the first, so it must be nonzero before any loading
     * screen is painted.
     */
    private int maxLoadResources= 0;
    private int stateLoading= 0;
    /**
     * Engine that owns this canvas: the source of all state the paint methods draw, and the
     * receiver of repaint requests after each resource step.
     */
    public GameEngine ge;

    /**
     * Loaded images.
     */
    public SSResourceManager resManager;
    /**
     * Static fields here and below are shared by every instance and keep their objects between
     * races until unloadResource sets them to null; instance fields belong to this canvas only.
     */
    private static SSAnimation wheel = null;
    private static SSAnimation bodyCar = null;
    private Image topBar= null;
    private Image malla= null;
    private Image lifeBar= null;
    private static Image openfeintIcon = null;
    public static Image moreGamesIcon = null;
    private Image loadingBar= null;
    private Image flechas= null;
    private Image endFlag= null;
    private Image starBar= null;

    private static Image sky = null;
    private Image redPopup= null;
    private Image bluePopup= null;
    private static Image backgroundMenu= null;

    public static Image logo = null;
    public static Image rollover = null;
    public SSAnimation flashPhoto= null;

    private static Image[] imageSelectCar= null;
    private static Image[] imageSelectName = null;
    private static Image carBars= null;

    private SSFont fntSmall= null;
    public static SSFont fntMenu= null;

    private SSFont fntMatricula= null;
    private static Image matricula= null;

    protected int rolloverWidth = SSDeviceInfo.WIDTH * 20;

    /**
     * Besides in-race objects, animation 6 of this set draws the explosions of the transition
     * splash.
     */
    public SSAnimation objColision = null;

    public SSAnimation caravan = null;
    public SSAnimation cars = null;
    private static SSAnimation presentador = null;
    public static SSAnimation icons = null;
    public SSAnimation initialFire= null;
    public SSAnimation trianglePosition= null;
    public SSAnimation flashHorizontal= null;
    public SSAnimation particulaChapa= null;
    public int musicMenu= -1, soundGame= -1;
    public static Image menuBar= null;
    /**
     * Read by paintTransitionSplash: while false the second phase shows only the shaking logo and
     * explosions; while true it shows the horizontal flash and then the title of the game mode.
     */
    public boolean flash= false;
    /**
     * posBarsY is how far paintConfirmCar has slid the stat bars down and flashFrames how many
     * white frames it has shown; neither is reset in this class.
     */
    protected int posBarsY= 0;
    protected int flashFrames= 0;

    /**
     * Each equals the text index of the same word: ICON_OK and TOK are both 10, ICON_NO and TNO
     * 13, ICON_YES and TYES 12, ICON_MENU and TMENU 1, ICON_BACK and TBACK 11.
     */
    public static final int ICON_OK =							10;
    public static final int ICON_NO =							13;
    public static final int	ICON_YES =							12;
    public static final int ICON_MENU =							1;
    public static final int ICON_BACK =							11;

    /**
     * Animation numbers within the presentador animation; whichever is shown, the comment text is
     * placed using the width of the PRESENTADOR_NORMAL frame.
     */
    private static final byte PRESENTADOR_NORMAL= 0;
    private static final byte PRESENTADOR_SAD= 1;
    private static final byte PRESENTADOR_HAPPY= 2;
    /**
     * Horizontal offset used for the comment text in place of the presenter's frame width when the
     * presentador animation is not loaded.
     */
    private static final int despPresent= 40;

    /**
     * Frame counter for blinking the player's row in paintClasification; it cycles from 0 to 10.
     */
    public byte blinkClasification= 0;
    /**
     * Pixel x of the pair of fire columns in paintEndTournament; it starts at half the screen
     * width and jumps ahead by one and a half widths whenever the magnitude of the scroll offset
     * passes it.
     */
    int fireColumns = SSDeviceInfo.WIDTH / 2;

    /**
     * State of the count-up in paintStatistics: numberCounter is the row now counting and counter
     * the value it shows. Both must be 0 when the screen opens, and this class never sets
     * numberCounter back to 0.
     */
    public int counter = 0;
    public int numberCounter = 0;
    
    /**
     * Track shared statically. loadGame replaces it with a new Map before loading;
     * loadResource(RES_TILES), unloadResource(RES_TILES) and every race paint method use it, so
     * they depend on loadGame having run.
     */
    static Map map;

    /**
     * Our ctor.
     */
    public GameCanvas(GameEngine ge) {
        // Only stores the engine and creates the resource manager; no image, font or animation is
        // loaded until loadResource runs.
        this.ge = ge;
        resManager= new SSResourceManager();
    }

    /**
     * Retrieves the resources asked
     *
     * @param resource 	Resources asked
     */

    public void loadResource(int resource) {
    	// Palette table for the menu font: each inner array is one palette, so the three rows
    	// become palettes 0, 1 and 2, chosen later with setCurrentPalette.
    	int color[][];

    	// Most cases test their field for null first, so repeated calls keep the loaded object and
    	// cost little. RES_BODY_CAR, RES_SKY and RES_COVER reload on every call, and RES_TILES
    	// always reloads the level and map data into map.
    	switch (resource) {

            case RES_WHEEL:
                if (wheel == null)
                    wheel = new SSAnimation(resManager.getResourceAsStream("ruedas.lqa"));
                break;

            case RES_BODY_CAR:
                // Chooses the body animation file from ge.carId, which runs from 1 to 10; any
                // other id matches no case and leaves bodyCar holding whatever body was loaded
                // before.
                switch(ge.carId){
                    case 1:
                        bodyCar = new SSAnimation(resManager.getResourceAsStream("car1.lqa"));
                    break;

                    case 2:
                        bodyCar = new SSAnimation(resManager.getResourceAsStream("car2.lqa"));
                    break;

                    case 3:
                        bodyCar = new SSAnimation(resManager.getResourceAsStream("car3.lqa"));
                    break;

                    case 4:
                        bodyCar = new SSAnimation(resManager.getResourceAsStream("car4.lqa"));
                    break;

                    case 5:
                        bodyCar = new SSAnimation(resManager.getResourceAsStream("car5.lqa"));
                    break;

                    case 6:
                        bodyCar = new SSAnimation(resManager.getResourceAsStream("car6.lqa"));
                    break;

                    case 7:
                        bodyCar = new SSAnimation(resManager.getResourceAsStream("car7.lqa"));
                    break;

                    case 8:
                        bodyCar = new SSAnimation(resManager.getResourceAsStream("car8.lqa"));
                    break;

                    case 9:
                        bodyCar = new SSAnimation(resManager.getResourceAsStream("car9.lqa"));
                    break;

                    case 10:
                        bodyCar = new SSAnimation(resManager.getResourceAsStream("car10.lqa"));
                    break;
                }
            break;


            case RES_TILES:
                // The two tile sets are kept once loaded, but the level and map are reloaded on
                // each call from the track number: selectedLevel in tournament mode, selectedTrack
                // otherwise. map must already exist, which loadGame ensures before calling
                // loadCar.
                if (Map.tileSetGround == null)
                    Map.tileSetGround = resManager.getImage("mockupterreno.png");
                if (Map.tileSetStadium == null)
                    Map.tileSetStadium = resManager.getImage("mockupestadio.png");

                if(ge.gameMode == GameEngine.MODE_TOURNAMENT){
                    map.loadLevel(ge.selectedLevel);
                    map.loadMap(ge.selectedLevel);
                }else{
                    map.loadLevel(ge.selectedTrack);
                    map.loadMap(ge.selectedTrack);
                }

            break;

            case RES_SKY:
                // Picks the sky by midlet height, the first file only above 700. The fonts below
                // switch at 700 or more, so at exactly 700 the fonts take their first file while
                // the sky takes its second.
                if(Core.midletHeight > 700)
                    sky = resManager.getImage("cieloancho2.png");
                else
                    sky = resManager.getImage("cieloancho.png");
            break;

            case RES_FONT_MENU:
                if (fntMenu == null){
                    // Both branches build the same three palettes; only the font file depends on
                    // the height, so a colour change has to be made in both.
                    if (Core.midletHeight >= 700){
                    //the corresponding palette (if present) will be loaded dependent on the expected screen resolution
                    color = new int[][] {
                                        {0xffb500}, //amarillo
                                        {0xff573e}, //rojo
                                        {0x658cff} //azul
                                    };
                    fntMenu = new SSFont(resManager.getResourceAsStream("font_menu.ssf"), color);

                    }else{
                        color = new int[][] {
                                        {0xffb500}, //amarillo
                                        {0xff573e}, //rojo
                                        {0x658cff} //azul
                                    };
                    fntMenu = new SSFont(resManager.getResourceAsStream("font_menu2.ssf"), color);
                    }
                }
            break;

            case RES_FONT_SMALL:
                // The small font gets no palette table, so setCurrentPalette is never used on it
                // here.
                if (fntSmall== null){
                    if (Core.midletHeight >= 700){
                    fntSmall = new SSFont(resManager.getResourceAsStream("font_small.ssf"), null);
                    }else{
                    fntSmall = new SSFont(resManager.getResourceAsStream("font_small2.ssf"), null);
                    }
                }
            break;

            case RES_COVER:
                // The cover is read again on every call; paintLoading asks for it only while cover
                // is still null.
                cover = resManager.getImage("cover.png");
            break;

            case RES_BACKGROUND_MENU:
                if (backgroundMenu == null)
                    backgroundMenu = resManager.getImage("background_menu.png");
            break;

            case RES_LOGO:
                if (logo== null)
                    logo = resManager.getImage("logo.png");
            break;

            case RES_ROLLOVER:
                if (rollover== null)
                    rollover = resManager.getImage("rollover.png");
            break;

            case RES_IMAGES_CARS:
                if (imageSelectCar== null){
                    // Loads c1.png to c10.png into slots 0 to 9, so slot n holds the car shown
                    // when ge.optionActual is n.
                    imageSelectCar= new Image[10];
                    for (int i = 1; i <= imageSelectCar.length; i ++){
                        imageSelectCar[i- 1]= resManager.getImage("c"+i+".png");
                    }
                }
            break;

            case RES_IMAGES_NAMES:
                if (imageSelectName== null){
                    // Loads l1.png to l10.png, the name images, into slots 0 to 9 with the same
                    // numbering as the car images.
                    imageSelectName= new Image[10];
                    for (int i = 1; i <= imageSelectName.length; i ++){
                        imageSelectName[i- 1]= resManager.getImage("l"+i+".png");
                    }
                }
            break;

            case RES_CAR_BARS:
                if (carBars== null)
                    carBars = resManager.getImage("car_bars.png");
            break;

            case RES_FONT_MATRICULA:
                if (fntMatricula== null){
                    //The corresponding palette (if present) will be loaded dependent on the expected screen resolution.
                    if (Core.midletHeight >= 700){
                       fntMatricula = new SSFont(resManager.getResourceAsStream("font_matricula.ssf"), null);
                    }else{
                        fntMatricula = new SSFont(resManager.getResourceAsStream("font_matricula2.ssf"), null);
                    }

                }
            break;

            case RES_MATRICULA:
                if (matricula== null)
                    matricula = resManager.getImage("matricula.png");
            break;

            case RES_OBJECTS:
                if (objColision== null){
                    objColision = new SSAnimation(resManager.getResourceAsStream("obj_colision.lqa"));
                }
            break;

            case RES_CARAVAN:
                if (caravan== null){
                    caravan = new SSAnimation(resManager.getResourceAsStream("camioneta.lqa"));
                }
            break;

            case RES_CARS:
                if (cars== null)
                    cars= new SSAnimation(resManager.getResourceAsStream("coches.lqa"));
            break;

            case RES_ICONS:
                if (icons== null)
                    icons= new SSAnimation(resManager.getResourceAsStream("iconos.lqa"));
            break;

            case RES_BARS_TOP:
                // There is no break after this case, so control runs on into RES_PRESENTADOR and
                // also loads the presenter animation; the call still counts as one step.
                if (topBar== null)
                    topBar= resManager.getImage("barra_top.png");

            case RES_PRESENTADOR:
                if (presentador== null)
                    presentador= new SSAnimation(resManager.getResourceAsStream("presentador.lqa"));
            break;

            case RES_POPUPS:
                if (redPopup== null)
                    redPopup= resManager.getImage("tile_rojo.png");
                if (bluePopup== null)
                    bluePopup= resManager.getImage("tile_azul.png");
            break;

            case RES_BARS_COMMENT:
                if (menuBar== null)
                    menuBar= resManager.getImage("barra_menu.png");
                if (starBar== null)
                    starBar= resManager.getImage("barra_estrellas.png");
            break;

            // Empty case: the call only advances the loading counter.
            case RES_MUSIC:
            break;

            case RES_MALLA:
                if(malla== null)
                    malla= resManager.getImage("malla.png");
            break;

            case RES_FIRE:
                // Loads the start fire animation together with the end-flag image, so paintGame's
                // lazy check on endFlag brings back both.
                if (initialFire== null)
                    initialFire= new SSAnimation(resManager.getResourceAsStream("explosion_inicio.lqa"));

                if (endFlag== null)
                    endFlag= resManager.getImage("bandera.png");
            break;

            case RES_TRIANGLE_POSITION:
                if (trianglePosition== null)
                    trianglePosition= new SSAnimation(resManager.getResourceAsStream("icono_distancia.lqa"));
            break;

            case RES_LIFE_BAR:
                if (lifeBar== null){
                    lifeBar= resManager.getImage("barra_salud.png");
                }
            break;

            case RES_FLASH_PHOTO:
                if (flashPhoto== null){
                    flashPhoto= new SSAnimation(resManager.getResourceAsStream("flash_photo.lqa"));
                }
            break;

            case RES_FLASH_HORIZONTAL:
                if (flashHorizontal== null)
                    flashHorizontal= new SSAnimation(resManager.getResourceAsStream("flash_horizontal.lqa"));
            break;

            case RES_LOADING_BAR:
                if (loadingBar== null){
                    loadingBar= resManager.getImage("preloading.png");
                }
            break;

            case RES_PARTICLE:
                if (particulaChapa== null){
                    particulaChapa= new SSAnimation(resManager.getResourceAsStream("particula.lqa"));
                }
            break;

            case RES_ARROWS:
                if (flechas== null){
                   flechas= resManager.getImage("flechas.png");
                }
            break;
            
            case RES_OPENFEINT:
            	if (openfeintIcon == null){
                   openfeintIcon = resManager.getImage("openfeint.png");
                }
            	break;
            
            case RES_MORE_GAMES:
            	if (moreGamesIcon == null){
            		moreGamesIcon = resManager.getImage("more_games.png");
                }
            	break;
    	}

    	// Every call, even for an id with no case, advances the loading bar by one step. Pending
    	// key events are then dropped, so presses made while loading are not acted on afterwards,
    	// and a repaint is requested so the new step can show.
    	stateLoading++;
    			
    	GameEngine.keyboard.removeAllEvents();

    	ge.repaint();
    }
    /**
     * Sets the resources initials to load
     *
     * @param maxLoadResources
     */
    public void setMaxLoadResources(int maxLoadResources){
       // Resets progress for a new batch: with 18, as in loadCar, each of the 18 calls that follow
       // adds one eighteenth of the bar.
       this.maxLoadResources = maxLoadResources;
       stateLoading = 0;
    }
    protected void paintLoading(Graphics g){

        // Draws the cover stretched to the screen and two clipped copies of loadingBar: the whole
        // bar, then a strip that grows with stateLoading. loadingBar is not loaded here, so
        // RES_LOADING_BAR must be loaded before the first loading frame.
        paintBackGround(g);

        if(cover == null)
            loadResource(RES_COVER);

        g.drawImageReduced(cover, SSDeviceInfo.HEIGHT, SSDeviceInfo.WIDTH, 0, 0, 0);
       
        // 1rst bar
        g.setClip(SSDeviceInfo.WIDTH / 2 - loadingBar.getWidth() / 2, SSDeviceInfo.HEIGHT * 4 / 5, loadingBar.getWidth(), LOADING_BAR_HEIGHT);
        g.drawImage(loadingBar, SSDeviceInfo.WIDTH / 2 - loadingBar.getWidth() / 2, SSDeviceInfo.HEIGHT * 4 / 5, Graphics.TOP | Graphics.LEFT);

        // 2nd bar
        g.setClip(SSDeviceInfo.WIDTH / 2 - loadingBar.getWidth() / 2 + 4, SSDeviceInfo.HEIGHT * 4 / 5 + 4, (loadingBar.getWidth() - 8) / maxLoadResources * stateLoading, LOADING_BAR_GREY_HEIGHT);
        // The strip width is (barWidth - 8) / maxLoadResources * stateLoading, divided first: a
        // 208-pixel bar and 18 steps give 11 pixels per step, 99 after 9 calls and 198 after all
        // 18. The image sits 10 pixels higher, so the clip shows image rows 14 to 20, below the 14
        // rows of the first bar.
        g.drawImage(loadingBar, SSDeviceInfo.WIDTH / 2 - loadingBar.getWidth() / 2, SSDeviceInfo.HEIGHT * 4 / 5 - 10, Graphics.TOP | Graphics.LEFT);

    }

    public void paintMenu(Graphics g) {
        // Paints the logo and the visible slice of ge.optionsMenu, ge.maxLines rows from
        // ge.firstLine, highlighting ge.optionActual with palette 1 and the rollover image. Every
        // painted row also records its rollover top in GameEngine.positionMenu.
        paintBackGround(g);

        if(logo== null)
            loadResource(RES_LOGO);

        g.drawImage(logo, SSDeviceInfo.WIDTH / 2, MARGIN_LOGO, Graphics.TOP | Graphics.HCENTER);

        // The OpenFeint and more-games icons are drawn only in the main-menu state, not on other
        // screens that reuse this method.
        if(ge.state == GameEngine.STATE_MAIN_MENU){
            this.paintOpenFeintIcon(g);
            this.paintMoreGamesIcon(g);
        }

        g.setColor(0xff0000);
        // The array is rebuilt only when the number of visible rows changes, so positions from the
        // previous frame stay in place otherwise.
        if(GameEngine.positionMenu== null || GameEngine.positionMenu.length != ge.maxLines){
            GameEngine.positionMenu= new int[ge.maxLines];
        }

        // Row y is logoHeight + 2*MARGIN_LOGO + (i - firstLine + i) * fontHeight; with firstLine 0
        // that is 2i font heights, so rows sit two font heights apart. With logo 100, MARGIN_LOGO
        // 100 and font 20, options 0, 1 and 2 have text tops at 300, 340 and 380.
        for(int i= ge.firstLine; i < ge.firstLine+ ge.maxLines; i++){
            resetClip(g);
            if (rollover == null)
                loadResource(RES_ROLLOVER);
            // The highlighted option switches to palette 1 and then back to 0, so the following
            // rows use the default palette.
            if (i == ge.optionActual){
                fntMenu.setCurrentPalette(1);
                g.drawImage(rollover, SSDeviceInfo.WIDTH / 2, logo.getHeight()+ MARGIN_LOGO*2+ (i- ge.firstLine+ i)* fntMenu.getFontHeight()+ fntMenu.getFontHeight()/ 2, Graphics.VCENTER | Graphics.HCENTER);
                // Every row records in positionMenu the top of the rollover image around its
                // text, where a touch chooses it.
                GameEngine.positionMenu[i]= logo.getHeight()+ MARGIN_LOGO * 2+ (i- ge.firstLine+ i)* fntMenu.getFontHeight()+ fntMenu.getFontHeight() / 2- rollover.getHeight() / 2;
                fntMenu.drawString(g, ge.optionsMenu[i].toCharArray(), SSDeviceInfo.WIDTH / 2, logo.getHeight()+ MARGIN_LOGO * 2+ (i- ge.firstLine+ i)* fntMenu.getFontHeight(), Graphics.TOP | Graphics.HCENTER);
                fntMenu.setCurrentPalette(0);
            } else{
                // Stops the whole menu paint, not just this row, when the option is past the end
                // of either array or the logo or font is missing.
                if(GameEngine.positionMenu== null || i>= GameEngine.positionMenu.length || i>= ge.optionsMenu.length || logo== null || fntMenu== null)
                    return;
                GameEngine.positionMenu[i]= logo.getHeight()+ MARGIN_LOGO * 2 + (i- ge.firstLine+ i)* fntMenu.getFontHeight()+ fntMenu.getFontHeight() / 2- rollover.getHeight() / 2;
                fntMenu.drawString(g, ge.optionsMenu[i].toCharArray(), SSDeviceInfo.WIDTH / 2, logo.getHeight()+ MARGIN_LOGO * 2+ (i- ge.firstLine+ i)* fntMenu.getFontHeight(), Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
    public void paintHelp(Graphics g){

        // Draws the help title and the scrollable help text. The value the small font's drawString
        // returns is stored back in ge.firstLineScroll and passed in again next frame, so the
        // scroll position lives in the engine. The text box starts three menu-line heights down
        // and is five line heights shorter than the screen.
        paintBackGround(g);

        g.setColor(0xff0000);
        fntMenu.drawString(g, GameEngine.lang[THELP].toCharArray(), SSDeviceInfo.WIDTH / 2, fntMenu.getFontHeight(), Graphics.TOP | Graphics.HCENTER);
        ge.firstLineScroll= fntSmall.drawString(g, GameEngine.lang[THELPTEXT].toCharArray(), MARGIN_X, ((fntMenu.getFontHeight() + fntMenu.getLineSpacing()) * 3), SSDeviceInfo.WIDTH- (MARGIN_X * 2), SSDeviceInfo.HEIGHT - ((fntMenu.getFontHeight() + fntMenu.getLineSpacing()) * 5), Graphics.TOP | Graphics.HCENTER, ge.firstLineScroll, 8, 0x00FFFFFF);

    }

    public void paintSelectCar(Graphics g){

        // Shows the car at ge.optionActual with its name image, four stat bars and left and right
        // arrows. It returns after the logo when the car, name or bar images are missing; flechas
        // is not loaded by this method.
        paintBackGround(g);

        if(logo== null)
            loadResource(RES_LOGO);

        g.drawImage(logo, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT / 8, Graphics.HCENTER | Graphics.TOP);

        resetClip(g);
        int display= 0;

        if(imageSelectCar== null || imageSelectName== null || carBars== null)
            return;
        // optionActual indexes the ten-slot image arrays directly, so it must stay within 0 to 9.
        g.drawImage(imageSelectCar[ge.optionActual], SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT / 2- 10- display, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(imageSelectName[ge.optionActual], SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 4 / 6- 10- display, Graphics.VCENTER | Graphics.HCENTER);

        fntSmall.drawString(g, GameEngine.lang[TTOPSPEED].toCharArray(), SSDeviceInfo.WIDTH / 2- MARGIN_X, SSDeviceInfo.HEIGHT * 6 / 8+ 7- 1- 10+ 20, Graphics.VCENTER | Graphics.RIGHT);
        // Each stat bar takes two passes: the whole carBars image clipped to BARS_HEIGHT rows,
        // then the same image 5 pixels higher inside a 3-row clip that starts 2 + step * value
        // pixels in, step being (barWidth - 4) / 10. With a 104-pixel bar and top speed 7 the step
        // is 10, so the second pass starts at offset 72. The next bars repeat this 28 pixels lower
        // each.
        g.setClip(SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8- 1- 10+ 20, carBars.getWidth(), BARS_HEIGHT);
        g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8- 1- 10+ 20, Graphics.TOP | Graphics.LEFT);

        g.setClip(SSDeviceInfo.WIDTH / 2+ 2+ (((carBars.getWidth() - 4) / 10)* Car.carTopSpeed[ge.optionActual]), SSDeviceInfo.HEIGHT * 6 / 8+ 2- 1- 10+ 20, (10- Car.carTopSpeed[ge.optionActual])* (carBars.getWidth() - 4), BARS_GREY_HEIGHT);
        g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8- 5- 1- 10+ 20, Graphics.TOP | Graphics.LEFT);

        fntSmall.drawString(g, GameEngine.lang[TENDURANCE].toCharArray(), SSDeviceInfo.WIDTH / 2- MARGIN_X, SSDeviceInfo.HEIGHT * 6 / 8+ 28+ 7- 2- 10+ 20, Graphics.VCENTER | Graphics.RIGHT);
        g.setClip(SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8+ 28- 2- 10+ 20, carBars.getWidth(), BARS_HEIGHT);
        g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8+ 28- 2- 10+ 20, Graphics.TOP | Graphics.LEFT);

        g.setClip(SSDeviceInfo.WIDTH / 2+ 2+ (((carBars.getWidth() - 4) / 10)* Car.carEndurance[ge.optionActual]), SSDeviceInfo.HEIGHT * 6 / 8+ 28- 10+ 20, (10- Car.carEndurance[ge.optionActual])* (carBars.getWidth() - 4), BARS_GREY_HEIGHT);
        g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8+ 28- 5- 2- 10+ 20, Graphics.TOP | Graphics.LEFT);

        fntSmall.drawString(g, GameEngine.lang[TMAXJUMP].toCharArray(), SSDeviceInfo.WIDTH / 2- MARGIN_X, SSDeviceInfo.HEIGHT * 6 / 8+ 56+ 7- 3- 10+ 20, Graphics.VCENTER | Graphics.RIGHT);
        g.setClip(SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8+ 56- 3- 10+ 20, carBars.getWidth(), BARS_HEIGHT);
        g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8+ 56- 3- 10+ 20, Graphics.TOP | Graphics.LEFT);

        g.setClip(SSDeviceInfo.WIDTH / 2+ 2+ (((carBars.getWidth() - 4) / 10)* Car.carTopSpeed[ge.optionActual]), SSDeviceInfo.HEIGHT * 6 / 8+ 56+ 2- 3- 10+ 20, (10- Car.carTopSpeed[ge.optionActual])* (carBars.getWidth() - 4), BARS_GREY_HEIGHT);
        g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8+ 56- 5- 3- 10+ 20, Graphics.TOP | Graphics.LEFT);

        fntSmall.drawString(g, GameEngine.lang[THANDLING].toCharArray(), SSDeviceInfo.WIDTH / 2- MARGIN_X, SSDeviceInfo.HEIGHT * 6 / 8+ 84+ 7- 4- 10+ 20, Graphics.VCENTER | Graphics.RIGHT);
        g.setClip(SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8+ 84- 4- 10+ 20, carBars.getWidth(), BARS_HEIGHT);
        g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8+ 84- 4- 10+ 20, Graphics.TOP | Graphics.LEFT);

        g.setClip(SSDeviceInfo.WIDTH / 2+ 2+ (((carBars.getWidth() - 4) / 10)* Car.carHandling[ge.optionActual]), SSDeviceInfo.HEIGHT * 6 / 8+ 84+ 2- 4- 10+ 20, (10- Car.carHandling[ge.optionActual])* (carBars.getWidth() - 4), BARS_GREY_HEIGHT);
        g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 6 / 8+ 84- 5- 4- 10+ 20, Graphics.TOP | Graphics.LEFT);

        // An arrow appears only where there is a neighbour to move to: none on the left at the
        // first car, none on the right at the last unlocked car, ge.unlockedCars - 1.
        if (ge.optionActual != 0){
            g.setClip(0, SSDeviceInfo.HEIGHT / 2 - ARROW_WIDTH/ 2, ARROW_WIDTH+ 1, ARROW_WIDTH+ 1);
            g.drawImage(flechas, -ARROW_WIDTH*2, SSDeviceInfo.HEIGHT / 2, Graphics.LEFT | Graphics.VCENTER);
        }
        if (ge.optionActual != ge.unlockedCars- 1){
            g.setClip(SSDeviceInfo.WIDTH - ARROW_WIDTH, SSDeviceInfo.HEIGHT / 2- ARROW_WIDTH/ 2, ARROW_WIDTH+ 1, ARROW_WIDTH+ 1);
            g.drawImage(flechas, SSDeviceInfo.WIDTH - ARROW_WIDTH- ARROW_WIDTH* 3, SSDeviceInfo.HEIGHT / 2, Graphics.LEFT | Graphics.VCENTER);
        }

    }

    public static void resetClip(Graphics g){
        // Callers use this between clipped draws so that an earlier setClip does not cut off the
        // next full-size drawing.
        g.reset();
    }
    public void paintTransitionSplash(Graphics g){
        // Runs in two phases. While the test below holds, each frame advances the logo slide in
        // paintMoveLogo and returns. After that the whole logo shakes by a random offset over the
        // explosions from ge.transitionExp and, when flash is set, flashHorizontal plays for 400
        // ms from ge.timeIniFlash before the game-mode title appears.
        int rx= 0, ry= 0, rdx= 6, rdy= 10;
        if(g== null)
            return;
        resetClip(g);
        g.setColor(0x000000);
        g.fillRect(0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT);

        if(logo== null)
            loadResource(RES_LOGO);

        // Ends the slide phase. With WIDTH 480 and a 200-pixel logo the bound is 380; logoLeftX
        // runs 0, 1, 2, 3, 5, 7, 10, 14, 19, 26, 35, 47, 63, 85, 114, 153, 205, and at 205 the sum
        // 205 + 273 = 478 passes 380, so the whole logo is shown from then on.
        if(logoLeftX+ (logoLeftX*4)/3 < SSDeviceInfo.WIDTH - logo.getWidth()/ 2){
            this.paintMoveLogo(g);
            return;
        }

        // nextInt() % 6 and % 10 keep the sign of the random number, so the logo moves by -5 to 5
        // pixels across and -9 to 9 down, rolled again every frame.
        rx= ge.rnd.nextInt() % rdx;
        ry= ge.rnd.nextInt() % rdy;

        // transitionExp holds x,y pairs, and each pair's start time is read at the same even index
        // of timeTransitionExp; objColision must be loaded for animation 6 to be drawn.
        for(int i= 0; i < ge.transitionExp.length; i += 2){
            objColision.drawAnimation(g, 6, System.currentTimeMillis()- ge.timeTransitionExp[i], ge.transitionExp[i], ge.transitionExp[i+ 1], false, 0);
        }

        resetClip(g);

        g.drawImage(logo, SSDeviceInfo.WIDTH / 2+ rx, SSDeviceInfo.HEIGHT * 2 / 5+ ry, Graphics.VCENTER | Graphics.HCENTER);
        // During the first 400 ms after ge.timeIniFlash only the flash is drawn, and the method
        // returns before the title.
        if(ge.timeIniFlash+ 400> System.currentTimeMillis() && this.flash == true){
            flashHorizontal.drawAnimation(g, 0, System.currentTimeMillis()- ge.timeIniFlash, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 3 / 4, false, 0);
            return;
        }

        if(this.flash== true){
            fntMenu.setCurrentPalette(1);
            if(ge.gameMode == GameEngine.MODE_QUICKRACE)
                fntMenu.drawString(g, GameEngine.lang[TQUICKRACE].toCharArray(), SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 3 / 4, Graphics.VCENTER | Graphics.HCENTER);
            else if(ge.gameMode == GameEngine.MODE_TOURNAMENT)
                fntMenu.drawString(g, GameEngine.lang[TTOURNAMENT].toCharArray(), SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 3 / 4, Graphics.VCENTER | Graphics.HCENTER);
            fntMenu.setCurrentPalette(0);
        }

    }
    private void paintMoveLogo(Graphics g){
        // Each call grows logoLeftX to logoLeftX*4/3 + 1 while it is below WIDTH - logoWidth/2,
        // then draws the logo as two clipped halves: the left half slides in from the left edge
        // and the right half from the right edge, meeting at the centre when logoLeftX reaches
        // that bound.
        if(logoLeftX< SSDeviceInfo.WIDTH - logo.getWidth()/ 2)
            logoLeftX=(logoLeftX*4)/3+ 1;
        g.setClip(logoLeftX- SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 5- logo.getHeight()/ 2, logo.getWidth()/ 2, logo.getHeight());
        g.drawImage(logo, logoLeftX- SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 5, Graphics.VCENTER | Graphics.LEFT);

        // Mirror of the left half: this clip starts at 1.5*WIDTH - logoLeftX - logoWidth/2 and
        // shows the right half of the image, whose right edge sits at 1.5*WIDTH - logoLeftX.
        g.setClip(SSDeviceInfo.WIDTH- logoLeftX- logo.getWidth()/ 2+ SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 5- logo.getHeight()/ 2, logo.getWidth()/ 2, logo.getHeight());
        g.drawImage(logo, SSDeviceInfo.WIDTH- logoLeftX+ SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 5, Graphics.VCENTER | Graphics.RIGHT);
    }

    public void paintConfirmCar(Graphics g){
        // Slides the four stat bars down by BARS_IMG_SPEED per frame until posBarsY reaches a
        // quarter of the screen height, then shows three white frames and afterwards renderEffect4
        // rays behind the chosen car. With HEIGHT 800 the target is 200: the bars pass 20, 40 up
        // to 180, and the tenth frame snaps to 200.
        resetClip(g);
        g.setColor(0);
        g.fillRect(0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT);

        if(posBarsY + BARS_IMG_SPEED < (SSDeviceInfo.HEIGHT* 2 / 8))
            posBarsY += BARS_IMG_SPEED;
        else{
            posBarsY = (SSDeviceInfo.HEIGHT* 2 / 8);
            // flashFrames counts up to 3 and is not reset here, so the white frames appear only
            // while it is below 3.
            int frames_flash= 3;
            if(flashFrames < frames_flash){
                g.setColor(0xffffff);
                flashFrames++;
                g.fillRect(0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT);
            } else
            this.renderEffect4(g, 0,0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT);
        }

        resetClip(g);
        g.drawImage(imageSelectCar[ge.optionActual], SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(imageSelectName[ge.optionActual], SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 4 / 6, Graphics.VCENTER | Graphics.HCENTER);

        // The bars are drawn only while they slide; once posBarsY equals its target they are no
        // longer painted.
        if(posBarsY != SSDeviceInfo.HEIGHT*2/8){
            fntSmall.drawString(g, GameEngine.lang[TTOPSPEED].toCharArray(), SSDeviceInfo.WIDTH / 2- MARGIN_X, (SSDeviceInfo.HEIGHT * 2 / 3+ 7+ posBarsY), Graphics.VCENTER | Graphics.RIGHT);
            g.setClip(SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 3+ posBarsY, carBars.getWidth(), BARS_HEIGHT);
            g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 3+ posBarsY, Graphics.TOP | Graphics.LEFT);

            fntSmall.drawString(g, GameEngine.lang[TENDURANCE].toCharArray(), SSDeviceInfo.WIDTH / 2- MARGIN_X, (SSDeviceInfo.HEIGHT * 2 / 3+ 7+ 28+ posBarsY), Graphics.VCENTER | Graphics.RIGHT);
            g.setClip(SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 3+ 28+ posBarsY, carBars.getWidth(), BARS_HEIGHT);
            g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 3+ 28+ posBarsY, Graphics.TOP | Graphics.LEFT);

            fntSmall.drawString(g, GameEngine.lang[TMAXJUMP].toCharArray(), SSDeviceInfo.WIDTH / 2- MARGIN_X, (SSDeviceInfo.HEIGHT * 2 / 3+ 7+ 56+ posBarsY), Graphics.VCENTER | Graphics.RIGHT);
            g.setClip(SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 3+ 56+ posBarsY, carBars.getWidth(), BARS_HEIGHT);
            g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 3+ 56+ posBarsY, Graphics.TOP | Graphics.LEFT);

            fntSmall.drawString(g, GameEngine.lang[THANDLING].toCharArray(), SSDeviceInfo.WIDTH / 2- MARGIN_X, (SSDeviceInfo.HEIGHT * 2 / 3+ 7+ 84+ posBarsY), Graphics.VCENTER | Graphics.RIGHT);
            g.setClip(SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 3+ 84+ posBarsY, carBars.getWidth(), BARS_HEIGHT);
            g.drawImage(carBars, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 2 / 3+ 84+ posBarsY, Graphics.TOP | Graphics.LEFT);
        }

    }

    public void paintPremiumAdvice(Graphics g){
        // Draws the logo and the two fixed lite-version texts, loading the logo and both fonts on
        // demand; the second text wraps inside a box half the screen wide that starts a quarter
        // in.
        paintBackGround(g);

        if(logo== null)
            loadResource(RES_LOGO);

        g.drawImage(logo, SSDeviceInfo.WIDTH / 2, 20, Graphics.TOP | Graphics.HCENTER);
        
        if(fntMatricula== null)
            loadResource(RES_FONT_MATRICULA);
        
        if(fntMenu== null)
            loadResource(RES_FONT_MENU);

        fntMatricula.drawString(g, LITE_VERSION.toCharArray(), SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 3 / 4- 50, Graphics.VCENTER | Graphics.HCENTER);

        fntMenu.drawString(g, PREMIUM_VERSION.toCharArray(), SSDeviceInfo.WIDTH / 4, SSDeviceInfo.HEIGHT * 3 / 4, (SSDeviceInfo.WIDTH / 2), 100, Graphics.VCENTER | Graphics.HCENTER);

    }
    
    public void paintOpenFeintIcon(Graphics g){
        
        // GameEngine.isOpenfeintOn stays null until this first decides it. The && chain skips the
        // network and login checks once a term is false, and the stored result is reused on later
        // frames without checking again.
        if(GameEngine.isOpenfeintOn == null)
            GameEngine.isOpenfeintOn = ConfigGame.isOpenFeintOn && Core.checkDeviceHasConnection(MIDlet.DEFAULT_ACTIVITY) && OpenFeint.isNetworkConnected() && OpenFeint.isUserLoggedIn();
        
        if(GameEngine.isOpenfeintOn){
            if (openfeintIcon== null)
               loadResource(RES_OPENFEINT);
           g.drawImage(openfeintIcon, SSDeviceInfo.WIDTH - 75, SSDeviceInfo.HEIGHT , Graphics.BOTTOM);
        }
            
    }
    
    public void paintMoreGamesIcon(Graphics g){
        
        // Drawn only when ConfigGame.isMoreGamesOn, centred 10 pixels above the bottom edge; the
        // icon is loaded on first use.
        if(ConfigGame.isMoreGamesOn){
            if (moreGamesIcon== null)
               loadResource(RES_MORE_GAMES);
           g.drawImage(moreGamesIcon, SSDeviceInfo.WIDTH/ 2 , SSDeviceInfo.HEIGHT-10 , Graphics.BOTTOM | Graphics.HCENTER);
        }
            
    }

    public void paintSelectTrackScreen(Graphics g){

        // Shows the plate image with TRACK n for ge.selectedTrack, with arrows that limit the
        // choice to tracks 1 to 3. fntMatricula is not loaded here, so RES_FONT_MATRICULA must be
        // loaded first.
        paintBackGround(g);

        if(logo== null)
            loadResource(RES_LOGO);

        g.drawImage(logo, SSDeviceInfo.WIDTH / 2, 20, Graphics.TOP | Graphics.HCENTER);
        
        if(matricula== null)
            loadResource(RES_MATRICULA);
        
        g.drawImage(matricula, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);

        if(flechas== null)
            loadResource(RES_ARROWS);

        if (ge.selectedTrack > 1){
            g.setClip(0, SSDeviceInfo.HEIGHT / 2 - ARROW_WIDTH/ 2, ARROW_WIDTH+ 1, ARROW_WIDTH+ 1);
            g.drawImage(flechas, -ARROW_WIDTH*2, SSDeviceInfo.HEIGHT / 2, Graphics.LEFT | Graphics.VCENTER);
        }
        if (ge.selectedTrack < 3){
            g.setClip(SSDeviceInfo.WIDTH - ARROW_WIDTH, SSDeviceInfo.HEIGHT / 2 - ARROW_WIDTH/ 2, ARROW_WIDTH+ 1, ARROW_WIDTH+ 1);
            g.drawImage(flechas, SSDeviceInfo.WIDTH - ARROW_WIDTH*4, SSDeviceInfo.HEIGHT / 2, Graphics.LEFT | Graphics.VCENTER);
        }

        fntMatricula.drawString(g, new String("TRACK "+ge.selectedTrack).toCharArray(), SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);

    }
    
    public void paintLevelScreen(Graphics g){

        // Shows the selected level with arrows, then its best time and high score read at index
        // selectedLevel - 1, so levels are numbered from 1. The right arrow appears only below
        // GameEngine.level and only when that is above 1.
        paintBackGround(g);

        if(logo== null)
            loadResource(RES_LOGO);
        g.drawImage(logo, SSDeviceInfo.WIDTH / 2, 20, Graphics.TOP | Graphics.HCENTER);

        if(matricula== null)
            loadResource(RES_MATRICULA);
        g.drawImage(matricula, SSDeviceInfo.WIDTH / 2, logo.getHeight()+ MARGIN_LOGO, Graphics.TOP | Graphics.HCENTER);

        if(flechas== null)
            loadResource(RES_ARROWS);

        if(ge.selectedLevel != 1){
            g.setClip(0, logo.getHeight()+ MARGIN_LOGO+ matricula.getHeight()/ 2 - ARROW_WIDTH/ 2, ARROW_WIDTH+ 1, ARROW_WIDTH+ 1);
            g.drawImage(flechas, -ARROW_WIDTH*2, logo.getHeight()+ MARGIN_LOGO+ matricula.getHeight()/ 2, Graphics.LEFT | Graphics.VCENTER);
        }

        if(ge.selectedLevel < GameEngine.level && GameEngine.level > 1){
            g.setClip(SSDeviceInfo.WIDTH - ARROW_WIDTH, logo.getHeight()+ MARGIN_LOGO+ matricula.getHeight()/ 2 - ARROW_WIDTH/ 2, ARROW_WIDTH+ 1, ARROW_WIDTH+ 1);
            g.drawImage(flechas, SSDeviceInfo.WIDTH - ARROW_WIDTH*4, logo.getHeight()+ MARGIN_LOGO+ matricula.getHeight()/ 2, Graphics.LEFT | Graphics.VCENTER);
        }
        fntMatricula.drawString(g, new String(GameEngine.lang[TLEVEL]+ge.selectedLevel).toCharArray(), SSDeviceInfo.WIDTH / 2, logo.getHeight()+ MARGIN_LOGO+ matricula.getHeight()/ 2, Graphics.VCENTER | Graphics.HCENTER);
        fntMenu.drawString(g, new String(GameEngine.lang[TLEVEL]+ge.selectedLevel).toCharArray(), SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 3 / 4, Graphics.VCENTER | Graphics.HCENTER);

        StringBuilder bTime= new StringBuilder(GameEngine.lang[TBESTTIME]).append(": ");
        StringBuilder hScore= new StringBuilder(GameEngine.lang[THIGHSCORE]).append(": ");

        // A best time is shown only if, with each ':' replaced by '0', it parses as a positive
        // number: '01:23' becomes 1023 and is shown, '00:00' becomes 0 and shows ' - '. A null
        // entry leaves the bare label; any other non-digit character makes parseInt throw
        // NumberFormatException.
        if(ge.bestTime[ge.selectedLevel- 1] != null){

            int auxBest = Integer.parseInt(ge.bestTime[ge.selectedLevel- 1].replace(':','0'));
            if(bTime== null)
                return;
            if (auxBest > 0){
                bTime=bTime.append(""+ ge.bestTime[ge.selectedLevel- 1]);
            }
            else{
                bTime=bTime.append(" - ");
            }
        }

        fntSmall.drawString(g, bTime.toString().toCharArray(), SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 3 / 4+ fntMenu.getFontHeight()* 2, Graphics.TOP | Graphics.HCENTER);
        if(hScore== null)
            return;
        // A high score of zero or below shows ' - ' instead of a number.
        if (ge.highScore[ge.selectedLevel- 1] > 0){
            hScore = hScore.append(""+ge.highScore[ge.selectedLevel- 1]);
        }else{
            hScore = hScore.append(" - ");
        }
        fntSmall.drawString(g, hScore.toString().toCharArray(), SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 3 / 4+ fntMenu.getFontHeight()* 3, Graphics.TOP | Graphics.HCENTER);

    }
    public void paintCommentScreen(Graphics g){
        // End-of-race comment: malla tiled over the screen, a title bar, a red popup and the
        // presenter with a happy or sad comment chosen by ge.victory. The popup's last two size
        // arguments act as width and height, as paintPopup shows.
        int heightPresenter= 0;
        resetClip(g);
        // Tiles by the malla image's own size, so malla must be loaded (RES_MALLA) before this
        // screen is painted.
        for(int rowY= 0; rowY< SSDeviceInfo.HEIGHT; rowY += malla.getHeight()){
            for(int i= 0; i< SSDeviceInfo.WIDTH; i += malla.getWidth()){
                g.drawImage(malla, i, rowY, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Without starBar a plain band two menu-font lines high is filled in its place.
        if(starBar != null)
            g.drawImage(starBar, 0, SSDeviceInfo.HEIGHT/ 32, Graphics.TOP | Graphics.LEFT);
        else{
            g.setColor(0x2c3c7c);
            g.fillRect(0, SSDeviceInfo.HEIGHT/ 32, SSDeviceInfo.WIDTH, fntMenu.getFontHeight()* 2);
        }
        fntMenu.drawString(g, GameEngine.lang[TRACEFINISHED].toCharArray(), SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT/ 32+ starBar.getHeight()/ 2, Graphics.VCENTER | Graphics.HCENTER);

        this.paintPopup(g, SSDeviceInfo.WIDTH / 8, SSDeviceInfo.HEIGHT / 5, SSDeviceInfo.WIDTH * 3 / 4, SSDeviceInfo.HEIGHT / 3, POPUP_RED);

        if(ge.victory== true){
            if(presentador!= null){
               // The presenter sits at a fixed point, and the comment text starts right of the
               // width of its normal frame.
               presentador.drawAnimation(g, PRESENTADOR_HAPPY, System.currentTimeMillis(), SSDeviceInfo.WIDTH/ 32, SSDeviceInfo.HEIGHT/ 7, true, 0);
               fntSmall.drawFastString(g, GameEngine.lang[TMSGWELLDONE].toCharArray(), SSDeviceInfo.WIDTH/ 32+ presentador.getFrameWidth(PRESENTADOR_NORMAL), fntSmall.getFontHeight()+ SSDeviceInfo.HEIGHT/ 5+ heightPresenter, SSDeviceInfo.WIDTH/ 2, SSDeviceInfo.HEIGHT/ 4, Graphics.VCENTER | Graphics.HCENTER, 0, 4);
            }else{
                fntSmall.drawFastString(g, GameEngine.lang[TMSGWELLDONE].toCharArray(), SSDeviceInfo.WIDTH/ (32)+ despPresent, fntSmall.getFontHeight()+ SSDeviceInfo.HEIGHT/ 5+ heightPresenter, SSDeviceInfo.WIDTH/ 2, SSDeviceInfo.HEIGHT/ 4, Graphics.VCENTER | Graphics.HCENTER, 0, 4);
            }
        }
        else{
            if(presentador!= null){
                presentador.drawAnimation(g, PRESENTADOR_SAD, System.currentTimeMillis(), SSDeviceInfo.WIDTH/ 32, SSDeviceInfo.HEIGHT/ 7, true, 0);
               fntSmall.drawFastString(g, GameEngine.lang[TMSGBADDONE].toCharArray(), SSDeviceInfo.WIDTH/ 32+ presentador.getFrameWidth(PRESENTADOR_NORMAL), fntSmall.getFontHeight()+ 5+ SSDeviceInfo.HEIGHT/ 5, SSDeviceInfo.WIDTH/ 2, SSDeviceInfo.HEIGHT/ 4, Graphics.VCENTER | Graphics.HCENTER, 0, 5);
            }else{
                fntSmall.drawFastString(g, GameEngine.lang[TMSGBADDONE].toCharArray(), SSDeviceInfo.WIDTH/ (32)+ despPresent, fntSmall.getFontHeight()+ 5+ SSDeviceInfo.HEIGHT/ 5, SSDeviceInfo.WIDTH/ 2, SSDeviceInfo.HEIGHT/ 4, Graphics.VCENTER | Graphics.HCENTER, 0, 5);
            }
        }
    }

    public void paintFirstCommentScreen(Graphics g){

        // Race-start help screen: the same background and popup as the comment screens, plus white
        // guide lines to the virtual joypad and buttons with their labels, and the text in
        // ge.presentation. Positions come from ConfigGame.virtualJoyPadView's measured height and
        // the height of virtualButtons[0], so both must exist when this is painted.
        resetClip(g);

        for(int rowY= 0; rowY< SSDeviceInfo.HEIGHT; rowY += MALLA_HEIGHT){
            for(int i= 0; i< SSDeviceInfo.WIDTH; i += MALLA_WIDTH){
                g.drawImage(malla, i, rowY, Graphics.TOP | Graphics.LEFT);
            }
        }

        if(starBar != null)
            g.drawImage(starBar, 0, SSDeviceInfo.HEIGHT/ 32, Graphics.TOP | Graphics.LEFT);
        else{
            g.setColor(0x2c3c7c);
            g.fillRect(0, SSDeviceInfo.HEIGHT/ 32, SSDeviceInfo.WIDTH, fntMenu.getFontHeight()* 2);
        }

        // White is the colour for the guide lines; the first mark stands at x 50, from 40 pixels
        // above the joypad's top to 50 below it.
        g.setColor(0xffffff);

        // marks pointing at the on-screen controls
        g.drawLine(50, SSDeviceInfo.HEIGHT-ConfigGame.virtualJoyPadView.getMeasuredHeight()-40, 50, SSDeviceInfo.HEIGHT-ConfigGame.virtualJoyPadView.getMeasuredHeight()+50);
        
        // The right-inclination mark stands at a quarter of the width plus 20 and starts 20 above
        // the joypad, where its label is drawn 30 above rather than 60.
        g.drawLine((SSDeviceInfo.WIDTH*1/4)+20, SSDeviceInfo.HEIGHT-ConfigGame.virtualJoyPadView.getMeasuredHeight()-20, (SSDeviceInfo.WIDTH*1/4)+20, SSDeviceInfo.HEIGHT-ConfigGame.virtualJoyPadView.getMeasuredHeight()+50);
        
        // Accelerator and brake marks hang from two button heights above the bottom, 150 and 50
        // pixels from the right edge; their labels are right-aligned at 100 and 40 from it.
        g.drawLine(SSDeviceInfo.WIDTH-150, SSDeviceInfo.HEIGHT-ConfigGame.virtualButtons[0].getHeight()*2+ 20, SSDeviceInfo.WIDTH-150, SSDeviceInfo.HEIGHT-ConfigGame.virtualButtons[0].getHeight()*2+ 180);
        g.drawLine(SSDeviceInfo.WIDTH-50, SSDeviceInfo.HEIGHT-ConfigGame.virtualButtons[0].getHeight()*2+ 20, SSDeviceInfo.WIDTH-50, SSDeviceInfo.HEIGHT-ConfigGame.virtualButtons[0].getHeight()*2+ 80);

        fntMenu.drawString(g, GameEngine.lang[TRACEINIT].toCharArray(), SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT/ 32+ starBar.getHeight()/ 2, Graphics.VCENTER | Graphics.HCENTER);

        this.paintPopup(g, SSDeviceInfo.WIDTH / 8, SSDeviceInfo.HEIGHT / 5, SSDeviceInfo.WIDTH * 3 / 4, SSDeviceInfo.HEIGHT / 4, POPUP_RED);

            if(presentador!= null){
                presentador.drawAnimation(g, PRESENTADOR_NORMAL, System.currentTimeMillis(), SSDeviceInfo.WIDTH/ 32, SSDeviceInfo.HEIGHT/ 7, true, 0);
                // The presentation text box here is HEIGHT/4 + HEIGHT/5 tall, taller than on the
                // other comment screens.
                fntSmall.drawFastString(g, ge.presentation.toCharArray(), SSDeviceInfo.WIDTH/ 32+ presentador.getFrameWidth(PRESENTADOR_NORMAL), SSDeviceInfo.HEIGHT / 5, SSDeviceInfo.WIDTH/ 2, SSDeviceInfo.HEIGHT/ 4+ SSDeviceInfo.HEIGHT/ 5, Graphics.VCENTER | Graphics.HCENTER, 0, 6);
            }else{
                fntSmall.drawFastString(g, ge.presentation.toCharArray(), SSDeviceInfo.WIDTH/ (32)+ despPresent, SSDeviceInfo.HEIGHT / 5, SSDeviceInfo.WIDTH/ 2, SSDeviceInfo.HEIGHT/ 4+ SSDeviceInfo.HEIGHT/ 5, Graphics.VCENTER | Graphics.HCENTER, 0, 6);
            }
            
            // ge.idiom picks the language of these four labels and must be 0 to 4.
            fntSmall.drawString(g, HELP_LEFT_INCLINATION[ge.idiom].toCharArray(), 10, SSDeviceInfo.HEIGHT-ConfigGame.virtualJoyPadView.getMeasuredHeight()-60, Graphics.TOP);
            fntSmall.drawString(g, HELP_RIGHT_INCLINATION[ge.idiom].toCharArray(), SSDeviceInfo.WIDTH*1/4, SSDeviceInfo.HEIGHT-ConfigGame.virtualJoyPadView.getMeasuredHeight()-30, Graphics.TOP);

            fntSmall.drawString(g, HELP_ACCELERATOR[ge.idiom].toCharArray(), SSDeviceInfo.WIDTH-100, SSDeviceInfo.HEIGHT-ConfigGame.virtualButtons[0].getHeight()*2, Graphics.TOP | Graphics.RIGHT);
            fntSmall.drawString(g, HELP_BRAKE[ge.idiom].toCharArray(), SSDeviceInfo.WIDTH-40, SSDeviceInfo.HEIGHT-ConfigGame.virtualButtons[0].getHeight()*2, Graphics.TOP | Graphics.RIGHT);

    }

    public void paintJudgesScreen(Graphics g){
        // Same upper part as paintCommentScreen, plus a blue popup from mid-screen listing the
        // four judges' scores for the player's car; heightJudges is that popup's top.
        int heightPresenter= 0, heightJudges= SSDeviceInfo.HEIGHT / 2;
        byte idCar= (byte)ge.carId;

        resetClip(g);

        for(int rowY= 0; rowY< SSDeviceInfo.HEIGHT; rowY += MALLA_HEIGHT){
            for(int i= 0; i< SSDeviceInfo.WIDTH; i += MALLA_WIDTH){
                g.drawImage(malla, i, rowY, Graphics.TOP | Graphics.LEFT);
            }
        }

        if(starBar != null)
            g.drawImage(starBar, 0, SSDeviceInfo.HEIGHT/ 32, Graphics.TOP | Graphics.LEFT);
        else{
            g.setColor(0x2c3c7c);
            g.fillRect(0, SSDeviceInfo.HEIGHT/ 32, SSDeviceInfo.WIDTH, fntMenu.getFontHeight()* 2);
        }
        fntMenu.drawString(g, GameEngine.lang[TRACEFINISHED].toCharArray(), SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT/ 32+ fntMenu.getFontHeight(), Graphics.VCENTER | Graphics.HCENTER);

        this.paintPopup(g, SSDeviceInfo.WIDTH / 8, SSDeviceInfo.HEIGHT / 5, SSDeviceInfo.WIDTH * 3 / 4, SSDeviceInfo.HEIGHT / 3, POPUP_RED);

        if(ge.victory== true){
            if(presentador!= null){
               presentador.drawAnimation(g, PRESENTADOR_HAPPY, System.currentTimeMillis(), SSDeviceInfo.WIDTH/ 32, SSDeviceInfo.HEIGHT/ 7, false, 0);
               fntSmall.drawFastString(g, GameEngine.lang[TMSGWELLDONE].toCharArray(), SSDeviceInfo.WIDTH/ 32+ presentador.getFrameWidth(PRESENTADOR_NORMAL), fntSmall.getFontHeight()+ SSDeviceInfo.HEIGHT/ 5+ heightPresenter, SSDeviceInfo.WIDTH/ 2, SSDeviceInfo.HEIGHT/ 4, Graphics.VCENTER | Graphics.HCENTER, 0, 4);
            }else{
                fntSmall.drawFastString(g, GameEngine.lang[TMSGWELLDONE].toCharArray(), SSDeviceInfo.WIDTH/ (32)+ despPresent, fntSmall.getFontHeight()+ SSDeviceInfo.HEIGHT/ 5+ heightPresenter, SSDeviceInfo.WIDTH/ 2, SSDeviceInfo.HEIGHT/ 4, Graphics.VCENTER | Graphics.HCENTER, 0, 4);
            }
        }
        else{
            if(presentador!= null){
                presentador.drawAnimation(g, PRESENTADOR_SAD, System.currentTimeMillis(), SSDeviceInfo.WIDTH/ 32, SSDeviceInfo.HEIGHT/ 7, false, 0);
               fntSmall.drawFastString(g, GameEngine.lang[TMSGBADDONE].toCharArray(), SSDeviceInfo.WIDTH/ 32+ presentador.getFrameWidth(PRESENTADOR_NORMAL), fntSmall.getFontHeight()+ 5+ SSDeviceInfo.HEIGHT/ 5, SSDeviceInfo.WIDTH/ 2, SSDeviceInfo.HEIGHT/ 4, Graphics.VCENTER | Graphics.HCENTER, 0, 5);
            }else{
                fntSmall.drawFastString(g, GameEngine.lang[TMSGBADDONE].toCharArray(), SSDeviceInfo.WIDTH/ (32)+ despPresent, fntSmall.getFontHeight()+ 5+ SSDeviceInfo.HEIGHT/ 5, SSDeviceInfo.WIDTH/ 2, SSDeviceInfo.HEIGHT/ 4, Graphics.VCENTER | Graphics.HCENTER, 0, 5);
            }
        }

        this.paintPopup(g, SSDeviceInfo.WIDTH / 8, SSDeviceInfo.HEIGHT / 2, SSDeviceInfo.WIDTH * 3 / 4, SSDeviceInfo.HEIGHT * 2 / 5, POPUP_BLUE);
        fntMenu.drawString(g, GameEngine.lang[TJUDGESPOINTS].toCharArray(), SSDeviceInfo.WIDTH / 2, heightJudges+ fntSmall.getFontHeight(), Graphics.TOP | Graphics.HCENTER);

        // Searches ge.clas for the row whose column 0 equals carId - 1, the zero-based car index,
        // and shows its columns 1 to 4 with the judge labels. Only the first match is shown; with
        // no match the blue popup stays empty.
        for(byte i= 0; i< ge.clas.length; i++)
            if(ge.clas[i][0] == idCar-1){
                fntSmall.drawString(g, new String(GameEngine.lang[TJ1]+"  "+ge.clas[i][1]).toCharArray(), SSDeviceInfo.WIDTH / 4, heightJudges+ 4* fntSmall.getFontHeight(), Graphics.TOP | Graphics.LEFT);
                fntSmall.drawString(g, new String(GameEngine.lang[TJ2]+"  "+ge.clas[i][2]).toCharArray(), SSDeviceInfo.WIDTH / 4, heightJudges+ 6* fntSmall.getFontHeight(), Graphics.TOP | Graphics.LEFT);
                fntSmall.drawString(g, new String(GameEngine.lang[TJ3]+"  "+ge.clas[i][3]).toCharArray(), SSDeviceInfo.WIDTH / 4, heightJudges+ 8* fntSmall.getFontHeight(), Graphics.TOP | Graphics.LEFT);
                fntSmall.drawString(g, new String(GameEngine.lang[TJ4]+"  "+ge.clas[i][4]).toCharArray(), SSDeviceInfo.WIDTH / 4, heightJudges+ 10* fntSmall.getFontHeight(), Graphics.TOP | Graphics.LEFT);
                break;
            }
        
    }

    private void paintPopup(Graphics g, int pXInit, int pYInit, int pXFin, int pYFin, byte pAspect){
        // Builds a frame from a tile sheet by drawing the whole sheet behind 12 by 12 clips,
        // shifted so each clip shows the needed cell. pYFin acts as a height: the bottom row ends
        // at pYInit + pYFin. Across, the right corner ends at pXInit + pXFin - 25, so 60 and 360
        // give a frame from 60 to 395.
        int x= pXInit, y= pYInit, xf= pXFin, yf= pYFin;

        if(pAspect == POPUP_RED){
                //primera fila
                g.setClip(x, y, POPUP_WIDTH, POPUP_HEIGHT);
                g.drawImage(redPopup, x, y, Graphics.TOP | Graphics.LEFT);

                // Top edge: each clip sits one cell right of i while the image is drawn at i, so
                // every clip shows the sheet's second column; the loop runs while i is below xf.
                for(int i= x; i< xf; i += POPUP_WIDTH){
                    g.setClip(i+ POPUP_WIDTH, y, POPUP_WIDTH, POPUP_HEIGHT);
                    g.drawImage(redPopup, i, y, Graphics.TOP | Graphics.LEFT);
                }
                // x moves 25 left only to place the last middle cell and the right corner, and is
                // restored before the next row.
                x -= 25;
                g.setClip(x+ xf- POPUP_WIDTH* 2, y, POPUP_WIDTH, POPUP_HEIGHT);
                g.drawImage(redPopup, x+ xf- POPUP_WIDTH* 3, y, Graphics.TOP | Graphics.LEFT);

                g.setClip(x+ xf- POPUP_WIDTH, y, POPUP_WIDTH, POPUP_HEIGHT);
                // Right-anchoring the image at x + xf puts its last 12 columns inside this clip,
                // so the sheet's right edge becomes the corner whatever the sheet's total width.
                g.drawImage(redPopup, x+ xf, y, Graphics.TOP | Graphics.RIGHT);
                x += 25;

                //filas intermedias
                for(int rowY= y+ POPUP_HEIGHT; rowY< y+ yf- POPUP_HEIGHT; rowY += POPUP_HEIGHT){

                    g.setClip(x, rowY, POPUP_WIDTH, POPUP_HEIGHT);
                    g.drawImage(redPopup, x, rowY- POPUP_HEIGHT, Graphics.TOP | Graphics.LEFT);
                    for(int i= x; i < xf; i += POPUP_WIDTH){

                        g.setClip(i + POPUP_WIDTH, rowY, POPUP_WIDTH, POPUP_HEIGHT);
                        g.drawImage(redPopup, i, rowY- POPUP_HEIGHT, Graphics.TOP | Graphics.LEFT);
                    }
                    x -= 25;
                    g.setClip(x+ xf- POPUP_WIDTH* 2, rowY, POPUP_WIDTH, POPUP_HEIGHT);
                    g.drawImage(redPopup, x+ xf- POPUP_WIDTH* 3, rowY- POPUP_HEIGHT, Graphics.TOP | Graphics.LEFT);

                    g.setClip(x+ xf- POPUP_WIDTH, rowY, POPUP_WIDTH, POPUP_HEIGHT);
                    g.drawImage(redPopup, x+ xf, rowY- POPUP_HEIGHT, Graphics.TOP | Graphics.RIGHT);

                    x += 25;
                }
                //ultima fila
                g.setClip(x, y+ yf- POPUP_HEIGHT, POPUP_WIDTH, POPUP_HEIGHT);
                // The bottom row anchors the image by its bottom at y + yf, so the clips show the
                // sheet's last 12 rows.
                g.drawImage(redPopup, x, y+ yf, Graphics.LEFT | Graphics.BOTTOM);

                for(int i= x; i < xf; i += POPUP_WIDTH){
                    g.setClip(i+ POPUP_WIDTH, y+ yf- POPUP_HEIGHT, POPUP_WIDTH, POPUP_HEIGHT);
                    g.drawImage(redPopup, i, y+ yf, Graphics.LEFT | Graphics.BOTTOM);
                }
                x -= 25;
                g.setClip(x+ xf- POPUP_WIDTH* 2, y+ yf- POPUP_HEIGHT, POPUP_WIDTH, POPUP_HEIGHT);
                g.drawImage(redPopup, x+ xf- POPUP_WIDTH* 3, y+ yf, Graphics.LEFT | Graphics.BOTTOM);

                g.setClip(x+ xf- POPUP_WIDTH, y+ yf- POPUP_HEIGHT, POPUP_WIDTH, POPUP_HEIGHT);
                g.drawImage(redPopup, x+ xf, y+ yf, Graphics.RIGHT | Graphics.BOTTOM);
        }

        else if(pAspect == POPUP_BLUE){
                //primera fila
                g.setClip(x, y, POPUP_WIDTH, POPUP_HEIGHT);
                // Same layout as the red branch, drawn from bluePopup.
                g.drawImage(bluePopup, x, y, Graphics.TOP | Graphics.LEFT);

                for(int i= x; i< xf; i += POPUP_WIDTH){
                    g.setClip(i+ POPUP_WIDTH, y, POPUP_WIDTH, POPUP_HEIGHT);
                    g.drawImage(bluePopup, i, y, Graphics.TOP | Graphics.LEFT);
                }
                x -= 25;
                g.setClip(x+ xf- POPUP_WIDTH* 2, y, POPUP_WIDTH, POPUP_HEIGHT);
                g.drawImage(bluePopup, x+ xf- POPUP_WIDTH* 3, y, Graphics.TOP | Graphics.LEFT);

                g.setClip(x+ xf- POPUP_WIDTH, y, POPUP_WIDTH, POPUP_HEIGHT);
                g.drawImage(bluePopup, x+ xf, y, Graphics.TOP | Graphics.RIGHT);
                x += 25;

                //filas intermedias
                for(int rowY= y+ POPUP_HEIGHT; rowY< y+ yf- POPUP_HEIGHT; rowY += POPUP_HEIGHT){

                    g.setClip(x, rowY, POPUP_WIDTH, POPUP_HEIGHT);
                    g.drawImage(bluePopup, x, rowY- POPUP_HEIGHT, Graphics.TOP | Graphics.LEFT);
                    for(int i= x; i < xf; i += POPUP_WIDTH){

                        g.setClip(i + POPUP_WIDTH, rowY, POPUP_WIDTH, POPUP_HEIGHT);
                        g.drawImage(bluePopup, i, rowY- POPUP_HEIGHT, Graphics.TOP | Graphics.LEFT);
                    }
                    x -= 25;
                    g.setClip(x+ xf- POPUP_WIDTH* 2, rowY, POPUP_WIDTH, POPUP_HEIGHT);
                    g.drawImage(bluePopup, x+ xf- POPUP_WIDTH* 3, rowY- POPUP_HEIGHT, Graphics.TOP | Graphics.LEFT);

                    g.setClip(x+ xf- POPUP_WIDTH, rowY, POPUP_WIDTH, POPUP_HEIGHT);
                    g.drawImage(bluePopup, x+ xf, rowY- POPUP_HEIGHT, Graphics.TOP | Graphics.RIGHT);

                    x += 25;
                }
                //ultima fila
                g.setClip(x, y+ yf- POPUP_HEIGHT, POPUP_WIDTH, POPUP_HEIGHT);
                g.drawImage(bluePopup, x, y+ yf, Graphics.LEFT | Graphics.BOTTOM);

                for(int i= x; i < xf; i += POPUP_WIDTH){
                    g.setClip(i+ POPUP_WIDTH, y+ yf- POPUP_HEIGHT, POPUP_WIDTH, POPUP_HEIGHT);
                    g.drawImage(bluePopup, i, y+ yf, Graphics.LEFT | Graphics.BOTTOM);
                }
                x -= 25;
                g.setClip(x+ xf- POPUP_WIDTH* 2, y+ yf- POPUP_HEIGHT, POPUP_WIDTH, POPUP_HEIGHT);
                g.drawImage(bluePopup, x+ xf- POPUP_WIDTH* 3, y+ yf, Graphics.LEFT | Graphics.BOTTOM);

                g.setClip(x+ xf- POPUP_WIDTH, y+ yf- POPUP_HEIGHT, POPUP_WIDTH, POPUP_HEIGHT);
                g.drawImage(bluePopup, x+ xf, y+ yf, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }
    
    public void paintStatistics(Graphics g){
        // Race statistics shown as a count-up: each of the nine object rows counts from 0, one
        // step per frame, in the order car, taxi, bus, caravan, life, TNT, gold coin, red coin,
        // balloons, and then shows its final x n = points. After the last row the total,
        // ge.racePoints, appears.
        int auxY= 0, micOffset= 20, measureOffset= 0;
        paintBackGround(g);
        
        g.drawImage(logo, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT / 5, Graphics.HCENTER | Graphics.TOP);
        fntMenu.drawString(g, GameEngine.lang[TSTATISTICS].toCharArray(), SSDeviceInfo.WIDTH/ 2, measureOffset+ fntSmall.getFontHeight()/ 2+ micOffset, Graphics.TOP | Graphics.HCENTER);

        // Icons sit at MARGIN_STATISTICS and counts at twice that plus the caravan frame's width,
        // so every count lines up in one column whatever its own icon's width.
        icons.drawAnimation(g, ICON_CAR, 0, MARGIN_STATISTICS, MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2, true, 0);
        // With 3 cars the frames show x 0, x 1, x 2; at counter 2 (3 - 1) counter resets and
        // numberCounter moves to 1, so the taxi row starts counting in the same frame and the car
        // row shows x 3 = 60 from then on. With 0 cars the next branch shows x 0 = 0 and moves on
        // at once.
        if(this.counter < ge.objectCounter[ICON_CAR] && this.numberCounter==0){
            fntSmall.drawString(g, new String("x "+this.counter).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ icons.getFrameHeight(ICON_CAR)/ 2, Graphics.VCENTER | Graphics.LEFT);
            if(this.counter == ge.objectCounter[ICON_CAR]-1){
                this.counter = 0;
                this.numberCounter++;
            }else{
                this.counter++;
            }
        }else if(this.numberCounter==0){
            this.numberCounter++;
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_CAR]+" = "+(ge.objectCounter[ICON_CAR]* itemPoints[ICON_CAR])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ icons.getFrameHeight(ICON_CAR)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }else if(this.numberCounter>0){
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_CAR]+" = "+(ge.objectCounter[ICON_CAR]* itemPoints[ICON_CAR])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ icons.getFrameHeight(ICON_CAR)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }
        // auxY adds each row's icon height plus one font line, placing every row below the one
        // before.
        auxY= measureOffset;
        auxY += icons.getFrameHeight(ICON_CAR);
        auxY += fntSmall.getFontHeight();
   
        icons.drawAnimation(g, ICON_TAXI, 0, MARGIN_STATISTICS, MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY, true, 0);
        if(this.counter < ge.objectCounter[ICON_TAXI] && this.numberCounter== 1){
            
            fntSmall.drawString(g, new String("x "+this.counter).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_TAXI)/ 2, Graphics.VCENTER | Graphics.LEFT);
            if(this.counter == ge.objectCounter[ICON_TAXI]-1){
                this.counter = 0;
                this.numberCounter++;
            }else{
                this.counter++;
            }
        }else if(this.numberCounter==1){
            this.numberCounter++;
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_TAXI]+" = "+(ge.objectCounter[ICON_TAXI]* itemPoints[ICON_TAXI])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_TAXI)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }
        else if(this.numberCounter>1){
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_TAXI]+" = "+(ge.objectCounter[ICON_TAXI]* itemPoints[ICON_TAXI])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_TAXI)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }

        auxY += icons.getFrameHeight(ICON_TAXI);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_BUS, 0, MARGIN_STATISTICS, MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY, true, 0);
        if(this.counter < ge.objectCounter[ICON_BUS] && this.numberCounter== 2){
            
            fntSmall.drawString(g, new String("x "+this.counter).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_BUS)/ 2, Graphics.VCENTER | Graphics.LEFT);
            if(this.counter == ge.objectCounter[ICON_BUS]-1){
                this.counter = 0;
                this.numberCounter++;
            }else{
                this.counter++;
            }
        }else if(this.numberCounter==2){
            this.numberCounter++;
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_BUS]+" = "+(ge.objectCounter[ICON_BUS]* itemPoints[ICON_BUS])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_BUS)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }else if(this.numberCounter>2){
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_BUS]+" = "+(ge.objectCounter[ICON_BUS]* itemPoints[ICON_BUS])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_BUS)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }

        auxY += icons.getFrameHeight(ICON_BUS);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_CARAVAN, 0, MARGIN_STATISTICS, MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY, true, 0);
        if(this.counter < ge.objectCounter[ICON_CARAVAN] && this.numberCounter== 3){
            
            fntSmall.drawString(g, new String("x "+this.counter).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_CARAVAN)/ 2, Graphics.VCENTER | Graphics.LEFT);
            if(this.counter == ge.objectCounter[ICON_CARAVAN]-1){
                this.counter = 0;
                this.numberCounter++;
            }else{
                this.counter++;
            }
        }else if(this.numberCounter==3){
            this.numberCounter++;
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_CARAVAN]+" = "+(ge.objectCounter[ICON_CARAVAN]* itemPoints[ICON_CARAVAN])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_CARAVAN)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }else if(this.numberCounter>3){
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_CARAVAN]+" = "+(ge.objectCounter[ICON_CARAVAN]* itemPoints[ICON_CARAVAN])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_CARAVAN)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }

        auxY += icons.getFrameHeight(ICON_CARAVAN);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_LIFE, 0, MARGIN_STATISTICS, MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY, true, 0);
        if(this.counter < ge.objectCounter[ICON_LIFE] & this.numberCounter== 4){
            
            fntSmall.drawString(g, new String("x "+this.counter).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_LIFE)/ 2, Graphics.VCENTER | Graphics.LEFT);
            if(this.counter == ge.objectCounter[ICON_LIFE]-1){
                this.counter = 0;
                this.numberCounter++;
            }else{
                this.counter++;
            }
        }else if(this.numberCounter==4){
            this.numberCounter++;
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_LIFE]+" = "+(ge.objectCounter[ICON_LIFE]* itemPoints[ICON_LIFE])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_LIFE)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }else if(this.numberCounter>4){
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_LIFE]+" = "+(ge.objectCounter[ICON_LIFE]* itemPoints[ICON_LIFE])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_LIFE)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }

        auxY += icons.getFrameHeight(ICON_LIFE);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_TNT, 0, MARGIN_STATISTICS, MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY, true, 0);
        if(this.counter < ge.objectCounter[ICON_TNT] && this.numberCounter== 5){
            
            fntSmall.drawString(g, new String("x "+this.counter).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_TNT)/ 2, Graphics.VCENTER | Graphics.LEFT);
            if(this.counter == ge.objectCounter[ICON_TNT]-1){
                this.counter = 0;
                this.numberCounter++;
            }else{
                this.counter++;
            }
        }else if(this.numberCounter==5){
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_TNT]+" = "+(ge.objectCounter[ICON_TNT]* itemPoints[ICON_TNT])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_TNT)/ 2, Graphics.VCENTER | Graphics.LEFT);
            this.numberCounter++;
        }else if(this.numberCounter>5){
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_TNT]+" = "+(ge.objectCounter[ICON_TNT]* itemPoints[ICON_TNT])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_TNT)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }

        auxY += icons.getFrameHeight(ICON_TNT);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_GOLD_COIN, 0, MARGIN_STATISTICS, MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY, true, 0);
        if(this.counter < ge.objectCounter[ICON_GOLD_COIN] && this.numberCounter== 6){
            
            fntSmall.drawString(g, new String("x "+this.counter).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_GOLD_COIN)/ 2, Graphics.VCENTER | Graphics.LEFT);
            if(this.counter == ge.objectCounter[ICON_GOLD_COIN]-1){
                this.counter = 0;
                this.numberCounter++;
            }else{
                this.counter++;
            }
        }else if(this.numberCounter==6){
            this.numberCounter++;
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_GOLD_COIN]+" = "+(ge.objectCounter[ICON_GOLD_COIN]* itemPoints[ICON_GOLD_COIN])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_GOLD_COIN)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }else if(this.numberCounter>6){
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_GOLD_COIN]+" = "+(ge.objectCounter[ICON_GOLD_COIN]* itemPoints[ICON_GOLD_COIN])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_GOLD_COIN)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }

        auxY += icons.getFrameHeight(ICON_GOLD_COIN);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_RED_COIN, 0, MARGIN_STATISTICS, MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY, true, 0);
        if(this.counter < ge.objectCounter[ICON_RED_COIN] && this.numberCounter== 7){
            
            fntSmall.drawString(g, new String("x "+this.counter).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_RED_COIN)/ 2, Graphics.VCENTER | Graphics.LEFT);
            if(this.counter == ge.objectCounter[ICON_RED_COIN]-1){
                this.counter = 0;
                this.numberCounter++;
            }else{
                this.counter++;
            }
        }else if(this.numberCounter==7){
            this.numberCounter++;
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_RED_COIN]+" = "+(ge.objectCounter[ICON_RED_COIN]* itemPoints[ICON_RED_COIN])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_RED_COIN)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }else if(this.numberCounter>7){
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_RED_COIN]+" = "+(ge.objectCounter[ICON_RED_COIN]* itemPoints[ICON_RED_COIN])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_RED_COIN)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }

        auxY += icons.getFrameHeight(ICON_RED_COIN);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_BALLONS, 0, MARGIN_STATISTICS, MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY, true, 0);
        if(this.counter < ge.objectCounter[ICON_BALLONS] && this.numberCounter== 8){
            
            fntSmall.drawString(g, new String("x "+this.counter).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_BALLONS)/ 2, Graphics.VCENTER | Graphics.LEFT);
            if(this.counter == ge.objectCounter[ICON_BALLONS]-1){
                this.counter = 0;
                this.numberCounter++;
            }else{
                this.counter++;
            }
        }else if(this.numberCounter==8){
            this.numberCounter++;
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_BALLONS]+" = "+(ge.objectCounter[ICON_BALLONS]* itemPoints[ICON_BALLONS])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_BALLONS)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }else if(this.numberCounter>8){
            fntSmall.drawString(g, new String("x "+ge.objectCounter[ICON_BALLONS]+" = "+(ge.objectCounter[ICON_BALLONS]* itemPoints[ICON_BALLONS])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_BALLONS)/ 2, Graphics.VCENTER | Graphics.LEFT);
            // The total comes one frame late: the balloon row's end moves numberCounter to 9, and
            // the next frame raises it to 10 here, which is when the total below is drawn.
            if(this.numberCounter == 9){
                this.numberCounter++;
            }
        }
        if(this.numberCounter>9){
            auxY += icons.getFrameHeight(ICON_BALLONS);
            auxY += fntSmall.getFontHeight();
            // The total row shows ge.racePoints rather than a sum of the rows above.
            fntSmall.drawString(g, new String(GameEngine.lang[TTOTAL]+": "+ge.racePoints).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), MARGIN_LOGO* 4+ micOffset+ fntSmall.getFontHeight()/ 2+ auxY+ icons.getFrameHeight(ICON_RED_COIN)/ 2, Graphics.VCENTER | Graphics.LEFT);
        }

    }
    public void paintGeneralStatistics(Graphics g){
        // Fixed totals over all races: races won, then the nine object rows from
        // ge.totalObjectCounter, each x n = n * itemPoints, and a total this method sums itself.
        // Negative rows lower it: 2 TNT and 10 gold coins with the rest at zero give -20 + 500 =
        // 480.
        int auxY= 0, micOffset= 20, bigFont= 40, totalScore= 0;
        paintBackGround(g);
        
        g.drawImage(logo, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT / 5, Graphics.HCENTER | Graphics.TOP);
        fntMenu.drawString(g, GameEngine.lang[TGENERALSTATISTICS].toCharArray(), SSDeviceInfo.WIDTH/ 2, fntSmall.getFontHeight()/ 2+ micOffset, Graphics.TOP | Graphics.HCENTER);
        auxY+=fntSmall.getFontHeight()+fntSmall.getFontHeight();
                    fntSmall.drawString(g, new String(GameEngine.lang[TRACESWON]+": "+ge.racesWon).toCharArray(), MARGIN_STATISTICS, icons.getFrameHeight(ICON_CAR)/ 2+ bigFont+ auxY, Graphics.VCENTER | Graphics.LEFT);

        auxY+=fntSmall.getFontHeight()+fntSmall.getFontHeight();
        icons.drawAnimation(g, ICON_CAR, 0, MARGIN_STATISTICS, fntSmall.getFontHeight()/ 2+ bigFont+ auxY, true, 0);
            fntSmall.drawString(g, new String("x "+ge.totalObjectCounter[ICON_CAR]+" = "+(ge.totalObjectCounter[ICON_CAR]* itemPoints[ICON_CAR])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), fntSmall.getFontHeight()/ 2+ bigFont+ auxY+ icons.getFrameHeight(ICON_CAR)/ 2, Graphics.VCENTER | Graphics.LEFT);
            totalScore += (ge.totalObjectCounter[ICON_CAR]* itemPoints[ICON_CAR]);
        auxY += icons.getFrameHeight(ICON_CAR);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_TAXI, 0, MARGIN_STATISTICS, fntSmall.getFontHeight()/ 2+ bigFont+ auxY, true, 0);
            fntSmall.drawString(g, new String("x "+ge.totalObjectCounter[ICON_TAXI]+" = "+(ge.totalObjectCounter[ICON_TAXI]* itemPoints[ICON_TAXI])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), fntSmall.getFontHeight()/ 2+ bigFont+ auxY+ icons.getFrameHeight(ICON_TAXI)/ 2, Graphics.VCENTER | Graphics.LEFT);
            totalScore += (ge.totalObjectCounter[ICON_TAXI]* itemPoints[ICON_TAXI]);
        auxY += icons.getFrameHeight(ICON_TAXI);
        auxY += fntSmall.getFontHeight();

            icons.drawAnimation(g, ICON_BUS, 0, MARGIN_STATISTICS, fntSmall.getFontHeight()/ 2+ bigFont+ auxY, true, 0);
            fntSmall.drawString(g, new String("x "+ge.totalObjectCounter[ICON_BUS]+" = "+(ge.totalObjectCounter[ICON_BUS]* itemPoints[ICON_BUS])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), fntSmall.getFontHeight()/ 2+ bigFont+ auxY+ icons.getFrameHeight(ICON_BUS)/ 2, Graphics.VCENTER | Graphics.LEFT);
            totalScore += (ge.totalObjectCounter[ICON_BUS]* itemPoints[ICON_BUS]);
        auxY += icons.getFrameHeight(ICON_BUS);
        auxY += fntSmall.getFontHeight();

            icons.drawAnimation(g, ICON_CARAVAN, 0, MARGIN_STATISTICS, fntSmall.getFontHeight()/ 2+ bigFont+ auxY, true, 0);
            fntSmall.drawString(g, new String("x "+ge.totalObjectCounter[ICON_CARAVAN]+" = "+(ge.totalObjectCounter[ICON_CARAVAN]* itemPoints[ICON_CARAVAN])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), fntSmall.getFontHeight()/ 2+ bigFont+ auxY+ icons.getFrameHeight(ICON_CARAVAN)/ 2, Graphics.VCENTER | Graphics.LEFT);
            totalScore += (ge.totalObjectCounter[ICON_CARAVAN]* itemPoints[ICON_CARAVAN]);
        auxY += icons.getFrameHeight(ICON_CARAVAN);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_LIFE, 0, MARGIN_STATISTICS, fntSmall.getFontHeight()/ 2+ bigFont+ auxY, true, 0);
            fntSmall.drawString(g, new String("x "+ge.totalObjectCounter[ICON_LIFE]+" = "+(ge.totalObjectCounter[ICON_LIFE]* itemPoints[ICON_LIFE])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), fntSmall.getFontHeight()/ 2+ bigFont+ auxY+ icons.getFrameHeight(ICON_LIFE)/ 2, Graphics.VCENTER | Graphics.LEFT);
            totalScore += (ge.totalObjectCounter[ICON_LIFE]* itemPoints[ICON_LIFE]);
        auxY += icons.getFrameHeight(ICON_LIFE);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_TNT, 0, MARGIN_STATISTICS, fntSmall.getFontHeight()/ 2+ bigFont+ auxY, true, 0);
            fntSmall.drawString(g, new String("x "+ge.totalObjectCounter[ICON_TNT]+" = "+(ge.totalObjectCounter[ICON_TNT]* itemPoints[ICON_TNT])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), fntSmall.getFontHeight()/ 2+ bigFont+ auxY+ icons.getFrameHeight(ICON_TNT)/ 2, Graphics.VCENTER | Graphics.LEFT);
            totalScore += (ge.totalObjectCounter[ICON_TNT]* itemPoints[ICON_TNT]);
        auxY += icons.getFrameHeight(ICON_TNT);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_GOLD_COIN, 0, MARGIN_STATISTICS, fntSmall.getFontHeight()/ 2+ bigFont+ auxY, true, 0);
            fntSmall.drawString(g, new String("x "+ge.totalObjectCounter[ICON_GOLD_COIN]+" = "+(ge.totalObjectCounter[ICON_GOLD_COIN]* itemPoints[ICON_GOLD_COIN])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), fntSmall.getFontHeight()/ 2+ bigFont+ auxY+ icons.getFrameHeight(ICON_GOLD_COIN)/ 2, Graphics.VCENTER | Graphics.LEFT);
            totalScore += (ge.totalObjectCounter[ICON_GOLD_COIN]* itemPoints[ICON_GOLD_COIN]);
        auxY += icons.getFrameHeight(ICON_GOLD_COIN);
        auxY += fntSmall.getFontHeight();

            icons.drawAnimation(g, ICON_RED_COIN, 0, MARGIN_STATISTICS, fntSmall.getFontHeight()/ 2+ bigFont+ auxY, true, 0);
            fntSmall.drawString(g, new String("x "+ge.totalObjectCounter[ICON_RED_COIN]+" = "+(ge.totalObjectCounter[ICON_RED_COIN]* itemPoints[ICON_RED_COIN])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), fntSmall.getFontHeight()/ 2+ bigFont+ auxY+ icons.getFrameHeight(ICON_RED_COIN)/ 2, Graphics.VCENTER | Graphics.LEFT);
            totalScore += (ge.totalObjectCounter[ICON_RED_COIN]* itemPoints[ICON_RED_COIN]);
        auxY += icons.getFrameHeight(ICON_RED_COIN);
        auxY += fntSmall.getFontHeight();

        icons.drawAnimation(g, ICON_BALLONS, 0, MARGIN_STATISTICS, fntSmall.getFontHeight()/ 2+ bigFont+ auxY, true, 0);
            fntSmall.drawString(g, new String("x "+ge.totalObjectCounter[ICON_BALLONS]+" = "+(ge.totalObjectCounter[ICON_BALLONS]* itemPoints[ICON_BALLONS])).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), fntSmall.getFontHeight()/ 2+ bigFont+ auxY+ icons.getFrameHeight(ICON_BALLONS)/ 2, Graphics.VCENTER | Graphics.LEFT);
            totalScore += (ge.totalObjectCounter[ICON_BALLONS]* itemPoints[ICON_BALLONS]);
        auxY += icons.getFrameHeight(ICON_BALLONS);
        auxY += fntSmall.getFontHeight();
        fntSmall.drawString(g, new String(GameEngine.lang[TTOTAL]+": "+totalScore).toCharArray(), MARGIN_STATISTICS* 2+ icons.getFrameWidth(ICON_CARAVAN), fntSmall.getFontHeight()/ 2+ bigFont+ auxY+ icons.getFrameHeight(ICON_RED_COIN)/ 2, Graphics.VCENTER | Graphics.LEFT);
    }

    public void paintClasification(Graphics g){
        // Race results table: judge headers, then one row per ge.clas entry from the last index to
        // the first, with the car name, four judge scores and the total from column 5; the
        // player's row blinks.
        int auxY= 0, micOffset= 20, bigFont= 40;
        byte idCar= (byte)ge.carId;
        
        paintBackGround(g);

        g.drawImage(logo, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 3 / 4, Graphics.VCENTER | Graphics.HCENTER);

        fntMenu.drawString(g, GameEngine.lang[TRACERESULTS].toCharArray(), SSDeviceInfo.WIDTH/ 2, fntSmall.getFontHeight()/ 2+ micOffset, Graphics.TOP | Graphics.HCENTER);
        auxY+=fntSmall.getFontHeight()*2;

        // columns are placed from the right edge of the screen
        int verticalAux= SSDeviceInfo.WIDTH- fntSmall.getFontHeight()* 12;
            // Columns are right-aligned: with a 16-pixel font on a 480-wide screen the judge
            // columns end at 288, 320, 352 and 384 and the total at 464.
            fntSmall.drawString(g, GameEngine.lang[TJ1].toCharArray(), verticalAux, bigFont+ auxY, Graphics.TOP | Graphics.RIGHT);
            verticalAux += fntSmall.getFontHeight()*2;
            fntSmall.drawString(g, GameEngine.lang[TJ2].toCharArray(), verticalAux, bigFont+ auxY, Graphics.TOP | Graphics.RIGHT);
            verticalAux += fntSmall.getFontHeight()*2;
            fntSmall.drawString(g, GameEngine.lang[TJ3].toCharArray(), verticalAux, bigFont+ auxY, Graphics.TOP | Graphics.RIGHT);
            verticalAux += fntSmall.getFontHeight()*2;
            fntSmall.drawString(g, GameEngine.lang[TJ4].toCharArray(), verticalAux, bigFont+ auxY, Graphics.TOP | Graphics.RIGHT);
            verticalAux += fntSmall.getFontHeight()*5;
            fntSmall.drawString(g, GameEngine.lang[TTOTAL].toCharArray(), verticalAux, bigFont+ auxY, Graphics.TOP | Graphics.RIGHT);

        for(int i= ge.clas.length-1; i >= 0; i--){
            verticalAux= SSDeviceInfo.WIDTH- fntSmall.getFontHeight()* 12;
            auxY += fntSmall.getFontHeight()*2;
            // The player's row, whose column 0 equals carId - 1, is drawn only while
            // blinkClasification is above 4. The counter rises once per frame at that row and
            // wraps after 10, so the row is hidden for 5 frames (0 to 4) and shown for 6 (5 to
            // 10).
            if(ge.clas[i][0] != idCar-1 || (ge.clas[i][0] == idCar-1 && blinkClasification > 4)){
                // Names come from TCAR1 plus column 0, so that column must hold 0 to 9.
                fntSmall.drawString(g, GameEngine.lang[TCAR1+ge.clas[i][0]].toCharArray(), MARGIN_STATISTICS, bigFont+ auxY, Graphics.TOP | Graphics.LEFT);

                fntSmall.drawString(g, new String(""+ge.clas[i][1]).toCharArray(), verticalAux, bigFont+ auxY, Graphics.TOP | Graphics.RIGHT);
                verticalAux += fntSmall.getFontHeight()*2;
                fntSmall.drawString(g, new String(""+ge.clas[i][2]).toCharArray(), verticalAux, bigFont+ auxY, Graphics.TOP | Graphics.RIGHT);
                verticalAux += fntSmall.getFontHeight()*2;
                fntSmall.drawString(g, new String(""+ge.clas[i][3]).toCharArray(), verticalAux, bigFont+ auxY, Graphics.TOP | Graphics.RIGHT);
                verticalAux += fntSmall.getFontHeight()*2;
                fntSmall.drawString(g, new String(""+ge.clas[i][4]).toCharArray(), verticalAux, bigFont+ auxY, Graphics.TOP | Graphics.RIGHT);
                verticalAux += fntSmall.getFontHeight()*5;
                fntSmall.drawString(g, new String(""+ge.clas[i][5]).toCharArray(), verticalAux, bigFont+ auxY, Graphics.TOP | Graphics.RIGHT);
            }
            if(ge.clas[i][0] == idCar-1){
                blinkClasification++;

                if(blinkClasification > 10)
                    blinkClasification = 0;
            }
        }
    }
    public void paintQuestion(Graphics g,char [] question)
      {
        // Centres a question vertically: the font wraps it to WIDTH - 10, and the box is (2n + 1)
        // font heights tall for n lines, so 2 lines of a 20-pixel font give 100 and put the box
        // top at HEIGHT/2 - 50.
        int iWidth, iLineNumber, iHeight;
        paintBackGround(g);

        iLineNumber= fntMenu.getLineData(question, SSDeviceInfo.WIDTH-10).length;
        iHeight=( fntMenu.getFontHeight()* iLineNumber)+ ((iLineNumber+1)* fntMenu.getFontHeight());
        iWidth=SSDeviceInfo.WIDTH-10;
        fntMenu.drawString(g, question, 5, (SSDeviceInfo.HEIGHT/ 2)-(iHeight/ 2), iWidth, iHeight, Graphics.VCENTER | Graphics.HCENTER);
    }

    public void renderEffect4(Graphics g, int x, int y, int width, int height){
        // Draws five random rays per call, each mirrored into all four quadrants around the centre
        // of the given rectangle, in the colour GameEngine.convertHSVtoRGB gives for 44, 0, 100.
        // Each ray joins a point found with limit as radius to one found with a random radius hy
        // from 15 to limit/2, both through calculateYValue.
        int sumLenghtH= 44, sumLenghtV= 100, radius= 0, random= 0;

        // radius is half the larger side, so a 480 by 800 rectangle gives 400 and limit 800.
        if (width / 2 > height / 2)
            radius = width / 2;
        else
            radius = height / 2;

        g.setColor(GameEngine.convertHSVtoRGB(sumLenghtH, 0, sumLenghtV));

        random = 100;

        int cx= x + width / 2;
        int cy= y + height / 2;
        int limit= radius * 2;

        g.setClip(x, y, width, height);
        for (int i = 0; i < 5; i++){
            int hy = ge.getRandNumber(15, (limit / 2));
            int vy = ge.getRandNumber(0, 100);

            int x1= ge.linearInterpolation(limit, 0, vy, random);
            int hy2 = calculateYValue(x1, limit, 0, 0);
            int x2= ge.linearInterpolation(hy, 0, vy, random);
            int hy3= calculateYValue(x2, hy, 0, 0);
            g.drawLine(cx - x1, cy - hy2, cx - x2, cy - hy3);
            g.drawLine(cx - x1, cy + hy2, cx - x2, cy + hy3);
            g.drawLine(cx + x1, cy - hy2, cx + x2, cy - hy3);
            g.drawLine(cx + x1, cy + hy2, cx + x2, cy + hy3);
        }
    }
    /**
     * As called, with cx and cy both 0, the value passed to GameEngine.integerSquareRooting
     * reduces to radius squared minus ly squared, the height of a circle of that radius at
     * distance ly from its centre; radius 5 and ly 3 pass 16.
     */
    private int calculateYValue(int ly, int radius, int cx, int cy){
        int sub= ly* ly;
        int a= cy* cy;
        int b= cx* cx;
        int c= radius* radius;
        sub= (cx* 2)+c+ (cy* 2)- a- b- sub;
        int raiz= GameEngine.integerSquareRooting(sub);
        return raiz;
    }
    private void paintBackGround(Graphics g){
    	// Fills the screen with a dark colour, then stretches backgroundMenu over it when loaded;
    	// every caller paints its own content on top. drawImageReduced takes the height before the
    	// width, as in the other calls here.
    	resetClip(g);
		g.setColor(0x20211a);
		g.fillRect(0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT);

		if (backgroundMenu != null)
    	{
	        g.drawImageReduced(backgroundMenu, SSDeviceInfo.HEIGHT,
	        		SSDeviceInfo.WIDTH, 0, 0, 0);
    	}
    }
    public void paintIconsBottom(Graphics g, String left, String right){
        // Draws optional soft-key labels in the small font at the two bottom corners, 2 pixels in
        // and 4 above the edge; a null label is skipped.
        int yGap= 4;
        int yIcon= SSDeviceInfo.HEIGHT- yGap;
        if(left != null)
            fntSmall.drawString(g, left.toCharArray(), 2, yIcon, Graphics.BOTTOM | Graphics.LEFT);
        if(right != null)
            fntSmall.drawString(g, right.toCharArray(), SSDeviceInfo.WIDTH- 2, yIcon, Graphics.BOTTOM | Graphics.RIGHT);
    }
    public void loadCar(){
            // Loads the 18 race resources in one pass, matching the 18 steps set for the loading
            // bar, then builds the player's Car. RES_TILES must run before the Car is built
            // because the start point comes from map, and RES_LOGOS has no case, so that call only
            // counts.
            ge.state = GameEngine.STATE_LOADING;
            ge.gc.setMaxLoadResources(18);
            loadResource(RES_WHEEL);
            loadResource(RES_BODY_CAR);
            loadResource(RES_SKY);
            loadResource(RES_TILES);
            
            loadResource(RES_LOGOS);
            loadResource(RES_CARAVAN);
            loadResource(RES_CARS);
            
            loadResource(RES_FIRE);
            loadResource(RES_FLASH_PHOTO);
            loadResource(RES_PARTICLE);
            
            loadResource(RES_POPUPS);
            loadResource(RES_BARS_COMMENT);
            loadResource(RES_PRESENTADOR);
            
            loadResource(RES_MALLA);
            loadResource(RES_TRIANGLE_POSITION);
            loadResource(RES_LIFE_BAR);

            loadResource(RES_OBJECTS);
            loadResource(RES_BARS_TOP);
                ge.randomizeClasification();
            // The start x is the midpoint of map.x[2] and map.x[3] and the start y is map.y[3],
            // converted with Math2D.getPixel; paintGame draws the start fire at the same place.
            GameEngine.car= new Car(ge, bodyCar, wheel, Math2D.getPixel((map.x[3]+ map.x[2])/ 2), Math2D.getPixel(map.y[3]), 0, map);
    }
    public void unloadCar(){
            // Counterpart of loadCar with the same 18 ids and bar size. RES_BODY_CAR, RES_LOGOS,
            // RES_FIRE, RES_POPUPS, RES_BARS_COMMENT, RES_PRESENTADOR, RES_MALLA,
            // RES_TRIANGLE_POSITION, RES_LIFE_BAR and RES_BARS_TOP have no case in unloadResource,
            // so those calls only advance the bar and repaint. GameEngine.car is cleared last.
            ge.state = GameEngine.STATE_LOADING;
            ge.gc.setMaxLoadResources(18);
            unloadResource(RES_WHEEL);
            unloadResource(RES_BODY_CAR);
            unloadResource(RES_SKY);
            unloadResource(RES_TILES);
            
            unloadResource(RES_LOGOS);
            unloadResource(RES_CARAVAN);
            unloadResource(RES_CARS);

            unloadResource(RES_FIRE);
            unloadResource(RES_FLASH_PHOTO);
            unloadResource(RES_PARTICLE);

            unloadResource(RES_POPUPS);
            unloadResource(RES_BARS_COMMENT);
            unloadResource(RES_PRESENTADOR);

            unloadResource(RES_MALLA);
            unloadResource(RES_TRIANGLE_POSITION);
            unloadResource(RES_LIFE_BAR);

            unloadResource(RES_OBJECTS);
            unloadResource(RES_BARS_TOP);
            
            GameEngine.car= null;
            System.gc();
    }

    public void unloadResource(int resource){
    	
    	// Sets a resource's fields to null so their memory can be reclaimed, asks for a garbage
    	// collection, then, like loadResource, advances the loading counter and repaints;
    	// serviceRepaints makes that repaint happen before returning. A paint method that checks
    	// its field for null will load the resource again.
    	switch (resource) {
    	
            case RES_WHEEL:
            wheel = null;
            break;

            case RES_TILES:
            Map.tileSetGround = null;  
            Map.tileSetStadium = null;
            // Also drops map.mapTiles, so map must not be null when this case runs.
            map.mapTiles = null;
            break;
            case RES_SKY:
            sky = null;
            break;
            case RES_FONT_MENU:
            fntMenu = null;
            break;
            case RES_FONT_SMALL:
            fntSmall = null;
            break;
            case RES_LOGO:
            logo = null;
            break;
            case RES_ROLLOVER:
            rollover = null;
            break;
            case RES_IMAGES_CARS:
                // Clears each slot and then the array; loadResource recreates all ten images only
                // when the array is null.
                if (imageSelectCar != null){
                    for (int i = 0; i < imageSelectCar.length; i ++){
                        imageSelectCar[i]= null;
                    }
                    imageSelectCar= null;
                }
            break;
            case RES_IMAGES_NAMES:
                if (imageSelectName!= null){
                    for (int i = 0; i < imageSelectName.length; i ++){
                        imageSelectName[i]= null;
                    }
                    imageSelectName= null;
                }
            break;
            case RES_FONT_MATRICULA:
                    fntMatricula = null;
            break;
            case RES_MATRICULA:
                   matricula = null;
            break;
            case RES_OBJECTS:
                objColision= null;
            break;


            case RES_CARAVAN:
                caravan= null;
            break;

            case RES_CARS:
                cars= null;
            break;
            
            case RES_FLASH_PHOTO:
                flashPhoto= null;
            break;

            case RES_PARTICLE:
                particulaChapa= null;
            break;
            case RES_ARROWS:
                flechas= null;
            break;
    	}
        	
    	System.gc();
    	stateLoading++;
    	ge.repaint();
    	ge.serviceRepaints();
    }
        
    public void paintCover(Graphics g) {
        // Draws only the cover, stretched to the screen; cover must already be loaded, which
        // paintLoading does on demand and this method does not.
        resetClip(g);
        g.drawImageReduced(cover, SSDeviceInfo.HEIGHT, SSDeviceInfo.WIDTH, 0, 0, 0);
    }
    public void paintGame(Graphics g, Car car){
    	
        // Per-frame race view, drawn back to front: top bar, sky and stadium, photo flashes, track
        // tiles and map objects, start fire and end flag around the car, then the bottom bar,
        // position bar and the time, points and life display.
        g.reset();

        g.drawImage(topBar,0, 0, Graphics.TOP | Graphics.LEFT);

        paintStadium(g, car);

        paintFlashPhoto(g);

    	// Paint all the graphics
    	g.reset();

        map.paintTileMap(g, (-(int)(car.xCar>> 10)+ SSDeviceInfo.WIDTH / 2), 0);
        map.paintMap(g, car.xCar, car.yCar);

        // despX turns a pixel x in the world into a screen x: with the car at 1000 and WIDTH 480
        // it is -760, so the car itself lands at 240, the screen centre.
        int despX= -Math2D.getPixel(car.xCar)+ (SSDeviceInfo.WIDTH>>1);
        // The end flag stands two car lengths before the last map point; ABSOLUTE_Y minus the
        // point's height gives its screen y, so higher ground draws higher.
        g.drawImage(endFlag, Math2D.getPixel(map.x[map.x.length-1]-2*car.longCar)+ despX, ABSOLUTE_Y-Math2D.getPixel(map.y[map.x.length-1])+ 1, Graphics.BOTTOM | Graphics.HCENTER);
        // Fire is drawn at the start point minus 24 before the car and at the start point after
        // it, so the car appears between the two columns.
        initialFire.drawAnimation(g, 0, System.currentTimeMillis(), Math2D.getPixel((map.x[3]+ map.x[2])/ 2)-24+ despX, ABSOLUTE_Y-Math2D.getPixel(map.y[3]), true, 0);
        // Until car.timeCrash the car is skipped on frames where crashCount is odd, so it blinks
        // every other frame; crashCount rises every frame either way.
        if(System.currentTimeMillis() <= car.timeCrash && car.crashCount% 2 != 0)
            car.crashCount++;
        else{
            car.paintCar(g);
            car.crashCount++;
        }
        initialFire.drawAnimation(g, 0, System.currentTimeMillis(), Math2D.getPixel((map.x[3]+ map.x[2])/ 2)+ despX, ABSOLUTE_Y-Math2D.getPixel(map.y[3]), true, 0);
        resetClip(g);

        if(endFlag== null)
            loadResource(RES_FIRE);

        g.drawImage(endFlag, Math2D.getPixel(map.x[map.x.length-1]-2*car.longCar)+ despX+32, ABSOLUTE_Y-Math2D.getPixel(map.y[map.x.length-1])+ 1, Graphics.BOTTOM | Graphics.HCENTER);

        resetClip(g);

        // menuBar is stretched to the screen width and anchored at the bottom; paintPositionBar
        // and paintStadium read its size with no null check, so RES_BARS_COMMENT must be loaded
        // for a race.
        if(menuBar != null)
            g.drawImageReduced(menuBar, menuBar.getHeight(), SSDeviceInfo.WIDTH, 0, SSDeviceInfo.HEIGHT, Graphics.BOTTOM | Graphics.LEFT);

        paintPositionBar(g);

        paintStateBar(g);


    }
    public void paintEndTournament(Graphics g, Car car){
    	// Victory lap after a tournament: stadium, flashes, end-of-tournament tiles, the car
    	// between fire columns that leap ahead, the bottom bar, and the tournament-won text in the
    	// menu font with a palette that changes every second.
    	resetClip(g);
        paintStadium(g, car);
        
        paintFlashPhoto(g);
        resetClip(g);

        //paint all the graphics
        map.paintTileEndTournament(g, (-(int)(car.xCar>> 10)+ 120));

        resetClip(g);
        int despX= -Math2D.getPixel(car.xCar) + (SSDeviceInfo.WIDTH >> 1);

        initialFire.drawAnimation(g, 0, System.currentTimeMillis(), fireColumns-24+ despX, ABSOLUTE_Y-Math2D.getPixel(car.posRealFrontWheel[1])+ car.wheelDiameter/ 2, true, 0);

        car.paintCar(g);
        initialFire.drawAnimation(g, 0, System.currentTimeMillis(), fireColumns+ despX, ABSOLUTE_Y-Math2D.getPixel(car.posRealFrontWheel[1])+ car.wheelDiameter/ 2, true, 0);

        // Once the scroll offset's magnitude passes fireColumns the columns jump one and a half
        // screen widths ahead: on a 480-wide screen from 240 to 960, then 1680.
        if(Math.abs(despX) > fireColumns)
            fireColumns+= (SSDeviceInfo.WIDTH*3)/ 2;

        resetClip(g);

        if(menuBar != null)
            g.drawImage(menuBar, 0, SSDeviceInfo.HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        else{
            int heightBar= 15;
            g.setColor(0x20211a);
            g.fillRect(0, (SSDeviceInfo.HEIGHT- heightBar), SSDeviceInfo.WIDTH, heightBar);
        }

        // Palettes cycle 0, 2, 3, 0, one step each time ge.lastProcessTime passes ge.timeEffect,
        // which is then set 1000 ms ahead; a font left on any other palette, such as 1, keeps it.
        if(fntMenu.getCurrentPalette() == 3 && ge.lastProcessTime > ge.timeEffect){
            fntMenu.setCurrentPalette(0);
            ge.timeEffect = ge.lastProcessTime+ 1000;
        }else if(fntMenu.getCurrentPalette() == 0 && ge.lastProcessTime > ge.timeEffect){
            fntMenu.setCurrentPalette(2);
            ge.timeEffect = ge.lastProcessTime+ 1000;
        }else if(fntMenu.getCurrentPalette() == 2 && ge.lastProcessTime > ge.timeEffect){
            fntMenu.setCurrentPalette(3);
            ge.timeEffect = ge.lastProcessTime+ 1000;
        }
        fntMenu.drawFastString(g, GameEngine.lang[TWONTOURNAMENT].toCharArray(), MARGIN_X, (SSDeviceInfo.HEIGHT/ 3), SSDeviceInfo.WIDTH- (MARGIN_X* 2), (SSDeviceInfo.HEIGHT/ 3), Graphics.VCENTER | Graphics.HCENTER, 0, 3);
    }
    private void paintStateBar(Graphics g){
        // Top status display: time label and clock text, points label and ge.racePoints, life
        // label and life bar, whose image is covered from the right by a 2-pixel rectangle for the
        // life already lost.
        resetClip(g);
        
    	// paint the state bar
        if(lifeBar == null)
            loadResource(RES_LIFE_BAR);

        // Labels in the menu font sit half a menu line from the top, and their values in the small
        // font two menu lines down; ge.clock.getTimeString(4) supplies the time text.
        fntMenu.drawString(g, GameEngine.lang[TTIME].toCharArray(), (SSDeviceInfo.WIDTH* 3)/ 8, fntMenu.getFontHeight()/ 2, Graphics.TOP | Graphics.LEFT);
        fntSmall.drawString(g, ge.clock.getTimeString(4).toCharArray(), ((SSDeviceInfo.WIDTH* 3)/ 8), fntMenu.getFontHeight()* 2, Graphics.TOP | Graphics.LEFT);
        fntMenu.drawString(g, GameEngine.lang[TPOINTS].toCharArray(), SSDeviceInfo.WIDTH- 5, fntMenu.getFontHeight()/ 2, Graphics.TOP | Graphics.RIGHT);

        fntSmall.drawString(g, String.valueOf(ge.racePoints).toCharArray(), SSDeviceInfo.WIDTH- 5, fntMenu.getFontHeight()* 2, Graphics.TOP | Graphics.RIGHT);

        fntMenu.drawString(g, GameEngine.lang[TLIFE].toCharArray(), SSDeviceInfo.WIDTH/ 16, fntMenu.getFontHeight()/ 2, Graphics.TOP | Graphics.LEFT);
        
        resetClip(g);
        g.drawImage(lifeBar, SSDeviceInfo.WIDTH / 16, (fntMenu.getFontHeight() * 5 / 2), Graphics.TOP | Graphics.LEFT);

        // Full life is carEndurance * 100 / 7 for car index ge.carId - 1, and the kept part of the
        // 32-pixel bar is lifeCar * 32 / full. Endurance 7 gives 100, so lifeCar 50 keeps 16
        // pixels and fills the other 16. The endurance entry must be nonzero, since full life is a
        // divisor.
        g.fillRect((SSDeviceInfo.WIDTH / 16 + 1)+ ((ge.lifeCar * 32) / ((Car.carEndurance[ge.carId-1] * 100) / 7)), (fntMenu.getFontHeight() * 5 / 2 + 1), (32 - ((ge.lifeCar * 32) / ((Car.carEndurance[ge.carId-1] * 100) / 7))), 2);
        resetClip(g);

        g.drawImage(lifeBar, SSDeviceInfo.WIDTH / 16, (fntMenu.getFontHeight() * 5 / 2), Graphics.TOP | Graphics.LEFT);

        g.fillRect((SSDeviceInfo.WIDTH / 16 + 1)+ ((ge.lifeCar * 32) / ((Car.carEndurance[ge.carId-1] * 100) / 7)), (fntMenu.getFontHeight() * 5 / 2 + 1), (32 - ((ge.lifeCar * 32) / ((Car.carEndurance[ge.carId-1] * 100) / 7))), 2);
    }
    
    public void paintPositionBar(Graphics g)
    {

        // Fills a progress bar inside menuBar between one sixth and five sixths of its width, in
        // proportion to the car's pixel x over the track length maxTileX * Map.TILE_WIDTH. A
        // 480-wide bar spans 80 to 400, so at 1600 of 3200 pixels the fill is 160; a zero track
        // length leaves it at 0.
        int initPointX = menuBar.getWidth() / 6;
        int finalPointX = (menuBar.getWidth() * 5) / 6;
        int barSizeX = finalPointX - initPointX;
        int barPointY= SSDeviceInfo.HEIGHT- (menuBar.getHeight()* 3)/ 4;
        int barSizeY= menuBar.getHeight()/ 4;
        int pointX= 0;

        resetClip(g);
        g.setColor(0x0855c3);

        if(map.maxTileX* Map.TILE_WIDTH != 0)
            pointX= (Math2D.getPixel(GameEngine.car.xCar)* barSizeX)/ (map.maxTileX* Map.TILE_WIDTH);
        g.fillRect(initPointX, barPointY, pointX, barSizeY);
        g.drawRect(initPointX, barPointY, pointX, barSizeY);
    }

    public void paintFlashPhoto(Graphics g){
        // Works only during a jump or in the end-of-tournament state. Each call picks numflash
        // from 0 to 4 and gives the first numflash + 1 slots a random position, x across the
        // screen and y from HEIGHT/3 to 79 below it; the other slots go to -10, -10, off screen,
        // and all slots are still drawn.
        if(GameEngine.car.jump == false && ge.state != GameEngine.STATE_END_TOURNAMENT)
            return;
        int numflash=  Math.abs(ge.rnd.nextInt())% 5;
        for(int i= 0; i < ge.xflash.length; i++){
            if(i <= numflash){
                ge.xflash[i] = (Math.abs(ge.rnd.nextInt())% SSDeviceInfo.WIDTH);
                ge.yflash[i] = (SSDeviceInfo.HEIGHT/ 3) + (Math.abs(ge.rnd.nextInt())% 80);
            }else{
                ge.xflash[i] = -10;
                ge.yflash[i] = -10;
            }
        }
        for(int i= 0; i < ge.xflash.length; i++){
            flashPhoto.drawAnimation(g, 0, System.currentTimeMillis(), ge.xflash[i], ge.yflash[i], true, 0);
        }
    }
    
    public void paintUnlockedNewCar(Graphics g){
        // Announces the newest car, taken at index ge.unlockedCars - 1 of the selection images,
        // with its name image placed the car image's height plus 10 lower; both image arrays must
        // be loaded.
        paintBackGround(g);

        if(logo != null)
            g.drawImage(logo, SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT/ 3, Graphics.HCENTER | Graphics.VCENTER);

        resetClip(g);

        fntMenu.setCurrentPalette(1);

        fntSmall.drawFastString(g, GameEngine.lang[TUNLOCKEDCAR].toCharArray(), fntSmall.getLineSpacing(), (SSDeviceInfo.HEIGHT/ 2), SSDeviceInfo.WIDTH-(fntSmall.getLineSpacing()* 2* 2), fntSmall.getFontHeight()* 4, Graphics.TOP | Graphics.HCENTER, 0, 3);
        resetClip(g);

        g.drawImage(imageSelectCar[ge.unlockedCars-1], SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 3 / 4, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(imageSelectName[ge.unlockedCars-1], SSDeviceInfo.WIDTH / 2, SSDeviceInfo.HEIGHT * 3 / 4+ imageSelectCar[ge.unlockedCars-1].getHeight()+ 10, Graphics.VCENTER | Graphics.HCENTER);
    }
    
    public void paintStadium(Graphics g, Car car){
        // Draws the sky image or, without it, a blue upper half, then the stadium tiles with their
        // top maxTileStadiumY - 2 tile rows above the bottom bar, so the last two rows lie behind
        // that bar.
        if(sky != null )
            g.drawImage(sky, 0, 0, 0);
        else{
            g.setColor(0x4a608d);
            g.fillRect(0, 0, SSDeviceInfo.WIDTH, (SSDeviceInfo.HEIGHT/ 2));
        }
        // the stadium scrolls at a quarter of the track speed
        map.paintTileStadium(g, ((-(int)(car.xCar>> 10)+ 120)/ 4), SSDeviceInfo.HEIGHT- menuBar.getHeight()- ((map.maxTileStadiumY-2)* Map.TILE_HEIGHT));
    }

    public void loadGame(){
        // Builds a new Map, loads the race resources through loadCar, then resets the race
        // counters and flags on the new car. The order matters: loadCar loads the level into map
        // and creates GameEngine.car from it, and the car fields set below exist only after that.
        map = null;
        System.gc();
        if (map == null)
            map = new Map(this);

        this.loadCar();
        // Fresh per-race counts, one per ICON_ value; the loop writes zeros into an array that is
        // already zero-filled when created.
        ge.objectCounter = new int[MAX_OBJECTS];
        for(int i= 0; i < MAX_OBJECTS; i++)
            ge.objectCounter[i] = 0;
        ge.endGame = false;
        ge.victory = false;

        GameEngine.car.traction = -1;
        GameEngine.car.reboundFront = false;
        GameEngine.car.reboundFront = false;

    }

}
