/*
 * Process-wide mutable sound state kept in static fields: instrument names, the keys of playing
 * sounds, loop timing, a prepared-player counter and players by key, plus a helper that logs what
 * is playing.
 */
package com.seltarel.activity;

import android.util.Log;

import com.seltarel.utils.LTLMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {
	public static Map<String,String> instruments = new HashMap<String, String>();
	public static List<String> playingSounds = new ArrayList<String>();
	public static float NO_SOUND = 0.0F;
	public static float FULL_SOUND = 1F;
	public static String soundToStart;
	public static String soundToStop;
	public static boolean canStartLoop = false;
	public static long soundLoopStartedAt;
	public static int durationOfLoop;
	public static int numberOfPlayersPrepared = 0;
	public static Map<String, LTLMediaPlayer> players = new HashMap<String, LTLMediaPlayer>();
	
	/**
	 * Joins the playingSounds entries with no separator into one info log line, so an empty list
	 * logs an empty message.
	 */
	public static void info(){
		String listOfSoundsAsSring = "";
		for (String s : playingSounds) {
			listOfSoundsAsSring += s;
		}
		Log.i("Sandbag", listOfSoundsAsSring);
	}
}
