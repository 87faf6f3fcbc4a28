package j2ab.android.core;

/**
 * This class contains constants from server communication app the release is Lite or Premium
 *
 */
public abstract class Constants  { 
	
	//JSON 
	public static final String JSON_VARIABLE_STATUS = "status";
	/**
	 * Keys expected in the server's JSON reply.
	 */
	public static final String JSON_VARIABLE_RESPONSE = "response";
	public static final String JSON_VARIABLE_RESPONSE_NAME = "name";
	public static final String JSON_VARIABLE_RESPONSE_DESCRIPTION = "description";
	public static final String JSON_VARIABLE_RESPONSE_IMAGE_PATH = "image_path";
	public static final String JSON_VARIABLE_RESPONSE_TYPE = "type";
	public static final String JSON_VARIABLE_RESPONSE_URL_MARKET = "url"; 
	
	/*
	 * Html url game
	 */
	public static final String URL_FUNDROID_APPS = "http://studio.example/games/index.php";
	
	public static final String BUNDLE_ALL_GAMES = "all_games";
	
	/* SERVER VARIABLES */
	public static final String OPTION_PARAM_KEY_SELECT = "option";
	/**
	 * Form field names posted by Core.getServerData. The server must read the same names.
	 */
	public static final String OPTION_PARAM_KEY_ONLY_DEVICES = "is_android";
	public static final String OPTION_PARAM_KEY_PARTNER = "partner";
	
	// All games
	public static final int OPTION_PARAM_ALL = 0;
	// Free for download only
	public static final int OPTION_PARAM_FREE = 1;
	// Premium for download only
	public static final int OPTION_PARAM_PREMIUM = 2;
	// last games
	public static final int OPTION_PARAM_LAST = 3;
	
	/**
	 * Core.isSensorEnabled matches this exactly, so "Yes" or null counts as disabled.
	 */
	public static final String DEFAULT_YES = "yes";
	public static final String DEFAULT_TRUE = "true";
	
	/* SERVER VARIABLES - DEFAULT TYPE DOWNLOAD*/
	public static final String TYPE_FREE = "FREE";
	public static final String TYPE_PREMIUM = "PREMIUM";
	
	/* STRINGS MENU JOYSTICK */
	public static final String VIRTUAL_JOYSTICK_YES = "yes";
	public static final String VIRTUAL_JOYSTICK_NO = "no"; 
	
	//strings optionPayment
	public static final String OPTION_PAYMENT_TITLE = "Choose payment method";
	/**
	 * Core.paymentLiteVersion acts on the list index: 0 opens the market URL and any other index
	 * starts the in-app purchase, so keep this order.
	 */
	public static final String OPTION_PAYMENT_PAYMENT_ANDROID_MARKET = "Android Market";
	public static final String OPTION_PAYMENT_PAYMENT_IN_APP = "Payment in-app";
	
	//Orientation
	public static final String ORIENTATION_PORTRAIT = "portrait";
	public static final String ORIENTATION_LANDSCAPE = "landscape";
	
}
