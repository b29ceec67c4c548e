/*
 * Checks what starting MainActivity does: the bars are hidden, and every WebView gets JavaScript
 * and its scroll style. Each view's page is loaded in one of three ways: through a template, from
 * an asset as it is, or from a remote address. ChangedMainActivity lets a test alter a view
 * through a static hook before the pages load, and tearDown clears that hook. The last test covers
 * ScrollMode, BidirectionalMap and Constants.
 */
package com.seltarel.project001507;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import com.seltarel.activity.Constants;
import com.seltarel.activity.ScrollMode;
import com.seltarel.js.Console;
import com.seltarel.js.LTLInterface;
import com.seltarel.js.MidiInterface;
import com.seltarel.utils.BidirectionalMap;
import com.seltarel.view.LTLWebView;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 1-4 and 18: the start, the three kinds of page, the utilities. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** MainActivity whose views a test changes once the layout is set, before onCreate loads them. */
	public static class ChangedMainActivity extends MainActivity {
		/**
		 * Static so the activity Robolectric builds can reach it; startChanged sets it before
		 * building, and if it were still null, onContentChanged would throw.
		 */
		static Consumer<MainActivity> change;

		@Override
		public void onContentChanged() {
			super.onContentChanged();
			change.accept(this);
		}
	}

	@After
	public void tearDown() {
		ChangedMainActivity.change = null;
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static MainActivity startChanged(Consumer<MainActivity> change) {
		ChangedMainActivity.change = change;
		return Robolectric.buildActivity(ChangedMainActivity.class).setup().get();
	}

	@Test
	public void startHidesBarsAndPreparesEveryView() {
		MainActivity a = start();
		assertFalse(a.getActionBar().isShowing());
		int flags = a.getWindow().getDecorView().getSystemUiVisibility();
		// Only the fullscreen and hide-navigation bits are compared, so other flags may be set
		// too.
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
				flags & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		for (int id : new int[] {R.id.book, R.id.game, R.id.location}) {
			WebView v = a.findViewById(id);
			assertTrue(v.getSettings().getJavaScriptEnabled());
			assertEquals(0, v.getPaddingTop());
			assertEquals(View.SCROLLBARS_INSIDE_OVERLAY, v.getScrollBarStyle());
		}
	}

	@Test
	public void inactiveViewStaysHiddenAndLoadsNothing() {
		// An inactive location view is neither shown nor given an address to load.
		MainActivity a = startChanged(m -> ((LTLWebView) m.findViewById(R.id.location)).setActive(false));
		WebView location = a.findViewById(R.id.location);
		assertNotEquals(View.VISIBLE, location.getVisibility());
		assertNull(shadowOf(location).getLastLoadedUrl());
	}

	@Test
	public void localPageThroughTemplate() {
		ShadowWebView book = shadowOf((WebView) start().findViewById(R.id.book));
		// A templated page arrives through loadDataWithBaseURL, with the view's title, folder and
		// config list written into the html and the asset path as base URL, so relative links
		// resolve under assets.
		ShadowWebView.LoadDataWithBaseURL load = book.getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/book.html", load.baseUrl);
		assertEquals("text/html", load.mimeType);
		assertTrue(load.data.contains("var viewTitle = 'book';"));
		assertTrue(load.data.contains("var folderPath = 'book';"));
		assertTrue(load.data.contains("var configFiles = ['book.js'];"));
		assertTrue(book.getJavascriptInterface("iface") instanceof LTLInterface);
		assertTrue(book.getJavascriptInterface("ifacemidi") instanceof MidiInterface);
		assertTrue(book.getJavascriptInterface("console") instanceof Console);
	}

	@Test
	public void localPageWithoutTemplate() {
		ShadowWebView game = shadowOf((WebView) start().findViewById(R.id.game));
		ShadowWebView.LoadDataWithBaseURL load = game.getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/game/index.html", load.baseUrl);
		// The game page's html is the asset's own text, loaded with its own path as base.
		assertTrue(load.data.contains("iface.playSound('game/click.wav')"));
		assertTrue(game.getJavascriptInterface("iface") instanceof LTLInterface);
	}

	@Test
	public void missingLocalPageLoadsProblemText() {
		MainActivity a = startChanged(m -> ((LTLWebView) m.findViewById(R.id.game)).setIndexFile("game/missing.html"));
		// A missing asset makes the view load a one-line problem message naming the file instead.
		assertEquals("There was a problem loading the html file: game/missing.html",
				shadowOf((WebView) a.findViewById(R.id.game)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void remotePageGetsSchemeAndToastsErrors() {
		WebView location = start().findViewById(R.id.location);
		assertEquals("http://example.org", shadowOf(location).getLastLoadedUrl());
		// A load error on the remote view is shown to the user as a toast of its description.
		shadowOf(location).getWebViewClient().onReceivedError(location, -2, "net::ERR_NAME_NOT_RESOLVED", "http://example.org");
		assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void utilities() {
		// Scroll mode codes ignore case, and unknown codes throw.
		assertEquals(ScrollMode.HORIZONTAL, ScrollMode.fromCode("Horizontal"));
		assertEquals(ScrollMode.BOTH, ScrollMode.fromCode("both"));
		assertThrows(RuntimeException.class, () -> ScrollMode.fromCode("diagonal"));

		BidirectionalMap map = new BidirectionalMap();
		map.put("book", 1);
		assertEquals("book", map.getKey(1));
		// getKey looks up by value and gives null for a value never put.
		assertNull(map.getKey(2));

		Constants.playingSounds.add("a.wav");
		Constants.playingSounds.add("b.wav");
		Constants.info();
		// info logs all playing sounds joined with no separator; the static collection is cleared
		// right after so other tests start empty.
		Constants.playingSounds.clear();
		assertEquals("a.wavb.wav", ShadowLog.getLogsForTag("Sandbag").get(0).msg);
	}
}
