/*
 * Eight-view mirror effect. The image goes into the first view, where a one-finger drag scrolls a
 * MaskScrollImageViewTouch and a two-finger gesture scales it. When the touch view reports a new
 * bitmap, setBitmap places it in all eight views and recycles the previous instance. Views are
 * looked up in findViews before the source bitmap is shown and the touch handler is attached,
 * since both need those fields. A non-null touchListener hears about every touch and zoom change.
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

public class Effect16Fragment extends Fragment {

    /**
     * Touch events come only through imageView1; setBitmap is the only place here that fills the
     * other seven.
     */
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
    Bitmap sourceBitmap, currentBitmap;

    View rootView;
    PointF startPoint = new PointF();
    /**
     * Squared span between two fingers from the last two-pointer event; pinch scaling divides the
     * next span by it.
     */
    float lastDistance = 5f;
    // 1: drag, 2: drag restarts after a pointer goes up, 3: pinch zoom
    int touchMode = 0;
    /**
     * Last first-pointer position during a drag.
     */
    PointF lastPoint = new PointF();
    MaskScrollImageViewTouch touchView;
    float angle;
    /**
     * Null unless assigned from outside; when set, it is told the effect is active on each touch
     * and zoom.
     */
    public MirrorTouchFragment1.ActiveStateListener touchListener;

    public Effect16Fragment() {
        // Required empty public constructor
    }


    /**
     * Angle of pointer 0 seen from pointer 1, in degrees within -180 to 180. Pointer 0 directly
     * left of pointer 1 gives 180.
     */
    private float getAngle(MotionEvent event) {
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        float angle = (float) Math.toDegrees(Math.atan2(y, x));
        return angle;
    }

    private void setupTouch() {
        imageView1.setOnTouchListener(new ImageTouchHandler3());
    }

    /**
     * Two pointers at (10,10) and (30,50) put midpoint at (20,30).
     */
    private void computeMidpoint(PointF midpoint, MotionEvent point) {
        float x = point.getX(0) + point.getX(1);
        float y = point.getY(0) + point.getY(1);
        midpoint.set(x / 2, y / 2);
    }

    /**
     * No root is taken here; pointers 5 and 12 px apart on the two axes give 169.
     */
    private float getSquaredDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (x * x + y * y);
    }


    /**
     * Looks up all eight image views and the touch view. It also gives the touch view the static
     * source bitmap and points its zoom and bitmap callbacks back at this fragment.
     */
    private void findViews() {
        imageView1 = rootView.findViewById(R.id.img_1);
        imageView2 = rootView.findViewById(R.id.img_2);
        imageView3 = rootView.findViewById(R.id.img_3);
        imageView4 = rootView.findViewById(R.id.img_4);
        imageView5 = rootView.findViewById(R.id.img_5);
        imageView6 = rootView.findViewById(R.id.img_6);
        imageView7 = rootView.findViewById(R.id.img_7);
        imageView8 = rootView.findViewById(R.id.img_8);
        touchView = rootView.findViewById(R.id.mainTouchView);


        touchView.setImageBitmap(MirrorScreen.sourceBitmap);
        touchView.zoomListener = new ZoomStateListener3();
        touchView.bitmapChangeCallback = new BitmapChangeListener3();

        touchView.setDoubleTapToZoomEnabled(false);


    }


    private void showSourceBitmap() {
        imageView1.setImageBitmap(sourceBitmap);
    }


    /**
     * Recycles the previous bitmap only when a new, different, non-null one arrives that has not
     * already been recycled. Passing the same instance again just rebinds it. Null leaves the
     * views showing the old bitmap and only clears currentBitmap.
     */
    public void setBitmap(Bitmap imagePassed) {

        if (imagePassed != null && currentBitmap != imagePassed && currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
        if (imagePassed != null) {
            currentBitmap = imagePassed;
            imageView1.setImageBitmap(imagePassed);
            imageView2.setImageBitmap(imagePassed);
            imageView3.setImageBitmap(imagePassed);
            imageView4.setImageBitmap(imagePassed);
            imageView5.setImageBitmap(imagePassed);
            imageView6.setImageBitmap(imagePassed);
            imageView7.setImageBitmap(imagePassed);
            imageView8.setImageBitmap(imagePassed);


        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.effect_16, container, false);

        findViews();

        // Taken from the same static bitmap that findViews gave the touch view.
        sourceBitmap = MirrorScreen.sourceBitmap;

        showSourceBitmap();

        setupTouch();

        return rootView;
    }


    /**
     * Reports the effect as active whatever zoom value arrives.
     */
    class ZoomStateListener3 implements MaskScrollImageViewTouch.ZoomListener {
        @Override
        public void onZoomChanged(int anInt) {
            MirrorTouchFragment1.ActiveStateListener listener = touchListener;

            if (listener != null) {
                listener.onActiveStateChanged(true);
            }
        }


    }

    /**
     * Forwards each bitmap from the touch view to setBitmap, which updates all eight views.
     */
    class BitmapChangeListener3 implements MaskScrollImageViewTouch.BitmapChangeCallback {
        @Override
        public void onBitmapChanged(Bitmap imagePassed) {
            setBitmap(imagePassed);

        }


    }

    /**
     * Returns true for every event so the gesture stream keeps arriving.
     */
    private class ImageTouchHandler3 implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Runs on every event before the action is read: text controls and the text layout are
            // hidden, and the sticker selection is cleared.
            if (MirrorScreen.lastTextView != null) {
                MirrorScreen.lastTextView.hideControls();

            }
            MirrorScreen.stickerView.clearSelection();
            MirrorScreen.textLayout.setVisibility(View.GONE);
            MirrorTouchFragment1.ActiveStateListener listener = touchListener;

            if (listener != null)

                listener.onActiveStateChanged(true);

            // The post-switch lines are inside the try too. They throw on single-pointer events,
            // so only events with two or more pointers reach touchMode = 3. ACTION_POINTER_DOWN
            // has no case of its own and enters pinch mode that way.
            try {
                int action = event.getAction() & MotionEvent.ACTION_MASK;

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        touchMode = 1;
                        lastPoint.set(event.getX(), event.getY());
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        break;

                    }
                    // Skips the post-switch block so mode 2 survives; otherwise this two-pointer
                    // event would set mode 3 again.
                    case MotionEvent.ACTION_POINTER_UP: {
                        touchMode = 2;
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        if (touchMode == 1) {
                            if (view == imageView1) {
                                // Scrolls by the move since the last event; (200,300) to (190,310)
                                // scrolls by (-10,10).
                                touchView.scrollBy(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                            }

                            lastPoint.set(event.getX(), event.getY());

                        }
                        // Checked after mode 1, so this move only re-anchors and does not scroll.
                        if (touchMode == 2) {
                            touchMode = 1;
                            lastPoint.set(event.getX(), event.getY());

                        }
                        if (touchMode == 3) {
                            float newDistance = getSquaredDistance(event);
                            // Squared spans go from 400 to 900, that is 20 px to 30 px, giving
                            // sqrt(900 / 400) = 1.5.
                            float scale = (float) Math.sqrt(newDistance / lastDistance);
                            if (event.getPointerCount() > 1) {

                                touchView.scaleBy(scale);
                            } else {
                                touchMode = 1;
                            }
                            lastDistance = newDistance;


                        }
                    }
                    break;
                }

                // Throws for single-pointer events, which leaves the mode set above
                lastDistance = getSquaredDistance(event);
                angle = getAngle(event);
                touchMode = 3;
                computeMidpoint(startPoint, event);


            } catch (Exception ex) {
                System.out.println("error:" + ex.getMessage());
            }

            return true;
        }
    }


}
