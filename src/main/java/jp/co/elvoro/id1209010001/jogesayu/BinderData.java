/*
 * Fills the level-select list from one map per row: name, best score, time and a zero-to-three
 * star rating, plus a play button that opens GameActivity and a ranking button that opens
 * RankingActivity, each passing the row's position. getView recycles rows through a ViewHolder
 * kept as the row's tag. While hasNewBest is set, getView slides the first row in from the right
 * and the others down from above. Each button plays a menu sound at the saved effect volume, sets
 * the GlobalVar home flag, starts the next screen and finishes this one.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jp.co.elvoro.id1209010001.R;

public class BinderData extends BaseAdapter  {

	/**
	 * Shared by all rows: it is cleared when a non-first row's slide ends, so rows bound after
	 * that appear without animation.
	 */
	boolean hasNewBest = false;
	LayoutInflater inflater;
	Context context;
	List<HashMap<String, String>> levelDataColecction;
	/**
	 * holder and vi hold values only within one getView call, and each call overwrites them.
	 */
	ViewHolder holder;
	View vi;
	AppPreferences _appPrefs;

	static final String LEVEL_NAME = "name";
	static final String LEVEL_STAR = "star";
	static final String LEVEL_SCORE = "score";
	static final String LEVEL_TIME = "time";
	
	protected ListView seclectView;

	public BinderData(Activity aActivity, List<HashMap<String, String>> aData, boolean hasNewB) {
		this.levelDataColecction = aData;
		this.context = aActivity;
		this.hasNewBest = hasNewB;
		inflater = LayoutInflater.from(aActivity);
	}

	@Override
	public int getCount() {
		return levelDataColecction.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// re-use views
		vi = convertView;
		// Click listeners are attached only when a row is inflated; recycled rows keep them, and
		// the handlers work out the row's position at click time.
		if (convertView == null) {
			// inflate a new view and setup the view holder for future use
			vi = inflater.inflate(R.layout.level_item, null);
			holder = new ViewHolder();
			holder.tvLevel = (TextView) vi.findViewById(R.id.levelID);
			holder.tvScore = (TextView) vi.findViewById(R.id.bestScoreID);
			holder.tvTime = (TextView) vi.findViewById(R.id.timeID);
			holder.imRate1 = (ImageView) vi.findViewById(R.id.star1);
			holder.imRate2 = (ImageView) vi.findViewById(R.id.star2);
			holder.imRate3 = (ImageView) vi.findViewById(R.id.star3);

			holder.playButton = (Button) vi.findViewById(R.id.play);
			holder.rankButton = (Button) vi.findViewById(R.id.range);
			holder.playButton.setOnClickListener(playOnclick);
			holder.rankButton.setOnClickListener(rankOnclick);
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Set the text in the view
		holder.tvLevel.setText(levelDataColecction.get(position).get(LEVEL_NAME));
		holder.tvScore.setText((levelDataColecction.get(position).get(LEVEL_SCORE)));
		holder.tvTime.setText((levelDataColecction.get(position).get(LEVEL_TIME)));
		
		// Only "0" to "3" change the stars; any other value leaves a recycled row with its
		// previous stars, and a missing star key makes equals throw NullPointerException.
		if (levelDataColecction.get(position).get(LEVEL_STAR).equals("0")) {
			holder.imRate1.setImageResource(R.drawable.star_empty);
			holder.imRate2.setImageResource(R.drawable.star_empty);
			holder.imRate3.setImageResource(R.drawable.star_empty);
		}
		
		if(levelDataColecction.get(position).get(LEVEL_STAR).equals("1")) {
			holder.imRate1.setImageResource(R.drawable.star);
			holder.imRate2.setImageResource(R.drawable.star_empty);
			holder.imRate3.setImageResource(R.drawable.star_empty);
		}

		if(levelDataColecction.get(position).get(LEVEL_STAR).equals("2")) {
			holder.imRate1.setImageResource(R.drawable.star);
			holder.imRate2.setImageResource(R.drawable.star);
			holder.imRate3.setImageResource(R.drawable.star_empty);
		}
		
		if (levelDataColecction.get(position).get(LEVEL_STAR).equals("3")) {
			holder.imRate1.setImageResource(R.drawable.star);
			holder.imRate2.setImageResource(R.drawable.star);
			holder.imRate3.setImageResource(R.drawable.star);
		}
		
		if (hasNewBest) {
         // rank 1 : slide from right to left 
		TranslateAnimation firstAnim = new TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_SELF, 1.0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
										android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f);
		// Offsets are fractions of the row's own size: this starts one row width to the right and
		// ends in place, fill-after holds the end position, and the slide lasts 2000 ms.
		firstAnim.setFillAfter(true);
		firstAnim.setDuration(2000);
		
		// other ranks : slide from top to bottom
		TranslateAnimation listAnim = new TranslateAnimation(
				android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
				android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
				android.view.animation.Animation.RELATIVE_TO_SELF, -1.0f,
				android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f);
		// This starts one row height above its slot and drops into place over the same 2000 ms.
		listAnim.setFillAfter(true);
		listAnim.setDuration(2000);

		if(position == 0) {
			// If this is the 1st rank, slide in from the right
			vi.startAnimation(firstAnim);
		} else {
			// slide from top
			final View row = vi;
			vi.startAnimation(listAnim);
			// Only non-first rows get this listener, so the first row's slide never clears
			// hasNewBest.
			listAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					hasNewBest = false;
					// The fill-after end offset is zero, so clearing the animation leaves the row
					// where it already is.
					row.clearAnimation();
				}
			});
		}
		
		}
		return vi;
	}

	/**
	 * Each click creates a new player, and that player is released by its own completion listener;
	 * mp only keeps the latest one.
	 */
	MediaPlayer mp;
	private View.OnClickListener playOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			GlobalVar.getInstance().setIsHome(true);
			_appPrefs = new AppPreferences(context); 

			// Play sound
			mp = MediaPlayer.create(context, R.raw.menu_select);
			// Volumes are saved on a 0 to 100 scale and mapped to 0.0 to 1.0, so the default 50
			// plays at 0.5 on both channels.
			mp.setVolume(_appPrefs.getVolumeE() / 100.0F,
					_appPrefs.getVolumeE() / 100.0F);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mp.start();
			
			Intent playGame = new Intent(context, GameActivity.class);
			
			// The cast depends on the nesting ListView > row > layout > button; getPositionForView
			// on the button's parent then gives its row position, 0 for the top row.
			seclectView = (ListView) v.getParent().getParent().getParent();
			int pos  = seclectView.getPositionForView((View) v.getParent());
			// The zero-based row position is sent as the level to play.
			playGame.putExtra("levelPlay", pos);
			
			context.startActivity(playGame);
			((Activity) context).overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
			((Activity) context).finish();
		}
	};
	
	private View.OnClickListener rankOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Play sets the home flag to true, while ranking sets it to false before opening
			// RankingActivity with the row position as "levelRank".
			GlobalVar.getInstance().setIsHome(false);
			_appPrefs = new AppPreferences(context); 

			// Play sound
			mp = MediaPlayer.create(context, R.raw.menu_select);
			mp.setVolume(_appPrefs.getVolumeE() / 100.0F,
					_appPrefs.getVolumeE() / 100.0F);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mp.start();
			
			seclectView = (ListView) v.getParent().getParent().getParent();
			int id  = seclectView.getPositionForView((View) v.getParent());
			
			Intent toRank = new Intent(context, RankingActivity.class);
			toRank.putExtra("levelRank", id);
			
			context.startActivity(toRank);
			((Activity) context).overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
			((Activity) context).finish();
			
		}
	};
	
	/**
	 * Caches one row's views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tvLevel;
		TextView tvScore;
		TextView tvTime;
		ImageView imRate1;
		ImageView imRate2;
		ImageView imRate3;

		Button playButton;
		Button rankButton;
	}
}
