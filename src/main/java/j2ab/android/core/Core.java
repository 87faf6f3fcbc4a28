package j2ab.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import j2ab.android.lcdui.Toolkit;
import j2ab.android.widget.virtualpad.views.ButtonJoystick;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class contains functions using global across the game, 
 * as connection testing, get the {@link Menu} and {@link MIDlet}
 * 
 * @see MIDlet
 * @see Menu
 *
 */
public class Core {

	/*
	 * Check the device emulator "generic" is currently used. 
	 */
	public static final boolean DEVICE_ANDROID_EMULATOR_FLAG = "generic".equals(Build.BRAND) && "generic".equals(Build.DEVICE);
	public static final boolean DEVICE_GOOGLE_NEXUS_1_FLAG = "google".equals(Build.BRAND) && "passion".equals(Build.DEVICE);
	public static final boolean DEVICE_HTC_DESIRE_Z_FLAG = "htc_asia_wwe".equals(Build.BRAND) && "vision".equals(Build.DEVICE);
	public static final boolean DEVICE_SAMSUNG_GT_I9000_FLAG = "samsung".equals(Build.BRAND) && "GT-I9000".equals(Build.DEVICE);
	/**
	 * The brand checks exclude each other and this flag covers every other device, so exactly one
	 * flag is true. DEVICE_FONT_SCALE is therefore 1.5 + 1.0 = 2.5 on the GT-I9000 and 2.0
	 * everywhere else.
	 */
	public static final boolean DEVICE_UNKNOWN_FLAG = 
			!DEVICE_ANDROID_EMULATOR_FLAG && 
			!DEVICE_GOOGLE_NEXUS_1_FLAG && 
			!DEVICE_HTC_DESIRE_Z_FLAG && 		
			!DEVICE_SAMSUNG_GT_I9000_FLAG;
	
	/* 
	 * The size of the font varies to screen and specific setup. 
	 */
	public static final float DEVICE_FONT_SCALE = 
		(DEVICE_ANDROID_EMULATOR_FLAG ? 1.0f : 0) +
		(DEVICE_GOOGLE_NEXUS_1_FLAG ? 1.0f : 0) +
		(DEVICE_HTC_DESIRE_Z_FLAG ? 1.0f : 0) +
		(DEVICE_SAMSUNG_GT_I9000_FLAG ? 1.5f : 0) +
		(DEVICE_UNKNOWN_FLAG ? 1.0f : 0) + 1.0f;
	
	public static final float LARGE_FONT_SCALE = 1.4f;
	public static final float MEDIUM_FONT_SCALE = 1.2f;
	
	public static final int ALPHA_PRESSED_EVENT = 150;
	public static final int DEFAULT_ALPHA = 75;
	
	/*
	 * Default folder of the raw resources
	 */
	public static final String PATH_OVERALL_RESOURCES = "/res/raw/";

	/* 
	 * Release options. You can only choose one option
	 */
	// Release Premium full version such as purchased on the store
	public static final int OPTION_RELEASE_PREMIUM = 0;	
	// Release LITE + Android Market.
	public static final int OPTION_RELEASE_LITE = 1;
	// Release LITE + Kimia Try & Buy.
	public static final int OPTION_RELEASE_TRY_AND_BUY_KIMIA = 2;
	// Release LITE + Amazon.
	public static final int OPTION_RELEASE_LITE_AMAZON = 3;
	//Release LITE + Android Market
	public static final int OPTION_RELEASE_LITE_ANDROID = 4;
	
	/* 
	 * Define the size of ads of ADMOB
	 */
	public static final int SIZE_HEIGHT_AD = 50;
	
	/* 
	* Maximum canvas heights for each orientation
	*/
	public static final int MAXIMUM_HEIGHT_SIZE_PORTRAIT = 1280;
	public static final int MAXIMUM_HEIGHT_SIZE_LANDSCAPE = 480;
	
	/*
	 * Number of pixels between the edges of the button virtual joystick
	 */
	public static final int MARGIN_JOYPAD = 10;
	
	/*
	 * The joystick button starts at the point top left or right lower
	 */
	public static final boolean ORIGIN_JOYSTICK = true;
	
	/*
	 * Code to start the in-app purchase request
	 */
	public static final int CODE_REQUEST_FORTUMO_PURCHASE = -150;
	
	
	/**
	 * Negative request codes are passed to onCreatePanelView in place of a panel feature id: -150
	 * for purchases and -887 for the more-games screen.
	 */
	public static final int CODE_REQUEST_MORE_GAMES_SCREEN = -887;
	/*
	 * Midlet and resolution screen 
	 */
	public static MIDlet midlet;
	public static int midletWidth;
	public static int midletHeight;
	public static int preferredCanvasWidth; 
	public static int preferredCanvasHeight;
	public static float density;
	/**
	 * The power of two the canvas height was divided by in configureGameMidletResolution; 1 when
	 * it already fit.
	 */
	public static float divisor;
	
	/*
	 * True once the premium version is unlocked.
	 */
	public static boolean isPremiumVersion;
	
	/* kimia/fortumo OPTIONS */	
	/*
	 * The return result of code to purchase the Kimia
	 */
	public static Integer RESULT_PURCHASE_CODE;
	public static String RESULT_PURCHASE_STRING;
	
	/**
	 * Keep track if the keyboard is show or hidden
	 */
	private static boolean keyboardShownFlag;
	
	
	private static Menu menu;
	private static Core defaultCore;
	private static Displayable currentDisplayable; 
	private static DisplayMetrics displayMetrics;
	
	/**
	 * Must be set before the constructor runs, which reads it without a null check.
	 */
	public static WindowManager DEFAULT_WINDOW_MANAGER;
	
	public static final String PREFERENCES_NAME = "cb_monster"; 
	public static final String PREFERENCES_KEY = "cb_isPremium";
	
	/**
	 * Each new instance replaces the static defaultCore and menu, so the last one created wins.
	 * Metrics are in pixels for the current rotation.
	 */
	public Core(Menu menu) {
		super();
		defaultCore = this;
		Core.menu = menu;
		displayMetrics = new DisplayMetrics();
		DEFAULT_WINDOW_MANAGER.getDefaultDisplay().getMetrics(displayMetrics);
		preferredCanvasWidth = displayMetrics.widthPixels;
		preferredCanvasHeight = displayMetrics.heightPixels;
		density = displayMetrics.density;
		
		/*
		 * check orientation of the game
		 * landscape. Set canvasWidth and canvasHeight
		 * portrait. Set the opposite
		 */
		if(ConfigGame.orientation ==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			if(preferredCanvasWidth > preferredCanvasHeight){
				// Portrait swaps so height is the larger side. Landscape stays as measured until
				// configureGameMidletResolution.
				int auxSize = preferredCanvasHeight;
				preferredCanvasHeight = preferredCanvasWidth;
				preferredCanvasWidth = auxSize;
			}
	}

	/**
	 * Return the default {@link Core} instance.
	 * @return core
	 */
	public static final Core getDefaultCore() {
		return defaultCore;
	}

	/**
	 * Returns the {@link MIDlet} current.
	 * @return midlet current
	 */
	public static MIDlet getMidlet() {
		return Core.midlet;
	}

	
	/**
	 * Return the {@link Menu} of android.
	 * @return menu
	 */
	public static Menu getMenu() {
		return Core.menu;
	}

	/**
	 * Set the {@link Menu} of android
	 * @param menu
	 */
	public static void setMenu(Menu menu) {
		Core.menu = menu;
	}
	
	/**
	 * Return the {@link DisplayMetrics} to device
	 * @return DisplayMetrics
	 */
	public static DisplayMetrics getDisplayMetrics() {
		return Core.displayMetrics;
	}

	/**
	 * Return the {@link Displayable} current 
	 * @return Displayable
	 */
	public static Displayable getCurrentDisplayable() {
		return Core.currentDisplayable;
	}

	/**
	 * Set the {@link Displayable} current.
	 * @param currentDisplayable
	 */
	public static void setCurrentDisplayable(Displayable currentDisplayable) {
		Core.currentDisplayable = currentDisplayable;
	}
	
	/** Return the {@link Handler} of device
	 * 
	 * @return Handler
	 */
	public static Handler getHandler() {
		// These accessors dereference midlet directly, so it must be assigned before any of them
		// is called.
		return Core.midlet.getHandler();
	}

	/** Return the {@link Toolkit} of device
	 * 
	 * @return Toolkit
	 */
	public static Toolkit getToolkit() {
		return Core.midlet.getToolkit();
	}
	
	/** Return the {@link Window} of {@link Toolkit} of device
	 * 
	 * @return Window
	 */
	public static Window getWindow() {
		return Core.midlet.getToolkit().getWindow();
	}
	
	/** Return the {@link InputMethodManager} of device
	 * 
	 * @return InputMethodManager
	 */
	public static InputMethodManager getInputMethodManager() {
		return Core.midlet.getToolkit().getInputMethodManager();
	}
	
	/**
	 * Handle the android option menu.
	 */
	public static void handleOptionMenu(Menu menu) {
		Core.menu = menu;
		if (null != Core.currentDisplayable) {
			// The menu is stored first; the call itself passes null, not the menu.
			Core.currentDisplayable.addCommandsToAndroidOptionMenu(null);
		}
	}
	
	/**
	 * Toggle the keyboard
	 */
	public static void toggleSoftKeyboard() {
		InputMethodManager manager = Core.midlet.getToolkit().getInputMethodManager();
		manager.toggleSoftInput(0, 0);
		// toggleSoftInput reports no state, so the flag only reflects calls made through this
		// class.
		keyboardShownFlag = !keyboardShownFlag;
	}	
	
	/**
	 * Show the keyboard
	 */
	public static void  showSoftKeyboard() {
		// Toggles only when the flag says hidden, so repeated calls do not close the keyboard
		// again.
		if ( !keyboardShownFlag ){
			InputMethodManager manager = Core.midlet.getToolkit().getInputMethodManager();
			manager.toggleSoftInput(0, 0);
			keyboardShownFlag = true;
		}
	}	
	
	/**
	 * Hide the keyboard
	 */
	public static void  hideSoftKeyboard() {
		if ( keyboardShownFlag ){
			InputMethodManager manager = Core.midlet.getToolkit().getInputMethodManager();
			manager.toggleSoftInput(0, 0);
			keyboardShownFlag = false;
		}
	}
	
	public static void  hideSoftKeyboard(IBinder token) {
			InputMethodManager manager = Core.midlet.getToolkit().getInputMethodManager();
			manager.hideSoftInputFromWindow(token, 0);
			// Hides by window token whatever the flag says, then resets it.
			keyboardShownFlag = false;
	}	
	/**
	 * Calculate a margin position of the buttons.
	 * 
	 * @param numberButton 
	 * @param sizeButtons :
	 * 		  The size of the buttons
	 * @param margin:
	 * 		  Specifies the BordersMargin separated between each button
	 * @return
	 */
	public static int[] getButtonMargin(int numberButton, int sizeButtons, int margin) {
		// Offsets {x, y} for button slots 0..3; any other slot gives {0, 0}. With size 64 and
		// margin 10: slot 0 gives {36, 0}, 1 gives {0, 58}, 2 gives {68, 58} and 3 gives {104, 0}.
		int[] aMarginButton = new int[2];
		// The multiplication runs first, so 3/4 is not truncated to zero: size 64 gives 48.
		final int FIRST_DEFAULT_MARGIN_FROM_SIZE = sizeButtons * 3/4;
		switch (numberButton) {
			case 0:
				aMarginButton[0] = (sizeButtons / 4) + (margin * 2);
				aMarginButton[1] = 0;
				break;
			case 1:
				aMarginButton[0] = 0;
				aMarginButton[1] = FIRST_DEFAULT_MARGIN_FROM_SIZE + margin;
				break;
			case 2:
				aMarginButton[0] = FIRST_DEFAULT_MARGIN_FROM_SIZE + (margin * 2);
				aMarginButton[1] = FIRST_DEFAULT_MARGIN_FROM_SIZE + margin;
				break;
			case 3:
				aMarginButton[0] = sizeButtons + (margin * 4);
				aMarginButton[1] = 0;
				break;
		}
		return aMarginButton;
	}
	
	/**
	 * Return the height of the ad in pixels
	 * 
	 * @param density :
	 * 		  Obtained by DisplayMetrics; 
	 * @return height
	 */
	public static int getAdHeight(float density){	
		// Converts the 50 dp banner to pixels, rounding to nearest: density 1.5 gives 75, and
		// density 0.75 gives 37.5 + 0.5, which becomes 38.
		return (int) (Core.SIZE_HEIGHT_AD * density + 0.5f);
	}
	
	/**
	 * Start the purchase according to the release option
	 */
	public static void processPurchase(String urlMarket) {
		// OPTION_RELEASE_PREMIUM and unknown options do nothing. A failed platformRequest is only
		// printed.
		switch (ConfigGame.releaseOption) {
			case OPTION_RELEASE_LITE:
			case OPTION_RELEASE_LITE_AMAZON:
				paymentLiteVersion(urlMarket);
				break;
			case OPTION_RELEASE_TRY_AND_BUY_KIMIA:
				MIDlet.DEFAULT_ACTIVITY.onCreatePanelView(CODE_REQUEST_FORTUMO_PURCHASE);
				break;
			case OPTION_RELEASE_LITE_ANDROID:
				try {
					Core.midlet.platformRequest(urlMarket);
		        } catch (ConnectionNotFoundException c) {
					c.printStackTrace();
				}
				break;
		}
	}
	
	/**
	 * Panel with the dialog of payment
	 */
	private static void paymentLiteVersion(final String premiumUrl) {
		AlertDialog.Builder alert = new AlertDialog.Builder(MIDlet.DEFAULT_ACTIVITY);
        alert.setTitle(Constants.OPTION_PAYMENT_TITLE);  

        //Button negative
        alert.setNegativeButton("Back", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                         
                 }
         });
        
        CharSequence[] cs = {Constants.OPTION_PAYMENT_PAYMENT_ANDROID_MARKET, Constants.OPTION_PAYMENT_PAYMENT_IN_APP};
        //Dialog options
        alert.setItems(cs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int selection) {
				// Index 0 is OPTION_PAYMENT_PAYMENT_ANDROID_MARKET in cs, so reordering cs swaps
				// the two actions.
				if (selection == 0) {
					
					try {
			        	Core.midlet.platformRequest(premiumUrl);
			        } catch (ConnectionNotFoundException c) {
						c.printStackTrace();
					}
		        	
				} else {
					MIDlet.DEFAULT_ACTIVITY.onCreatePanelView(CODE_REQUEST_FORTUMO_PURCHASE);
				}
			}
          });
        alert.create();
     	alert.show();     
	}
	
	/**
	 * Unlock the premium version.
	 */
	public static void unlockPremiumVersion() {
		// The flag is committed synchronously before the in-memory state changes, so it survives a
		// restart. Afterwards isAdRelease is false and processPurchase does nothing.
		final SharedPreferences  settings = MIDlet.DEFAULT_ACTIVITY.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor settingsEditor = settings.edit();
		settingsEditor.putBoolean(PREFERENCES_KEY, true);
		settingsEditor.commit();
		ConfigGame.releaseOption = Core.OPTION_RELEASE_PREMIUM;
		Core.isPremiumVersion = true;
	}
	
	/**
	 * Returns true if the server answers with HTTP 200.
	 * @return
	 */
	private static boolean isServerOnline() {
		// Only HTTP 200 counts as online. Other codes, the 3000 ms connect timeout and any
		// exception all give false.
		boolean serverOnline = false;
	    try {
			URL url = new URL(Constants.URL_FUNDROID_APPS);
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setConnectTimeout(3000);
			urlc.connect();
			try {
                if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) { 
                	serverOnline = true;
                } 
            } catch (IOException e) {
            }
			urlc.disconnect();
		} catch (Exception e) { 
		}
		return serverOnline;
	}
	
	
	/**
	 * Runs a connection to the server and make the request to an application.
	 * @return JSON - Java script object notation.
	 */
	public static String getServerData(int option, String partner) {
		// Returns null when the reachability probe fails or any exception is thrown, so callers
		// must handle null. The probe is a separate GET made before the POST.
		String response = null;
		if(!isServerOnline()){
			return response;	
		} else {
			HttpClient httpclient = new DefaultHttpClient();  
			try  {  
	 			InputStream is = null;
	 			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	 			nameValuePairs.add(new BasicNameValuePair(Constants.OPTION_PARAM_KEY_ONLY_DEVICES, Constants.DEFAULT_TRUE));
	 			nameValuePairs.add(new BasicNameValuePair(Constants.OPTION_PARAM_KEY_SELECT, String.valueOf(option)));  	
	 			// String.valueOf turns a null partner into the text "null".
	 			nameValuePairs.add(new BasicNameValuePair(Constants.OPTION_PARAM_KEY_PARTNER, String.valueOf(partner)));  	
	            HttpPost httppost = new HttpPost(Constants.URL_FUNDROID_APPS);  
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
                HttpResponse responsePost = httpclient.execute(httppost); 
                HttpEntity entity = responsePost.getEntity();  
                is = entity.getContent();  
				// The body is decoded as ISO-8859-1 whatever charset the server declares.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);  
				if(reader != null){  
					StringBuilder sb = new StringBuilder();
					String line = null;  
					// An empty body yields "". Every line, the last included, ends with "\n".
					while ((line = reader.readLine ()) != null){
						sb.append(line + "\n");  
					}
					is.close();  
					response = sb.toString();  
				}  
	        } catch(Exception e){ 
	        } finally {
	        	httpclient.getConnectionManager().shutdown();
	        }
			return  response;
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until end of stream. Any exception ends the copy silently, and
	 * neither stream is closed.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
    {
        try {
			final int buffer_size=1024;
		    byte[] bytes = new byte[buffer_size];
		    for(;;) {
		      int count = is.read(bytes, 0,buffer_size);
		      if(count == -1) break;
		      os.write(bytes, 0, count);
		    }
		} catch (Exception e) {}
    }

	public static boolean checkMoreGamesEnabled(Activity activity) {
		if (ConfigGame.isMoreGamesOn) {
			return checkDeviceHasConnection(activity);
		}
		return false;
	}
	
	public static boolean checkDeviceHasConnection(Activity activity) {
    	ConnectivityManager cm =
            (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
 
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	if (netInfo != null && netInfo.isConnectedOrConnecting()) {
    		return true;
    	}
    	return false;
	}
	
	/**
	 * Works in pixels from preferredCanvas* and sets midletWidth, midletHeight and divisor.
	 * Example, landscape 1280x800 without ads: 800 > 480, so height halves to 400, divisor 2,
	 * width 640. With ads at density 2 the 100 px banner comes off before halving: (800 - 100) / 2
	 * = 350.
	 */
	public static void configureGameMidletResolution(Activity activity, int orientation) {
		int canvasHeight;
		int canvasWidth;
		/*
		 * check orientation of the game
		 * landscape. Set canvasWidth and canvasHeight
		 * portrait. Set the opposite
		 */
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if (Core.preferredCanvasWidth > Core.preferredCanvasHeight) {
				int auxSize = Core.preferredCanvasHeight;
				Core.preferredCanvasHeight = Core.preferredCanvasWidth;
				Core.preferredCanvasWidth = auxSize;
			}	
		} else {
			if (Core.preferredCanvasHeight > Core.preferredCanvasWidth) {
				int auxSize = Core.preferredCanvasWidth;
				Core.preferredCanvasWidth = Core.preferredCanvasHeight;
				Core.preferredCanvasHeight = auxSize;
			}	
		}

		canvasHeight = Core.preferredCanvasHeight;
		canvasWidth = Core.preferredCanvasWidth;
		
		// Reset on each call so repeated calls do not compound the scale.
		divisor = 1;
		
		// Only SCREEN_ORIENTATION_LANDSCAPE uses the 480 limit; every other orientation uses 1280.
		int maximumHeight = Core.MAXIMUM_HEIGHT_SIZE_PORTRAIT;
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			maximumHeight = Core.MAXIMUM_HEIGHT_SIZE_LANDSCAPE;
		}
		if (canvasHeight > maximumHeight) {
			while (canvasHeight > maximumHeight) {
				if(ConfigGame.isAdRelease(activity)){
					canvasHeight = (canvasHeight - getAdHeight(density))/2;
				} else {
					canvasHeight = canvasHeight / 2;
				}
				divisor = divisor * 2;
			}
			Core.midletHeight = canvasHeight;
			Core.midletWidth = (int) (canvasWidth / divisor);
		} else {
			if(ConfigGame.isAdRelease(activity)){
				// No shrink is needed here. With ads the banner comes straight off, e.g. portrait
				// 720x1280 at density 2 gives 1180.
				Core.midletHeight = canvasHeight - getAdHeight(density);
			} else { 
				Core.midletHeight = canvasHeight;
			}
			Core.midletWidth = canvasWidth;
		}
	}
	
	/**
	 * Exact, case-sensitive match with "yes"; null gives false.
	 */
	public static boolean isSensorEnabled(String sensorSetting) {
		 return Constants.DEFAULT_YES.equals(sensorSetting);
	}

	public static ButtonJoystick[] configureButtonsInGame(int numberButtons, Activity activity, int buttonRedId, int buttonGreenId) {
		ButtonJoystick[] aButton = new ButtonJoystick[numberButtons];
		int[] idButtons = {buttonRedId, buttonGreenId};
		for(int i=0; i < numberButtons; i++){
			// Buttons are numbered from 1, and each gets both ids.
			ButtonJoystick button = new ButtonJoystick(activity, idButtons, i + 1);
			aButton[i] = button;
		}
		return aButton;
	}
	
	public static void goToMoreGames() {
		Core.midlet.getActivity().onCreatePanelView(Core.CODE_REQUEST_MORE_GAMES_SCREEN);
	}
	
}
