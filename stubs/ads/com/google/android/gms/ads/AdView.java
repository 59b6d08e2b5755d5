// Stand-in for the ad SDK's banner view, which no registry here serves: loadAd shows a plain "Ad" placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The request is ignored here, while the SDK's banner fetches a real ad over the network.
	 */
	public void loadAd(AdRequest request) {
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFDDDDDD);
		setTextColor(0xFF000000);
		setText("Ad");
	}
}
