/*
 * Builds one animated ball view for a grid-based field. getBall picks an image by type name,
 * places the ball at a random spot inside a grid cell, and plays a spin, fade and grow drop-in
 * animation. When that animation ends, GlobalVar's drop count decides the outcome: the ball either
 * spins away and vanishes, or becomes enabled and flashes a fading overlay when touched. Position,
 * scale and start angle of the most recent ball are kept in fields, so the getters, ballAngleType
 * and ballAngleRotate describe only the last getBall call.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import jp.co.elvoro.id1209010001.R;

public class KanjiDamaGen {
    
    /**
     * Ballの種類（向きと色）の列挙型
     */
    private enum BALL_TYPE {
        /**
         * getBall resolves its type string with valueOf, so the string must equal one of these
         * names exactly or an IllegalArgumentException is thrown; only the 下, 左, 上 and 右 rows have
         * cases there.
         */
        下灰,下茶,下水,下緑,下桃,下黒,下黄,下赤,
        左灰,左茶,左水,左緑,左桃,左黒,左黄,左赤,
        上灰,上茶,上水,上緑,上桃,上黒,上黄,上赤,
        右灰,右茶,右水,右緑,右桃,右黒,右黄,右赤,
        /**
         * The 邪 and 止 rows fall to the default case: no image is set, and ballAngleType keeps the
         * value from the previous call.
         */
        邪灰,邪茶,邪水,邪緑,邪桃,邪黒,邪黄,邪赤,
        止灰,止茶,止水,止緑,止桃,止黒,止黄,止赤
    };
    
    /**
     * Left margin of the last ball built, after edge clamping.
     */
    protected int getBallPosX(){
        return ballPosX;
    }
    
    protected int getBallPosY(){
        return ballPosY;
    }
    
    /**
     * Random scale chosen in the last getBall call, from scaleFrom up to scaleTo.
     */
    protected float getScale(){
        return ballScale;
    }
    
	/**
	 * Duration in milliseconds of the drop-in rotate, fade, scale and slide animations; the
	 * removal animation uses a fixed 300.
	 */
	int ANIM_TIME = 800;
    Context context;
    /**
     * Direction code of the last ball: 0 for 下, 1 for 左, 2 for 上 and 3 for 右 types.
     */
    int ballAngleType;
    /**
     * Start angle rnd1 of the last ball, before the three extra turns are added; it lies between
     * -359 and 359 because it is taken modulo 360.
     */
    double ballAngleRotate;
    private int ballPosX;
    private int ballPosY;
    private float ballScale;
	
	public KanjiDamaGen(Context ctx){
		this.context = ctx;
	}
	/**
	 * 寒玉フィールド用のBallを1つ取得する
	 */
	public RelativeLayout getBall(String type, int pos, int minAngle, int maxAngle, float scaleFrom, float scaleTo, int screenW, int screenH,boolean isPlus){
		// The shorter screen side sets the ball size, so balls keep the same size in portrait and
		// landscape.
		int minLength;
		//画面の短辺を取得
		if(screenW < screenH){	
			minLength = screenW;
		}
		else{
			minLength = screenH;
		}
		
		RelativeLayout ballLayout = new RelativeLayout(context);
		
        ImageView ball = new ImageView(context);
        ImageView overlay = new ImageView(context);
        // 上に乗っける画像ファイルを定義
        overlay.setImageResource(R.drawable.overlay2);
        
        //ファイル名の置き換え
		switch(BALL_TYPE.valueOf(type)){
			case 下灰: ball.setImageResource(R.drawable.ball_down1);ballAngleType = 0;break;
			case 下茶: ball.setImageResource(R.drawable.ball_down2);ballAngleType = 0;break;
			case 下水: ball.setImageResource(R.drawable.ball_down3);ballAngleType = 0;break;
			case 下緑: ball.setImageResource(R.drawable.ball_down4);ballAngleType = 0;break;
			case 下桃: ball.setImageResource(R.drawable.ball_down5);ballAngleType = 0;break;
			case 下黒: ball.setImageResource(R.drawable.ball_down6);ballAngleType = 0;break;
			case 下黄: ball.setImageResource(R.drawable.ball_down7);ballAngleType = 0;break;
			case 下赤: ball.setImageResource(R.drawable.ball_down8);ballAngleType = 0;break;
			
			case 左灰: ball.setImageResource(R.drawable.ball_left1);ballAngleType = 1;break;
			case 左茶: ball.setImageResource(R.drawable.ball_left2);ballAngleType = 1;break;
			case 左水: ball.setImageResource(R.drawable.ball_left3);ballAngleType = 1;break;
			case 左緑: ball.setImageResource(R.drawable.ball_left4);ballAngleType = 1;break;
			case 左桃: ball.setImageResource(R.drawable.ball_left5);ballAngleType = 1;break;
			case 左黒: ball.setImageResource(R.drawable.ball_left6);ballAngleType = 1;break;
			case 左黄: ball.setImageResource(R.drawable.ball_left7);ballAngleType = 1;break;
			case 左赤: ball.setImageResource(R.drawable.ball_left8);ballAngleType = 1;break;
			
			case 上灰: ball.setImageResource(R.drawable.ball_up1);ballAngleType = 2;break;
			case 上茶: ball.setImageResource(R.drawable.ball_up2);ballAngleType = 2;break;
			case 上水: ball.setImageResource(R.drawable.ball_up3);ballAngleType = 2;break;
			case 上緑: ball.setImageResource(R.drawable.ball_up4);ballAngleType = 2;break;
			case 上桃: ball.setImageResource(R.drawable.ball_up5);ballAngleType = 2;break;
			case 上黒: ball.setImageResource(R.drawable.ball_up6);ballAngleType = 2;break;
			case 上黄: ball.setImageResource(R.drawable.ball_up7);ballAngleType = 2;break;
			case 上赤: ball.setImageResource(R.drawable.ball_up8);ballAngleType = 2;break;
			
			case 右灰: ball.setImageResource(R.drawable.ball_right1);ballAngleType = 3;break;
			case 右茶: ball.setImageResource(R.drawable.ball_right2);ballAngleType = 3;break;
			case 右水: ball.setImageResource(R.drawable.ball_right3);ballAngleType = 3;break;
			case 右緑: ball.setImageResource(R.drawable.ball_right4);ballAngleType = 3;break;
			case 右桃: ball.setImageResource(R.drawable.ball_right5);ballAngleType = 3;break;
			case 右黒: ball.setImageResource(R.drawable.ball_right6);ballAngleType = 3;break;
			case 右黄: ball.setImageResource(R.drawable.ball_right7);ballAngleType = 3;break;
			case 右赤: ball.setImageResource(R.drawable.ball_right8);ballAngleType = 3;break;
			default: break;
		}
		
		//グリッドのサイズから位置を計算
		int posX = pos%GlobalVar.getInstance().getGridSizeX();
		int posY = pos/GlobalVar.getInstance().getGridSizeX();
		// Cell size in pixels; if the screen is smaller than the grid in either direction this is
		// 0, and r.nextInt below throws IllegalArgumentException.
		int offsetX = screenW/GlobalVar.getInstance().getGridSizeX();
		int offsetY = screenH/GlobalVar.getInstance().getGridSizeY();
		// nextFloat is in [0,1), so the scale runs from scaleFrom up to but not including scaleTo.
		Random r = new Random();
		
		//スケール 拡大率をランダム生成
		float scaleVal = scaleFrom + (r.nextFloat() * (scaleTo - scaleFrom));
		//回転 回転角度をランダム生成
		int rnd1 = r.nextInt(maxAngle - minAngle + 1) + minAngle;
		// maxAngle must be at least minAngle, or nextInt above gets a non-positive bound and
		// throws. Java's % keeps the sign: 400 becomes 40, while -30 stays -30.
		rnd1 %= 360;
		
		//落ちながら高速回転するので３周分加算
		int degrees = rnd1 + 360 * 3;

		//サイズ、位置をランダムに
		int newSize = (int) ((scaleVal *  minLength * 5) / 32 + 1);
		// newSize above is scaleVal × minLength × 5 / 32 plus one, truncated; scale 1.0 on a
		// 720-pixel short side gives 112.5 + 1, which truncates to 113. The scale is kept for
		// getScale.
		ballScale = scaleVal;

		// Random offset inside the cell, from 0 to one less than the cell size.
		int rndX = r.nextInt(offsetX);
		int rndY = r.nextInt(offsetY);
		int positionX = (posX * offsetX)+ rndX;
		int positionY = (posY * offsetY)+ rndY;
		//右端、下端に配置された場合ずれないように
		if(screenW - positionX < newSize ){
			positionX = (screenW - newSize) -  rndX;
		}
		if(screenH - positionY < newSize ){
			positionY = (screenH - newSize) -  rndY;
		}
		
		//ディメンション設定
		ballPosX = positionX;
		ballPosY = positionY;
		// The margins place the container in a RelativeLayout parent; width and height replace
		// WRAP_CONTENT with the square ball size.
		RelativeLayout.LayoutParams ballPosition = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ballPosition.leftMargin = positionX;
		ballPosition.topMargin = positionY;
		ballPosition.width = newSize;
		ballPosition.height = newSize;
		ballLayout.setLayoutParams(ballPosition);
		
		//Ballのサイズ設定
		RelativeLayout.LayoutParams ballPars = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The ball image fills its square container and is centred in it.
		ballPars.addRule(RelativeLayout.CENTER_IN_PARENT);
		ball.setLayoutParams(ballPars);
		overlay.setLayoutParams(ballPars);

		//アニメーション用のインスタンス生成
		AnimationSet ballAnim = new AnimationSet(true);
		RotateAnimation rt;
		Animation fadeIn;
		ScaleAnimation sa;
		
		//Ball落下時のアニメ
		rt = new RotateAnimation(0, degrees,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rt.setDuration(ANIM_TIME);							//アニメーション時間を設定
		// Spins from 0 to degrees around the ball centre, so it comes to rest at rnd1 after three
		// full turns.
		ballAnim.addAnimation(rt);
		//フェードイン
        fadeIn = new AlphaAnimation(0.0f, 1.0f);     
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(ANIM_TIME);
        ballAnim.addAnimation(fadeIn);
        //スケール
        sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
        		ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(ANIM_TIME);
        // Grows from nothing to full size around its centre while fading in over the same time.
        ballAnim.addAnimation(sa);
        
        //プラスボールの場合のみ移動アニメ
        if(isPlus){
    		// Applied to the container only: it starts one parent height below (RELATIVE_TO_PARENT
    		// 1.0 on Y) and slides up to its layout position, with no horizontal move.
    		TranslateAnimation tra = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
    		tra.setDuration(ANIM_TIME);
    		ballLayout.startAnimation(tra);
        }
        
        //回転初期値保存
        ballAngleRotate = rnd1;

        //アニメ終了後もその場に留まる
        ballAnim.setFillAfter(true);
		// fillAfter, set just above, keeps the ball at its final angle rnd1 instead of snapping
		// back to 0 when the set ends.
		ball.startAnimation(ballAnim);  
        //レイヤアウトにアニメ登録
        
        ballAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				//落下数が0なら消去アニメ
				if(GlobalVar.getInstance().getDropCount() == 0 ){
					AnimationSet ballAnimRe = new AnimationSet(true);
					RotateAnimation rt;
					Animation fadeIn;
					ScaleAnimation sa;
					
					// Removal spins the whole container back five turns while it fades and shrinks
					// to nothing in 300 ms. fillAfter keeps it invisible, but this code does not
					// remove it from its parent.
					ballAnimRe.setFillAfter(true);
					
					//Ball消去時のアニメ
					rt = new RotateAnimation(0, -360 * 5,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					rt.setDuration(300);							//アニメーション時間を設定
					ballAnimRe.addAnimation(rt);
			        fadeIn = new AlphaAnimation(1.0f,0.0f);     
			        fadeIn.setInterpolator(new DecelerateInterpolator());
			        fadeIn.setDuration(300);
			        ballAnimRe.addAnimation(fadeIn);
			        sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
			        		ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			        sa.setDuration(300);
			        ballAnimRe.addAnimation(sa);
			        ballLayout.startAnimation(ballAnimRe);
				}
				//取得可能とする
				else{
			        //タッチリスナで半透明処理
					onAnimationFinish();
			        // Undoes the setEnabled(false) applied when the ball was created.
			        ballLayout.setEnabled(true);
			        ball.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
					        // Each touch event adds a fresh overlay view on top of the ball, which
					        // fades out over 500 ms.
					        ImageView overlay = new ImageView(context);
					        // 上に乗っける画像ファイルを定義
					        overlay.setImageResource(R.drawable.overlay2);
							RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							overlay.setLayoutParams(overlayParams);
							
							
							AlphaAnimation overlayAnim = new AlphaAnimation(1.0f,0.0f);
					        overlayAnim.setDuration(500);
					        overlayAnim.setFillAfter(true);
					        overlayAnim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// The overlay is hidden once faded, but it stays as a child of
									// the container.
									overlay.setVisibility(View.GONE);
									overlay.clearAnimation();
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}
							});
					        overlay.startAnimation(overlayAnim);
							ballLayout.addView(overlay);
							// Returning false leaves the event unconsumed, so the ball's own
							// onTouchEvent still runs.
							return false;
						}
					});
				}
			}
		});
        
        // Balls start disabled and are enabled only when the drop animation ends with a non-zero
        // drop count.
        ballLayout.setEnabled(false);
        //Ｂａｌｌ追加
        ballLayout.addView(ball);
		
		// The returned container carries RelativeLayout.LayoutParams, so its margins position it
		// only inside a RelativeLayout parent.
		return ballLayout;
	}
	/**
	 * Ballの取得可能処理 アニメーション終了後呼び出し用
	 */
	public void onAnimationFinish(){
		
	}

}
