/*
 * Checks how MainActivity switches between its book, game and location views from the options
 * menu. It also covers how the activity hides and reshows the system and action bars, keeps the
 * shown view across recreation, and pauses JetPlayer along with the activity. setUp starts the
 * activity and fills a RoboMenu through onCreateOptionsMenu, which links each menu item to its
 * LTLWebView and sets the first icons.
 */
package com.seltarel.project001507;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import com.seltarel.view.LTLWebView;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** Jobs 5-11: the first view, the menu, the bars, recreation, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Menu menu;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
	}

	private int visibility(int viewId) {
		return activity.findViewById(viewId).getVisibility();
	}

	/**
	 * Gives the drawable resource id that a menu item's current icon was created from, so selected
	 * and unselected icons can be told apart.
	 */
	private int icon(int itemId) {
		return shadowOf(menu.findItem(itemId).getIcon()).getCreatedFromResId();
	}

	@Test
	public void firstViewAloneIsShown() {
		assertEquals(View.VISIBLE, visibility(R.id.book));
		assertEquals(View.GONE, visibility(R.id.game));
		assertEquals(View.GONE, visibility(R.id.location));
		// The book view starts alone and in portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void menuItemsJoinTheirViews() {
		for (int[] pair : new int[][] {{R.id.menu_book, R.id.book}, {R.id.menu_game, R.id.game}, {R.id.menu_location, R.id.location}}) {
			assertSame(menu.findItem(pair[0]), ((LTLWebView) activity.findViewById(pair[1])).getMenuItem());
		}
		assertEquals(R.drawable.ic_book_selected, icon(R.id.menu_book));
		assertEquals(R.drawable.ic_game, icon(R.id.menu_game));
	}

	@Test
	public void menuSwitchesView() {
		// Choosing the game item shows it in landscape with the selected icon, and hides the
		// others, with the book icon set back to unselected.
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_game));
		assertEquals(View.VISIBLE, visibility(R.id.game));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(R.drawable.ic_game_selected, icon(R.id.menu_game));
		assertEquals(View.GONE, visibility(R.id.book));
		assertEquals(View.GONE, visibility(R.id.location));
		assertEquals(R.drawable.ic_book, icon(R.id.menu_book));
	}

	@Test
	public void cancelHidesActionBar() {
		activity.getActionBar().show();
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_cancel));
		assertFalse(activity.getActionBar().isShowing());
	}

	@Test
	public void barsShownHideAgainAfterThreeSeconds() {
		assertEquals(View.GONE, visibility(R.id.display_menu_button));
		View decor = activity.getWindow().getDecorView();
		// As Android tells the window, then its listeners, that the bars came back
		decor.dispatchWindowSystemUiVisiblityChanged(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		// The bars coming back also brings back the action bar, and three seconds later it hides
		// again.
		assertTrue(activity.getActionBar().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(activity.getActionBar().isShowing());
	}

	@Test
	public void shownViewKeptAcrossRecreation() {
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_game));
		Bundle state = new Bundle();
		// The saved state holds the shown view's id under viewId, which recreation uses to show
		// game again.
		controller.saveInstanceState(state);
		assertEquals(R.id.game, state.getInt("viewId"));
		activity = controller.recreate().get();
		assertEquals(View.VISIBLE, visibility(R.id.game));
		assertEquals(View.GONE, visibility(R.id.book));
	}

	@Test
	public void pauseAndResumeJetPlayback() {
		JetPlayerCalls.calls.clear();
		// Pausing pauses the JetPlayer and resuming plays it, with no other calls.
		controller.pause().resume();
		assertEquals(Arrays.asList("pause", "play"), JetPlayerCalls.calls);
	}
}
