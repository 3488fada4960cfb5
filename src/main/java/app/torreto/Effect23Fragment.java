/*
 * Displays one bitmap in five image views above a touch view that can scroll and zoom, and feeds
 * gestures on the first image view into that touch view as scrollBy and scaleBy calls. Bitmaps the
 * touch view reports come back through setImage, which recycles the one shown before. The listener
 * tracks the gesture across events in touchMode, lastPoint and lastSpacing. Each touch also hides
 * the text and sticker state kept in static MirrorScreen fields and signals the controller.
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

public class Effect23Fragment extends Fragment
{
    MaskScrollImageViewTouch touchView;
    public ActiveStateListener controller;
    Bitmap sourceBitmap;
    /**
     * The bitmap on screen from the latest setImage call. A different, non-null replacement
     * recycles it first.
     */
    Bitmap currentBitmap;
    PointF midPoint = new PointF();
    PointF lastPoint = new PointF();
    // 1 = drag, 2 = pointer lifted, 3 = pinch zoom
    int touchMode = 0;
    /**
     * The listener overwrites this before it ever sets mode 3, so this start value does not enter
     * a zoom ratio there.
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
     * With null, currentBitmap is cleared but neither recycled nor removed from the views. The
     * inequality test keeps a repeated bitmap from being recycled while still shown.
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
     * Returns the squared distance between pointers 0 and 1; zoom ratios take the root of it.
     * Pointers at (10,10) and (40,50) give 2500, not 50. Fewer than two pointers makes getX(1)
     * throw.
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
     * Sets the result on the passed point. Pointers at (10,10) and (40,50) give (25,30).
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
     * Returns the angle from pointer 1 toward pointer 0, in degrees from -180 to 180. Pointer 0 at
     * (0,0) and pointer 1 at (10,0) give 180.
     */
    private float calculateAngle(MotionEvent event)
    {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        double radians = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Expects rootView to be inflated. Connects the touch view's callbacks to this fragment and
     * switches off double-tap zoom, so scaling comes only from pinches.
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
     * Gestures are read from imageView1 alone; the rest only show the bitmap.
     */
    private void setupTouchListener()
    {
        TouchListener touchListener = new TouchListener();
        imageView1.setOnTouchListener(touchListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.effect_23, container, false);
        findViews();
        // Set before showSourceImage, which reads it.
        sourceBitmap = MirrorScreen.sourceBitmap;
        showSourceImage();
        setupTouchListener();
        return rootView;
    }

    /**
     * Passes every bitmap the touch view produces to setImage, which shows it in all five views.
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
                // Without the pointer index bits, any secondary lift is ACTION_POINTER_UP.
                // ACTION_POINTER_DOWN has no case, so it reaches the rebase below and starts a
                // pinch.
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
                                // Movement since the previous event: going from (20,30) to (25,20)
                                // scrolls by (5,-10).
                                float dx = event.getX() - lastPoint.x;
                                float dy = event.getY() - lastPoint.y;
                                touchView.scrollBy(dx, dy);
                            }
                            lastPoint.set(event.getX(), event.getY());
                        }
                        // lastPoint stays stale during a pinch, so the first move after a lift
                        // only refreshes it and applies no scroll.
                        if (touchMode == 2)
                        {
                            touchMode = 1;
                            lastPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == 3)
                        {
                            float newDist = computeSpacingSquared(event);
                            // The root of the ratio of squared spacings. Going from 2500 to 10000
                            // gives 2, as the pointers spread 2 times.
                            float scale = (float) Math.sqrt(newDist / lastSpacing);
                            if (event.getPointerCount() > 1)
                            {
                                touchView.scaleBy(scale);
                            } else
                            {
                                touchMode = 1;
                            }
                            // Rebasing after each move makes the scales multiply: 2500, 10000 and
                            // 22500 give 2, then 1.5.
                            lastSpacing = newDist;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // The pointer leaving is still counted in this event; returning here keeps
                        // the code below from switching back to mode 3.
                        touchMode = 2;
                        return true;
                }
                // Runs after every event but ACTION_POINTER_UP. One pointer makes getX(1) throw and
                // the catch skips these lines, leaving touchMode as set above. Two or more pointers
                // rebase the spacing and set mode 3.
                lastSpacing = computeSpacingSquared(event);
                angle = calculateAngle(event);
                touchMode = 3;
                computeMidpoint(midPoint, event);
            } catch (Exception e)
            {
                // Every exception, including the one single-pointer events cause above, is printed
                // and dropped.
                System.out.println("error:" + e.getMessage());
            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    }
}
