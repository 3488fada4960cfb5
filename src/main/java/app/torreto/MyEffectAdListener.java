package app.torreto;

import com.google.android.gms.ads.e_2;

/**
 * Each call to a() hands adView a newly built object. Nothing is reused.
 */
class MyEffectAdListener extends com.google.android.gms.ads.c_2 {
	final MyEffectScreen effectScreen;

	MyEffectAdListener(MyEffectScreen screen) {
		super();
		effectScreen = screen;
	}

	@Override
	public void a() {
		effectScreen.adView.a(new e_2.a_2().a());
	}
}
