package app.torreto;

import android.view.View;

/**
 * Does nothing in freeMode.
 */
class ResetEffectListener implements View.OnClickListener {
	final MirrorScreen.TextArtView stickerView;
	final MirrorScreen screen;

	ResetEffectListener(MirrorScreen.TextArtView stickerView, MirrorScreen screen) {
		this.stickerView = stickerView;
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (!stickerView.freeMode) {
			stickerView.screen.effectShown = false;
			stickerView.screen.effectLayout.setVisibility(View.GONE);
			stickerView.screen.mirrorButton.setImageResource(R.drawable.mirror_normal);
			stickerView.screen.stickerShown = false;
			stickerView.screen.stickerLayout.setVisibility(View.GONE);
			stickerView.screen.stickerButton.setImageResource(R.drawable.addsticker_normal);
			stickerView.screen.show_text = true;
			MirrorScreen.textLayout.setVisibility(View.VISIBLE);
			// The effect and sticker panels close first. The font adapter is then built from
			// effectNames after this load, so it sees whatever the load left there.
			stickerView.screen.loadEffectAssets("typeface");
			stickerView.screen.fontAdapter = stickerView.screen.new FontAdapter(stickerView.screen.effectNames);
			stickerView.screen.fontRecycler.setAdapter(stickerView.screen.fontAdapter);
		}
	}
}
