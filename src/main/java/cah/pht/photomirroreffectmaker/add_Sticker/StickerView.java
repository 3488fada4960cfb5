package cah.pht.photomirroreffectmaker.add_Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the stickers over the photo. One finger drags the touched sticker, two fingers scale it;
 * the selected sticker has a border. Touches that miss every sticker go to the views below.
 */
public class StickerView extends View {

	final List<DrawableSticker> stickers = new ArrayList<DrawableSticker>();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	DrawableSticker selected;
	private float lastX, lastY, lastSpacing;

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(4f);
		borderPaint.setColor(Color.WHITE);
	}

	/** Adds the sticker in the middle of the view and selects it. */
	public void addSticker(DrawableSticker sticker) {
		RectF bounds = sticker.getMappedBounds();
		sticker.matrix.setTranslate((getWidth() - bounds.width()) / 2f, (getHeight() - bounds.height()) / 2f);
		stickers.add(sticker);
		selected = sticker;
		invalidate();
	}

	/** No sticker stays selected, so no border is drawn. */
	public void clearSelection() {
		selected = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (DrawableSticker sticker : stickers)
			sticker.draw(canvas);
		if (selected != null)
			canvas.drawRect(selected.getMappedBounds(), borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			selected = null;
			// the topmost sticker under the finger, the last one drawn
			for (int i = stickers.size() - 1; i >= 0 && selected == null; i--)
				if (stickers.get(i).getMappedBounds().contains(event.getX(), event.getY()))
					selected = stickers.get(i);
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpacing = spacing(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// keep dragging from the finger that stays down
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (selected == null)
				return false;
			if (event.getPointerCount() > 1) {
				float spacing = spacing(event);
				RectF bounds = selected.getMappedBounds();
				selected.matrix.postScale(spacing / lastSpacing, spacing / lastSpacing, bounds.centerX(), bounds.centerY());
				lastSpacing = spacing;
			} else {
				selected.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			}
			invalidate();
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return selected != null;
	}

	private float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
