/*
 * Builds one animated obstacle ball and returns it wrapped in a FrameLayout positioned by margins.
 * getObsBall draws size, spin, speed and direction from the given ranges, scaled to the shorter
 * screen side, and picks the image from the type name. After an intro of spin, fade and growth, a
 * 50 ms no-op animation on the wrapper acts as a timer: each end moves the ball by dx and dy,
 * bounces it off the edges and restarts itself, until the shared drop count is zero or the dismiss
 * flag is set and the ball spins out. Touching it plays a sound and flashes an overlay.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import jp.co.elvoro.id1209010001.R;

public class JamaDamaGen {
	private enum JAMA_TYPE {邪灰,邪茶,邪水,邪緑,邪桃,邪黒,邪黄,邪赤
	}
	
	private int posX;
	private int posY;
	private int dx;
	private int dy;
	
	private int TIME_ANIM = 800;
	
	Context context;
	
	public JamaDamaGen(Context ctx) {
		this.context = ctx;
	}
	
	public FrameLayout getObsBall(String type, int minAngle, int maxAngle, float scaleFrom, 
			float scaleTo, int speedFrom, int speedTo, int moveAngleFrom, int moveAngleTo,
			int screenW, int screenH) {
		
		// Get screen smaller size
		int minLenght = 0;
		if (screenW < screenH) {
			minLenght = screenW;
		} else {
			minLenght = screenH;
		}
		// Create Random
		Random random = new Random();
		final float scaleVal = random.nextFloat() * (scaleTo - scaleFrom) + scaleFrom;
		// Size in pixels is the shorter side times scaleVal times 5/32; for a 720 by 1280 screen
		// and scaleVal 0.8, 720 × 0.8 × 5 / 32 = 90.
		final float newSize = minLenght * scaleVal * 5 / 32; 
		// Set rotation
 		int rotateAngle = (random.nextInt(maxAngle - minAngle + 1) + minAngle)%360 + 1080;
 		// Set speed value
 		int speed = random.nextInt(speedTo - speedFrom + 1) + speedFrom;
 		// Set speed angle
 		int moveAngle = random.nextInt(moveAngleTo - moveAngleFrom + 1) + moveAngleFrom;
 		// Set dx,dy value
 		dx=(int) (speed * Math.cos(moveAngle * Math.PI / 180)  * minLenght / 1700);
 		// Speed is split into per-tick x and y steps scaled by the shorter side over 1700; speed
 		// 100 at 60 degrees on side 720 gives dx = 100 × 0.5 × 720 / 1700 = 21 and dy = 36 after
 		// truncation. The spin above is the drawn angle modulo 360 plus 1080, three full turns and
 		// a remainder.
 		dy=(int) (speed * Math.sin(moveAngle * Math.PI / 180)  * minLenght / 1700);
 		
 		// Any step of 2 or less, negative ones included, becomes 3, so every ball starts moving
 		// right and down by at least 3 pixels per tick.
 		if (dx <= 2) dx = 3;
 		if (dy <= 2) dy = 3;
 		
		final int gW = screenW;
		final int gH = screenH;
		
 		// Set gen Position afterAnim
 		posX = random.nextInt(Math.abs(screenW - (int)newSize - 3)) + 1;
 		// Start offsets fall between 1 and the screen side minus the ball size minus 3, so the
 		// whole ball starts on screen when the side exceeds newSize + 3.
 		posY = random.nextInt(Math.abs(screenH - (int)newSize - 3)) + 1;

		// Create ImageView
		final ImageView ball = new ImageView(context);
		// Set image
		JAMA_TYPE jamaType = JAMA_TYPE.valueOf(type);
		
		switch(jamaType) {
		case 邪灰:
			ball.setImageResource(R.drawable.ball_j1);
			break;
			
		case 邪茶:
			ball.setImageResource(R.drawable.ball_j2);
			break;
			
		case 邪水:
			ball.setImageResource(R.drawable.ball_j3);
			break;
			
		case 邪緑:
			ball.setImageResource(R.drawable.ball_j4);
			break;
			
		case 邪桃:
			ball.setImageResource(R.drawable.ball_j5);
			break;
			
		case 邪黒:
			ball.setImageResource(R.drawable.ball_j6);
			break;
			
		case 邪黄:
			ball.setImageResource(R.drawable.ball_j7);
			break;
			
		case 邪赤:
			ball.setImageResource(R.drawable.ball_j8);
			break;
			
		default:
			break;
		}
		
		// Set ImageView Params
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ball.setLayoutParams(layoutParams);

		final FrameLayout ballLayout = new FrameLayout(context);
		
		final FrameLayout.LayoutParams ballParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		ballParams.gravity = Gravity.LEFT | Gravity.TOP;
		
		ballParams.width = (int)newSize + 1; 
		ballParams.height = (int)newSize + 1;
		ballParams.leftMargin = posX;
		ballParams.topMargin = posY;
		ballLayout.setLayoutParams(ballParams);
		
		AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);
       
        RotateAnimation rt = new RotateAnimation(0.0f, rotateAngle, 
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rt.setDuration(TIME_ANIM);
		animSet.addAnimation(rt);
		
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(TIME_ANIM);
		animSet.addAnimation(fadeIn);
		
		Animation sa = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,
        		Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(TIME_ANIM);
        animSet.addAnimation(sa);
		
        ball.startAnimation(animSet);
		ballLayout.addView(ball);

		// Moves the ball one step per run and restarts itself
		final TranslateAnimation myTranAnim = new TranslateAnimation (0.0f, 0.0f, 0.0f, 0.0f); 
	    myTranAnim.setDuration(50); 
	    myTranAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				posX = posX + dx;
				posY = posY + dy;
					        		        		
				// The new margins are applied before the edge test, so a ball can pass an edge by
				// up to one step before it turns back.
				ballParams.leftMargin = posX;
				ballParams.topMargin = posY;
				ballLayout.setLayoutParams(ballParams);        		            	
            	
				// The right bound is screen width minus ball size; for width 720 and size 90 the
				// step flips once posX reaches 630 or falls to 0 or below.
				if (posX >= Math.abs(gW - newSize)|| posX <= 0) {
	        		dx=-dx;
	    		}
	    		if(posY >= Math.abs(gH - newSize )|| posY <= 0 ){
	    			dy=-dy;
	    		}
	    		
	    		// Restarting keeps the loop running; in the dismiss case below the exit animation
	    		// replaces it on the same view, which ends the loop.
	    		ballLayout.startAnimation(myTranAnim); 
	    		
	    		// Read on every tick, so setting the drop count to 0 or the dismiss flag elsewhere
	    		// takes each running ball out within about 50 ms.
	    		if (GlobalVar.getInstance().getDropCount() == 0 || GlobalVar.getInstance().isDismissJama()) {
	            	AnimationSet ballAnimRe = new AnimationSet(true);
					ballAnimRe.setFillAfter(true);
			       
			        RotateAnimation rt = new RotateAnimation(0.0f, -1800.0f, 
			        		RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					rt.setDuration(300);
					ballAnimRe.addAnimation(rt);
					
					AlphaAnimation fadeIn = new AlphaAnimation(1.0f, 0.0f);
					fadeIn.setInterpolator(new DecelerateInterpolator());
					fadeIn.setDuration(300);
					ballAnimRe.addAnimation(fadeIn);
					
					Animation sa = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f,
			        		Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			        sa.setDuration(300);
			        ballAnimRe.addAnimation(sa);
					
			        // The 300 ms exit spins backwards five turns while fading and shrinking to
			        // nothing, and fill-after keeps the ball invisible.
			        ballLayout.startAnimation(ballAnimRe);
					ballLayout.setEnabled(false);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
	    });
	    
	    animSet.setAnimationListener(new Animation.AnimationListener() {
	        public void onAnimationStart(Animation animation) {
	        }

	        public void onAnimationRepeat(Animation animation) {
	        }

	        public void onAnimationEnd(Animation animation) {
	        	// The movement loop starts only after the intro finishes, so the ball holds still
	        	// while it appears.
	        	ballLayout.startAnimation(myTranAnim); 
	        }
	    });
	    
	    ball.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	SoundManager soundManager = new SoundManager(context);
	        	soundManager.playOne("JGSY_SE_NUMBER_BUBBUU");
	        	
	        	final ImageView overlay = new ImageView(context);
	        	overlay.setImageResource(R.drawable.overlay2);
	        	
	        	RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
	                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    		overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	    		overlay.setLayoutParams(overlayParams);
	        	
	        	AlphaAnimation overlayAnim = new AlphaAnimation(1.0f, 0.0f);
	        	overlayAnim.setDuration(500);
	        	overlayAnim.setFillAfter(true);
	        	overlayAnim.setAnimationListener(new Animation.AnimationListener() {
	    			@Override
	    			public void onAnimationStart(Animation animation) {
	    			}

	    			@Override
	    			public void onAnimationEnd(Animation animation) {
	    				overlay.setVisibility(View.GONE);
	    				overlay.clearAnimation();					
	    			}

	    			@Override
	    			public void onAnimationRepeat(Animation animation) {
	    			}
	    		});
	    		
	        	overlay.startAnimation(overlayAnim);
	        	
	        	// Each touch adds a fresh overlay above the ball that fades out over 500 ms and is
	        	// then hidden.
	        	ballLayout.addView(overlay);
	        	
	        	return false;	
	        }
	    });

		return ballLayout;
	}
}
