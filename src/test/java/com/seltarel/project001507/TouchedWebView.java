/*
 * Replaces WebView's own touch handling with one that only keeps the latest event in a static
 * field, which BridgeTest reads and clears after each test.
 */
package com.seltarel.project001507;

import android.view.MotionEvent;
import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Test shadow that records the touches that reach WebView itself. */
@Implements(WebView.class)
public class TouchedWebView extends ShadowWebView {
	static MotionEvent lastTouch;

	@Implementation
	protected void onTouchEvent(MotionEvent event) {
		lastTouch = event;
	}
}
