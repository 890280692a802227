/*
 * A touch listener that calls plusBall once per finger-down and consumes every touch event;
 * plusBall does nothing unless overridden.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.view.MotionEvent;
import android.view.View;

public class ObBallTouchDetector implements View.OnTouchListener {

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			plusBall();
		}
		return true;
	}

	public void plusBall() {
		// for override
	}
}
