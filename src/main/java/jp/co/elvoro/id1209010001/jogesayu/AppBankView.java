/*
 * Bridges an AdMob custom-event banner request to a nend banner. requestBannerAd keeps the AdMob
 * listener, takes the nend API key and spot ID from the comma-separated server parameter, and
 * builds a NendAdView that reports back to this object. The nend callbacks then pass success or
 * failure to that stored listener, so requestBannerAd must run before either callback.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.app.Activity;
import android.util.Log;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

public class AppBankView implements CustomEventBanner, NendAdListener {
	// nend広告を扱うためのインスタンス
	private NendAdView nendAdView;
	// AdMob広告に結果を通知するためのインスタンス
	private CustomEventBannerListener bannerListener;

	// AdMob広告リクエスト時に呼び出されるメソッド
	@Override
	public void requestBannerAd(
	// AdMob広告に結果を通知するためのインスタンスが渡される
			CustomEventBannerListener listener,
			// Activityが渡される
			Activity activity,
			// 管理画面で入力したラベルが渡される
			String label,
			// 管理画面で入力したパラメータが渡される
			String serverParameter,
			// バナーの大きさが渡される
			AdSize adSize,
			// AdMob共通のターゲティングオプションが渡される
			MediationAdRequest mediationAdRequest,
			Object customEventExtra) {
		// adsParamに渡されたパラメータを出力する
		Log.d("AdsParams", serverParameter + " . " + label);

		// AdMob広告結果リスナーをフィールドに保存する
		bannerListener = listener;
		// パラメータをカンマ区切りでパースしてnend広告の取得に使用する
		String[] paramArray = serverParameter.split(",");
		// For example, "key,123" gives apiKey "key" and spot 123; without a comma the index 1 read
		// throws, and a non-numeric spot ID makes parseInt throw.
		String apiKey = paramArray[0];
		String spotId = paramArray[1];
		// nend広告の取得
		nendAdView = new NendAdView(activity, Integer.parseInt(spotId), apiKey);
		nendAdView.setListener(this);
	}

	@Override
	public void destroy() {
		if (nendAdView != null) {
			nendAdView = null;
		}
	}

	// nend広告を受信した場合に呼び出されるメソッド
	@Override
	public void onReceiveAd(NendAdView view) {
		// AdMob receives the view built in requestBannerAd as the banner to show.
		bannerListener.onReceivedAd(nendAdView);
	}

	// nend広告の受信に失敗した場合に呼び出されるメソッド
	@Override
	public void onFailedToReceiveAd(NendAdView view) {
		bannerListener.onFailedToReceiveAd();
	}
}
