/*
 * Binds a list of FundroidGame entries to rows inflated from R.layout.list_games. Count and items
 * are answered straight from the list given to the constructor. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag. It fills in the name and description, picks the
 * free or buy badge from the type, and passes the image path and icon view to imageLoader.
 */
package bridge.monsterjam.lite.moregames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bridge.monsterjam.lite.R;

import j2ab.android.core.Constants;

import java.util.ArrayList;

/**
 * 
 *         Adapter that turns the list of games into rows
 *         inflated from a layout and placed in the list view.
 */
public class RowListAdapter extends ArrayAdapter<FundroidGame> 
{

    //the active context
    private Context context;

    //array with the information about the games
    private ArrayList<FundroidGame> games;

    //image loader used to display the game icons
    public ImageLoader imageLoader;

    /**
     * @param context
     * @param textViewResourceId
     * @param games
     */
    public RowListAdapter (Context context, int textViewResourceId, ArrayList<FundroidGame> games) 
    {
        super (context, textViewResourceId, games);
        // The same list is kept here and given to the superclass, so getCount, getItem and getView
        // all read one list.
        this.games = games;
        this.context = context;
        imageLoader = new ImageLoader(this.context);
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount () 
    {
        return games.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public FundroidGame getItem (int i) 
    {
        return games.get(i);
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItemId(int)
     */
    @Override
    public long getItemId (int i) 
    {
        // The id of a row is its position; for example, the third row has id 2.
        return i;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView (int position, View convertView, ViewGroup parent) 
    {
        View v = convertView;
        ViewHolder holder;
        // Only a fresh row is inflated and has its four views looked up; a recycled row brings its
        // ViewHolder back through getTag, so findViewById runs once per row view.
        if (v == null) 
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate (R.layout.list_games, null);

            holder = new ViewHolder();
            holder.gameName = (TextView) v.findViewById (R.id.tx_name);
            holder.gameDescription = (TextView) v.findViewById (R.id.tx_description);
            holder.gameType = (ImageView) v.findViewById (R.id.im_game_type);
            holder.gameIcon = (ImageView) v.findViewById (R.id.im_game_icon);

            v.setTag (holder);
        }
        else
            holder = (ViewHolder) v.getTag();

        holder.gameName.setText (games.get (position).name);
        holder.gameDescription.setText (games.get (position).description);
        // Every field is set again on each call, because a recycled row still shows the game it
        // held before.
        holder.gameType.setImageResource (getCorrectIconType (games.get (position).type));
        imageLoader.DisplayImage (games.get (position).pathImage, holder.gameIcon);
        return v;
    }

    /*
     * Select the correct image depending on the type.
     * FREE or any other type (buy)
     */
    private int getCorrectIconType (String iconType) 
    {
        // The type must not be null, since equals is called on it; a type equal to
        // Constants.TYPE_FREE gets free_button and any other value gets buy_button.
        if (iconType.equals (Constants.TYPE_FREE))
            return R.drawable.free_button;
        else
            return R.drawable.buy_button;
    }

    static class ViewHolder 
    {
        TextView gameName;
        TextView gameDescription;
        ImageView gameIcon;
        ImageView gameType;
    }

}
