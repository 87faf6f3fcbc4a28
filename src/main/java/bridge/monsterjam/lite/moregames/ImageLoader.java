package bridge.monsterjam.lite.moregames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import bridge.monsterjam.lite.R;

import j2ab.android.core.Core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 
 *         Loads the games' pictures into the list rows: from the memory cache,
 *         else from the file cache, else downloaded in the background.
 *         A row shows default_icon until its picture arrives.
 */
public class ImageLoader 
{

    private Map<String, Bitmap> memoryCache = Collections.synchronizedMap (new HashMap<String, Bitmap>());

    //the url each view waits for, so a reused row doesn't take a picture it no longer shows
    private Map<ImageView, String> imageViews = Collections.synchronizedMap (new WeakHashMap<ImageView, String>());

    private File cacheDir;

    private Handler handler = new Handler (Looper.getMainLooper());

    public ImageLoader (Context context) 
    {
        cacheDir = new File (context.getCacheDir(), "moregames");
        cacheDir.mkdirs();
    }

    public void DisplayImage (final String url, final ImageView imageView) 
    {
        imageViews.put (imageView, url);
        Bitmap bitmap = memoryCache.get (url);
        if (bitmap != null) 
        {
            imageView.setImageBitmap (bitmap);
            return;
        }
        imageView.setImageResource (R.drawable.default_icon);
        new Thread() 
        {
            @Override
            public void run () 
            {
                final Bitmap loaded = getBitmap (url);
                if (loaded == null)
                    return;
                memoryCache.put (url, loaded);
                handler.post (new Runnable() 
                {
                    public void run () 
                    {
                        if (url.equals (imageViews.get (imageView)))
                            imageView.setImageBitmap (loaded);
                    }
                });
            }
        }.start();
    }

    /*
     * From the file cache, else downloaded into it; null when it can't be had.
     */
    private Bitmap getBitmap (String url) 
    {
        File file = new File (cacheDir, String.valueOf (url.hashCode()));
        if (!file.exists()) 
        {
            try 
            {
                InputStream is = new URL (url).openStream();
                OutputStream os = new FileOutputStream (file);
                Core.CopyStream (is, os);
                os.close();
                is.close();
            } 
            catch (IOException e) 
            {
                return null;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile (file.getPath());
        if (bitmap == null) //a broken download is fetched again next time
            file.delete();
        return bitmap;
    }

    public void clearCache () 
    {
        memoryCache.clear();
        for (File file : cacheDir.listFiles())
            file.delete();
    }

}
