/*
 * Abstract base activity that hosts the LTLWebViews placed directly in a frame layout and shows
 * one at a time. Subclasses supply the layout, frame layout and menu resource ids through the
 * define methods, which must call the matching setters. onCreate configures every view and loads a
 * local asset page, a filled-in raw template or a remote URL into it, then makes one view the only
 * visible one. Action bar items are later matched to views by resource name, and selecting one
 * swaps the visible view. The activity keeps the system bars and action bar hidden, reshowing the
 * action bar briefly, and pauses and resumes JET playback with the lifecycle.
 */
package com.seltarel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.JetPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.seltarel.js.Console;
import com.seltarel.js.LTLInterface;
import com.seltarel.js.MidiInterface;
import com.seltarel.libraryproject.R;
import com.seltarel.utils.FileUtils;
import com.seltarel.view.LTLWebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class LTLActivity extends Activity {
	private int contentViewId;
	private int frameLayoutId;
	private int menuId;
	private static final String TAG = "LTLActivity";
	private LTLInterface ltlInterface;
	private MidiInterface midiInterface;
	/**
	 * Keyed by view id and filled only in onCreate; as a HashMap its iteration order is not the
	 * layout order, and views sharing an id overwrite each other.
	 */
	private Map<Integer, LTLWebView> ltlWebViews = new HashMap<Integer, LTLWebView>();

	/**
	 * Zero means unset, since resource ids are nonzero; defineContentViewId is expected to call
	 * setContentViewId, otherwise 0 is returned. The frame layout and menu getters below work the
	 * same way.
	 */
	public int getContentViewId() {
		if (contentViewId == 0) {
			this.defineContentViewId();
		}
		return contentViewId;
	}

	public abstract void defineContentViewId();

	public void setContentViewId(int contentViewId) {
		this.contentViewId = contentViewId;
	}

	public int getFrameLayoutId() {
		if (frameLayoutId == 0) {
			this.defineFrameLayoutId();
		}
		return frameLayoutId;
	}

	public abstract void defineFrameLayoutId();

	public void setFrameLayoutId(int frameLayoutId) {
		this.frameLayoutId = frameLayoutId;
	}

	public int getMenuId() {
		if (menuId == 0) {
			defineMenuId();
		}
		return menuId;
	}

	public abstract void defineMenuId();

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.w(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		for (Map.Entry<Integer, LTLWebView> entry : ltlWebViews.entrySet()) {
			if (entry.getValue().isShown()) {
				outState.putInt("viewId", entry.getValue().getId());
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// Resume JET playback
		JetPlayer.getJetPlayer().play();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pause JET playback
		JetPlayer.getJetPlayer().pause();
		super.onPause();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.w(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Must precede findViewById below, which looks up the frame layout inside this content
		// view.
		setContentView(getContentViewId());
		// Hide Bars
		hideSystemUi();
		// get the screen density
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenDensity = metrics.densityDpi;
		Log.w(TAG, "screenDensity: " + screenDensity);
		FrameLayout frameLayout = findViewById(getFrameLayoutId());
		// Only direct children of the frame layout are collected; nested web views are ignored.
		final int childcount = frameLayout.getChildCount();
		for (int i = 0; i < childcount; i++) {
			if (frameLayout.getChildAt(i) instanceof LTLWebView) {
				LTLWebView v = (LTLWebView) frameLayout.getChildAt(i);
				Log.w(TAG, "v.getId(): " + v.getId());
				ltlWebViews.put(v.getId(), v);
			}
		}
		for (Map.Entry<Integer, LTLWebView> entry : ltlWebViews.entrySet()) {
			LTLWebView v = entry.getValue();
			// Bind the JavaScript
			WebSettings webSettings = v.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccessFromFileURLs(true);
			webSettings.setAllowUniversalAccessFromFileURLs(true);
			// Disable cache
			v.clearView();
			v.clearCache(true);
			// Disable Margins
			v.setPadding(0, 0, 0, 0);
			// Disable scrollbar
			v.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// Inactive views are hidden and skipped, so they get no page and are not made visible
			// in this loop.
			if(!v.isActive()){
				v.setVisibility(View.INVISIBLE);
				continue;
			} else if (v.isLocalIndexFile()) {
				// load local files
				ltlInterface = new LTLInterface(this);
				midiInterface = new MidiInterface(this);
				// create interfaces with JS
				v.addJavascriptInterface(ltlInterface, "iface");
				v.addJavascriptInterface(midiInterface, "ifacemidi");
				v.addJavascriptInterface(new Console(), "console");

				if (!v.isWithIndexTemplate()) {
					// The message stays as the page content if reading the asset fails.
					String html = "There was a problem loading the html file: "
							+ v.getIndexFile();
					try {
						InputStream is = getAssets().open(v.getIndexFile());
						html = FileUtils.readInputStreamToString(is);
					} catch (IOException e) {
						Log.w(TAG,
								"Problem loading html file: " + e.getMessage());

					}
					final String mime = "text/html";
					final String encoding = "utf-8";
					// Using the asset path as base URL lets relative links in the page resolve
					// inside the assets folder.
					final String baseURL = "file:///android_asset/"
							+ v.getIndexFile();
					final String historyURL = "";
					v.loadDataWithBaseURL(baseURL, html, mime, encoding,
							historyURL);
				} else {
					String html = "There was a problem loading the template index file res/raw/index.html";
					// index_tpl.html
					try {
						InputStream is = getResources().openRawResource(
								R.raw.index_tpl);
						html = FileUtils.readInputStreamToString(is);
					} catch (IOException e) {
						Log.w(TAG,
								"Problem loading the template index file res/raw/index_tpl.html: "
										+ e.getMessage());
					}
					// replace values
					html = html.replaceAll("view_title",
							"'" + v.getIndexFile() + "'");
					html = html.replaceAll("folder_path",
							"'" + v.getIndexFile() + "'");
					html = html.replaceAll("config_files", v.getConfigFiles());
					final String mime = "text/html";
					final String encoding = "utf-8";
					final String baseURL = "file:///android_asset/"
							+ v.getIndexFile() + ".html";
					final String historyURL = "";
					v.loadDataWithBaseURL(baseURL, html, mime, encoding,
							historyURL);
				}
			} else {
				// load remote web pages
				if (!v.getIndexFile().contains("http")) {
					v.setIndexFile("http://" + v.getIndexFile());
				}
				v.setWebViewClient(new WebViewClient() {
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						Toast.makeText(LTLActivity.this, description,
								Toast.LENGTH_SHORT).show();
					}
				});
				Log.w(TAG, "Load external URL: " + v.getIndexFile());
				v.loadUrl(v.getIndexFile());
			}
			// Made visible without hiding the others; the exclusive activation below decides which
			// view stays.
			activateLTLWebView(v, false);
		}
		// Show the saved view, else the first view, alone
		LTLWebView shownView = savedInstanceState == null ? null : ltlWebViews.get(savedInstanceState.getInt("viewId"));
		// The first view flagged as first view in map order wins; if none is found, every active
		// view stays visible.
		for (LTLWebView v : ltlWebViews.values()) {
			if (shownView == null && v.isFirstView()) {
				shownView = v;
			}
		}
		if (shownView != null) {
			activateLTLWebView(shownView, true);
		}
		prepareShowActionBarButton();
		getWindow().getDecorView()
				.setOnSystemUiVisibilityChangeListener(
						new View.OnSystemUiVisibilityChangeListener() {
							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								// Note that system bars will only be "visible" if none of the
								// LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
								if (visibility == 0) {
									// The system bars are visible: show the action bar
									// and hide everything again later
									getActionBar().show();
									// Each time the bars reappear another delayed hide is queued,
									// and earlier ones are not removed.
									mHideHandler.postDelayed(mHideRunnable, 3000);
									return;
								} else {
									// The system bars are not visible
									return;
								}
							}
						});
	}
	
	/**
	 * A no-argument Handler posts to the looper of the thread that constructs the activity.
	 */
	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hideSystemUi();
		}
	};
	
	public void prepareShowActionBarButton(){
		// The layout must contain display_menu_button, otherwise b is null and the next step
		// throws.
		ImageButton b = findViewById(R.id.display_menu_button);
		if (isFullScreenEnabled()){
			//Full screen is ok! no need to show the button
			b.setVisibility(View.GONE);
		} else {
			//Full screen is not supported : we must provide a button to show the hided actionBar
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActionBar().show();
				}
			});	    
		}
	}

	/**
	 * Menu items exist only after onCreateOptionsMenu has run, hence the null checks; with
	 * deactivateOtherWebViews every other view is set GONE and its icon reset to the default.
	 */
	public void activateLTLWebView(LTLWebView v,boolean deactivateOtherWebViews) {
		v.setVisibility(View.VISIBLE);
		setRequestedOrientation(v.getScreenOrientation());
		if(v.getMenuItem()!=null){
			v.getMenuItem().setIcon(v.getSelectedIcon());
		}
		if(deactivateOtherWebViews){
			for (Map.Entry<Integer, LTLWebView> entry : ltlWebViews.entrySet()) {
				if(entry.getValue() != v){
					LTLWebView otherView = entry.getValue();
					otherView.setVisibility(View.GONE);
					if(otherView.getMenuItem()!=null){
						otherView.getMenuItem().setIcon(otherView.getDefaultIcon());
					}
				}
			}
		}
	}

	/**
	 * Links each inflated item to the view whose id name appears in the item's id name, so item
	 * "menu_game" matches view "game"; if both "game" and "game2" exist, "menu_game2" contains
	 * both and the first in map order wins.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(getMenuId(), menu); 
		for(int i=0;i<menu.size();i++){
			MenuItem item = menu.getItem(i);
			LTLWebView v = getLTLWebViewFromMenuItem(item,true);
			if(v != null){
				v.setMenuItem(item);
				if(v.isShown()){
					item.setIcon(v.getSelectedIcon());
				}
			}
		}
		getActionBar().setDisplayShowHomeEnabled(false);
	    getActionBar().setDisplayShowTitleEnabled(false);
		return true;
	}

	private boolean isFullScreenEnabled() {
		// KITKAT is API 19, the first level with the immersive flag used in hideSystemUi.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * The immersive flags are applied only from API 19, but the action bar is hidden on every
	 * version.
	 */
	private void hideSystemUi() {
		if (isFullScreenEnabled()) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
		getActionBar().hide();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String idStr = getResources().getResourceName(item.getItemId());
		Log.w(TAG, "idStr: " + idStr);
		// Other items are matched by identity with the item stored in onCreateOptionsMenu, not by
		// name.
		if (item.getItemId() == R.id.menu_cancel) {
			hideSystemUi();
		} else {
			// find the correct LTLWebView
			LTLWebView webViewOI = getLTLWebViewFromMenuItem(item,false);
			if (webViewOI != null) {
				activateLTLWebView(webViewOI, true);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public LTLWebView getLTLWebViewFromMenuItem(MenuItem menuItem, boolean nameBasedSearch) {
		LTLWebView targetLTLWebView = null;
		String menuItemIdStr = convertIdToString(menuItem.getItemId());
		for (Map.Entry<Integer, LTLWebView> entry : ltlWebViews.entrySet()) {
			LTLWebView v = entry.getValue();
		    if(nameBasedSearch){
		    	String viewIdStr = convertIdToString(v.getId());
				if (menuItemIdStr.contains(viewIdStr)){
					targetLTLWebView = v;
					break;
				}
		    } else if(v.getMenuItem()==menuItem){
		    	targetLTLWebView = v;
				break;
		    }
		}
		if (targetLTLWebView == null) Log.w(TAG, "Could not find a LTLWebView for menuItem: " + convertIdToString(menuItem.getItemId()));
		return targetLTLWebView;
	}
	
	/**
	 * getResourceName returns "package:type/entry", so "pkg:id/menu_game" becomes "menu_game"; an
	 * id without a resource makes it throw Resources.NotFoundException.
	 */
	public String convertIdToString(int id){
		String s = getResources().getResourceName(id);
		s = s.substring(s.indexOf("/")+1);
		return s;
	}
}
