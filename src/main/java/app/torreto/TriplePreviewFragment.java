/*
 * Shows one bitmap on three image tiles and turns touches on the first tile into pan and
 * pinch-zoom calls on a MaskScrollImageViewTouch. onCreateView inflates layoutId, binds the views,
 * gives the touch view MirrorScreen.sourceBitmap and puts that bitmap on the first tile only.
 * Bitmaps the touch view reports through its callback reach all three tiles via setCurrentBitmap.
 * Zoom changes and touches report active state to displayListener. touchMode, lastPoint and
 * lastDistance carry the gesture from one event to the next.
 */
package app.torreto;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cah.pht.photomirroreffectmaker.imagezoom.MaskScrollImageViewTouch;

@SuppressLint("ClickableViewAccessibility")
public class TriplePreviewFragment extends Fragment {
	/** The tiles' layout; effects that reuse these tiles set their own. */
	int layoutId = R.layout.effect_2;

	View rootView;
	MaskScrollImageViewTouch touchView;
	Bitmap currentBitmap;
	Bitmap originalBitmap;
	private ImageView image1, image2, image3;
	PointF startPoint = new PointF();
	PointF lastPoint = new PointF();
	float rotation;
	public MirrorTouchFragment1.ActiveStateListener displayListener;
	// 1: drag, 2: a pointer went up, 3: pinch zoom
	int touchMode = 0;
	/**
	 * Squared pointer spacing at the last two-pointer event, which the pinch scale is measured
	 * against. It is overwritten whenever two pointers are down, before any pinch move reads it.
	 */
	float lastDistance = 5f;

	class BitmapUpdateListener implements MaskScrollImageViewTouch.BitmapChangeCallback {
		@Override
		public void onBitmapChanged(Bitmap bitmap) {
			setCurrentBitmap(bitmap);
		}
	}

	class ZoomChangeListener implements MaskScrollImageViewTouch.ZoomListener {
		@Override
		public void onZoomChanged(int zoom) {
			if (displayListener != null)
				displayListener.onActiveStateChanged(true);
		}
	}

	private void attachTouchListener() {
		image1.setOnTouchListener(new TouchGestureListener());
	}

	private class TouchGestureListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// stickerView and textLayout are used outside the try with no null check, so both must
			// be set before the first touch.
			if (MirrorScreen.lastTextView != null) {
				MirrorScreen.lastTextView.hideControls();
			}
			MirrorScreen.stickerView.clearSelection();
			MirrorScreen.textLayout.setVisibility(View.GONE);
			if (displayListener != null)
				displayListener.onActiveStateChanged(true);
			try {
				// Masking drops the pointer index bits, so any extra finger going down or up
				// matches the POINTER cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					touchMode = 1;
					lastPoint.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						if (v == image1) {
							touchView.scrollBy(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
						}
						lastPoint.set(event.getX(), event.getY());
					}
					// Checked after the drag branch, so the first move after a finger lifts only
					// rebases lastPoint on the remaining pointer, rather than scrolling by the gap
					// between fingers.
					if (touchMode == 2) {
						touchMode = 1;
						lastPoint.set(event.getX(), event.getY());
					}
					if (touchMode == 3) {
						float distance = spacingSquared(event);
						// Root of the squared spacings' ratio: 100 to 200 px gives a scale of 2.
						float scale = (float) Math.sqrt(distance / lastDistance);
						if (event.getPointerCount() > 1) {
							touchView.scaleBy(scale);
						} else {
							touchMode = 1;
						}
						lastDistance = distance;
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 2;
					return true;
				}
				// Runs after every case but POINTER_UP. With one pointer, reading pointer 1 throws
				// and the catch keeps the mode set above; with two, lastDistance is rebased and
				// the mode becomes pinch.
				lastDistance = spacingSquared(event);
				rotation = angleOf(event);
				touchMode = 3;
				midpointOf(startPoint, event);
			} catch (Exception e) {
				System.out.println("error:" + e.getMessage());
			}
			return true;
		}
	}

	private float spacingSquared(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return x * x + y * y;
	}

	private void midpointOf(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0: pointer 0 at
	 * (10,10) and pointer 1 at (0,0) give 45.
	 */
	private float angleOf(MotionEvent event) {
		double dx = event.getY(0) - event.getY(1);
		double dy = event.getX(0) - event.getX(1);
		double radians = Math.atan2(dx, dy);
		return (float) Math.toDegrees(radians);
	}

	private void bindViews() {
		image1 = (ImageView) rootView.findViewById(R.id.img_1);
		image2 = (ImageView) rootView.findViewById(R.id.img_2);
		image3 = (ImageView) rootView.findViewById(R.id.img_3);
		touchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
		touchView.setImageBitmap(MirrorScreen.sourceBitmap);
		touchView.zoomListener = new ZoomChangeListener();
		touchView.bitmapChangeCallback = new BitmapUpdateListener();
		touchView.setDoubleTapToZoomEnabled(false);
	}

	private void showOriginal() {
		image1.setImageBitmap(originalBitmap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// layoutId is read only here, so a different layout must be set before the view is
		// created.
		rootView = inflater.inflate(layoutId, container, false);
		bindViews();
		originalBitmap = MirrorScreen.sourceBitmap;
		showOriginal();
		attachTouchListener();
		return rootView;
	}

	/**
	 * Replacing with a different bitmap recycles the old one. The same instance is kept. With
	 * null, the old one is not recycled and the views are left unchanged.
	 */
	public void setCurrentBitmap(Bitmap currentBitmap) {
		if (currentBitmap != null && this.currentBitmap != currentBitmap && this.currentBitmap != null && !this.currentBitmap.isRecycled())
			this.currentBitmap.recycle();
		this.currentBitmap = null;
		if (currentBitmap != null) {
			this.currentBitmap = currentBitmap;
			image1.setImageBitmap(this.currentBitmap);
			image2.setImageBitmap(currentBitmap);
			image3.setImageBitmap(currentBitmap);
		}
	}
}
