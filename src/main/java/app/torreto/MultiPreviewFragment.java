/*
 * Shows one bitmap on twelve image tiles and turns touches on the first tile into pan and
 * pinch-zoom calls on a MaskScrollImageViewTouch. onCreateView binds the views, gives the touch
 * view MirrorScreen.sourceBitmap and puts that bitmap on the first tile only. Bitmaps the touch
 * view reports through its callback reach all twelve tiles via setCurrentBitmap. Zoom changes and
 * touches report active state to displayListener. The gesture handler keeps touchMode, lastPoint
 * and lastDistance from one event to the next.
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
public class MultiPreviewFragment extends Fragment {

	View rootView;
	MaskScrollImageViewTouch touchView;
	Bitmap currentBitmap;
	Bitmap originalBitmap;
	private ImageView image1, image2, image3, image4, image5, image6, image7,
			image8, image9, image10, image11, image12;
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

	private void bindTouchListener() {
		image1.setOnTouchListener(new TouchGestureListener());
	}

	private class TouchGestureListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every event first clears text and sticker editing. stickerView and textLayout are
			// used outside the try with no null check, so both must be set before the first touch.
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
					// Drag: touchView scrolls by the finger's movement since the last event, so a
					// move from (100,100) to (110,95) scrolls by (10,-5).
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
						// Both spacings are squared, so the scale is their ratio's root. A spacing
						// of 100 going to 200 px gives 10000 to 40000, a scale of 2.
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
			// Always consuming the event keeps the rest of the gesture coming to this listener.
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
		double dy = event.getY(0) - event.getY(1);
		double dx = event.getX(0) - event.getX(1);
		double radians = Math.atan2(dy, dx);
		return (float) Math.toDegrees(radians);
	}

	private void initViews() {
		image1 = (ImageView) rootView.findViewById(R.id.img_1);
		image2 = (ImageView) rootView.findViewById(R.id.img_2);
		image3 = (ImageView) rootView.findViewById(R.id.img_3);
		image4 = (ImageView) rootView.findViewById(R.id.img_4);
		image5 = (ImageView) rootView.findViewById(R.id.img_5);
		image6 = (ImageView) rootView.findViewById(R.id.img_6);
		image7 = (ImageView) rootView.findViewById(R.id.img_7);
		image8 = (ImageView) rootView.findViewById(R.id.img_8);
		image9 = (ImageView) rootView.findViewById(R.id.img_9);
		image10 = (ImageView) rootView.findViewById(R.id.img_10);
		image11 = (ImageView) rootView.findViewById(R.id.img_11);
		image12 = (ImageView) rootView.findViewById(R.id.img_12);
		touchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
		touchView.setImageBitmap(MirrorScreen.sourceBitmap);
		touchView.zoomListener = new ZoomChangeListener();
		touchView.bitmapChangeCallback = new BitmapUpdateListener();
		touchView.setDoubleTapToZoomEnabled(false);
	}

	private void showScreenBitmap() {
		image1.setImageBitmap(originalBitmap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.effect_19, container, false);
		initViews();
		originalBitmap = MirrorScreen.sourceBitmap;
		showScreenBitmap();
		bindTouchListener();
		return rootView;
	}

	/**
	 * A different bitmap recycles the old one, so nothing else may still draw it. The same
	 * instance is kept. With null, the old bitmap is not recycled and the views are left as they
	 * are.
	 */
	public void setCurrentBitmap(Bitmap currentBitmap) {
		if (currentBitmap != null && this.currentBitmap != currentBitmap && this.currentBitmap != null && !this.currentBitmap.isRecycled())
			this.currentBitmap.recycle();
		// Cleared first, so a null argument leaves the field null while the tiles keep showing the
		// old bitmap.
		this.currentBitmap = null;
		if (currentBitmap != null) {
			this.currentBitmap = currentBitmap;
			image1.setImageBitmap(this.currentBitmap);
			image2.setImageBitmap(currentBitmap);
			image3.setImageBitmap(currentBitmap);
			image4.setImageBitmap(currentBitmap);
			image5.setImageBitmap(currentBitmap);
			image6.setImageBitmap(currentBitmap);
			image7.setImageBitmap(currentBitmap);
			image8.setImageBitmap(currentBitmap);
			image9.setImageBitmap(currentBitmap);
			image10.setImageBitmap(currentBitmap);
			image11.setImageBitmap(currentBitmap);
			image12.setImageBitmap(currentBitmap);
		}
	}
}
