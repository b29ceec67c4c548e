/*
 * Lets page scripts drive the JetPlayer singleton. A requested .mid name is mapped to a .jet
 * asset, which is loaded and queued as one segment, then played with every track but track 0
 * muted. Tracks are then muted or unmuted by number, and several bridge methods have empty bodies.
 */
package com.seltarel.js;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.JetPlayer;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.IOException;

public class MidiInterface {
    private static final String TAG = "Midi";
    final Context mContext;
    String pathToSoundfont;
    
    public MidiInterface(Context c) {
        mContext = c;

    }

	@JavascriptInterface
	public String midiPlatform() {
    	return "native";
    }
    
    @JavascriptInterface
	public void stopMidiFile(String fileName) {
    	Log.w(TAG, "stopMidiFile");
	try {
	    // Any exception from closing or clearing is ignored, so stopping with nothing loaded stays
	    // silent.
	    JetPlayer.getJetPlayer().closeJetFile();
	    JetPlayer.getJetPlayer().clearQueue();
	} catch (Exception ex) {
	    }
    }
    

	@JavascriptInterface
	public void playMidiFile(final String midifileName, final int loops) {
    	Log.i(TAG, "midifileName: " + midifileName + ", loops: " + loops);
    	// Replaces every ".mid" occurrence, so "theme.mid" becomes "theme.jet".
    	final String fileName = midifileName.replace(".mid", ".jet");
    	Log.i(TAG, "fileName: " + fileName);
    	// Stops the current file and empties the queue before the new file is loaded.
    	JetPlayer.getJetPlayer().closeJetFile();
    	JetPlayer.getJetPlayer().clearQueue();
	// Bound to the calling thread's Looper; the loading and playback below run later on that
	// thread.
	Handler handler = new Handler();
    	handler.post(new Runnable() {
    		public void run() {
			AssetFileDescriptor afd = null; 
			try {
			    afd = mContext.getAssets().openFd(fileName);
			} catch (IOException e) {
			    e.printStackTrace();
			    return;
			}
			JetPlayer.getJetPlayer().loadJetFile(afd);
			try {
			    afd.close();
			} catch (IOException e) {
			    e.printStackTrace();
			}
			int segmentNum = 0;
			// -1 means no DLS sound bank is attached; for repeatCount, -1 loops forever and 0
			// plays once.
			int dlsLibNum = -1;
			int repeatCount = loops;
			int transpose = 0;
			int muteFlags = 0;
			byte segmentId = 0;
			JetPlayer.getJetPlayer().queueJetSegment(segmentNum, dlsLibNum, repeatCount, transpose, muteFlags, segmentId);
			// Mutes tracks 1 to 16 at once, leaving only track 0 audible until unMuteMidiChannels
			// is called.
			for (int trackId = 1; trackId < 17; trackId++) {
			    JetPlayer.getJetPlayer().setMuteFlag(trackId, true, false);
			}
			JetPlayer.getJetPlayer().play();
		    }
    	});
    }
    @JavascriptInterface
    public void muteMidiChannels(String channelsToMute) {
    	// Expects comma-separated track numbers such as "3,5"; a blank or non-numeric item such as
    	// " 5" makes Integer.valueOf throw NumberFormatException.
    	String[] channelArray = channelsToMute.split(",");
    	for(String channel: channelArray){
    		Log.i(TAG, "muteMidiChannels: "+channel);
    		JetPlayer.getJetPlayer().setMuteFlag(Integer.valueOf(channel), true, false);
    	}
    }
    @JavascriptInterface
    public void unMuteMidiChannels(String channelsToMute) {
    	String[] channelArray = channelsToMute.split(",");
    	for(String channel: channelArray){
    		JetPlayer.getJetPlayer().setMuteFlag(Integer.valueOf(channel), false, false);
    	}
    }
    @JavascriptInterface
    public void setSoundfontPath(String path) {
    }
    @JavascriptInterface
    public void midiProgramChange(String channel, int instrument) {
    }

}
