/*
 * Switches the more-games screen to another tab when a button is clicked, acting on the
 * MoreGamesActivity given to the constructor. A click on a tab other than
 * activity.currentTabSelected fetches that tab's data with Core.getServerData on a new thread. The
 * JSON is then handed to the activity on the UI thread, which parses it into listGames. On success
 * the game list and bottom buttons are rebuilt; on failure the screen is finished and
 * J2ABMIDletActivity is started instead. setSearchTab points the same listener at a different tab.
 */
package bridge.monsterjam.lite.moregames;

import android.content.Intent;
import android.view.View;

import bridge.monsterjam.lite.J2ABMIDletActivity;
import bridge.monsterjam.lite.MoreGamesActivity;
import bridge.monsterjam.lite.R;

import j2ab.android.core.Core;

/**
 * 
 *         Listener used to track the clicks on the Top buttons which
 *         switch between the tabs.
 *         Each button has a OnClickListener with a specific Tab defined.
 *         If the button pressed has the same tab as the current one, then
 *         nothing happens. Otherwise refresh tab.
 */
public class MoreGamesOnClickListener implements View.OnClickListener 
{

    private MoreGamesActivity activity; //access the activity

    private int searchTab; //the tab which will be searched when the button is pressed

    /**
     * @param activity
     * @param searchTab
     */
    public MoreGamesOnClickListener (MoreGamesActivity activity, int searchTab) 
    {
        this.activity = activity;
        this.searchTab = searchTab;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick (View v) 
    {
    	
        // A click on the tab already shown does nothing, so no request is sent.
        if (this.searchTab != activity.currentTabSelected) //changing tab
        {
        	// The partner text is read before the thread starts and captured as a final local for
        	// the background request.
        	final String partner = activity.getText(R.string.partner).toString();
            new Thread() //the server is asked in the background, and the screen changed on the UI thread
            {
                @Override
                public void run () 
                {
                    final String jsonReceived = Core.getServerData(searchTab, partner);//search
                    activity.runOnUiThread (new Runnable() 
                    {
                        public void run () 
                        {
                            // Runs on the UI thread and fills listGames, which the check below
                            // reads.
                            boolean isDataComplete = activity.analyzeJsonData(jsonReceived); //populate gamesList

                            if (isDataComplete && activity.listGames != null && !activity.listGames.isEmpty()) //full data process
                            {
                                activity.loadGameList();
                                activity.loadBottomButtons();
                            }            
                            else //failed to load data from server, returning to game
                            {
                            	//close this activity and return again to the game
                                Intent intent = new Intent(activity, J2ABMIDletActivity.class);
                                // An incomplete parse, or a null or empty listGames, ends this
                                // screen and starts J2ABMIDletActivity.
                                activity.finish();
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
            }.start();
        }
        
    }
    
    /**
     * Set the next tab that should be searched for.
     */
    public void setSearchTab(int searchTab) 
    {
    	this.searchTab = searchTab;
    }
    
}
