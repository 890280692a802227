/*
 * Builds one animated ball view on a grid-based screen. getBall picks an image from a type name
 * and sizes a square from a random scale. It drops the square at a random point inside a grid cell
 * and plays a spin, fade-in and grow intro, optionally rising from below. The latest ball's
 * position and scale are kept in fields for the getters, so read them after getBall and before the
 * next call. When the intro ends the container is enabled, the onAnimationFinish hook runs, and
 * touching the ball flashes a fading overlay over it.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import jp.co.elvoro.id1209010001.R;

public class FirstKanjiDama {
	public FirstKanjiDama(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Top-left pixel position and random scale of the ball from the latest getBall call; all zero
	 * before the first call.
	 */
	private int ballPosX, ballPosY;
	private float ballScale;

	public int getBallPosX() {
		return ballPosX;
	}

	public int getBallPosY() {
		return ballPosY;
	}

	public float getScale() {
		return ballScale;
	}


	Context context;
	/**
	 * getBall matches its type string against these names exactly. The first character picks the
	 * down, left, up or right image family, and the second picks one of eight numbered images.
	 */
	private enum BALL_TYPE {
		下灰
		, 下茶
		, 下水
		, 下緑
		, 下桃
		, 下黒
		, 下黄
		, 下赤
		, 左灰
		, 左茶
		, 左水
		, 左緑
		, 左桃
		, 左黒
		, 左黄
		, 左赤
		, 上灰
		, 上茶
		, 上水
		, 上緑
		, 上桃
		, 上黒
		, 上黄
		, 上赤
		, 右灰
		, 右茶
		, 右水
		, 右緑
		, 右桃
		, 右黒
		, 右黄
		, 右赤
		, 邪灰
		, 邪茶
		, 邪水
		, 邪緑
		, 邪桃
		, 邪黒
		, 邪黄
		, 邪赤
		, 止灰
		, 止茶
		, 止水
		, 止緑
		, 止桃
		, 止黒
		, 止黄
		, 止赤
	}
	/**
	 * Set by getBall to 0 for the down images, 1 left, 2 up and 3 right.
	 */
	int ballAngleType;
	/**
	 * Length in milliseconds of every intro animation, including the optional rise.
	 */
	int ANIM_TIME = 800;
	/**
	 * Final resting angle of the latest ball in degrees, taken before the three extra turns are
	 * added.
	 */
	double ballAngleRotate;

	public RelativeLayout getBall(String type, int pos, int minAngle,
			int maxAngle, float scaleFrom, float scaleTo, int screenW,
			int screenH, boolean isPlus) {

		// The shorter screen side, so the ball size follows it in either orientation.
		int minLength;
		if (screenW < screenH) {
			minLength = screenW;
		} else {
			minLength = screenH;
		}

		RelativeLayout ballLayout = new RelativeLayout(context);
		ImageView ball = new ImageView(context);
		final ImageView overlay = new ImageView(context);
		overlay.setImageResource(R.drawable.overlay2);

		// valueOf throws IllegalArgumentException for a string that is not an exact constant name.
		BALL_TYPE ballType = BALL_TYPE.valueOf(type);
		switch (ballType) {
		// Each case sets one drawable and the direction code. The 邪 and 止 constants have no case,
		// so for them the ball gets no image and ballAngleType keeps the previous call's value.
		case 下灰:
			ball.setImageResource(R.drawable.ball_down1);
			ballAngleType = 0;
			break;
		case 下茶:
			ball.setImageResource(R.drawable.ball_down2);
			ballAngleType = 0;
			break;
		case 下水:
			ball.setImageResource(R.drawable.ball_down3);
			ballAngleType = 0;
			break;
		case 下緑:
			ball.setImageResource(R.drawable.ball_down4);
			ballAngleType = 0;
			break;
		case 下桃:
			ball.setImageResource(R.drawable.ball_down5);
			ballAngleType = 0;
			break;
		case 下黒:
			ball.setImageResource(R.drawable.ball_down6);
			ballAngleType = 0;
			break;
		case 下黄:
			ball.setImageResource(R.drawable.ball_down7);
			ballAngleType = 0;
			break;
		case 下赤:
			ball.setImageResource(R.drawable.ball_down8);
			ballAngleType = 0;
			break;
		case 左灰:
			ball.setImageResource(R.drawable.ball_left1);
			ballAngleType = 1;
			break;
		case 左茶:
			ball.setImageResource(R.drawable.ball_left2);
			ballAngleType = 1;
			break;
		case 左水:
			ball.setImageResource(R.drawable.ball_left3);
			ballAngleType = 1;
			break;
		case 左緑:
			ball.setImageResource(R.drawable.ball_left4);
			ballAngleType = 1;
			break;
		case 左桃:
			ball.setImageResource(R.drawable.ball_left5);
			ballAngleType = 1;
			break;
		case 左黒:
			ball.setImageResource(R.drawable.ball_left6);
			ballAngleType = 1;
			break;
		case 左黄:
			ball.setImageResource(R.drawable.ball_left7);
			ballAngleType = 1;
			break;
		case 左赤:
			ball.setImageResource(R.drawable.ball_left8);
			ballAngleType = 1;
			break;
		case 上灰:
			ball.setImageResource(R.drawable.ball_up1);
			ballAngleType = 2;
			break;
		case 上茶:
			ball.setImageResource(R.drawable.ball_up2);
			ballAngleType = 2;
			break;
		case 上水:
			ball.setImageResource(R.drawable.ball_up3);
			ballAngleType = 2;
			break;
		case 上緑:
			ball.setImageResource(R.drawable.ball_up4);
			ballAngleType = 2;
			break;
		case 上桃:
			ball.setImageResource(R.drawable.ball_up5);
			ballAngleType = 2;
			break;
		case 上黒:
			ball.setImageResource(R.drawable.ball_up6);
			ballAngleType = 2;
			break;
		case 上黄:
			ball.setImageResource(R.drawable.ball_up7);
			ballAngleType = 2;
			break;
		case 上赤:
			ball.setImageResource(R.drawable.ball_up8);
			ballAngleType = 2;
			break;
		case 右灰:
			ball.setImageResource(R.drawable.ball_right1);
			ballAngleType = 3;
			break;
		case 右茶:
			ball.setImageResource(R.drawable.ball_right2);
			ballAngleType = 3;
			break;
		case 右水:
			ball.setImageResource(R.drawable.ball_right3);
			ballAngleType = 3;
			break;
		case 右緑:
			ball.setImageResource(R.drawable.ball_right4);
			ballAngleType = 3;
			break;
		case 右桃:
			ball.setImageResource(R.drawable.ball_right5);
			ballAngleType = 3;
			break;
		case 右黒:
			ball.setImageResource(R.drawable.ball_right6);
			ballAngleType = 3;
			break;
		case 右黄:
			ball.setImageResource(R.drawable.ball_right7);
			ballAngleType = 3;
			break;
		case 右赤:
			ball.setImageResource(R.drawable.ball_right8);
			ballAngleType = 3;
			break;
		}

		// pos is a cell index. The column is its remainder and the row is its quotient by the grid
		// width, so on a 4x5 grid pos 6 is column 2, row 1.
		int posX = pos % GlobalVar.getInstance().getGridSizeX();
		int posY = pos / GlobalVar.getInstance().getGridSizeX();
		// Cell size in pixels, for example 480 / 4 = 120; integer division drops any remainder.
		int offsetX = screenW / GlobalVar.getInstance().getGridSizeX();
		int offsetY = screenH / GlobalVar.getInstance().getGridSizeY();

		Random r = new Random();
		// Uniform in [scaleFrom, scaleTo); equal bounds give exactly that scale.
		float scaleVal = r.nextFloat() * (scaleTo - scaleFrom) + scaleFrom;
		ballScale = scaleVal;

		// Random integer in [minAngle, maxAngle] inclusive; nextInt throws if maxAngle is below
		// minAngle. The remainder by 360 keeps the sign, so -30 stays -30.
		int rnd1 = r.nextInt(maxAngle - minAngle + 1) + minAngle;
		rnd1 %= 360;
		// Three extra full turns make the spin visible while it still ends at the same angle, so
		// 45 becomes 1125 degrees.
		int degrees = rnd1 + 360 * 3;
		// Square side in pixels: minLength 480 and scale 1.0 give 480 * 5 / 32 + 1 = 76.
		int newSize = (int) (minLength * scaleVal * 5.0f / 32.0f + 1);
		// Random pixel offset inside the cell; nextInt needs the cell to be at least one pixel in
		// each direction.
		int rndX = r.nextInt(offsetX);
		int rndY = r.nextInt(offsetY);

		int positionX = (posX * offsetX) + rndX;
		int positionY = (posY * offsetY) + rndY;

		// A ball that would cross the right edge is pulled back so its right side sits rndX from
		// the edge. With screenW 480, cell 3, width 120, rndX 100 and size 76, the start of 460
		// becomes 480 - 76 - 100 = 304. The bottom edge follows the same rule.
		if ((screenW - positionX) < newSize) {
			positionX = screenW - newSize - rndX;
		}
		if ((screenH - positionY) < newSize) {
			positionY = screenH - newSize - rndY;
		}
		ballPosX = positionX;
		ballPosY = positionY;


		// The container's width and height are forced to the square side, overriding WRAP_CONTENT.
		// The margins place it from the top-left of a RelativeLayout parent.
		android.widget.RelativeLayout.LayoutParams ballPosition = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ballPosition.leftMargin = positionX;
		ballPosition.topMargin = positionY;
		ballPosition.width = newSize;
		ballPosition.height = newSize;
		ballLayout.setLayoutParams(ballPosition);

		// One params object makes both images fill the square and centres them in it.
		RelativeLayout.LayoutParams ballPars = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		ballPars.addRule(RelativeLayout.CENTER_IN_PARENT);
		ball.setLayoutParams(ballPars);
		overlay.setLayoutParams(ballPars);

		// Rotation and scale pivot on the ball's centre, so it spins and grows in place while
		// fading in.
		AnimationSet ballAnim = new AnimationSet(true);
		RotateAnimation rt = new RotateAnimation(0.0f, degrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rt.setDuration(ANIM_TIME);
		ballAnim.addAnimation(rt);
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(ANIM_TIME);
		ballAnim.addAnimation(fadeIn);
		ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(ANIM_TIME);
		ballAnim.addAnimation(sa);

		if (isPlus) {
			// Y starts one parent height below the ball's place and ends at it, so the ball rises
			// from underneath. This runs on the container alongside the set on the image.
			TranslateAnimation tra = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_PARENT, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			tra.setDuration(ANIM_TIME);
			ballLayout.startAnimation(tra);
		}
		ballAngleRotate = rnd1;
		// Keeps the ball at its final angle instead of snapping back to zero.
		ballAnim.setFillAfter(true);
		ball.startAnimation(ballAnim);
		ballAnim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			}

			// Touch handling is attached only here, so touching the ball during the intro does
			// nothing.
			public void onAnimationEnd(Animation arg0) {
				ballLayout.setEnabled(true);
				onAnimationFinish();
				ball.setOnTouchListener(new OnTouchListener() {
					// ボールタッチ時のイベント
					public boolean onTouch(View arg0, MotionEvent arg1) {
						// Each touch event adds a new overlay sized to the ball. It fades from
						// opaque to clear over 500 ms and then hides itself.
						final ImageView overlay = new ImageView(context);
						overlay.setImageResource(R.drawable.overlay2);
						RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT);
						overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						overlay.setLayoutParams(overlayParams);
						AlphaAnimation overlayAnim = new AlphaAnimation(1.0f, 0.0f);
						overlayAnim.setDuration(500);
						overlayAnim.setFillAfter(true);
						overlayAnim.setAnimationListener(new AnimationListener(){
							@Override
							public void onAnimationStart(Animation arg0) {}
							@Override
							public void onAnimationEnd(Animation arg0) {
								overlay.setVisibility(View.GONE);
								overlay.clearAnimation();
							}
							@Override
							public void onAnimationRepeat(Animation arg0) {}
						});
						overlay.startAnimation(overlayAnim);
						ballLayout.addView(overlay);
						// Returning false leaves the event unconsumed, so the view's own touch
						// handling still runs.
						return false;
					}
				});
			}

			public void onAnimationRepeat(Animation arg0) {
			}
		});

		// Stays disabled until the intro animation ends.
		ballLayout.setEnabled(false);
		ballLayout.addView(ball);

		return ballLayout;

	}

	/**
	 * Does nothing here; a subclass can override it to act once a ball's intro has ended.
	 */
	public void onAnimationFinish() {
	}
}
