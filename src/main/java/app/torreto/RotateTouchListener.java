package app.torreto;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dragging a text box's rotate button turns the box about its centre, following the finger.
 */
class RotateTouchListener implements View.OnTouchListener {
	final MirrorScreen.TextArtView textArtView;
	final MirrorScreen screen;
	/** Angle between the finger and the box's turn when the drag began. */
	private float grabAngle;

	RotateTouchListener(MirrorScreen.TextArtView textArtView, MirrorScreen screen) {
		this.textArtView = textArtView;
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int[] origin = new int[2];
		((View) textArtView.getParent()).getLocationOnScreen(origin);
		float centerX = origin[0] + textArtView.getLeft() + textArtView.getWidth() / 2f;
		float centerY = origin[1] + textArtView.getTop() + textArtView.getHeight() / 2f;
		float angle = (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			grabAngle = angle - textArtView.getRotation();
		else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
			textArtView.setRotation(angle - grabAngle);
		return true;
	}
}
