package cah.pht.photomirroreffectmaker.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Pans and zooms the photo like ImageViewTouch (scrollBy pans by a delta), and hands every new
 * view of it on as a bitmap the size of this view, so the effect tiles can show the same picture.
 */
public class MaskScrollImageViewTouch extends ImageViewTouch {

	public ZoomListener zoomListener;
	public BitmapChangeCallback bitmapChangeCallback;

	public interface ZoomListener {
		void onZoomChanged(int zoomPercent);
	}

	public interface BitmapChangeCallback {
		void onBitmapChanged(Bitmap bitmap);
	}

	public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		setDoubleTapEnabled(enabled);
	}

	/**
	 * Multiplies the current zoom by factor around the view's centre, kept within the zoom limits.
	 */
	public void scaleBy(float factor) {
		zoomTo(getScale() * factor);
	}

	@Override
	protected void onZoom(float scale) {
		super.onZoom(scale);
		if (zoomListener != null)
			zoomListener.onZoomChanged(Math.round(scale * 100));
	}

	/**
	 * Setting the image, laying out, panning and zooming all end in a new image matrix; each time a
	 * fresh bitmap of what the view shows goes to bitmapChangeCallback, which owns it.
	 */
	@Override
	protected void onImageMatrixChanged() {
		super.onImageMatrixChanged();
		Drawable drawable = getDrawable();
		if (bitmapChangeCallback == null || drawable == null || getWidth() == 0 || getHeight() == 0)
			return;
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.concat(getImageViewMatrix());
		drawable.draw(canvas);
		bitmapChangeCallback.onBitmapChanged(bitmap);
	}
}
