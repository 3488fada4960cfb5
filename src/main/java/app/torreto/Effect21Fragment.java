/*
 * Shows one bitmap in five image views laid over a scrollable, zoomable touch view, and turns
 * drags and pinches on the first image view into scrollBy and scaleBy calls on that touch view.
 * When the touch view reports a new bitmap, setImage recycles the old one and shows the new one in
 * all five views. The touch listener carries touchMode, lastPoint and lastSpacing from one event
 * to the next. Each touch also clears text and sticker state held in static MirrorScreen fields.
 */
package app.torreto;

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
import app.torreto.MirrorTouchFragment1.ActiveStateListener;

public class Effect21Fragment extends Fragment
{
    MaskScrollImageViewTouch touchView;
    public ActiveStateListener controller;
    Bitmap sourceBitmap;
    /**
     * The last bitmap given to setImage; it is replaced and recycled when a different one arrives.
     */
    Bitmap currentBitmap;
    PointF midPoint = new PointF();
    PointF lastPoint = new PointF();
    // 1 = drag, 2 = pointer lifted, 3 = pinch zoom
    int touchMode = 0;
    /**
     * This value is replaced before mode 3 is first entered, since the listener sets mode 3 only
     * right after rebasing this field.
     */
    float lastSpacing = 5.0F;
    float angle;
    View rootView;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;

    /**
     * A null argument clears currentBitmap without recycling it, and the views keep showing what
     * they had. The identity check keeps a bitmap passed twice from being recycled while it is
     * displayed.
     */
    public void setImage(Bitmap newBitmap)
    {
        if (newBitmap != null && currentBitmap != newBitmap && currentBitmap != null && !currentBitmap.isRecycled())
        {
            currentBitmap.recycle();
        }
        currentBitmap = null;
        if (newBitmap != null)
        {
            currentBitmap = newBitmap;
            imageView1.setImageBitmap(currentBitmap);
            imageView2.setImageBitmap(currentBitmap);
            imageView3.setImageBitmap(currentBitmap);
            imageView4.setImageBitmap(currentBitmap);
            imageView5.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Returns the squared distance between pointers 0 and 1, with no square root, so zoom ratios
     * take the root of its ratio. Pointers at (0,0) and (30,40) give 2500, not 50. Needs two
     * pointers, because getX(1) throws otherwise.
     */
    private float computeSpacingSquared(MotionEvent event)
    {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (dx * dx) + (dy * dy);
    }

    /**
     * Writes into the given point. Pointers at (0,0) and (30,40) give (15,20).
     */
    private void computeMidpoint(PointF midPointOut, MotionEvent event)
    {
        float midX = (event.getX(0) + event.getX(1)) / 2.0F;
        float midY = (event.getY(0) + event.getY(1)) / 2.0F;
        midPointOut.set(midX, midY);
    }

    /**
     * Returns the angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180.
     * Pointer 0 at (0,10) and pointer 1 at (0,0) give 90.
     */
    private float calculateAngle(MotionEvent event)
    {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        double radians = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Needs rootView inflated first. Wires the touch view's zoom and bitmap callbacks back into
     * this fragment and turns off its double-tap zoom, so only the pinch path below rescales it.
     */
    private void findViews()
    {
        imageView1 = (ImageView) rootView.findViewById(R.id.img_1);
        imageView2 = (ImageView) rootView.findViewById(R.id.img_2);
        imageView3 = (ImageView) rootView.findViewById(R.id.img_3);
        imageView4 = (ImageView) rootView.findViewById(R.id.img_4);
        imageView5 = (ImageView) rootView.findViewById(R.id.img_5);
        touchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        touchView.setImageBitmap(MirrorScreen.sourceBitmap);
        touchView.zoomListener = new ZoomCallback();
        touchView.bitmapChangeCallback = new BitmapListener();
        touchView.setDoubleTapToZoomEnabled(false);
    }

    private void showSourceImage()
    {
        imageView1.setImageBitmap(sourceBitmap);
    }

    /**
     * Only imageView1 receives gestures; the other four just mirror the bitmap.
     */
    private void setupTouchListener()
    {
        TouchListener touchListener = new TouchListener();
        imageView1.setOnTouchListener(touchListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.effect_21, container, false);
        findViews();
        sourceBitmap = MirrorScreen.sourceBitmap;
        // Must follow the assignment above, or imageView1 is given a null bitmap.
        showSourceImage();
        setupTouchListener();
        return rootView;
    }

    class BitmapListener implements MaskScrollImageViewTouch.BitmapChangeCallback
    {
        @Override
        public void onBitmapChanged(Bitmap bitmap)
        {
            setImage(bitmap);
        }
    }

    /**
     * Ignores direction; any zoom change marks the fragment active.
     */
    class ZoomCallback implements MaskScrollImageViewTouch.ZoomListener
    {
        @Override
        public void onZoomChanged(int direction)
        {
            if (controller != null)
            {
                controller.onActiveStateChanged(true);
            }
        }
    }

    private class TouchListener implements View.OnTouchListener
    {

        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            if (MirrorScreen.lastTextView != null)
            {
                MirrorScreen.lastTextView.hideControls();
            }
            MirrorScreen.stickerView.clearSelection();
            MirrorScreen.textLayout.setVisibility(View.GONE);
            if (controller != null)
            {
                controller.onActiveStateChanged(true);
            }
            try
            {
                // Masking drops the pointer index bits, so the lift of any secondary pointer
                // matches ACTION_POINTER_UP. ACTION_POINTER_DOWN has no case and falls through to
                // the rebase below, which starts the pinch.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = 1;
                        lastPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx;
                        float dy;
                        float zoomRatio;
                        if (touchMode == 1)
                        {
                            if (view == imageView1)
                            {
                                // Delta since the previous event: moving from (100,200) to
                                // (110,195) scrolls by (10,-5).
                                dx = event.getX() - lastPoint.x;
                                dy = event.getY() - lastPoint.y;
                                touchView.scrollBy(dx, dy);
                            }
                            lastPoint.set(event.getX(), event.getY());
                        }
                        // lastPoint is not updated while pinching, so the first move after a lift
                        // only rebases it instead of scrolling by that stale gap.
                        if (touchMode == 2)
                        {
                            touchMode = 1;
                            lastPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == 3)
                        {
                            float newSpacing = computeSpacingSquared(event);
                            // The root of a ratio of squared spacings. Going from 2500 to 3600
                            // gives 1.2, as the pointers spread 1.2 times.
                            zoomRatio = (float) Math.sqrt(newSpacing / lastSpacing);
                            if (event.getPointerCount() > 1)
                            {
                                touchView.scaleBy(zoomRatio);
                            } else
                            {
                                touchMode = 1;
                            }
                            // Each move is compared with the previous one, so scaling compounds:
                            // spacings of 2500, 3600 and 4900 scale by 1.2, then by about 1.17.
                            lastSpacing = newSpacing;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // The lifting pointer is still part of this event, so returning here stops
                        // the rebase below from setting mode 3 again.
                        touchMode = 2;
                        return true;
                }
                // Runs after every event but ACTION_POINTER_UP. With one pointer, getX(1) throws
                // and the catch skips the rest, so touchMode keeps its value. With two or more
                // pointers it resets the spacing baseline and enters mode 3.
                lastSpacing = computeSpacingSquared(event);
                angle = calculateAngle(event);
                touchMode = 3;
                computeMidpoint(midPoint, event);
            } catch (Exception e)
            {
                // Swallows every exception, including the one that single-pointer events raise
                // above, so the event is still consumed.
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }
}
