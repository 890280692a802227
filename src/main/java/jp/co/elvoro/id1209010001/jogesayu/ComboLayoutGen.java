/*
 * Builds the combo pop-up. getComboLayout splits the count into drawable values with seperateCombo
 * and turns each value into an ImageView with numToImg. It stacks the images, centred, from a
 * quarter of the way down the play area, and starts a grow-and-fade animation on each. The
 * animation set carrying the listener hides the whole layout when it ends, so the returned
 * FrameLayout disappears after TIME milliseconds.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.elvoro.id1209010001.R;

public class ComboLayoutGen {
	
	Context context;
	ImageView combo;
	/**
	 * TIME is the length of every scale and fade in milliseconds; being static and not final, a
	 * change affects all later pop-ups.
	 */
	static int TIME = 1000;
	
	/**
	 * Constructor
	 * @param context
	 */
	public ComboLayoutGen(Context context) {
		this.context = context;
	};
	
	/**
	 * Returns values read top to bottom. Up to 10 gives one value, so 7 gives [7]. 15 gives [10,
	 * 5] and 25 gives [2, 10, 5]. Other counts below 100 keep only the tens, so 37 gives [3, 10].
	 * 100 gives [100] and 110 gives [100, 10]. Larger counts give 100, the tens digit and 10, so
	 * 120 and 220 both give [100, 2, 10].
	 */
	private int[] seperateCombo(int combo) {
		int[] temp;
		if(combo <= 10) {
			temp = new int[1];
			temp[0] = combo;
		} else if(combo < 100) {
			if(combo == 15) {
				temp = new int[2];
				temp[0] = 10;
				temp[1] = 5;
			} else if(combo == 25){
				temp = new int[3];
				temp[0] = 2;
				temp[1] = 10;
				temp[2] = 5;
			} else {
				temp = new int[2];
				temp[0] = combo / 10;
				temp[1] = 10;
			}
		} else {
			if(combo == 100) {
				temp = new int[1];
				temp[0] = 100;
			} else if(combo == 110) {
				temp = new int[2];
				temp[0] = 100;
				temp[1] = 10;
			} else {
				temp = new int[3];
				temp[0] = 100;
				temp[1] = (combo % 100) / 10;
				temp[2] = 10;
			}
		}
		return temp;
	}
	
	/**
	 * Only 1 to 10 and 100 have images; any other value, such as the 0 that 101 produces, yields
	 * an ImageView with no image.
	 */
	private ImageView numToImg(int i) {
		ImageView imgNumber = new ImageView(context);
		switch(i) {
		case 1:
			imgNumber.setImageResource(R.drawable.txt_oaza_01);
			break;
		case 2:
			imgNumber.setImageResource(R.drawable.txt_oaza_02);
			break;
		case 3:
			imgNumber.setImageResource(R.drawable.txt_oaza_03);
			break;
		case 4:
			imgNumber.setImageResource(R.drawable.txt_oaza_04);
			break;
		case 5:
			imgNumber.setImageResource(R.drawable.txt_oaza_05);
			break;
		case 6:
			imgNumber.setImageResource(R.drawable.txt_oaza_06);
			break;
		case 7:
			imgNumber.setImageResource(R.drawable.txt_oaza_07);
			break;
		case 8:
			imgNumber.setImageResource(R.drawable.txt_oaza_08);
			break;
		case 9:
			imgNumber.setImageResource(R.drawable.txt_oaza_09);
			break;
		case 10:
			imgNumber.setImageResource(R.drawable.txt_oaza_10);
			break;
		case 100:
			imgNumber.setImageResource(R.drawable.txt_oaza_100);
			break;
		}
		return imgNumber;
	}
	
	protected FrameLayout getComboLayout(int combo, int gamePlayH) {
		final FrameLayout comboLayout = new FrameLayout(context);
		FrameLayout.LayoutParams comboPars = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		comboLayout.setLayoutParams(comboPars);

		ImageView downText = new ImageView(context);
		// All vertical spacing is measured from the height of the "ren" bitmap.
		int txtHeight = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.txt_oaza_ren)).getBitmap().getHeight();
		FrameLayout.LayoutParams upParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		upParams.gravity = Gravity.CENTER_HORIZONTAL;
		// With gamePlayH 800 and txtHeight 60, the first image sits at 200, the second at 200 + 60
		// + 20 = 280, and a third at 200 + 120 + 40 = 360.
		upParams.topMargin = gamePlayH/4;
		FrameLayout.LayoutParams downParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		downParams.gravity = Gravity.CENTER_HORIZONTAL;
		downParams.topMargin = gamePlayH/4 + txtHeight + txtHeight/3;
		FrameLayout.LayoutParams downParamsHasMidle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		downParamsHasMidle.gravity = Gravity.CENTER_HORIZONTAL;
		downParamsHasMidle.topMargin = gamePlayH/4 + txtHeight + txtHeight + txtHeight/3 + txtHeight/3;
		
		// AnimationSet(true) gives the children the set's interpolator, and fill-after keeps each
		// image scaled and faded until the layout is hidden.
		AnimationSet upAnim = new AnimationSet(true);
		upAnim.setFillAfter(true);
		// Zoom in
		ScaleAnimation upZoomIn =new ScaleAnimation(0.4f, 1.4f, 0.4f, 1.4f, Animation.RELATIVE_TO_SELF,0.3f, Animation.RELATIVE_TO_SELF, 1.2f); 
		// The image grows from 0.4 to 1.4 times its size around a pivot 1.2 heights down, below
		// the image, so it swells upward.
		upZoomIn.setFillAfter(true);
		upAnim.addAnimation(upZoomIn);
		upZoomIn.setDuration(TIME);
		// Fade out
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f ) ;
		fadeOut.setDuration(TIME);
		// This same fadeOut instance is also added to both sets below.
		upAnim.addAnimation(fadeOut);

		// For second text with middle text below 
		AnimationSet downAnimHasMiddle = new AnimationSet(true);
		downAnimHasMiddle.setFillAfter(true);
		// Fade out
		downAnimHasMiddle.addAnimation(fadeOut);
		// Zoom in
		ScaleAnimation downZoomInHasMidle =new ScaleAnimation(0.4f, 1.4f, 0.4f, 1.4f, Animation.RELATIVE_TO_SELF,0.3f, Animation.RELATIVE_TO_SELF, -1.2f); 
		// The pivot is 1.2 heights above the image, so the bottom image swells downward, away from
		// the others.
		downZoomInHasMidle.setFillAfter(true);
		downZoomInHasMidle.setDuration(TIME);
		downAnimHasMiddle.addAnimation(downZoomInHasMidle);
		
		// Normal text
		AnimationSet downAnim = new AnimationSet(true);
		downAnim.setFillAfter(true);
		// Fade out
		downAnim.addAnimation(fadeOut);
		// Zoom in
		ScaleAnimation downZoomIn =new ScaleAnimation(0.4f, 1.4f, 0.4f, 1.4f, Animation.RELATIVE_TO_SELF,0.3f, Animation.RELATIVE_TO_SELF, 0.0f); 
		// With the pivot on the top edge, this image grows downward from its top margin.
		downZoomIn.setFillAfter(true);
		downZoomIn.setDuration(TIME);
		downAnim.addAnimation(downZoomIn);
		// Loai bo khi xem xong
		downAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each branch below starts downAnim on exactly one image, so the pop-up is always
				// hidden when that image finishes; GONE leaves it in the view tree.
				comboLayout.setVisibility(View.GONE);
			}
		});
		
		// Split the combo count into number images
		int[] comboTextArray = seperateCombo(combo);
		// One value, as for combo 7: the number sits above the "ren" image.
		if(comboTextArray.length == 1) {
			// One number image followed by the "ren" image
			ImageView upText = numToImg(comboTextArray[0]);
			
            downText.setImageResource(R.drawable.txt_oaza_ren);
            
            upText.setLayoutParams(upParams);
            downText.setLayoutParams(downParams);
            
            upText.startAnimation(upAnim);
            downText.startAnimation(downAnim);

            comboLayout.addView(upText);
            comboLayout.addView(downText);
		} else if(comboTextArray.length == 2) {
			// Two number images
			ImageView upText = numToImg(comboTextArray[0]);
			// Two values, as [10, 5] for 15 or [3, 10] for 30: the downText made above is
			// replaced, so no "ren" image appears.
			downText = numToImg(comboTextArray[1]);
			
			upText.setLayoutParams(upParams);
            downText.setLayoutParams(downParams);
            
            upText.startAnimation(upAnim);
            downText.startAnimation(downAnim);

            comboLayout.addView(upText);
            comboLayout.addView(downText);			
		} else {
			// Three number images
			ImageView upText = numToImg(comboTextArray[0]);
			// Three values, as [100, 2, 10] for 120: the middle image takes the second slot and
			// downAnim, and the last takes the third slot and downAnimHasMiddle.
			ImageView midleText = numToImg(comboTextArray[1]);
			downText = numToImg(comboTextArray[2]);
			
			upText.setLayoutParams(upParams);
			midleText.setLayoutParams(downParams);
            downText.setLayoutParams(downParamsHasMidle);
            
            upText.startAnimation(upAnim);
            midleText.startAnimation(downAnim);
            downText.startAnimation(downAnimHasMiddle);

            comboLayout.addView(upText);
            // midleText is added last, so it draws over downText where the growing images overlap.
            comboLayout.addView(downText);	
            comboLayout.addView(midleText);
		}
        
        return comboLayout;
	}
}
