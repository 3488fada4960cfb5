/*
 * When textArtView is not in free mode, a click calls its closeListener if one is set, clicks its
 * parent layout and removes its container from that parent.
 */
package app.torreto;

import android.view.View;
import android.widget.RelativeLayout;

class OverlayCloseListener implements View.OnClickListener {
	final MirrorScreen.TextArtView textArtView;
	final MirrorScreen screen;

	OverlayCloseListener(MirrorScreen.TextArtView textArtView, MirrorScreen screen) {

		this.textArtView = textArtView;
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (!textArtView.freeMode) {
			if (textArtView.closeListener != null)
				textArtView.closeListener.close();
			// The parent must be a RelativeLayout or this cast fails.
			textArtView.contentLayout = (RelativeLayout) textArtView.getParent();
			textArtView.contentLayout.performClick();
			textArtView.contentLayout.removeView(textArtView.container);
		}
	}
}
