/*
 * Mirrors one bitmap across six image views stacked over a scrollable, zoomable touch view. A
 * one-finger drag on the first image view scrolls the touch view, and a two-finger pinch scales
 * it. When the touch view hands back a new bitmap, setImage recycles the previous one and shows
 * the new one in all six views. touchMode, lastPoint and lastSpacing persist between touch events.
 * Every touch first hides text controls and sticker selection kept in static MirrorScreen fields,
 * then tells the controller the fragment is active.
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

public class Effect22Fragment extends Fragment
{
    MaskScrollImageViewTouch touchView;
    public ActiveStateListener controller;
    Bitmap sourceBitmap;
    /**
     * Holds whatever setImage last received. It is recycled only when a different, non-null bitmap
     * replaces it.
     */
    Bitmap currentBitmap;
    PointF midPoint = new PointF();
    PointF lastPoint = new PointF();
    // 1 = drag, 2 = pointer lifted, 3 = pinch zoom
    int touchMode = 0;
    /**
     * Never feeds a ratio from the listener, because the listener writes this field just before it
     * first sets mode 3.
     */
    float lastSpacing = 5.0F;
    float angle;
    View rootView;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;

    /**
     * Passing null empties currentBitmap without recycling it or touching the six views. Comparing
     * identity first stops a bitmap that is sent twice from being recycled while it is on screen.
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
            imageView6.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Returns the squared distance between pointers 0 and 1, never rooted, so zoom ratios take
     * the root of its ratio. Pointers at (0,0) and (6,8) give 100, not 10. getX(1) throws when
     * fewer than two pointers are down.
     */
    private float computeSpacingSquared(MotionEvent event)
    {
        float x0 = event.getX(0);
        float x1 = event.getX(1);
        float y0 = event.getY(0);
        float y1 = event.getY(1);
        float dx = x0 - x1;
        float dy = y0 - y1;
        float spacing = dx * dx + dy * dy;
        return spacing;
    }

    /**
     * Fills the caller's point instead of allocating one. Pointers at (0,0) and (6,8) give (3,4).
     */
    private void computeMidpoint(PointF out, MotionEvent event)
    {
        float x0 = event.getX(0);
        float x1 = event.getX(1);
        float y0 = event.getY(0);
        float y1 = event.getY(1);
        float midX = (x0 + x1) / 2.0F;
        float midY = (y0 + y1) / 2.0F;
        out.set(midX, midY);
    }

    /**
     * Returns degrees of the vector from pointer 1 to pointer 0, between -180 and 180. Pointer 0
     * at (0,0) and pointer 1 at (10,10) give -135.
     */
    private float calculateAngle(MotionEvent event)
    {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        double radians = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Runs once rootView exists. Routes the touch view's zoom and bitmap callbacks into this
     * fragment and disables its double-tap zoom, leaving scaling to the pinch handling below.
     */
    private void findViews()
    {
        imageView1 = (ImageView) rootView.findViewById(R.id.img_1);
        imageView2 = (ImageView) rootView.findViewById(R.id.img_2);
        imageView3 = (ImageView) rootView.findViewById(R.id.img_3);
        imageView4 = (ImageView) rootView.findViewById(R.id.img_4);
        imageView5 = (ImageView) rootView.findViewById(R.id.img_5);
        imageView6 = (ImageView) rootView.findViewById(R.id.img_6);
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
     * Only imageView1 listens, so the other five views only display the bitmap.
     */
    private void setupTouchListener()
    {
        TouchListener touchListener = new TouchListener();
        imageView1.setOnTouchListener(touchListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.effect_22, container, false);
        findViews();
        sourceBitmap = MirrorScreen.sourceBitmap;
        // Depends on sourceBitmap having just been assigned; before that it is null.
        showSourceImage();
        setupTouchListener();
        return rootView;
    }

    /**
     * Sends each bitmap the touch view produces through setImage, so all six views update
     * together.
     */
    class BitmapListener implements MaskScrollImageViewTouch.BitmapChangeCallback
    {
        @Override
        public void onBitmapChanged(Bitmap bitmap)
        {
            setImage(bitmap);
        }
    }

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
                // ACTION_MASK strips the pointer index, so lifting any secondary pointer reads as
                // ACTION_POINTER_UP. A second finger going down matches no case and reaches the
                // rebase below, which begins the pinch.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = 1;
                        lastPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1)
                        {
                            if (view == imageView1)
                            {
                                // Scrolls by the change since the previous event: moving from
                                // (50,50) to (40,60) scrolls by (-10,10).
                                float dx = event.getX() - lastPoint.x;
                                float dy = event.getY() - lastPoint.y;
                                touchView.scrollBy(dx, dy);
                            }
                            lastPoint.set(event.getX(), event.getY());
                        }
                        // Pinching leaves lastPoint untouched, so the first move after a lift
                        // resets it rather than scrolling by the accumulated gap.
                        if (touchMode == 2)
                        {
                            touchMode = 1;
                            lastPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == 3)
                        {
                            float newDist = computeSpacingSquared(event);
                            // The root undoes the squaring. Going from 100 to 400 gives 2, as the
                            // pointers spread 2 times.
                            float scale = (float) Math.sqrt(newDist / lastSpacing);
                            if (event.getPointerCount() > 1)
                            {
                                touchView.scaleBy(scale);
                            } else
                            {
                                touchMode = 1;
                            }
                            // Spacing is rebased after every scale, so steps multiply: 100, 400
                            // and 900 scale by 2, then by 1.5.
                            lastSpacing = newDist;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // This event still counts the pointer being lifted, so returning early
                        // keeps the rebase below from restoring mode 3.
                        touchMode = 2;
                        return true;
                }
                // Reached after every event but ACTION_POINTER_UP. With a single pointer, getX(1)
                // throws into the catch and touchMode is left as set above. With two or more
                // pointers it rebases the spacing and switches to mode 3.
                lastSpacing = computeSpacingSquared(event);
                angle = calculateAngle(event);
                touchMode = 3;
                computeMidpoint(midPoint, event);
            } catch (Exception e)
            {
                // Catches everything, including the exception that single-pointer events trigger
                // above, and the event is still reported as handled.
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }
}
