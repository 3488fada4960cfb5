package app.torreto;

import com.google.android.gms.ads.e_2;

/**
 * Each call to a() hands adView a newly built object. Nothing is reused.
 */
class PreviewAdListener extends com.google.android.gms.ads.c_2 {
	final PreviewImageScreen previewScreen;

	PreviewAdListener(PreviewImageScreen screen) {
		super();
		previewScreen = screen;
	}

	@Override
	public void a() {
		previewScreen.adView.a(new e_2.a_2().a());
	}
}
