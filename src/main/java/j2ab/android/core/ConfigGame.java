package j2ab.android.core;

import android.app.Activity;
import android.content.SharedPreferences;

import j2ab.android.widget.virtualpad.views.ButtonJoystick;
import j2ab.android.widget.virtualpad.views.VirtualJoyPadView;
import j2ab.android.widget.virtualpad.views.VirtualPadView;

/**
 * This class contains general configurations, change the values ​​of the fields 
 * according to your game.
 *
 */
public abstract class ConfigGame {
	
	/*
	 * -1 to not ads in the game, otherwise one of the Core.OPTION_RELEASE_* values
	 */
	public static int releaseOption = -1;
	
	/*
	 * The id of Admob
	 */
	public static String admobId;
	
	/*
	 * Enable More Game
	 */
	public static boolean isMoreGamesOn;

	/*
	 * Enable and disable the joystick
	 */
	public static boolean isVirtualJoystickEnabled;
	
	public static boolean isVirtualJoyPadEnabled;
	
	/*
	 * Enable and disable openfeint
	 */
	public static boolean isOpenFeintOn;
	
	/*
	 * Orientation of the game
	 */
	public static int orientation;

	/*
	 * Your leaderboard id
	 */
	public static String openfeintLeaderBoard;
	
	/*
	 * Virtual joystick in the game
	 */
	public static VirtualPadView virtualPadView;
	
	public static VirtualJoyPadView virtualJoyPadView;
	
	/*
	 * Virtual Buttons in the game
	 */
	public static ButtonJoystick[] virtualButtons;
	
	/*
	 * True if Ads release, False if Full version
	 */
	public static boolean isAdRelease(Activity activity) {
		// -1 means no ads at all. Any other option shows ads unless the game counts as premium, so
		// OPTION_RELEASE_PREMIUM never shows them.
		if (releaseOption != -1) {
			return !isPremiumVersion(activity);
		}
		return false;
	}
	
	/*
	 * True if Premium Version. 
	 */
	public static boolean isPremiumVersion(Activity currentActivity) {
		// -1, OPTION_RELEASE_LITE_ANDROID and any unknown value fall to default and count as not
		// premium.
		switch (releaseOption) {
			case Core.OPTION_RELEASE_PREMIUM:
				return true;
			case Core.OPTION_RELEASE_LITE:
			case Core.OPTION_RELEASE_LITE_AMAZON:
				return false;
			case Core.OPTION_RELEASE_TRY_AND_BUY_KIMIA:
				return checkCompleteVersion(currentActivity);
			default:
				return false;
		}
	}
	
	/*
	 * Check the full version, if true then the version is full.
	 */
	private static boolean checkCompleteVersion(Activity currentActivity) {
		// Same file and key that Core.unlockPremiumVersion writes. A missing key reads as false,
		// so a fresh install is not premium.
		SharedPreferences settings = currentActivity.getSharedPreferences(Core.PREFERENCES_NAME, 0);
		if (settings != null) {
			return settings.getBoolean(Core.PREFERENCES_KEY, false);
		} else {
			return false;
		}
	}
}
