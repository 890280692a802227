/*
 * Turns a fling on the view it listens to into one of four swipe callbacks, measured in a frame
 * rotated by the angle set through setThisBallRotateAngle. Touches pass to a GestureDetector whose
 * listener computes the rotated motion. setThisContext must run before a fling, since the
 * thresholds come from that context's ViewConfiguration. The swipe methods are empty, so only an
 * overriding subclass reacts.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchDirectionDetector implements View.OnTouchListener {
	private final GestureDetector gestureDetector = new GestureDetector(new GestureListener());

	Context context = null;

	double thisRotateAngle = 0;
	protected void setThisBallRotateAngle(double rotate) {
		thisRotateAngle = rotate;
	}

	protected void setThisContext(Context ctx) {
		context = ctx;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;

			ViewConfiguration vc = ViewConfiguration.get(context);
			int swipeMinDistance = vc.getScaledTouchSlop()/3;
			int swipeThresholdVelocity = vc.getScaledMinimumFlingVelocity()/2;

			try {
				// Rotates the drag by the angle in degrees: at 90, diffX = dy and diffY = -dx, so
				// a downward screen drag counts as a right swipe.
				double diffX = (e2.getX() - e1.getX()) * Math.cos(thisRotateAngle * Math.PI / 180) + (e2.getY() - e1.getY()) * Math.sin(thisRotateAngle * Math.PI / 180);
				double diffY = (e2.getY() - e1.getY()) * Math.cos(thisRotateAngle * Math.PI / 180) - (e2.getX() - e1.getX()) * Math.sin(thisRotateAngle * Math.PI / 180);
				
				double vX = velocityX * Math.cos(thisRotateAngle * Math.PI / 180) + velocityY * Math.sin(thisRotateAngle * Math.PI / 180);
				double vY = velocityY * Math.cos(thisRotateAngle * Math.PI / 180) - velocityX * Math.sin(thisRotateAngle * Math.PI / 180);
				
				// The larger rotated axis wins, and it must exceed a third of the touch slop and
				// half the minimum fling velocity.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > swipeMinDistance && Math.abs(vX) > swipeThresholdVelocity) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
					}
				} else if (Math.abs(diffY) > swipeMinDistance	&& Math.abs(vY) > swipeThresholdVelocity) {
					if (diffY > 0) {
						onSwipeBottom();
					} else {
						onSwipeTop();
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return result;
		}
	}





	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}
}
