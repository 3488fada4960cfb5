package app.torreto;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Each call to onAdClosed() hands adView a newly built request. Nothing is reused.
 */
class PreviewAdListener extends AdListener {
	final PreviewImageScreen previewScreen;

	PreviewAdListener(PreviewImageScreen screen) {
		previewScreen = screen;
	}

	@Override
	public void onAdClosed() {
		previewScreen.adView.loadAd(new AdRequest.Builder().build());
	}
}
