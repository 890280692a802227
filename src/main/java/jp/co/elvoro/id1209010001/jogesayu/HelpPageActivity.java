/*
 * Shows a help page in a WebView on a screen that keeps the background music service in step with
 * the activity lifecycle. onCreate marks play as active, binds MusicService and, when ads are
 * enabled globally, adds a banner; otherwise the ad area is collapsed. Music is paused when the
 * screen is off at onPause or when the user leaves the app, and resumed on the next onResume
 * through the isSLEEP flag. Both back routes return to SettingActivity and clear isHome first, so
 * moving to that screen does not pause the music.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import jp.co.elvoro.id1209010001.R;

public class HelpPageActivity extends Activity {
	AdView adView;
	private MusicService mServ;
	private String url = "http://apps.example/promotion/manual/?device=android&lang=ja&v=1.0";

	/**
	 * isSLEEP records that this screen paused the music, so onResume only resumes what it paused;
	 * isHome stays true until an in-app back navigation starts.
	 */
	private boolean isSLEEP = false, isHome = true;
	
	private boolean mIsBound = false;
	/**
	 * mServ is null until onServiceConnected runs and again after a disconnect, so onResume,
	 * onPause and onUserLeaveHint check it first.
	 */
	private ServiceConnection Scon = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder binder) {
			mServ = ((MusicService.ServiceBinder) binder).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			mServ = null;
		}

	};

	void doBindService() {
		bindService(new Intent(HelpPageActivity.this, MusicService.class),
				Scon, Context.BIND_AUTO_CREATE);
		// The flag lets doUnbindService skip unbindService when no bind was made or it already
		// ran.
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {

			unbindService(Scon);
			mIsBound = false;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_page_activity);
		GlobalVar.getInstance().setPlay(true);
		doBindService();
		
		LinearLayout adsArea = (LinearLayout) findViewById(R.id.adsArea_help);
		
		if (GlobalVar.getInstance().isAdsEnable()) {
			adsArea.setBackgroundResource(R.drawable.elvoro_6);
			// Create the adView
			adView = new AdView(this, AdSize.BANNER, getString(R.string.mediatonKey));
			adsArea.addView(adView);
			
			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
			
	   	} else {
	   		adsArea.setVisibility(View.GONE);
	   	}

		// help back setting page button
		ImageView bckBtn = (ImageView) findViewById(R.id.help_backBtn);
		bckBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cleared before startActivity because starting another activity triggers
				// onUserLeaveHint, which would otherwise pause the music.
				isHome = false;
				Intent toBack = new Intent(HelpPageActivity.this,
						SettingActivity.class);
				startActivity(toBack);
				overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
				finish();

			}
		});

		WebView webView = (WebView) findViewById(R.id.hlp_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A bare WebViewClient keeps link taps loading inside this WebView instead of passing them
		// to another app.
		webView.setWebViewClient(new WebViewClient() {
		});
		
		webView.loadUrl(url);
	}
	
	@Override
	public void onBackPressed() {
		isHome = false;
		Intent toBack = new Intent(HelpPageActivity.this,
				SettingActivity.class);
		startActivity(toBack);
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		if (isSLEEP) {
			if (mServ != null) mServ.resumeMusic();
			isSLEEP = false;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		PowerManager pow = (PowerManager) getSystemService(POWER_SERVICE);
		if (!pow.isScreenOn())
		{
		   // the screen is OFF
			isSLEEP = true;
			if (mServ != null) mServ.pauseMusic();
		}
		super.onPause();
	}
	
	@Override
	protected void onUserLeaveHint() {
		if (isHome) {
			if (mServ != null) mServ.pauseMusic();
			isSLEEP = true;
		}
		super.onUserLeaveHint();
	}
	
	@Override
  	public void onDestroy() {
		// adView stays null when ads are disabled, so the check avoids destroying a banner that
		// was never created.
		if (adView != null) {
	    	adView.destroy();
	    }
	    doUnbindService();
	    super.onDestroy();
	}
}
