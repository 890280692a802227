/*
 * A settings screen that binds to MusicService for background music, lets the user set music and
 * sound-effect volume on two sliders stored in AppPreferences, clears stored records after a
 * confirmation dialog, and moves to the main, help or info screens. When GlobalVar enables ads, a
 * banner is added to the layout. isHome tells the lifecycle callbacks whether the screen is being
 * left through its own navigation, and isSLEEP records that this screen paused the music, so that
 * onResume restarts it. mServ stays null until the binding connects, so every use checks it first.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import jp.co.elvoro.id1209010001.R;

public class SettingActivity extends Activity {
	private AppPreferences _appPrefs;
	AdView adView;
	private MusicService mServ;
	SeekBar volumeControl = null;
	SeekBar volumeControlE = null;
	private boolean isSLEEP = false;
	private boolean isHome = true;
	private boolean mIsBound = false;
	/**
	 * The binding callbacks run some time after bindService, so mServ is null at first and again
	 * after a disconnect.
	 */
	private ServiceConnection Scon = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mServ = ((MusicService.ServiceBinder) binder).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			mServ = null;
		}
	};

	/**
	 * mIsBound is set as soon as the binding is requested, and doUnbindService uses it so the
	 * binding is released at most once.
	 */
	void doBindService() {
		bindService(new Intent(this, MusicService.class), Scon,
				Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			unbindService(Scon);
			mIsBound = false;
		}
	}

	public void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.setting_view);

		// ads
		if (GlobalVar.getInstance().isAdsEnable()) {
			LinearLayout adsArea = (LinearLayout) findViewById(R.id.adsArea_setting);
			adsArea.setBackgroundResource(R.drawable.elvoro_6);
			adView = new AdView(this, AdSize.BANNER, getString(R.string.mediatonKey));
			adsArea.addView(adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}
		
		// The connection arrives later, which is why the volume listener below checks mServ before
		// using it.
		doBindService();
		GlobalVar.getInstance().setPlay(true);
		_appPrefs = new AppPreferences(SettingActivity.this);

		// 戻るボタン
		ImageView backBtn1 = (ImageView) findViewById(R.id.backBtn1);
		backBtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing isHome before navigating stops a following onUserLeaveHint from pausing
				// the music during in-app navigation.
				isHome = false;
				Intent toBack = new Intent(SettingActivity.this,
						MainActivity.class);
				startActivity(toBack);
				overridePendingTransition(R.anim.left_slide_in,
						R.anim.right_slide_out);
				finish();
			}
		});

		// リセット
		Button clearRecord = (Button) findViewById(R.id.clearData);
		clearRecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				(new AlertDialog.Builder(SettingActivity.this))
						.setMessage("今までの記録を初期化してもよろしいづすか？")
						.setPositiveButton("初期化する", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								AppPreferences _appPrefs = new AppPreferences(
										SettingActivity.this);
								// Stored records are wiped only after the positive button is
								// pressed, and the toast confirms it.
								_appPrefs.clearAllData();
								Toast.makeText(
										SettingActivity.this,
										getResources().getString(
												R.string.cleared),
										Toast.LENGTH_SHORT).show();
							}
						})
						.setNegativeButton("取り消し", new DialogInterface.OnClickListener() {
							// Cancelling does nothing beyond the dialog closing itself.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			}
		});

		// ヘルプ
		Button btnInstrucs = (Button) findViewById(R.id.btn_instrucs);
		btnInstrucs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isHome = false;
				Intent toIns = new Intent(SettingActivity.this,
						HelpPageActivity.class);
				startActivity(toIns);
				overridePendingTransition(R.anim.right_slide_in,
						R.anim.left_slide_out);
				finish();
			}
		});

		// 情報
		Button btnInfo = (Button) findViewById(R.id.btn_info);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isHome = false;
				Intent toInf = new Intent(SettingActivity.this,
						InfoActivity.class);
				startActivity(toInf);
				overridePendingTransition(R.anim.right_slide_in,
						R.anim.left_slide_out);
				finish();
			}
		});

		// ボリューム
		volumeControl = (SeekBar) findViewById(R.id.seekBar1);
		// The saved value is applied before the listener is attached, so restoring it does not
		// re-save it or reach mServ, which is null until the service connects.
		volumeControl.setProgress(_appPrefs.getVolume());
		volumeControl
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Each change is saved at once, whether the user dragged the slider or
						// not. When the service is not yet connected, the value is only saved.
						_appPrefs.saveVolume(progress);
						if (mServ != null) mServ.setVolume(progress);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		// 効果音のボリューム
		volumeControlE = (SeekBar) findViewById(R.id.seekBar2);
		volumeControlE.setProgress(_appPrefs.getVolumeE());
		volumeControlE
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The effect volume is only stored; nothing here applies it to the
						// service.
						_appPrefs.saveVolumeE(progress);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// メインメニューに移動
		isHome = false;
		Intent toBack = new Intent(this, MainActivity.class);
		startActivity(toBack);
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
		finish();
		super.onBackPressed();
	}

	/*
	 * 音楽再生関連
	 */
	@Override
	protected void onResume() {
		// Music is resumed only when this screen paused it itself, from a screen-off in onPause or
		// a Home-style leave in onUserLeaveHint.
		if (isSLEEP) {
			if (mServ != null) mServ.resumeMusic();
			isSLEEP = false;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Music pauses here only when the screen is off, so moving to another screen of the app
		// keeps it playing.
		if (!pm.isScreenOn()) {
			isSLEEP = true;
			if (mServ != null) mServ.pauseMusic();
		}
		super.onPause();
	}

	@Override
	protected void onUserLeaveHint() {
		// isHome is still true only when no navigation handler cleared it, so this pause applies
		// just to leaving the app.
		if (isHome) {
			if (mServ != null) mServ.pauseMusic();
			isSLEEP = true;
		}
		super.onUserLeaveHint();
	}

	@Override
	public void onDestroy() {

		// adView exists only when ads were enabled in onCreate.
		if (adView != null) {
			adView.destroy();
		}

		// Releases the binding requested in onCreate.
		doUnbindService();
		super.onDestroy();
	}
}
