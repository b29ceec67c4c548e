/*
 * Drives the JavaScript bridges that MainActivity registers on the book view (iface, ifacemidi and
 * console) by calling them straight from Java. It then checks their effects on logs, shared
 * CommonValues fields, views and the JetPlayer calls that JetPlayerCalls records. Each test starts
 * a fresh activity in setUp and takes the bridges from the WebView shadow. tearDown puts back the
 * static fields that the bridges and TouchedWebView change.
 */
package com.seltarel.project001507;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import com.seltarel.activity.CommonValues;
import com.seltarel.js.Console;
import com.seltarel.js.LTLInterface;
import com.seltarel.js.MidiInterface;
import com.seltarel.utils.LTLMediaPlayer;
import com.seltarel.view.LTLWebView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 12-17: the bridges that MainActivity hands its pages, and its LTLWebViews. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private MainActivity activity;
	private LTLWebView book;
	private LTLInterface iface;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		book = activity.findViewById(R.id.book);
		iface = (LTLInterface) shadowOf(book).getJavascriptInterface("iface");
	}

	@After
	public void tearDown() {
		// Static fields outlive each activity, so without these resets a later test would see this
		// test's scale, tooltip count or scroll mode.
		TouchedWebView.lastTouch = null;
		CommonValues.browserResolutionScale = 0;
		CommonValues.displayToolTips = false;
		CommonValues.numberOfTimesToolTipsHaveBeenDisplayed = 0;
		CommonValues.currentPageScrollMode = null;
	}

	private Object bridge(String name) {
		return shadowOf(book).getJavascriptInterface(name);
	}

	/**
	 * Returns the newest message logged under a tag; it throws if nothing was logged under it.
	 */
	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void ifaceCalls() {
		assertEquals(Build.VERSION.SDK_INT, iface.getPlatformVersion());
		// Scroll mode codes are matched regardless of case and read back in lower case, while an
		// unknown code throws.
		iface.setScrollMode("Vertical");
		assertEquals("vertical", iface.getScrollMode());
		assertThrows(RuntimeException.class, () -> iface.setScrollMode("diagonal"));
		iface.dispatchApplicationEvent("ready");
		assertEquals("Application event: ready", lastLog("LTLInterface"));
		iface.pushDevicePixelRatio(2);
		assertEquals(2, CommonValues.browserResolutionScale);
		iface.showProgressBar();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingGroup).getVisibility());
		iface.hideProgressBar();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingGroup).getVisibility());
		assertThrows(RuntimeException.class, () -> iface.throwException("page failed"));
		// Only the first check after tearDown's reset answers false; every later call answers
		// true.
		assertFalse(iface.checkIfToolTipsHaveAlreadyBeenDisplayed());
		assertTrue(iface.checkIfToolTipsHaveAlreadyBeenDisplayed());
		assertTrue(iface.checkIfToolTipsHaveAlreadyBeenDisplayed());
		CommonValues.displayToolTips = true;
		// hideToolTips wins even after displayToolTips was switched on directly.
		iface.hideToolTips();
		assertFalse(iface.displayToolTips());
		assertEquals("en", iface.getCurrentLanguage());
	}

	@Test
	public void playSoundThroughLTLMediaPlayer() {
		List<MediaPlayer> players = new ArrayList<>();
		// Every source reports a 100 ms duration and no preparation delay, so a started player
		// completes well within the 200 ms idled below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Empty, null and unknown paths create no player and only log the failure.
		iface.playSound("");
		iface.playSound(null);
		iface.playSound("game/missing.wav");
		assertTrue(players.isEmpty());
		assertTrue(lastLog("LTLInterface").startsWith("Unable to play this sound"));

		iface.playSound("game/click.wav");
		LTLMediaPlayer player = (LTLMediaPlayer) players.get(0);
		assertEquals("game/click.wav", player.getSoundFile());
		assertNotNull(shadowOf(player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// Passing the 100 ms duration fires the completion listener, whose release moves the
		// player to END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void midiThroughJetPlayer() {
		MidiInterface midi = (MidiInterface) bridge("ifacemidi");
		assertEquals("native", midi.midiPlatform());
		JetPlayerCalls.calls.clear();
		// Closing and clearing happen at once; loading, queuing and playing are posted to the main
		// looper and appear only after it idles.
		midi.playMidiFile("game/music.mid", 2);
		assertEquals(Arrays.asList("close", "clear"), JetPlayerCalls.calls);
		shadowOf(Looper.getMainLooper()).idle();
		// The load entry carries the asset's length, and the queue entry carries segment 0 and the
		// repeat count 2 passed in; all 16 tracks are muted before play.
		List<String> expected = new ArrayList<>(Arrays.asList("close", "clear", "load 8", "queue 0 2"));
		for (int track = 1; track <= 16; track++) {
			expected.add("mute " + track);
		}
		expected.add("play");
		assertEquals(expected, JetPlayerCalls.calls);

		JetPlayerCalls.calls.clear();
		// Channel lists are comma-separated, and each number mutes or unmutes that track in order.
		midi.muteMidiChannels("2,5");
		midi.unMuteMidiChannels("2,5");
		midi.stopMidiFile("game/music.mid");
		assertEquals(Arrays.asList("mute 2", "mute 5", "unmute 2", "unmute 5", "close", "clear"), JetPlayerCalls.calls);

		JetPlayerCalls.calls.clear();
		// A missing file stops after close and clear, with nothing loaded or played.
		midi.playMidiFile("game/missing.mid", 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("close", "clear"), JetPlayerCalls.calls);
	}

	@Test
	public void consoleLevels() {
		Console console = (Console) bridge("console");
		console.log("a");
		console.debug("b");
		console.info("c");
		console.dir("d");
		console.warn("e");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Console");
		// log, debug, info, dir and warn all log at INFO with the js log prefix, in call order.
		for (int i = 0; i < 5; i++) {
			assertEquals(android.util.Log.INFO, logs.get(i).type);
			assertEquals("js log: " + "abcde".charAt(i), logs.get(i).msg);
		}
		// error logs the same way first and then throws.
		assertThrows(RuntimeException.class, () -> console.error("f"));
		assertEquals("js log: f", lastLog("Console"));
	}

	private boolean touch(int action, float x, float y) {
		return book.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void touchesAskForRatioThenReportTouchEnd() {
		// Before any pixel ratio is known, a touch only asks the page for it and does not reach
		// WebView's own handler.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals("javascript:iface.pushDevicePixelRatio(window.devicePixelRatio)", shadowOf(book).getLastLoadedUrl());
		assertNull(TouchedWebView.lastTouch);

		iface.pushDevicePixelRatio(2);
		iface.setScrollMode("none");
		// With scroll mode none, a move is consumed without being passed on.
		assertTrue(touch(MotionEvent.ACTION_MOVE, 10, 20));
		assertNull(TouchedWebView.lastTouch);

		book.scrollTo(0, 40);
		// Dividing the touch at 300/150 by ratio 2 gives 150/75; the 40 px scroll is not added,
		// and the up event then reaches WebView.
		touch(MotionEvent.ACTION_UP, 300, 150);
		assertEquals("javascript:iface.handleTouchend(150,75)", shadowOf(book).getLastLoadedUrl());
		assertFalse(book.isScrolling());
		assertEquals(MotionEvent.ACTION_UP, TouchedWebView.lastTouch.getAction());
		iface.handleTouchend(150, 75);
		assertEquals("handleTouchend: x/y = 150/75", lastLog("LTLInterface"));
	}

	@Test
	public void measureSwapsSpecsAgainstOrientation() {
		int wide = MeasureSpec.makeMeasureSpec(800, MeasureSpec.UNSPECIFIED);
		int tall = MeasureSpec.makeMeasureSpec(400, MeasureSpec.UNSPECIFIED);
		// The book view given 800 wide by 400 tall measures 400 by 800, and the game view given
		// the opposite measures 800 by 400, so the book ends taller than wide and the game wider
		// than tall.
		book.measure(wide, tall);
		assertEquals(400, book.getMeasuredWidth());
		assertEquals(800, book.getMeasuredHeight());
		LTLWebView game = activity.findViewById(R.id.game);
		game.measure(tall, wide);
		assertEquals(800, game.getMeasuredWidth());
		assertEquals(400, game.getMeasuredHeight());
	}
}
