/*
 * Resizes a text box from its zoom handle: each move adds the finger's raw screen change since the
 * previous event to the box's layout width and height. Neither side goes below 100 px. The box's
 * lastx and lasty are shared with TextTouchListener.
 */
package app.torreto;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Dragging a text box's zoom button resizes the box; the text then fits itself to the new box.
 */
class ZoomTouchListener implements View.OnTouchListener {
	private static final int MIN_SIZE = 100;
	final MirrorScreen.TextArtView textArtView;
	final MirrorScreen screen;

	ZoomTouchListener(MirrorScreen.TextArtView textArtView, MirrorScreen screen) {
		this.textArtView = textArtView;
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int x = (int) event.getRawX(), y = (int) event.getRawY();
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textArtView.getLayoutParams();
			// With width 300, lastx 500 and x 450 the width becomes 250; a width of 120 shrinking
			// by 50 stops at 100.
			params.width = Math.max(MIN_SIZE, params.width + x - textArtView.lastx);
			params.height = Math.max(MIN_SIZE, params.height + y - textArtView.lasty);
			textArtView.setLayoutParams(params);
		}
		// Written on every event, the down included, so the first move measures from where the
		// finger landed.
		textArtView.lastx = x;
		textArtView.lasty = y;
		return true;
	}
}
