/*
 * Builds a floating "+score" label: a frame layout with a background drawable and white text,
 * placed at pixel margins from its parent's top-left corner. The label fades out while rising for
 * one second.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.elvoro.id1209010001.R;

// コンボスコア情報生成
public class ComboScoreGen extends View {
	/**
	 * Duration in milliseconds shared by the fade and the rise, so both finish together.
	 */
	static int TIME = 1000;
	Context context;
	TextView score;
	/**
	 * Both are replaced on every call to getComboScoreView, so they hold only the most recent
	 * label.
	 */
	FrameLayout bgLayout;

	public ComboScoreGen(Context ctx) {
		super(ctx);
		this.context = ctx;
	}

	/*
	 * コンボスコア生成
	 * 
	 * @param scr スコア
	 * @param posX X座標
	 * @param posY Y座標
	 * @return FrameLayout フレームレイアウト
	 */
	public FrameLayout getComboScoreView(int scr, int posX, int posY) {
		// フレームレイアウト作成
		bgLayout = new FrameLayout(context);
		bgLayout.setBackgroundResource(R.drawable.plus_point_bg);

		// テキスト作成
		score = new TextView(context);
		// The value is shown after a plus sign, so 120 shows "+120" and -5 shows "+-5".
		score.setText("+" + scr);
		score.setTextColor(0xFFFFFFFF);
		score.setPadding(4, 2, 4, 2);
		bgLayout.addView(score);

		// Fill after keeps the end state, so the label stays transparent and shifted instead of
		// snapping back into view.
		AnimationSet comboAnim = new AnimationSet(true);
		comboAnim.setFillAfter(true);
		AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);
		alp.setDuration(TIME);
		comboAnim.addAnimation(alp);
		// Y moves from 0 to -1.5 times the label's own height, so a 20-pixel-tall label rises 30
		// pixels while X stays put.
		TranslateAnimation tra = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.5f);
		tra.setDuration(TIME);
		comboAnim.addAnimation(tra);
		bgLayout.startAnimation(comboAnim);

		// フレームレイアウトのLayoutParams生成
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// グラビティ（中身の配置）
		params.gravity = (Gravity.TOP | Gravity.LEFT);
		// マージン（外枠の配置）
		params.topMargin = posY;
		// With TOP|LEFT gravity, the margins are pixel offsets from the parent's top-left corner.
		params.leftMargin = posX;
		// レイアウトにLayoutParams設定
		bgLayout.setLayoutParams(params);

		// The params are FrameLayout ones, so the caller must add the label to a FrameLayout for
		// the position to take effect.
		return bgLayout;

	}

}
