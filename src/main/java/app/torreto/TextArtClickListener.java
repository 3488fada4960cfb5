package app.torreto;

import android.view.View;

/**
 * A tap on a text box makes it the active box, the one the font and colour lists style, and shows
 * its controls; the other boxes lose theirs.
 */
class TextArtClickListener implements View.OnClickListener {
	final MirrorScreen screen;
	final MirrorScreen.TextArtView textArtView;

	TextArtClickListener(MirrorScreen screen, MirrorScreen.TextArtView textArtView) {
		this.screen = screen;
		this.textArtView = textArtView;
	}

	@Override
	public void onClick(View view) {
		screen.resetTextViews();
		MirrorScreen.lastTextView = textArtView;
		textArtView.showControls();
	}
}
