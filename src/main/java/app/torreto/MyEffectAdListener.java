package app.torreto;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Each call to onAdClosed() hands adView a newly built request. Nothing is reused.
 */
class MyEffectAdListener extends AdListener {
	final MyEffectScreen effectScreen;

	MyEffectAdListener(MyEffectScreen screen) {
		effectScreen = screen;
	}

	@Override
	public void onAdClosed() {
		effectScreen.adView.loadAd(new AdRequest.Builder().build());
	}
}
