/*
 * Bridge object for page scripts that reads and writes process-wide state in CommonValues, which
 * LTLWebView consults on touch: the scroll mode, the device pixel ratio and the tooltip flags. It
 * also plays sound assets and shows or hides the loading view on the UI thread, while several
 * methods only log their arguments or have empty bodies.
 */
package com.seltarel.js;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.seltarel.activity.CommonValues;
import com.seltarel.activity.LTLActivity;
import com.seltarel.activity.ScrollMode;
import com.seltarel.libraryproject.R;
import com.seltarel.utils.LTLMediaPlayer;

import java.io.IOException;

public class LTLInterface {
    private static final String TAG = "LTLInterface";
    /**
     * The progress bar methods also cast this to LTLActivity, so it must be that activity for them
     * to work.
     */
    final Context mContext;
    String pathToSoundfont;
    


    public LTLInterface(Context c) {
        mContext = c;

    }
    @JavascriptInterface
    public int getPlatformVersion() {
    	return android.os.Build.VERSION.SDK_INT;
    }
    @JavascriptInterface
    public String getScrollMode() {
    	return CommonValues.currentPageScrollMode.getStatusCode();
    }
    @JavascriptInterface
    public void setScrollMode(String scrollMode) {
    	android.util.Log.i(TAG,"scrollMode: "+scrollMode); 
    	// When this becomes ScrollMode.NONE, LTLWebView swallows ACTION_MOVE events, so the page
    	// can switch native scrolling off.
    	CommonValues.currentPageScrollMode = ScrollMode.fromCode(scrollMode);
    }
    @JavascriptInterface
    public void dispatchApplicationEvent(String eventName) {
			android.util.Log.i(TAG,"Application event: "+eventName);
    }
	@JavascriptInterface
	public void log(String msg) {
		android.util.Log.i(TAG,"js log: "+msg);
	}


    @JavascriptInterface
    public void prepareSound(String soundFile) {
    }
    @JavascriptInterface
    public void playSound(String soundFile) {
        if (!"".equals(soundFile) && soundFile != null) {

            try {
    	        // openFd works only for uncompressed assets; any failure arrives as an IOException
    	        // and is logged below.
    	        AssetFileDescriptor afd = mContext.getAssets().openFd(soundFile);
				// A new player is created on each call, so sounds can overlap.
				LTLMediaPlayer sfx = new LTLMediaPlayer(soundFile);
				sfx.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());   
				afd.close();
				sfx.prepare(); 
				sfx.start();  
			} catch (IOException e) {
				Log.e(TAG,"Unable to play this sound: "+e);
			}
           
            
        }
    }

    @JavascriptInterface
    public void stopSound(String soundFile) {
    }
    
    @JavascriptInterface
    public void pushDevicePixelRatio(int devicePixelRatio) {
    	android.util.Log.i(TAG,"devicePixelRatio: "+devicePixelRatio);
    	// While this stays 0, LTLWebView consumes every touch without passing it on; once it is
    	// set, LTLWebView divides touch coordinates by it.
    	CommonValues.browserResolutionScale = devicePixelRatio;
    }
    @JavascriptInterface 
    public void showProgressBar() {
    	((LTLActivity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((LTLActivity) mContext).findViewById(R.id.loadingGroup).setVisibility(View.VISIBLE);
			}
    		
		});
    }
    @JavascriptInterface 
    public void hideProgressBar() {
    	
    	((LTLActivity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((LTLActivity) mContext).findViewById(R.id.loadingGroup).setVisibility(View.INVISIBLE);
			}
    		
		});
    	
    	
    }
    @JavascriptInterface
 	public void setTitle(String title, String shortTitle) {
 		android.util.Log.i(TAG,"setTitle: title/shortTitle = "+title+"/"+shortTitle);
 	}
    @JavascriptInterface
    public void handleTouchend(int x, int y) {
    	android.util.Log.i(TAG,"handleTouchend: x/y = "+x+"/"+y);
    }
    @JavascriptInterface
    public void freeMemory() {
    }
    @JavascriptInterface
    public void throwException(String msg) {
    	Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		Log.e(TAG,"js error: "+msg);
		Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		throw new RuntimeException(msg);
    }
	
	public boolean displayToolTips() {
		return CommonValues.displayToolTips;
	}
	public void hideToolTips() {
		CommonValues.displayToolTips = false;
	}
	public boolean checkIfToolTipsHaveAlreadyBeenDisplayed() {
		// Returns false only when this increment brings the counter to exactly 1: starting from 0,
		// the first call gives false and each later call gives true.
		CommonValues.numberOfTimesToolTipsHaveBeenDisplayed++;
		return CommonValues.numberOfTimesToolTipsHaveBeenDisplayed != 1;
	} 
	
	public String getCurrentLanguage(){
		//I'm only interested in language code
		return java.util.Locale.getDefault().getLanguage();
	}
}
