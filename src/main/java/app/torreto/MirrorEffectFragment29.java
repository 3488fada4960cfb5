/*
 * Shows one source image as a mirror effect laid out in effect_29: a MaskScrollImageViewTouch
 * holds the image from MirrorScreen.sourceBitmap, and eighteen ImageView tiles repeat whatever
 * bitmap it hands back. Touches on the first tile drive the touch view. One finger scrolls it, and
 * two fingers pinch-scale it through a small mode machine held in touchMode, lastTouchPoint and
 * pinchSpacing. Bitmaps that the touch view delivers to its bitmapChangeCallback go through
 * setDisplayedBitmap, which recycles the previous one and fills every tile. Each touch also clears
 * selections held in MirrorScreen's static fields and signals the ActiveStateListener.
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

public class MirrorEffectFragment29 extends Fragment {

    /**
     * Eighteen tiles from effect_29; in this class only imageView1 gets a touch listener, while
     * setDisplayedBitmap writes the same bitmap into all of them.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private ImageView imageView7;
    private ImageView imageView8;
    private ImageView imageView9;
    private ImageView imageView10;
    private ImageView imageView11;
    private ImageView imageView12;
    private ImageView imageView13;
    private ImageView imageView14;
    private ImageView imageView15;
    private ImageView imageView16;
    private ImageView imageView17;
    private ImageView imageView18;
    /**
     * Does the actual scrolling and scaling; its zoom listener and bitmap callback route changes
     * back into this fragment.
     */
    MaskScrollImageViewTouch touchView;
    View rootView;
    public ActiveStateListener effectController;

    /**
     * originalBitmap is the source shown at creation; currentBitmap is the latest bitmap from the
     * touch view and is recycled when a different one replaces it.
     */
    Bitmap originalBitmap;
    Bitmap currentBitmap;
    PointF pointerMidpoint = new PointF();
    /**
     * Last position of the primary pointer; each drag step scrolls by the offset from it and then
     * moves it forward.
     */
    PointF lastTouchPoint = new PointF();
    /**
     * Angle in degrees between the two pointers, recorded whenever a two-pointer event reaches the
     * end of onTouch.
     */
    float initialAngle;
    /**
     * 0 before any touch, 1 one-finger drag, 2 just after a secondary finger lifts, 3 two-finger
     * pinch.
     */
    int touchMode = 0;
    /**
     * Squared distance between the pointers at the last pinch step, not a plain distance. The 5
     * set here is always replaced before use, because mode 3 is only entered right after this
     * field is recomputed.
     */
    float pinchSpacing = 5f;

    private class TouchHandler implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // stickerView and textLayout are dereferenced outside the try, so MirrorScreen must
            // have set them before the first touch reaches this tile.
            if(MirrorScreen.lastTextView!=null)
                MirrorScreen.lastTextView.hideControls();
            MirrorScreen.stickerView.clearSelection();
            MirrorScreen.textLayout.setVisibility(View.GONE);

            // The controller hears of every touch event, moves included, not only the first one of
            // a gesture.
            if (effectController != null) {
                effectController.onActiveStateChanged(true);
            }

            try {
                // Masking drops the pointer index, so lifting any secondary finger matches
                // ACTION_POINTER_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        touchMode = 1;
                        lastTouchPoint.set(event.getX(), event.getY());

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Drag: with a last point of (100,100) and a new one of (110,95), the
                        // touch view scrolls by (10,-5).
                        if (touchMode == 1) {
                            if (v == imageView1)
                                touchView.scrollBy(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);

                            lastTouchPoint.set(event.getX(), event.getY());
                        }

                        // The first move after a finger lifts only re-anchors, so the drag resumes
                        // from the remaining finger rather than from the point stored before the
                        // pinch.
                        if (touchMode == 2) {
                            touchMode = 1;
                            lastTouchPoint.set(event.getX(), event.getY());
                        }

                        if (touchMode == 3) {

                            float newDist = spacingSquared(event);
                            // Root of the squared spacings' ratio, so a spacing growing from 10 to
                            // 20 px gives 100 to 400 and scaleBy(2).
                            float scaleChange = (float) Math.sqrt(newDist / pinchSpacing);

                            if (event.getPointerCount() > 1) {
                                touchView.scaleBy(scaleChange);
                            } else {
                                touchMode = 1;
                            }
                            // Keeping the newest spacing makes the steps multiply: 100 to 200 to
                            // 400 scales by about 1.414 twice, 2 in total.
                            pinchSpacing = newDist;
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Returns before the block below, which would set 3 again, because a
                        // pointer-up event still carries the lifting pointer.
                        touchMode = 2;
                        return true;
                }

                // runs for every action but pointer-up; with a single pointer this throws and is
                // caught below
                pinchSpacing = spacingSquared(event);
                initialAngle = rotationAngle(event);
                touchMode = 3;
                midpoint(pointerMidpoint, event);
            } catch (Exception exc) {
                System.out.println("error:" + exc.getMessage());
            }
            // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
            // this listener.
            return true;
        }
    }

    /**
     * Needs rootView already inflated; it also gives the touch view the source bitmap and installs
     * the two callbacks defined at the end of this class.
     */
    private void bindViews() {
        imageView1 = rootView.findViewById(R.id.img_1);
        imageView2 = rootView.findViewById(R.id.img_2);
        imageView3 = rootView.findViewById(R.id.img_3);
        imageView4 = rootView.findViewById(R.id.img_4);
        imageView5 = rootView.findViewById(R.id.img_5);
        imageView6 = rootView.findViewById(R.id.img_6);
        imageView7 = rootView.findViewById(R.id.img_7);
        imageView8 = rootView.findViewById(R.id.img_8);
        imageView9 = rootView.findViewById(R.id.img_9);
        imageView10 = rootView.findViewById(R.id.img_10);
        imageView11 = rootView.findViewById(R.id.img_11);
        imageView12 = rootView.findViewById(R.id.img_12);
        imageView13 = rootView.findViewById(R.id.img_13);
        imageView14 = rootView.findViewById(R.id.img_14);
        imageView15 = rootView.findViewById(R.id.img_15);
        imageView16 = rootView.findViewById(R.id.img_16);
        imageView17 = rootView.findViewById(R.id.img_17);
        imageView18 = rootView.findViewById(R.id.img_18);


        touchView = rootView.findViewById(R.id.mainTouchView);
        touchView.setImageBitmap(MirrorScreen.sourceBitmap);
        touchView.zoomListener=new ZoomListener();
        touchView.bitmapChangeCallback = new BitmapChangeListener();
        touchView.setDoubleTapToZoomEnabled(false);
    }

    /**
     * Only the first tile gets the source here; the other seventeen get a bitmap only through
     * setDisplayedBitmap.
     */
    private void showOriginalBitmap() {
        this.imageView1.setImageBitmap(this.originalBitmap);
    }

    private void attachTouchListener(){
        imageView1.setOnTouchListener(new TouchHandler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // bindViews must come first, because showOriginalBitmap and attachTouchListener both use
        // imageView1, which stays null until then.
        rootView = inflater.inflate(R.layout.effect_29, container, false);
        bindViews();

        originalBitmap = MirrorScreen.sourceBitmap;
        showOriginalBitmap();

        attachTouchListener();

        return rootView;
    }

    /**
     * Average of the first two pointers: (0,0) and (10,20) give (5,10). Throws when the event has
     * one pointer.
     */
    private void midpoint(PointF point,MotionEvent event){
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Recycles the previous bitmap only when a different non-null one arrives, so passing the same
     * bitmap again keeps it alive. A null argument forgets currentBitmap without recycling it or
     * touching the tiles, which keep their old image.
     */
    public void setDisplayedBitmap(Bitmap bitmap) {
        if (bitmap != null && this.currentBitmap != bitmap) {
            if (!(this.currentBitmap == null || this.currentBitmap.isRecycled())) {
                this.currentBitmap.recycle();
            }
        }
        this.currentBitmap = null;
        if (bitmap != null) {
            this.currentBitmap = bitmap;
            this.imageView1.setImageBitmap(bitmap);
            this.imageView2.setImageBitmap(bitmap);
            this.imageView3.setImageBitmap(bitmap);
            this.imageView4.setImageBitmap(bitmap);
            this.imageView5.setImageBitmap(bitmap);
            this.imageView6.setImageBitmap(bitmap);
            this.imageView7.setImageBitmap(bitmap);
            this.imageView8.setImageBitmap(bitmap);
            this.imageView9.setImageBitmap(bitmap);
            this.imageView10.setImageBitmap(bitmap);
            this.imageView11.setImageBitmap(bitmap);
            this.imageView12.setImageBitmap(bitmap);
            this.imageView13.setImageBitmap(bitmap);
            this.imageView14.setImageBitmap(bitmap);
            this.imageView15.setImageBitmap(bitmap);
            this.imageView16.setImageBitmap(bitmap);
            this.imageView17.setImageBitmap(bitmap);
            this.imageView18.setImageBitmap(bitmap);
        }
    }

    /**
     * atan2 of the offset from pointer 1 to pointer 0, in -180 to 180 degrees: pointer 0 at (0,10)
     * and pointer 1 at (0,0) give 90.
     */
    private float rotationAngle(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    /**
     * Skips the square root, which the pinch ratio takes later: pointers at (0,0) and (3,4) give
     * 25.
     */
    private float spacingSquared(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (x * x) + (y * y);
    }

    class ZoomListener implements MaskScrollImageViewTouch.ZoomListener{

        @Override
        public void onZoomChanged(int i) {
            // The zoom value is ignored; any zoom change only marks the effect active.
            if(effectController!=null)
                effectController.onActiveStateChanged(true);
        }
    }

    class BitmapChangeListener implements MaskScrollImageViewTouch.BitmapChangeCallback{

        @Override
        public void onBitmapChanged(Bitmap bitmap) {
            setDisplayedBitmap(bitmap);
        }
    }

}
