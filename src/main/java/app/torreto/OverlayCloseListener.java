package app.torreto;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Does nothing in freeMode.
 */
class OverlayCloseListener implements View.OnClickListener {
	final MirrorScreen.TextArtView stickerView;
	final MirrorScreen screen;

	OverlayCloseListener(MirrorScreen.TextArtView stickerView, MirrorScreen screen) {

		this.stickerView = stickerView;
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (!stickerView.freeMode) {
			if (stickerView.closeListener != null)
				stickerView.closeListener.close();
			// The parent must be a RelativeLayout or the cast throws. closeListener runs before
			// the container is removed.
			stickerView.contentLayout = (RelativeLayout) stickerView.getParent();
			stickerView.contentLayout.performClick();
			stickerView.contentLayout.removeView(stickerView.container);
		}
	}
}
