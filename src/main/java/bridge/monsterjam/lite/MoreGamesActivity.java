/*
 * Shows a list of other games built from a JSON string passed in the launching intent's extras,
 * and goes back to J2ABMIDletActivity when that data is absent, invalid or empty. onCreate fixes
 * the orientation from a string resource, then calls analyzeJsonData to fill listGames and
 * currentTabSelected. Only after that does it build the list adapter, the four tab buttons and the
 * back button. Tapping a row opens that game's market URL. The back key and the back button both
 * finish this activity and start the game activity again.
 */
package bridge.monsterjam.lite;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bridge.monsterjam.lite.moregames.FundroidGame;
import bridge.monsterjam.lite.moregames.MoreGamesOnClickListener;
import bridge.monsterjam.lite.moregames.RowListAdapter;

import j2ab.android.core.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreGamesActivity extends ListActivity {

	/**
	 * Stays null until analyzeJsonData parses a non-empty response array, and onCreate treats null
	 * or empty as a reason to leave.
	 */
	public ArrayList<FundroidGame> listGames;
	/**
	 * Set from the JSON "option" field; loadBottomButtons compares each button index from 0 to 3
	 * against it, so any other value leaves all four tabs drawn off.
	 */
	public int currentTabSelected;
	private RowListAdapter adapter;	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // FULL SCREEN MODE        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        //KEEP SCREEN ON
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        String orientation_str = getText(R.string.orientation).toString();
		int orientation;
		if(orientation_str.equals(Constants.ORIENTATION_LANDSCAPE)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else{			
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		this.setRequestedOrientation(orientation);		        
        
		setContentView(R.layout.more_games);
		boolean analyze = true;
		
		Bundle extras = getIntent().getExtras();			
		if (extras != null) { 
			String value = extras.getString(Constants.BUNDLE_ALL_GAMES);
			// Returns true in two cases: after a parsed game list, or after the no-games toast,
			// when listGames is still null.
			analyze = analyzeJsonData(value);
		}
		
		// IF NOT SEARCH JSON RESULTS, LEAVE ACTIVITY (SHOW J2ABMIDLETACTIVITY AGAIN)
		if(extras == null || analyze == false || listGames == null || listGames.isEmpty()){
			// Also reached after the no-games toast, because listGames is still null then; the
			// return skips building the list and the buttons.
			Intent intent = new Intent(MoreGamesActivity.this, J2ABMIDletActivity.class);
			//Terminate this activity
			finish();			   
			startActivity(intent);
			return;
		}		
		
		loadGameList();
		
		loadBottomButtons();
		
		loadBackButton();
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// The row's item is the FundroidGame at that position in the list the adapter was given.
    	final FundroidGame game = (FundroidGame)l.getItemAtPosition(position);
    	Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(game.urlMarketAndroid));
        startActivity(i);
    }
    
    @Override
    protected void onDestroy() {
    	setListAdapter(null);
    	
    	// The adapter is null when onCreate left early, and this check keeps onDestroy from
    	// failing in that case.
    	if(adapter != null){
    		adapter.imageLoader.clearCache();
    		adapter.notifyDataSetChanged();
    	}
    	
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    	
    	if (keyCode == KeyEvent.KEYCODE_BACK) {    	
			// The current activity finishes and a new game activity is started; the event still
			// goes on to the superclass afterwards.
			Intent intent = new Intent(MoreGamesActivity.this, J2ABMIDletActivity.class);
			//Terminate this activity
			finish();			   
			startActivity(intent);
    	}
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	public void onConfigurationChanged(Configuration conf) {
		RelativeLayout layout_more_games = (RelativeLayout)findViewById(R.id.layout_more_games);
		
		// Only the background image changes with orientation; the list and buttons are kept.
		if(conf.orientation == Configuration.ORIENTATION_LANDSCAPE){			
			layout_more_games.setBackgroundResource(R.drawable.bg_completo_horizontal);
		}
		else {			
			layout_more_games.setBackgroundResource(R.drawable.bg_completo_vertical);
        }
		super.onConfigurationChanged(conf);
	}        
    
    public void loadGameList(){
    	adapter= new RowListAdapter(this, R.layout.list_games, listGames);
		this.setListAdapter(adapter);
		adapter.notifyDataSetChanged();
    }
    
    public void loadBottomButtons(){
		// The array index is both the listener's tab number and the value matched against
		// currentTabSelected: 0 all, 1 free, 2 premium, 3 new.
		ImageButton[] arrayButton = new ImageButton[4];
		arrayButton[0] = (ImageButton)findViewById(R.id.btn_all);
		arrayButton[0].setBackgroundResource(R.drawable.boton_all_off);
		
		arrayButton[1] = (ImageButton)findViewById(R.id.btn_free);
		arrayButton[1].setBackgroundResource(R.drawable.bot_free_off);
		
		arrayButton[2] = (ImageButton)findViewById(R.id.btn_premium);
		arrayButton[2].setBackgroundResource(R.drawable.bot_premium_off);
		
		arrayButton[3] = (ImageButton)findViewById(R.id.btn_new);
		arrayButton[3].setBackgroundResource(R.drawable.bot_new_off);
		
		// Each button is first set to its off image, and then only the one whose index equals
		// currentTabSelected is switched to its on image.
		for(int i = 0; i < arrayButton.length ; i++){
			MoreGamesOnClickListener listener = new MoreGamesOnClickListener(this, i);
			arrayButton[i].setOnClickListener(listener);			
			
			if(i == currentTabSelected){ // turn on current				
				int resource = 0;
				switch (i) {
				// All
				case 0:
					resource = R.drawable.boton_all_on;					
					break;
				// Free
				case 1:
					resource = R.drawable.bot_free_on;
					break;
				// Premium
				case 2:
					resource = R.drawable.bot_premium_on;
					break;
				// New
				case 3:
					resource = R.drawable.bot_new_on;
					break;
				}				
				arrayButton[i].setBackgroundResource(resource);
			}
		}
    }
    
    private void loadBackButton(){    	
    	final ImageButton backToGame = (ImageButton)findViewById(R.id.back_button);
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pressed image is set just before this activity finishes and the game
				// activity is started again.
				backToGame.setBackgroundResource(R.drawable.bot_back_pressed);
								
				Intent intent = new Intent(MoreGamesActivity.this, J2ABMIDletActivity.class);
				//Terminate this activity
				finish();			   
				startActivity(intent);				
			}
		};		
		backToGame.setOnClickListener(listener);
    }
    
    public boolean analyzeJsonData(String jsonReceived){
    	boolean result = false;
    	
    	if(jsonReceived == null) return false;
    	
    	try {
    		JSONObject json_data = new JSONObject(jsonReceived);    		
    		String status = json_data.getString(Constants.JSON_VARIABLE_STATUS);    		
    		// A missing status key makes getString throw JSONException, which is caught below as
    		// false; parsing goes on only for a status equal to "true", ignoring case.
    		if(status == null || !status.equalsIgnoreCase("true")){
    			return false;
    		}
    		// Here json data is correct
    		currentTabSelected = Integer.parseInt(json_data.getString("option"));
    		// A non-numeric option has already thrown NumberFormatException on the line above,
    		// which also yields false.
    		JSONArray jArray = json_data.optJSONArray(Constants.JSON_VARIABLE_RESPONSE);
    		if(jArray == null || jArray.length() == 0){ // NO MORE GAMES AVAILABLES
    			// With no usable array, the response value's text is shown as a toast and true is
    			// returned, while listGames is left unset.
    			String noMoreObjects = json_data.optString(Constants.JSON_VARIABLE_RESPONSE);
    			if(noMoreObjects == null) result = false;
    			else{
    				Toast.makeText(this, noMoreObjects, Toast.LENGTH_SHORT).show();
    				result = true;
    			}
    			return result;
    		}
    			
    		listGames = new ArrayList<FundroidGame>();
    		for(int i = 0; i < jArray.length(); i++){
    			// Every field is read with getString, so one entry missing any field throws and
    			// the whole result becomes false.
    			json_data = jArray.getJSONObject(i);
    			FundroidGame game = new FundroidGame();
    			game.name = json_data.getString(Constants.JSON_VARIABLE_RESPONSE_NAME);
    			game.description = json_data.getString(Constants.JSON_VARIABLE_RESPONSE_DESCRIPTION);
    			game.pathImage = json_data.getString(Constants.JSON_VARIABLE_RESPONSE_IMAGE_PATH);
    			game.type = json_data.getString(Constants.JSON_VARIABLE_RESPONSE_TYPE);
    			game.urlMarketAndroid = json_data.getString(Constants.JSON_VARIABLE_RESPONSE_URL_MARKET);
    			
    			listGames.add(game);
    		}
    		result = true;

		} catch (JSONException e) {
			result = false;
		} catch (NumberFormatException e){
			result = false;
		}    	
    	return result;
    }
        
}
