package bridge.monsterjam.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import bridge.monsterjam.lite.payment.PaymentFortumoProcess;

import com.raldania.monsterjam.GameEngine;
import com.raldania.monsterjam.GameMIDlet;
import com.raldania.monsterjam.GameSound;
import com.raldania.utils.SSKeyboard;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;

import j2ab.android.core.ConfigGame;
import j2ab.android.core.Constants;
import j2ab.android.core.Core;
import j2ab.android.lcdui.Toolkit;
import j2ab.android.widget.virtualpad.views.VirtualJoyPadView;
import j2ab.android.widget.virtualpad.views.VirtualPadView;

import java.lang.reflect.Field;
import java.util.List;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/*This activity is the host for running the MIDlet. It contains the canvas and all javax.microedition.* classes implementation
 * 
 */
public class J2ABMIDletActivity extends Activity implements Toolkit {
	
	// Used when this class is set as parent activity
	public static J2ABMIDletActivity DEFAULT_ACTIVITY;
	
	/** the MIDlet that's running inside this Android Activity (before onDestroy) */
	private MIDlet midlet;
	/** the display that's rendering the MIDlet (before onDestroy) */
	private View defaultView;

	private SensorManager myManager = null; 
	private Handler handler;
	private Thread eventThread;
	private Object lock=new Object();
	private List<Sensor> sensors;
	private Sensor oriSensor;
	private Menu menu;
	
	private Core core;
	
    private final SensorEventListener mySensorListener = new SensorEventListener() {       
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) { }
 
        @Override
        public void onSensorChanged(SensorEvent event) {        	
 
            float z = event.values[2];

            // Only while ge.state is 4. values[2] of the orientation sensor is roll in degrees, so
            // a tilt past ±30 sends a key press. Every sensor event during the tilt sends another,
            // so holding it repeats the key.
            if(((GameMIDlet) MIDlet.DEFAULT_MIDLET).ge.state == GameEngine.STATE_GAME){
            	if(z > 30) ((GameMIDlet) MIDlet.DEFAULT_MIDLET).ge.keyPressed(52); // 4
            	if(z < -30) ((GameMIDlet) MIDlet.DEFAULT_MIDLET).ge.keyPressed(54); // 6
            }
        }
    };
	
	public J2ABMIDletActivity(){
		// Each new instance replaces the static reference, so DEFAULT_ACTIVITY always points at
		// the most recently constructed activity.
		DEFAULT_ACTIVITY = this;
	}	    

    public MIDlet getMIDlet() {
    	return midlet;
    }

    public Handler getHandler() {
    	return handler;
    }
    
    public View getDefaultView() {
    	return defaultView;
    }

    public View inflate(int r) {
    	return getLayoutInflater().inflate(r,null, false);
    }
    
    /**
     * Reads the laid-out view size, so this is 0 until the first layout pass has run.
     */
    public int getScreenHeight() {
    	return defaultView.getHeight();
    }
    
    public int getScreenWidth() {
    	return defaultView.getWidth();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
    	// Order matters: configuration values go into ConfigGame first, then the window manager is
    	// published before Core is built, then the layout is set, and only then is the MIDlet
    	// created.
    	super.onCreate(icicle);

        // Created on the UI thread, so anything posted to it runs on the main thread.
        handler = new Handler();
        eventThread = Thread.currentThread();

        //Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //REMOVE blacks boxes around application
        this.getWindow().setFormat(PixelFormat.TRANSPARENT);
                
        //FULL SCREEN MODE        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        //KEEP SCREEN ON
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setConfigurationGame();
        
    	Core.DEFAULT_WINDOW_MANAGER = getWindowManager();        
        core = new Core(menu);
        menu = null;
        
        configureLayoutFromOrientation();
               
        if (midlet == null){
        	this.midlet = createMIDlet();
        }
        
        // The MIDlet is only created here, not started; doStartApp runs in onResume, which follows
        // onCreate.
        Core.midlet = midlet;        
        
        // Configure sensor
        if(Core.isSensorEnabled(getText(R.string.sensor).toString())) {
        	configureSensor();
        }
        
        if(ConfigGame.isOpenFeintOn && Core.checkDeviceHasConnection(J2ABMIDletActivity.DEFAULT_ACTIVITY)){
        	this.initOpenFeint();
        }
    }

    @Override
    protected void onStart() {
    	super.onStart();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }

    @Override
    protected void onDestroy() {
    	// Clears the field only after doDestroyApp returns. A failure is rethrown, so the activity
    	// is not torn down quietly with a half-destroyed MIDlet.
    	try {
    		if (midlet != null) {
        		midlet.doDestroyApp(true);
        		midlet = null;
        	}
    	} catch (Exception e) {
    		throw new RuntimeException("unable to destroy",e);
    	}
    	super.onDestroy();
    }

    @Override
    protected void onPause() {
    	toggleSound(false);
    	if(myManager != null){
    		myManager.unregisterListener(mySensorListener);
    	}
    	super.onPause();
    }

    @Override
    protected void onResume() {
    	// Runs on every resume, including the first one after onCreate. A failure to start an
    	// existing MIDlet is fatal, while a failure to start a newly created one is only logged.
    	toggleSound(true);
    	if(myManager != null){
    		myManager.registerListener(mySensorListener, oriSensor, SensorManager.SENSOR_DELAY_GAME);
    	}
    	super.onResume();
    	if (this.midlet == null){
    		this.midlet = createMIDlet();
    		if (midlet != null){
    			try {
					midlet.doStartApp();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	} else {
	    	try {
				midlet.doStartApp();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("couldn't start MIDlet");
			}
    	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Before a MIDlet exists, the menu is kept so it can be handled later.
    	if (midlet != null){
    		Core.handleOptionMenu(menu);
    	} else {
    		this.menu = menu;
    	}
    	return super.onCreateOptionsMenu(menu);   	
    }
    
	private MIDlet createMIDlet() {
		String midletClassName = this.getString(R.string.midlet_path);
		// Set before the class is loaded so the MIDlet's static initializer and constructor
		// already see this name, the platform statics and the window manager.
		RecordStore.setApplicationName(midletClassName);
		ClassLoader classLoader = getClassLoader();
		MIDlet.DEFAULT_ACTIVITY = this;
		MIDlet.DEFAULT_TOOLKIT = this;
		Core.DEFAULT_WINDOW_MANAGER = getWindowManager();
		try {
			// Passing true runs static initializers during loading, which is why the statics above
			// must be assigned first.
			Class<?> midletClass = Class.forName(midletClassName, true, classLoader);
			return (MIDlet)midletClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("unable to load class "+midletClassName, e);
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
    	// Back is never passed to super. The dialog decides whether to quit, and the method
    	// returns false.
    	if (keyCode == KeyEvent.KEYCODE_BACK) { // back
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("Do you really want to quit Game?");
	         builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int whichButton) {	                    
	                	 try {
	                		toggleSound(false);
	                		// The MIDlet is still returned after doDestroyApp, so the second
	                		// check below passes; it clears the field, so that onDestroy, when the
	                		// system destroys the finished activity, doesn't destroy it again.
	                		if(J2ABMIDletActivity.DEFAULT_ACTIVITY.getMIDlet() != null){
	                			J2ABMIDletActivity.DEFAULT_ACTIVITY.getMIDlet().doDestroyApp(true);
	                		}	                		
						} catch (MIDletStateChangeException e) {
							e.printStackTrace();
						}	                	 
	                	 if(J2ABMIDletActivity.DEFAULT_ACTIVITY.getMIDlet() != null){
	                		 J2ABMIDletActivity.DEFAULT_ACTIVITY.getMIDlet().notifyDestroyed();
	                		 J2ABMIDletActivity.DEFAULT_ACTIVITY.midlet = null;
	                	 }
	                 }
	         });
	           
	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int whichButton) {
	                 }
	         });
	        builder.create();
	        builder.show();  
    	} else if (keyCode == KeyEvent.KEYCODE_HOME){ // home
    		// Home is consumed (returns true) after muting. Menu is forwarded to the game only
    		// while ge.state is 4.
    		toggleSound(false);
    		ret = true;
    	} else if (keyCode == KeyEvent.KEYCODE_MENU) { // MENU
    		if(MIDlet.DEFAULT_MIDLET != null && MIDlet.DEFAULT_MIDLET instanceof GameMIDlet && ((GameMIDlet) MIDlet.DEFAULT_MIDLET).ge != null){
    			if(((GameMIDlet) MIDlet.DEFAULT_MIDLET).ge.state == GameEngine.STATE_GAME){
    				((GameMIDlet) MIDlet.DEFAULT_MIDLET).ge.keyPressed(SSKeyboard.RIGHT_BUTTON_CODE);
    			}                	
    		} 
    	}
        else {
        	ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    /**
     * Resolves a resource name to an id. This is similar to calling R.layout.name
     * except that it can span in the Resource R class.
     * @param resourceName name of the resource to look for
     * @return the resource id
     */
    public int getResourceId(String resourceName) {

    	/*
    	 * split the name into groups separated by dots
    	 */
    	String[] splits = resourceName.split("\\.");
    	
    	/*
    	 * then start to resolve the resource,
    	 * looping until we reach the last group
    	 * as the last group is the field name
    	 * whereas the other groups are R inner classes
    	 * starting with R itself
    	 */
    	Class rclazz = R.class;
    	// Example: "layout.main" splits to ["layout","main"]. The loop steps into R's nested class
    	// ending in "$layout", then reads its static int field "main". An empty name reaches
    	// getField("") and throws.
    	for (int i=0;i<splits.length;i++) {
    		
    		String innername = splits[i];
    		
    		if (i<splits.length-1) {
    			/*
    			 * no last group, we see if there's an inner class for it
    			 */
				Class[] cs = rclazz.getDeclaredClasses();
				Class c = null;
				for (int j=0;j<cs.length;j++) {
					Class childClass = cs[j];
					// Matches by suffix of the binary name, so "a.b" resolves R$a and then R$a$b.
					if (childClass.getName().endsWith("$"+innername)) {
						c = childClass;
						break;
					}
				}
				if (c == null)
					throw new RuntimeException("no class "+resourceName+"("+innername+") in "+rclazz.getName());
				rclazz = c;
			}
    		
    		else {
    			/*
    			 * last group, so we return the value of the field named like this
    			 * we automatically cast it to int
    			 */
    			try {
	    			Field f = rclazz.getField(innername);
	    			// The null receiver works only because R fields are static. A non-int field
	    			// throws and is reported as "no field".
	    			return f.getInt(null);
    			}
    			catch (Exception e) {
    				throw new RuntimeException("no field "+innername+" in "+rclazz.getName());
    			}
    		}
    		
    	}
    	
    	/*
    	 * this can't happen if resourceName is a well formed name
    	 */
    	throw new RuntimeException("no resource "+resourceName);
    }
    
	public InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}
	
	private void configureLayoutFromOrientation(){
		String orientation_str = getText(R.string.orientation).toString();
		ViewGroup viewLayout;
		int orientation;
		// Only the exact string "landscape" selects landscape. Any other value falls back to
		// portrait.
		if(orientation_str.equals(Constants.ORIENTATION_LANDSCAPE)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			viewLayout =(ViewGroup) getLayoutInflater().inflate(R.layout.layout_landscape,null,false);
		} else{			
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			viewLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_portrait,null,false);
		}
		
		this.setRequestedOrientation(orientation);		

		// Stored before the resolution call so Core can read the chosen orientation.
		ConfigGame.orientation = orientation;		
		
		setContentView(viewLayout);
		defaultView = viewLayout;
		
		Core.configureGameMidletResolution(this, orientation);
		
		MIDlet.DEFAULT_LAYOUT = defaultView;
	}
	
	private void setConfigurationGame(){
		// Set admob Id
		CharSequence admob = getText(R.string.admob_id);
		String admob_str = "";
		if(admob != null) admob_str = admob.toString();
		ConfigGame.admobId = admob_str;
		
		// Set number buttons 
		CharSequence button = getText(R.string.number_buttons);
		int number_buttons = 0;
		// The value must be a decimal integer, or Integer.parseInt throws and onCreate fails. The
		// same applies to type_release below.
		if(button != null) number_buttons = Integer.parseInt(button.toString());
		
		// Set virtual joystick
		String virtual = getText(R.string.virtual_joystick).toString();
		// Exact, case-sensitive "yes" for the joystick and joypad, while the OpenFeint and
		// more-games flags below accept "yes" in any case.
		ConfigGame.isVirtualJoystickEnabled = virtual.equals(Constants.VIRTUAL_JOYSTICK_YES);
		if(Constants.VIRTUAL_JOYSTICK_YES.equals(virtual)) { // ONLY IF VIRTUAL JOYSTICK IS ENABLED			
			ConfigGame.virtualPadView = new VirtualPadView(this, number_buttons);
		}
		
		// Set virtual joypad		
		ConfigGame.isVirtualJoyPadEnabled = getText(R.string.virtual_joypad).toString().equals(Constants.DEFAULT_YES);
		// Built whether or not the joypad flag is on. Only the joystick view is conditional.
		ConfigGame.virtualJoyPadView = new VirtualJoyPadView(this, R.drawable.virtual_joypad);
		
		// Set virtual buttons
		if(number_buttons > 0) {
			ConfigGame.virtualButtons = Core.configureButtonsInGame(number_buttons, this, R.drawable.button_red, R.drawable.button_green);			
		}
	
		// Configure sensor
		if(Core.isSensorEnabled(getText(R.string.sensor).toString())) {
			configureSensor();
		}
		
		// Configure release option
		CharSequence release = getText(R.string.type_release);
		int release_int = 0;
		if(release != null) release_int = Integer.parseInt(release.toString());
		ConfigGame.releaseOption = release_int;
		
		CharSequence openfeint = getText(R.string.show_openfeint);
		if (openfeint != null && openfeint.toString().equalsIgnoreCase(Constants.DEFAULT_YES)) {
			ConfigGame.isOpenFeintOn = true;
		}
		else
			ConfigGame.isOpenFeintOn = false;
		
		CharSequence moreGames = getText(R.string.show_more_games);
		if (moreGames != null && moreGames.toString().equalsIgnoreCase(Constants.DEFAULT_YES)) {
			ConfigGame.isMoreGamesOn = true;
		}
		else
			ConfigGame.isMoreGamesOn = false;
	}
	
	private void configureSensor(){
		myManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE); 
        // Uses the first orientation sensor found. With none, oriSensor stays null.
        sensors = myManager.getSensorList(Sensor.TYPE_ORIENTATION); 
        if(sensors.size()>0){
        	oriSensor = sensors.get(0);
        }        
        // Register for different sensor types... 
        myManager.registerListener(mySensorListener, oriSensor, SensorManager.SENSOR_DELAY_GAME); 
	}
	
	private void toggleSound(boolean switchOnOff){
		if(J2ABMIDletActivity.DEFAULT_ACTIVITY.getMIDlet() != null){
			if(((GameMIDlet)J2ABMIDletActivity.DEFAULT_ACTIVITY.getMIDlet()).ge != null){
				// Does nothing unless the player has sound on; muting keeps isSoundOn, so coming
				// back plays the last piece again, unless it still plays (the first resume).
				if(GameSound.isSoundOn){  // only if user had put sound ON
					if(switchOnOff){
						if(!GameSound.isNowPlaying())
							GameSound.playLastSound(-1);
					}else{
						GameSound.stopCurrentSound();
					}
				}
			}
		}
	}
	
	public View onCreatePanelView(int featureId) {
		// The negative feature ids are private triggers rather than real panels. -150 is reused as
		// the request code, and the super result is still returned.
		if(featureId == -150){
			// Start Fortumo payment activity
			Intent i = new Intent(MIDlet.DEFAULT_ACTIVITY, PaymentFortumoProcess.class);
			MIDlet.DEFAULT_ACTIVITY.startActivityForResult(i, -150);
		}
		
		if(featureId == Core.CODE_REQUEST_MORE_GAMES_SCREEN){
			// Start More Games Activity
			goToMoreGamesScreen();			
		}		
		return super.onCreatePanelView(featureId);				
	}
		
	private void initOpenFeint(){
		String of_game_name = getText(R.string.of_game_name).toString();
		String of_game_key = getText(R.string.of_game_key).toString();
		String of_game_secret = getText(R.string.of_game_secret).toString();
		String of_game_id = getText(R.string.of_game_id).toString();
		String of_leader_board = getText(R.string.of_leader_board).toString();
		OpenFeintSettings settings = new OpenFeintSettings(of_game_name, of_game_key, of_game_secret, of_game_id);
		// OpenFeint starts only when enabled and a connection exists. The leaderboard name is
		// stored after initialisation.
		OpenFeint.initialize(J2ABMIDletActivity.DEFAULT_ACTIVITY, settings, new OpenFeintDelegate() {});	
		ConfigGame.openfeintLeaderBoard = of_leader_board;
	}
	
	public void goToMoreGamesScreen(){
		boolean isEnabledMoreGames = Core.checkMoreGamesEnabled(J2ABMIDletActivity.DEFAULT_ACTIVITY);
		if(isEnabledMoreGames){			
			final String partner = getText(R.string.partner).toString();
			// The server is asked in the background, as the splash does: a touch on the icon
			// comes here on the UI thread.
			new Thread(){
				@Override
				public void run(){
					String result = Core.getServerData(Constants.OPTION_PARAM_ALL, partner);
					// With null server data, the game screen stays up.
					if(result != null){
					   toggleSound(false);			   
					   Intent intent = new Intent(J2ABMIDletActivity.this, MoreGamesActivity.class);
					   intent.putExtra(Constants.BUNDLE_ALL_GAMES, result);
					   //Terminate this activity
					   finish();			   
					   startActivity(intent);
					}
				}
			}.start();
		}
	}
}
