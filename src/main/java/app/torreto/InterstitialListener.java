package app.torreto;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Loads the next interstitial once the shown one closes.
 */
class InterstitialListener extends AdListener {
	final MirrorScreen mirrorScreen;

	InterstitialListener(MirrorScreen screen) {
		mirrorScreen = screen;
	}

	@Override
	public void onAdClosed() {
		mirrorScreen.interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
