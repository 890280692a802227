/*
 * Shows the splash layout for one second, then opens MainActivity with a fade transition, finishes
 * itself, and binds to and starts MusicService. Before that delay it stores the ads flag and a
 * playing flag in GlobalVar and, when Wi-Fi or mobile data is connected, sends a PostMessageTask
 * request.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import jp.co.elvoro.id1209010001.R;

public class SplashActivity extends Activity {

	// SPLASH_DISPLAY_LENGHT：スプラッシュを何ミリ秒表示するか
	private final int SPLASH_DISPLAY_LENGHT = 1000;
	AppPreferences _appPref;
	// 広告の有無を切り替えるスイッチ
	// ！！！広告を無しで実行したい場合は、falseを設定して下さい。
	boolean isAdsEnable = true;
	public SplashActivity() {	
		
	}


	private MusicService mServ;
	private boolean mIsBound = false;
	/**
	 * Keeps the MusicService instance handed over by the binder while connected, and drops it on
	 * disconnect.
	 */
	private ServiceConnection Scon =new ServiceConnection(){

	    @Override
	    public void onServiceConnected(ComponentName name, IBinder
	binder) {
	        mServ = ((MusicService.ServiceBinder)binder).getService();

	    }

	    @Override
	    public void onServiceDisconnected(ComponentName name) {
	        mServ = null;
	    }
	};

	void doBindService(){
	    bindService(new Intent(this,MusicService.class),
	Scon,Context.BIND_AUTO_CREATE);
	    // The flag is set as soon as the bind is requested, so doUnbindService unbinds exactly
	    // once; unbinding a connection that is not bound throws IllegalArgumentException.
	    mIsBound = true;
	}

	void doUnbindService()
	{
	    if(mIsBound)
	    {
	        unbindService(Scon);
	        mIsBound = false;
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash);
		GlobalVar.getInstance().setAdsEnable(isAdsEnable);
	
		if (isInternetAvailable()){
			 PostMessageTask requestServer = new PostMessageTask();
				 requestServer.requestServer(SplashActivity.this);
				 }	
	
		//ゲームのバックグラウンドサービスが稼働しているかどうかを示す初期化。初期値：フラグを立てる（稼働扱い，start()が直ぐに呼ばれるので）
		GlobalVar.getInstance().setPlay(true);
		
		
		// 前回の設定情報を参照するためにsharedPreferenceを確保
		 _appPref = new AppPreferences(this);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Back during the splash has finished it: nothing opens or starts.
				if (isFinishing()) return;
				Intent mainIntent = new Intent(SplashActivity.this,
						MainActivity.class);
				SplashActivity.this.startActivity(mainIntent);
				// フェードアニメーションを表示させながら MainActivityに遷移します。
				SplashActivity.this.overridePendingTransition(R.anim.fadein,
						R.anim.fadeout);
				SplashActivity.this.finish();
				// Binding comes after finish(), but onDestroy runs only once this task returns, so
				// mIsBound is already set when doUnbindService checks it; startService keeps the
				// service running after that unbind.
				doBindService();
				Intent music = new Intent();
			    music.setClass(SplashActivity.this, MusicService.class);
			    startService(music);
			}
		}, SPLASH_DISPLAY_LENGHT);
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onDestroy() {
		doUnbindService();
		super.onDestroy();
	}
	
	/**
	 * Only the Wi-Fi and mobile networks are checked, so a device connected any other way counts
	 * as offline.
	 */
	public boolean isInternetAvailable() {
	    ConnectivityManager connect = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
	    NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
	    // 端末によってはモバイル回線などが存在せず null が返る
	    return  ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()));
	}

}
