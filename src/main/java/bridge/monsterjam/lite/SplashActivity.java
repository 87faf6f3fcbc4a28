/*
 * Shows a full-screen splash layout, stores in the shared ConfigGame.isMoreGamesOn flag whether a
 * string resource says yes, then starts a background thread that pauses about two seconds and
 * opens the next activity. If Core.checkMoreGamesEnabled returned false, the game activity opens;
 * otherwise partner data from Core.getServerData chooses between the more-games list and the game.
 */
package bridge.monsterjam.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import j2ab.android.core.ConfigGame;
import j2ab.android.core.Constants;
import j2ab.android.core.Core;

public class SplashActivity extends Activity 
{		
	/**
	 * Set in onCreate before the splash thread starts, and read only by that thread.
	 */
	boolean isEnabledMoreGames;
	
    @Override
    protected void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.splash);       
        
		CharSequence sMoreGames = getText(R.string.show_more_games);
		// The comparison ignores case, and any other value turns the flag off.
		if (sMoreGames != null && sMoreGames.toString().equalsIgnoreCase(Constants.DEFAULT_YES))
			ConfigGame.isMoreGamesOn = true;
		else
			ConfigGame.isMoreGamesOn = false;
		
		isEnabledMoreGames = Core.checkMoreGamesEnabled(this);
			
		Thread splashThread = new Thread() 
		{
			@Override
			public void run() 
			{
				try 
				{
					// Twenty 100 ms sleeps make the two-second pause.
					int waited = 0;
					// Splash screen pause time
					while (waited < 2000) 
					{
						sleep(100);
						waited += 100;
					}
				} 
				catch (InterruptedException e) 
				{
					// An interrupted pause still moves on to the next screen
				} 
				finally 
				{
					// Runs whether the pause finishes or is interrupted.
					Intent intent;
					String sAllGames;
					
					if (!isEnabledMoreGames)
					{
						finish();
							intent = new Intent(SplashActivity.this, 
								J2ABMIDletActivity.class);
					}
					else
					{
						String sPartner = getText(R.string.partner).toString(); 			
						sAllGames = Core.getServerData(Constants.OPTION_PARAM_ALL, sPartner);
						
						// A null result falls back to the game activity.
						if (sAllGames != null)
						{
							intent = new Intent(SplashActivity.this, MoreGamesActivity.class);
							intent.putExtra(Constants.BUNDLE_ALL_GAMES, sAllGames);
						}
						else
							intent = new Intent(SplashActivity.this, J2ABMIDletActivity.class);
							
						finish();
					}
					
					startActivity(intent);
				}
			}
		};
		splashThread.start();
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
    }
}
