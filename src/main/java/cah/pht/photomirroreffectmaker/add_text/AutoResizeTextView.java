package cah.pht.photomirroreffectmaker.add_text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Editable text whose size shrinks until the text fits its box; the size given to setTextSize is
 * the largest it takes. It can draw an outline and a shadow, both in one shadow colour.
 */
public class AutoResizeTextView extends EditText {

	private static final float MIN_TEXT_SIZE = 8f;

	private float maxTextSize;
	private boolean sizeCacheEnabled;
	private final Map<String, Float> sizeCache = new HashMap<String, Float>();
	private int shadowColor = Color.BLACK;
	private float outlineRadius;
	private int outlineDx, outlineDy, outlineWidth;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	/** With the cache on, a text already fitted to the same box and font keeps its size. */
	public void setEnableSizeCache(boolean enabled) {
		sizeCacheEnabled = enabled;
		sizeCache.clear();
	}

	/** Sets the largest size and fits the text to the box. */
	@Override
	public void setTextSize(int unit, float size) {
		maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
		sizeCache.clear();
		fitTextSize();
	}

	/** The shadow and outline colour. */
	public void setShadowColor(int red, int green, int blue) {
		shadowColor = Color.rgb(red, green, blue);
		invalidate();
	}

	/** An outline width px wide behind the text, with a shadow of radius moved by dx, dy. */
	public void setOutline(float radius, int dx, int dy, int width) {
		outlineRadius = radius;
		outlineDx = dx;
		outlineDy = dy;
		outlineWidth = width;
		invalidate();
	}

	/** No outline. */
	public void clearOutline() {
		outlineWidth = 0;
		invalidate();
	}

	/** A shadow of size at scale around the text; size 0 means none. */
	public void setShadow(float scale, int size) {
		setShadowLayer(scale * size, 0, 0, shadowColor);
	}

	/** Fits the text size again: the largest size up to the maximum at which the text fits. */
	public void fitTextSize() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (width <= 0 || height <= 0)
			return;
		String key = getText() + "|" + getTypeface() + "|" + width + "x" + height;
		Float size = sizeCacheEnabled ? sizeCache.get(key) : null;
		if (size == null) {
			size = fittingSize(width, height);
			if (sizeCacheEnabled)
				sizeCache.put(key, size);
		}
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	private float fittingSize(int width, int height) {
		TextPaint paint = new TextPaint(getPaint());
		if (fits(paint, maxTextSize, width, height))
			return maxTextSize;
		float low = MIN_TEXT_SIZE, high = maxTextSize;
		while (high - low > 0.5f) {
			float middle = (low + high) / 2;
			if (fits(paint, middle, width, height))
				low = middle;
			else
				high = middle;
		}
		return low;
	}

	private boolean fits(TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		if (layout.getHeight() > height)
			return false;
		for (int line = 0; line < layout.getLineCount(); line++)
			if (layout.getLineWidth(line) > width)
				return false;
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (maxTextSize > 0)
			fitTextSize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (outlineWidth > 0 && layout != null) {
			TextPaint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(outlineWidth);
			paint.setColor(shadowColor);
			paint.setShadowLayer(outlineRadius, outlineDx, outlineDy, shadowColor);
			canvas.save();
			canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
			layout.draw(canvas);
			canvas.restore();
			// super.onDraw sets the text colour again
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
		}
		super.onDraw(canvas);
	}
}
