/*
 * Replaces JetPlayer's methods in tests with ones that append a short text entry to one static
 * list, which tests clear and then compare in order.
 */
package com.seltarel.project001507;

import android.content.res.AssetFileDescriptor;
import android.media.JetPlayer;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test shadow that records what the app asks of the device's JetPlayer. */
@Implements(JetPlayer.class)
public class JetPlayerCalls {
	/**
	 * Shared by every JetPlayer and every test, so each test clears it before the calls it checks.
	 */
	static final List<String> calls = new ArrayList<>();

	@Implementation
	protected boolean loadJetFile(AssetFileDescriptor afd) {
		return calls.add("load " + afd.getLength());
	}

	@Implementation
	protected boolean queueJetSegment(int segmentNum, int libNum, int repeatCount, int transpose, int muteFlags, byte userID) {
		// Only the segment and repeat count are recorded; the other arguments are ignored.
		return calls.add("queue " + segmentNum + " " + repeatCount);
	}

	@Implementation
	protected boolean setMuteFlag(int trackId, boolean muteFlag, boolean sync) {
		return calls.add((muteFlag ? "mute " : "unmute ") + trackId);
	}

	@Implementation
	protected boolean play() {
		return calls.add("play");
	}

	@Implementation
	protected boolean pause() {
		return calls.add("pause");
	}

	@Implementation
	protected boolean closeJetFile() {
		return calls.add("close");
	}

	@Implementation
	protected boolean clearQueue() {
		return calls.add("clear");
	}
}
