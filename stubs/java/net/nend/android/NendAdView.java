// Stand-in for the nend SDK's banner view (net.nend.android.NendAdView); the ad service is not
// rebuilt here. It shows a plain grey banner placeholder with the word "nend".
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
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

	public void setListener(NendAdListener listener) {
	}
}
