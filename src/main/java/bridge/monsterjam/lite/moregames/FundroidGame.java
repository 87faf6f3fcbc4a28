/*
 * Holds the name, type, description, Android market URL and image path of one listed game.
 */
package bridge.monsterjam.lite.moregames;

/**
 * 
 *         Class who wraps up the information from a single game coming from the 
 *         json data.
 */
public class FundroidGame 
{

    public String name;

    public String type;

    public String description;

    public String urlMarketAndroid;

    public String pathImage;

}
