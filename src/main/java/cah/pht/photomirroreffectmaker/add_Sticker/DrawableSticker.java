package cah.pht.photomirroreffectmaker.add_Sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A picture placed on a StickerView; matrix holds where it stands and how large it is.
 */
public class DrawableSticker {

	private final Drawable drawable;
	final Matrix matrix = new Matrix();

	public DrawableSticker(Drawable drawable) {
		this.drawable = drawable;
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	/** The sticker's outline on the view. */
	RectF getMappedBounds() {
		RectF bounds = new RectF(drawable.getBounds());
		matrix.mapRect(bounds);
		return bounds;
	}

	void draw(Canvas canvas) {
		canvas.save();
		canvas.concat(matrix);
		drawable.draw(canvas);
		canvas.restore();
	}
}
