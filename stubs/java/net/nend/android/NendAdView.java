// Stand-in for the nend SDK's banner view (net.nend.android.NendAdView); the ad service is not
// rebuilt here. It shows a plain grey banner placeholder with the word "nend", and reports it as
// loaded, on the main thread, to the listener set on it.
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class NendAdView extends TextView {

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setText("nend");
	}

	public void setListener(final NendAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onReceiveAd(NendAdView.this);
			}
		});
	}
}
