/*
 * Builds a six-tile mirror effect from the layout in layoutId. A MaskScrollImageViewTouch shows
 * MirrorScreen.sourceBitmap, and the bitmaps it passes to its bitmapChangeCallback are copied by
 * setDisplayedBitmap into all six tiles. The first tile's touch listener turns one-finger moves
 * into scrollBy and two-finger spread into scaleBy on the touch view, tracking the gesture in
 * touchMode, lastTouchPoint and pinchSpacing. Every touch first clears text and sticker selection
 * through MirrorScreen's static fields and tells the ActiveStateListener.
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

public class MirrorEffectFragment3 extends Fragment {
    /** The tiles' layout; effects that reuse these tiles set their own. */
    int layoutId = R.layout.effect_3;


    /**
     * Six tiles; in this class only imageView1 takes touches, while all six show the bitmap from
     * setDisplayedBitmap.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    MaskScrollImageViewTouch touchView;
    View rootView;
    public ActiveStateListener effectController;

    Bitmap originalBitmap;
    /**
     * Latest bitmap from the touch view; it is recycled when a different non-null bitmap replaces
     * it.
     */
    Bitmap currentBitmap;
    PointF pointerMidpoint = new PointF();
    PointF lastTouchPoint = new PointF();
    float initialAngle;
    /**
     * 0 before any touch, 1 one-finger drag, 2 just after a secondary finger lifts, 3 two-finger
     * pinch.
     */
    int touchMode = 0;
    /**
     * Squared pointer distance; touchMode only becomes 3 after this is recomputed, so the initial
     * 5 never reaches a scale step.
     */
    float pinchSpacing = 5f;

    private class TouchHandler implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // stickerView and textLayout are used without a null check outside the try, so
            // MirrorScreen must set them before any touch.
            if(MirrorScreen.lastTextView!=null)
                MirrorScreen.lastTextView.hideControls();
            MirrorScreen.stickerView.clearSelection();
            MirrorScreen.textLayout.setVisibility(View.GONE);
            if (effectController != null) {
                effectController.onActiveStateChanged(true);
            }

            try {
                // ACTION_MASK removes the pointer index, so every secondary-finger lift lands in
                // ACTION_POINTER_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        touchMode = 1;
                        lastTouchPoint.set(event.getX(), event.getY());

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Drag step: moving from (50,50) to (40,60) scrolls by (-10,10).
                        if (touchMode == 1) {
                            if (v == imageView1)
                                touchView.scrollBy(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);

                            lastTouchPoint.set(event.getX(), event.getY());
                        }

                        // Re-anchors without scrolling, so the remaining finger does not jump from
                        // the point stored before the pinch.
                        if (touchMode == 2) {
                            touchMode = 1;
                            lastTouchPoint.set(event.getX(), event.getY());
                        }

                        if (touchMode == 3) {

                            float newDist = spacingSquared(event);
                            // Root of the squared spacings' ratio: 100 to 400 squared px gives
                            // scaleBy(2).
                            float scaleChange = (float) Math.sqrt(newDist / pinchSpacing);

                            if (event.getPointerCount() > 1) {
                                touchView.scaleBy(scaleChange);
                            } else {
                                touchMode = 1;
                            }
                            // Each step scales relative to the previous one, so the factors
                            // multiply across a pinch.
                            pinchSpacing = newDist;
                        }
                        break;

                    // A pointer-up event still has two pointers, so it returns before the block
                    // below can switch the mode to 3.
                    case MotionEvent.ACTION_POINTER_UP:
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
            // Returning true, even for ACTION_DOWN, keeps the gesture's later events coming here.
            return true;
        }
    }
    /**
     * Requires rootView to be inflated; it wires the touch view's zoom and bitmap callbacks back
     * into this fragment.
     */
    private void bindViews() {
        imageView1 = rootView.findViewById(R.id.img_1);
        imageView2 = rootView.findViewById(R.id.img_2);
        imageView3 = rootView.findViewById(R.id.img_3);
        imageView4 = rootView.findViewById(R.id.img_4);
        imageView5 = rootView.findViewById(R.id.img_5);
        imageView6 = rootView.findViewById(R.id.img_6);


        touchView = rootView.findViewById(R.id.mainTouchView);
        touchView.setImageBitmap(MirrorScreen.sourceBitmap);
        touchView.zoomListener=new ZoomListener();
        touchView.bitmapChangeCallback = new BitmapChangeListener();
        touchView.setDoubleTapToZoomEnabled(false);
    }

    /**
     * Only the first tile gets the source here; the other five wait for setDisplayedBitmap.
     */
    private void showOriginalBitmap() {
        this.imageView1.setImageBitmap(this.originalBitmap);
    }

    private void attachTouchListener(){
        imageView1.setOnTouchListener(new TouchHandler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Whatever layout layoutId names must still contain img_1 to img_6 and mainTouchView,
        // because bindViews and showOriginalBitmap dereference the views they find.
        rootView = inflater.inflate(layoutId, container, false);
        bindViews();

        originalBitmap = MirrorScreen.sourceBitmap;
        showOriginalBitmap();

        attachTouchListener();

        return rootView;
    }

    /**
     * Average of pointers 0 and 1: (0,0) and (10,20) give (5,10).
     */
    private void midpoint(PointF point,MotionEvent event){
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }


    /**
     * Angle in degrees of the offset from pointer 1 to pointer 0, between -180 and 180.
     */
    private float rotationAngle(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    /**
     * Squared distance, for example 25 for pointers at (0,0) and (3,4).
     */
    private float spacingSquared(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (x * x) + (y * y);
    }



    /**
     * A null argument drops the reference without recycling it and leaves the tiles unchanged; the
     * same bitmap passed twice is not recycled.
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

        }
    }

    class ZoomListener implements MaskScrollImageViewTouch.ZoomListener{

        @Override
        public void onZoomChanged(int i) {
            // The zoom value is ignored; only the active state is signalled.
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
