/*
 * Supplies LTLActivity with the layout, frame layout and menu resources that this app's screen is
 * built from.
 */
package com.seltarel.project001507;

import com.seltarel.activity.LTLActivity;

public class MainActivity extends LTLActivity {

	@Override
	public void defineContentViewId() {
		setContentViewId(R.layout.layout);
	}

	@Override
	public void defineFrameLayoutId() {
		setFrameLayoutId(R.id.frameLayout);
	}

	@Override
	public void defineMenuId() {
		setMenuId(R.menu.menu);
	}
}
