/*
 * WebView that carries layout-attribute settings for its screen and adapts touch handling to state
 * shared through CommonValues. Scroll callbacks set a flag, and the next ACTION_UP consumes it to
 * send the touch point, in CSS pixels, to the page's handleTouchend. Until the page reports its
 * device pixel ratio through iface.pushDevicePixelRatio, each touch only requests that report and
 * is consumed. The view also forces its measured size to match the configured orientation and
 * redraws continuously.
 */
package com.seltarel.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.seltarel.activity.CommonValues;
import com.seltarel.activity.ScrollMode;
import com.seltarel.libraryproject.R;

public class LTLWebView extends WebView {
    private static final String TAG = "LTLWebView";

    private MenuItem menuItem;
    /**
     * Set by any scroll or overscroll, and cleared only when an ACTION_UP reports a touch to the
     * page.
     */
    private boolean scrolling = false;
	private int screenOrientation;
	private String indexFile;
	private boolean localIndexFile;
	private boolean firstView;
	private int defaultIcon;
	private int selectedIcon;
	private String configFiles;
	private boolean active;
	private boolean withIndexTemplate;

	public LTLWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LTLWebView);
		try {
			// Defaults when an attribute is absent: landscape orientation, a local index file, not
			// the first view, icon ids of 0, active, and with the index template.
			screenOrientation = a.getInteger(R.styleable.LTLWebView_screenOrientation, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			indexFile = a.getString(R.styleable.LTLWebView_indexFile);
			localIndexFile = a.getBoolean(R.styleable.LTLWebView_localIndexFile, true);
			firstView = a.getBoolean(R.styleable.LTLWebView_firstView, false);
			defaultIcon = a.getResourceId(R.styleable.LTLWebView_defaultIcon, 0);
			selectedIcon = a.getResourceId(R.styleable.LTLWebView_selectedIcon, 0);
			configFiles = a.getString(R.styleable.LTLWebView_configFiles);
			active = a.getBoolean(R.styleable.LTLWebView_active, true);
			withIndexTemplate = a.getBoolean(R.styleable.LTLWebView_withIndexTemplate, true);
		} finally {
			// Recycled in finally so the TypedArray returns to its pool even if reading an
			// attribute throws.
			a.recycle();
		}
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}
	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}
	public String getIndexFile() {
		return indexFile;
	}
	public void setIndexFile(String indexFile) {
		this.indexFile = indexFile;
	}
	public boolean isFirstView() {
		return firstView;
	}

	public void setFirstView(boolean firstView) {
		this.firstView = firstView;
	}
	public boolean isLocalIndexFile() {
		return localIndexFile;
	}
	public void setLocalIndexFile(boolean localIndexFile) {
		this.localIndexFile = localIndexFile;
	}
	public int getDefaultIcon() {
		return defaultIcon;
	}
	public void setDefaultIcon(int defaultIcon) {
		this.defaultIcon = defaultIcon;
	}
	public int getSelectedIcon() {
		return selectedIcon;
	}
	public void setSelectedIcon(int selectedIcon) {
		this.selectedIcon = selectedIcon;
	}
	public MenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
	}
	public String getConfigFiles() {
		return configFiles;
	}
	public void setConfigFiles(String configFiles) {
		this.configFiles = configFiles;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public boolean isWithIndexTemplate() {
		return withIndexTemplate;
	}

	public void setWithIndexTemplate(boolean withIndexTemplate) {
		this.withIndexTemplate = withIndexTemplate;
	}
	public boolean isScrolling() {
		return scrolling;
	}
	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Marks that the content moved, so the next finger lift is reported to the page.
		setScrolling(true);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	@Override
	protected void onOverScrolled (int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		setScrolling(true);
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// Injects script that asks the page to call back with window.devicePixelRatio; the answer
		// arrives asynchronously, so this same event normally still sees 0 below.
		if (CommonValues.browserResolutionScale == 0) {
			loadUrl("javascript:iface.pushDevicePixelRatio(window.devicePixelRatio)"); 
		}
		// While the scale is 0, the event never reaches WebView, yet true is returned, so the
		// event is consumed and dropped.
		if (CommonValues.browserResolutionScale != 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// With ScrollMode.NONE, moves are consumed before WebView sees them, so the page
				// cannot be dragged.
				if (CommonValues.currentPageScrollMode == ScrollMode.NONE) {
					return true;
				}
		    	break;     
			case MotionEvent.ACTION_UP:
				if (isScrolling()) {
					// The cast applies to getX only, and the division is then integer division: x
					// of 301.7 at scale 2 gives 301 / 2 = 150.
					int x = (int) event.getX() / CommonValues.browserResolutionScale;
					int y = (int) event.getY() / CommonValues.browserResolutionScale;
					String javascriptCall = "javascript:iface.handleTouchend("+x+","+y+")";
					loadUrl(javascriptCall); 
					// Cleared so that a lift with no scroll since the last report sends nothing.
					setScrolling(false);
				}
		    	break;     
		    default: break;
			}
			// The return value of the superclass call is ignored; this method always returns true.
			super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	protected void onMeasure  (int widthMeasureSpec, int heightMeasureSpec) {
		// Swaps the sizes of the two measure specs when their order disagrees with screenOrientation.
		// Any other case measures normally.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// For example, a landscape view given specs 1080 wide by 1920 high is measured as 1920 by
		// 1080.
		if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && width < height) {
			setMeasuredDimension(height, width);
		}
		else if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && width > height) {
			setMeasuredDimension(height, width);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
	    super.onDraw(canvas);
	    // Requesting another draw after each one keeps the view redrawing on every frame.
	    invalidate();
	}
}
