/*
 * Nine-view variant of the mirror effect. The picture is shown in the first view, and touches
 * there drive a MaskScrollImageViewTouch: one finger scrolls it and two fingers scale it by the
 * change in their span. Bitmaps that the touch view reports come back through
 * BitmapChangeListener2 into setBitmap, which shows them in all nine views and recycles the
 * replaced one. onCreateView depends on findViews running first, because showSourceBitmap and
 * setupTouch use the views it looks up. touchListener, if set, hears about every touch and zoom
 * change.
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

public class Effect15Fragment extends Fragment {

    /**
     * imageView1 is the only view with a touch handler; the other eight follow it only when
     * setBitmap runs.
     */
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView7, imageView6, imageView8, imageView9;
    /**
     * currentBitmap tracks the last bitmap setBitmap accepted, so the next different one can
     * recycle it; sourceBitmap comes from the screen's static field.
     */
    Bitmap sourceBitmap, currentBitmap;

    View rootView;
    PointF startPoint = new PointF();
    /**
     * Holds a squared span, not a distance. The first value only matters until the first
     * two-pointer event overwrites it.
     */
    float lastDistance = 5f;
    // 1: drag, 2: drag restarts after a pointer goes up, 3: pinch zoom
    int touchMode = 0;
    /**
     * Anchor for drag deltas, measured from the first pointer.
     */
    PointF lastPoint = new PointF();
    MaskScrollImageViewTouch touchView;
    float angle;
    /**
     * Optional; it is notified as active on each touch and each zoom change.
     */
    public MirrorTouchFragment1.ActiveStateListener touchListener;
    public Effect15Fragment() {
        // Required empty public constructor
    }


    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0. Pointer 0 straight below pointer
     * 1 in screen coordinates gives atan2(positive, 0) = 90.
     */
    private float getAngle(MotionEvent event) {
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        float angle = (float) Math.toDegrees(Math.atan2(y, x));
        return angle;
    }

    private void setupTouch() {
        imageView1.setOnTouchListener(new ImageTouchHandler2());
    }

    /**
     * Writes the mean of the first two pointers into midpoint; (20,60) and (40,100) give (30,80).
     */
    private void computeMidpoint(PointF midpoint, MotionEvent point) {
        float x = point.getX(0) + point.getX(1);
        float y = point.getY(0) + point.getY(1);
        midpoint.set(x / 2, y / 2);
    }

    /**
     * Pointers 6 px apart on x and 8 px apart on y give 100, the square of a 10 px span.
     */
    private float getSquaredDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (x * x + y * y);
    }


    /**
     * Must run after rootView is inflated. It also gives the touch view the static source bitmap
     * and wires both callbacks to this fragment.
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
        imageView9= rootView.findViewById(R.id.img_9);
        touchView = rootView.findViewById(R.id.mainTouchView);


        touchView.setImageBitmap(MirrorScreen.sourceBitmap);
        touchView.zoomListener = new ZoomStateListener2();
        touchView.bitmapChangeCallback = new BitmapChangeListener2();

        touchView.setDoubleTapToZoomEnabled(false);


    }


    /**
     * Only the first of the nine views is filled here.
     */
    private void showSourceBitmap() {
        imageView1.setImageBitmap(sourceBitmap);

    }


    /**
     * The old bitmap is recycled only when a different instance replaces it, so passing the
     * current one again keeps it usable. Null recycles nothing, since the views still show the old
     * one, and clears currentBitmap without updating any of the nine views.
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
            imageView9.setImageBitmap(imagePassed);

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.effect_15, container, false);

        findViews();

        // Reads the same static bitmap that findViews already handed to the touch view.
        sourceBitmap = MirrorScreen.sourceBitmap;

        showSourceBitmap();

        setupTouch();

        return rootView;
    }


    /**
     * Ignores the zoom value it receives and only marks the effect active.
     */
    class ZoomStateListener2 implements MaskScrollImageViewTouch.ZoomListener {
        @Override
        public void onZoomChanged(int anInt) {
            MirrorTouchFragment1.ActiveStateListener listener = touchListener;

            if (listener != null) {
                listener.onActiveStateChanged(true);
            }
        }


    }

    /**
     * Routes each bitmap reported by the touch view into setBitmap for all nine views.
     */
    class BitmapChangeListener2 implements MaskScrollImageViewTouch.BitmapChangeCallback {
        @Override
        public void onBitmapChanged(Bitmap imagePassed) {
            setBitmap(imagePassed);

        }


    }

    /**
     * Consumes every event it sees, so follow-up moves and pointer events keep arriving after
     * ACTION_DOWN.
     */
    private class ImageTouchHandler2 implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // These run on every event, before the action is examined: the last text view's
            // controls are hidden, the sticker selection is cleared and the text layout is set to
            // GONE.
            if (MirrorScreen.lastTextView != null) {
                MirrorScreen.lastTextView.hideControls();

            }
            MirrorScreen.stickerView.clearSelection();
            MirrorScreen.textLayout.setVisibility(View.GONE);
            MirrorTouchFragment1.ActiveStateListener listener = touchListener;

            if (listener != null)

                listener.onActiveStateChanged(true);

            // The try also covers the post-switch block. Any event with two pointers but
            // ACTION_POINTER_UP, including ACTION_POINTER_DOWN, which has no case, ends in mode 3
            // with a fresh lastDistance.
            try {
                int action = event.getAction() & MotionEvent.ACTION_MASK;

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // A new gesture always starts in drag mode, anchored at the touch-down
                        // point.
                        touchMode = 1;
                        lastPoint.set(event.getX(), event.getY());
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        break;

                    }
                    // The early return keeps mode 2, so the next move re-anchors instead of
                    // zooming.
                    case MotionEvent.ACTION_POINTER_UP: {
                        touchMode = 2;
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        if (touchMode == 1) {
                            if (view == imageView1) {
                                // Scroll amount is the delta since the previous event; a move from
                                // (50,50) to (47,58) scrolls by (-3,8).
                                touchView.scrollBy(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                            }

                            lastPoint.set(event.getX(), event.getY());

                        }
                        // Placed after the mode 1 branch, so the switch from 2 to 1 takes effect
                        // on this move without scrolling; dragging resumes on the next move.
                        if (touchMode == 2) {
                            touchMode = 1;
                            lastPoint.set(event.getX(), event.getY());

                        }
                        if (touchMode == 3) {
                            float newDistance = getSquaredDistance(event);
                            // The root of the ratio of squared spans, so spreading from 100 to
                            // 110 px gives sqrt(12100 / 10000) = 1.1.
                            float scale = (float) Math.sqrt(newDistance / lastDistance);
                            if (event.getPointerCount() > 1) {

                                touchView.scaleBy(scale);
                            } else {
                                touchMode = 1;
                            }
                            // Storing the new span means each move scales only by the change since
                            // the previous move.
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
                // A caught exception, such as reading a second pointer that is not there, is
                // printed, and the event still counts as handled.
                System.out.println("error:" + ex.getMessage());
            }

            return true;
        }
    }


}
