/*
 * When textArtView is not in free mode, a click switches its screen to text editing. The effect
 * and sticker panels are hidden and their buttons get their normal icons, then show_text is set
 * and the text layout is shown. Finally the "typeface" assets are loaded, and a new FontAdapter
 * built from effectNames is set on fontRecycler.
 */
package app.torreto;

import android.view.View;

class ResetEffectListener implements View.OnClickListener {
	final MirrorScreen.TextArtView textArtView;
	final MirrorScreen screen;

	ResetEffectListener(MirrorScreen.TextArtView textArtView, MirrorScreen screen) {
		this.textArtView = textArtView;
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (!textArtView.freeMode) {
			textArtView.screen.effectShown = false;
			textArtView.screen.effectLayout.setVisibility(View.GONE);
			textArtView.screen.mirrorButton.setImageResource(R.drawable.mirror_normal);
			textArtView.screen.stickerShown = false;
			textArtView.screen.stickerLayout.setVisibility(View.GONE);
			textArtView.screen.stickerButton.setImageResource(R.drawable.addsticker_normal);
			textArtView.screen.show_text = true;
			MirrorScreen.textLayout.setVisibility(View.VISIBLE);
			textArtView.screen.loadEffectAssets("typeface");
			textArtView.screen.fontAdapter = textArtView.screen.new FontAdapter(textArtView.screen.effectNames);
			textArtView.screen.fontRecycler.setAdapter(textArtView.screen.fontAdapter);
		}
	}
}
