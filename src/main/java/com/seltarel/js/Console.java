/*
 * Gives page scripts a console-style object that writes each message to the Android log with a "js
 * log: " prefix; every method logs at info level except error, which logs at error level.
 */
package com.seltarel.js;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class Console {
	private static final String TAG = "Console";


	@JavascriptInterface
	public void log(String msg) {
		android.util.Log.i(TAG,"js log: "+msg);
	}

	@JavascriptInterface
	public void debug(String msg) {
		android.util.Log.i(TAG,"js log: "+msg);
	}

	@JavascriptInterface
	public void info(String msg) {
		android.util.Log.i(TAG, "js log: " + msg);
	}

	@JavascriptInterface
	public void dir(String msg) {
		android.util.Log.i(TAG, "js log: " + msg);
	}


	@JavascriptInterface
	public void warn(String msg) {
		android.util.Log.i(TAG, "js log: " + msg);
	}

	@JavascriptInterface
	public void error(String msg) {
		android.util.Log.e(TAG, "js log: " + msg);
		// After logging, the message is rethrown out of the bridge call.
		throw new RuntimeException(msg);
	}

}
