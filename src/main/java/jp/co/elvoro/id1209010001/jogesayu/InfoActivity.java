/*
 * Runs a contact screen that collects a name, an email address and a message and hands them as one
 * formatted text to PostMessageTask when a wifi or mobile network is connected. Music handling
 * matches the help screen: it binds MusicService, pauses it when the screen goes off or the user
 * leaves, and resumes it on the next onResume. With ads enabled, a banner is added and a layout
 * listener hides it while the soft keyboard is open. Back navigation returns to SettingActivity.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import jp.co.elvoro.id1209010001.R;

public class InfoActivity extends Activity {
	AdView adView;
	private MusicService mServ;

	/**
	 * isHome is cleared before in-app navigation so the onUserLeaveHint fired by startActivity
	 * does not pause the music; isSLEEP marks that this screen did the pausing.
	 */
	private boolean isSLEEP = false, isHome = true;
	/**
	 * Filled from the text fields on each send tap and read only when building the message.
	 */
	String uName, uEmail, uContent;

	private boolean mIsBound = false;
	private ServiceConnection Scon = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder binder) {
			mServ = ((MusicService.ServiceBinder) binder).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			mServ = null;
		}

	};

	void doBindService() {
		bindService(new Intent(InfoActivity.this, MusicService.class),
				Scon, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {

			unbindService(Scon);
			mIsBound = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);

		final LinearLayout adsArea = (LinearLayout) findViewById(R.id.adsArea_info);
		
		if (GlobalVar.getInstance().isAdsEnable()) {
			adsArea.setBackgroundResource(R.drawable.elvoro_6);
			// Create the adView
			adView = new AdView(this, AdSize.BANNER, getString(R.string.mediatonKey));
			adsArea.addView(adView);
			
			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
			
			// Hide the ad while the soft keyboard takes up the screen
			final View infoRoot = findViewById(R.id.infoActi);
			// Runs after every layout pass, so the ad's visibility follows the keyboard as it
			// opens and closes.
			infoRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// The root view spans the window while infoRoot shrinks when the keyboard
					// resizes it, so a gap above 50 pixels is taken as keyboard open; a root of
					// 1280 and infoRoot of 800 give 480 and hide the ad.
					int heightDiff = infoRoot.getRootView().getHeight() - infoRoot.getHeight();
					if (heightDiff > 50) {
						ScrollView scrollView = (ScrollView )findViewById(R.id.inf_scrollView1);
						scrollView.setPadding(7, 0, 7, 0);
						adsArea.setVisibility(View.GONE);
					} else {
						ScrollView scrollView = (ScrollView )findViewById(R.id.inf_scrollView1);
						// Bottom padding of 50 dp keeps the scroll content clear of the banner
						// while it is visible.
						scrollView.setPadding(7, 0, 7, dpToPx(50));
						adsArea.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			ScrollView scrollView = (ScrollView )findViewById(R.id.inf_scrollView1);
			scrollView.setPadding(dpToPx(7), 0, dpToPx(7), 0);
		}
	
		GlobalVar.getInstance().setPlay(true);
		
		doBindService();
		
		// help back setting page button
		ImageView bckBtn = (ImageView) findViewById(R.id.inf_backBtn);
		bckBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isHome = false;
				Intent toBack = new Intent(InfoActivity.this,
						SettingActivity.class);
				startActivity(toBack);
				overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
				finish();

			}
		});
		
		RelativeLayout elvoroUrl = (RelativeLayout) findViewById(R.id.urlForm);
		// Opens the address stored in R.string.url in whichever app handles ACTION_VIEW for it.
		elvoroUrl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				String url = getString(R.string.url);
				Intent toElvoro = new Intent("android.intent.action.VIEW");
				toElvoro.setData(Uri.parse(url));
				startActivity(toElvoro);
				
			}
		});
		
		final EditText nameText = (EditText) findViewById(R.id.inf_name);
        final EditText emailText = (EditText) findViewById(R.id.inf_email);
        final EditText contentText = (EditText) findViewById(R.id.inf_content);

        Button sendText = (Button) findViewById(R.id.sendContent);
    	sendText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                uName = nameText.getText().toString();
                uEmail = emailText.getText().toString();
                uContent = contentText.getText().toString();
                
                // The three values fill the three labelled lines of the format string, one per
                // line.
                String askContent = String.format("\u304a\u540d\u524d\u3000\u3000\u3000\u3000\u3000\u3000: %s\n\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3000\u3000: %s\n\u5185\u5bb9\u3000\u3000\u3000\u3000\u3000\u3000\u3000: %s", uName, uEmail, uContent);
                
                // Connectivity is checked before sending, and the thanks toast appears as soon as
                // sendData returns.
                if (isInternetAvailable()) {
                	PostMessageTask sendData = new PostMessageTask();
            		sendData.sendData(InfoActivity.this, askContent);
            		
            		Toast.makeText(InfoActivity.this, getString(R.string.thanktext), Toast.LENGTH_SHORT).show();

            		// Cleared once sent, so text typed while offline stays for another try.
            		nameText.setText("");
            		emailText.setText("");
            		contentText.setText("");
                } else {
                	Toast.makeText(InfoActivity.this, "Data connection not available. Please check data connection and try again", Toast.LENGTH_SHORT).show();
                }
                
            }
        });
	}
	
	/**
	 * Converts density-independent pixels to device pixels, adding 0.5 before truncation to round
	 * to nearest; 50 dp at density 1.5 gives 75.5, cast to 75.
	 */
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    int px = (int) (dp * displayMetrics.density + 0.5);
	    return px;
	}
	
	public boolean isInternetAvailable()
	{
	    ConnectivityManager connect = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

	    // getNetworkInfo returns null for a network type the device lacks, hence the null checks;
	    // either connected network is enough to return true.
	    NetworkInfo wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()))
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	}

	@Override
	public void onBackPressed() {
		isHome = false;
		Intent toBack = new Intent(InfoActivity.this,
				SettingActivity.class);
		startActivity(toBack);
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// Resumes only when this screen paused the music, then clears the flag so a later resume
		// does nothing.
		if (isSLEEP) {
			if (mServ != null) mServ.resumeMusic();
			isSLEEP = false;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		PowerManager pow = (PowerManager) getSystemService(POWER_SERVICE);
		// A pause with the screen still on is ordinary navigation and leaves the music alone here;
		// only a screen-off pause stops it.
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
		if (adView != null) {
	    	adView.destroy();
	    }
	    doUnbindService();
	    super.onDestroy();
	}
}
