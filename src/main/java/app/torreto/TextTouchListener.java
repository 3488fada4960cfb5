/*
 * Handles touches on a text box's text: every event first goes to a double-tap detector. A double
 * tap makes the box MirrorScreen.lastTextView, clears the placeholder and makes the inner text
 * view focusable with the soft keyboard shown; from then on onTouch returns false so touches reach
 * the text for editing. Otherwise a drag past the touch slop moves the box through its
 * RelativeLayout margins, and a release without movement calls performClick. The box's lastx and
 * lasty are shared with ZoomTouchListener.
 */
package app.torreto;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * Drags a text box by its text, and a tap makes it the active box. A double tap opens the text for
 * typing, with the keyboard and the box's controls; while it is open, touches go to the text.
 */
class TextTouchListener implements View.OnTouchListener {
	final MirrorScreen.TextArtView textArtView;
	final MirrorScreen screen;
	private final GestureDetector doubleTapDetector;
	private boolean moved;

	TextTouchListener(MirrorScreen.TextArtView textArtView, MirrorScreen screen) {
		this.textArtView = textArtView;
		this.screen = screen;
		doubleTapDetector = new GestureDetector(screen, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent event) {
				startTyping();
				return true;
			}
		});
	}

	private void startTyping() {
		MirrorScreen.lastTextView = textArtView;
		textArtView.showControls();
		// Only the exact placeholder text is cleared, so text the user typed stays when typing
		// starts again.
		if (textArtView.getstring().equals("Double Tap To Enter Text"))
			textArtView.setstring("");
		textArtView.textView.setFocusable(true);
		textArtView.textView.setFocusableInTouchMode(true);
		textArtView.textView.setClickable(true);
		textArtView.textView.setCursorVisible(true);
		textArtView.textView.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(textArtView.textView, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (doubleTapDetector.onTouchEvent(event))
			return true;
		// Once focusable in touch mode, the text view keeps the touches; nothing in this listener
		// turns that back off.
		if (textArtView.textView.isFocusableInTouchMode())
			return false;
		int x = (int) event.getRawX(), y = (int) event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			textArtView.startx = x;
			textArtView.starty = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(screen).getScaledTouchSlop();
			// The |= keeps moved true for the rest of the gesture. With a slop of 8, moving from
			// 100 to 105 is still a tap, while reaching 110 starts the drag.
			moved |= Math.abs(x - textArtView.startx) > slop || Math.abs(y - textArtView.starty) > slop;
			if (moved) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textArtView.getLayoutParams();
				// The margin grows by the step since the previous event, not since the down: down
				// at 100, move to 105 (still a tap), move to 110 adds only 5.
				params.leftMargin += x - textArtView.lastx;
				params.topMargin += y - textArtView.lasty;
				textArtView.setLayoutParams(params);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved)
				textArtView.performClick();
			break;
		}
		// Updated on every event, the down included, so the first step of a drag is measured from
		// the touch point.
		textArtView.lastx = x;
		textArtView.lasty = y;
		return true;
	}
}
