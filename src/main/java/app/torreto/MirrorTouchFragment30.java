/*
 * Lays one source photo across a nine-tile layout, lets the user drag and pinch it on the first
 * tile, and puts every bitmap the zoom view reports on all nine tiles. onCreateView inflates
 * layoutId and calls findViews, which looks up the tiles and the zoom view and hands the zoom view
 * MirrorScreen's static source bitmap plus zoom and bitmap-change callbacks. The first tile then
 * shows the source and gets the touch handler. The handler tracks touchMode, lastPoint and spacing
 * across events, scrolling the zoom view for one pointer and scaling it for two. Touches and zoom
 * changes both notify the optional listener with true.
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

public class MirrorTouchFragment30 extends Fragment {
    /** The tiles' layout; effects that reuse these tiles set their own. */
    int layoutId = R.layout.effect_30;

    /**
     * Degrees from pointer 1 to pointer 0, refreshed with midPoint on every event that carries two
     * pointers.
     */
    float angle;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    private ImageView image6;
    /**
     * Uses the listener type declared in MirrorTouchFragment1; may be null, and each call passes
     * true.
     */
    public MirrorTouchFragment1.ActiveStateListener listener;
    /**
     * Holds the bitmap last placed on the tiles; setMirroredBitmap recycles it when a different
     * one arrives.
     */
    Bitmap mirroredBitmap;
    PointF midPoint = new PointF();
    /**
     * Where the first pointer was at the last down or move; scroll deltas are taken from it.
     */
    PointF lastPoint = new PointF();
    /**
     * 1 marks a one-pointer drag, 2 a secondary pointer having lifted, 3 a two-pointer pinch; 0
     * only before the first touch.
     */
    int touchMode = 0;
    private ImageView image7;
    private ImageView image8;
    private ImageView image9;
    /**
     * Squared pointer distance at the last two-pointer event; since mode 3 is set only right after
     * storing it, the 5.0 start value never reaches a zoom ratio.
     */
    float spacing = 5.0f;
    Bitmap sourceBitmap;
            MaskScrollImageViewTouch zoomView;

            /**
             * Reports every zoom change as the fragment becoming active, whatever the zoom value.
             */
            class ZoomStateListener implements MaskScrollImageViewTouch.ZoomListener {
                @Override
                public void onZoomChanged(int i) {
                    if (listener != null) {
                        listener.onActiveStateChanged(true);
                    }
                }
            }

            class BitmapChangeListener implements MaskScrollImageViewTouch.BitmapChangeCallback {
                @Override
                public void onBitmapChanged(Bitmap bitmap) {
                    setMirroredBitmap(bitmap);
                }
            }

            View rootView;

            private float calculateAngle(MotionEvent motionEvent) {
                // With pointer 0 at (0, 50) and pointer 1 at (50, 0), atan2(50, -50) gives 135
                // degrees.
                return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
            }

            private void attachTouchListener() {
                // The handler sits on image1 alone, so the view it receives is always that tile.
                this.image1.setOnTouchListener(new TouchHandler());
            }

            private void calculateMidpoint(PointF pointF, MotionEvent motionEvent) {
                // Averages the two pointers: (20, 40) and (60, 80) give (40, 60).
                pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
            }

            /**
             * The distance is kept squared, so a zoom takes the root of its ratio. Fingers
             * moving from 100px to 110px apart give 10000 and 12100, a zoom of 1.1.
             */
            private float calculateSquaredSpacing(MotionEvent motionEvent) {
                float x = motionEvent.getX(0) - motionEvent.getX(1);
                float y = motionEvent.getY(0) - motionEvent.getY(1);
                return (x * x) + (y * y);
            }

            private void findViews() {
                // Runs from onCreateView after rootView is inflated; every lookup below depends on
                // it.
                this.image1 = (ImageView) this.rootView.findViewById(R.id.img_1);
                this.image2 = (ImageView) this.rootView.findViewById(R.id.img_2);
                this.image3 = (ImageView) this.rootView.findViewById(R.id.img_3);
                this.image4 = (ImageView) this.rootView.findViewById(R.id.img_4);
                this.image5 = (ImageView) this.rootView.findViewById(R.id.img_5);
                this.image6 = (ImageView) this.rootView.findViewById(R.id.img_6);
                this.image7 = (ImageView) this.rootView.findViewById(R.id.img_7);
                this.image8 = (ImageView) this.rootView.findViewById(R.id.img_8);
                this.image9 = (ImageView) this.rootView.findViewById(R.id.img_9);
                this.zoomView = (MaskScrollImageViewTouch) this.rootView.findViewById(R.id.mainTouchView);
                this.zoomView.setImageBitmap(MirrorScreen.sourceBitmap);
                this.zoomView.zoomListener = new ZoomStateListener();
                this.zoomView.bitmapChangeCallback = new BitmapChangeListener();
                this.zoomView.setDoubleTapToZoomEnabled(false);
            }

            private void showSourceBitmap() {
                // The source goes only on image1; the other eight tiles wait for the first bitmap
                // change.
                this.image1.setImageBitmap(this.sourceBitmap);
            }

            public void setMirroredBitmap(Bitmap bitmap) {
                // True only when a non-null bitmap differs from an existing one, so re-sending the
                // current bitmap never recycles it.
                if (!(bitmap == null || this.mirroredBitmap == bitmap || this.mirroredBitmap == null)) {
                    if (!this.mirroredBitmap.isRecycled()) {
                        this.mirroredBitmap.recycle();
                    }
                }
                // With a null argument the field ends null, the old bitmap is not recycled and the
                // tiles keep their images.
                this.mirroredBitmap = null;
                if (bitmap != null) {
                    this.mirroredBitmap = bitmap;
                    // The same bitmap object is set on all nine tiles.
                    this.image1.setImageBitmap(bitmap);
                    this.image2.setImageBitmap(bitmap);
                    this.image3.setImageBitmap(bitmap);
                    this.image4.setImageBitmap(bitmap);
                    this.image5.setImageBitmap(bitmap);
                    this.image6.setImageBitmap(bitmap);
                    this.image7.setImageBitmap(bitmap);
                    this.image8.setImageBitmap(bitmap);
                    this.image9.setImageBitmap(bitmap);
                }
            }

            @Override
            public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
                this.rootView = layoutInflater.inflate(layoutId, viewGroup, false);
                // Must precede showSourceBitmap and attachTouchListener, which both dereference
                // the image1 assigned here.
                findViews();
                this.sourceBitmap = MirrorScreen.sourceBitmap;
                showSourceBitmap();
                attachTouchListener();
                return this.rootView;
            }

            private class TouchHandler implements View.OnTouchListener {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // A touch hides the sticker and text controls and the text layout.
                    if (MirrorScreen.lastTextView != null) {
                        MirrorScreen.lastTextView.hideControls();
                    }
                    MirrorScreen.stickerView.clearSelection();
                    MirrorScreen.textLayout.setVisibility(View.GONE);
                    // Every event notifies the listener before its action is examined.
                    if (listener != null) {
                        listener.onActiveStateChanged(true);
                    }
                    try {
                        // ACTION_MASK drops the pointer index, so ACTION_POINTER_UP matches
                        // whichever finger lifts.
                        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                        if (action == MotionEvent.ACTION_DOWN) {
                            touchMode = 1;
                            // Start of a drag: the first pointer's position becomes the scroll
                            // origin.
                            lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else if (action != MotionEvent.ACTION_MOVE) {
                            // A secondary pointer lifting ends the pinch and returns before the
                            // spacing block, so spacing keeps its last pinch value.
                            if (action == MotionEvent.ACTION_POINTER_UP) {
                                touchMode = 2;
                                return true;
                            }
                        } else if (touchMode == 1) {
                            if (view == image1) {
                                // Moving from (40, 40) to (25, 60) scrolls the zoom view by (-15,
                                // 20).
                                zoomView.scrollBy(motionEvent.getX() - lastPoint.x, motionEvent.getY() - lastPoint.y);
                            }
                            lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else {
                            if (touchMode == 2) {
                                // The first move after a finger lifts only rebases lastPoint, so
                                // the next drag delta is measured from here and not from the point
                                // stored before the pinch.
                                touchMode = 1;
                                lastPoint.set(motionEvent.getX(), motionEvent.getY());
                            }
                            if (touchMode == 3) {
                                float newSpacing = calculateSquaredSpacing(motionEvent);
                                // Scales by the change since the previous move, not since the
                                // pinch began: 200 to 180 to 162 px apart scales by 0.9 twice,
                                // 0.81 in total.
                                float scaleRatio = (float) Math.sqrt(newSpacing / spacing);
                                if (motionEvent.getPointerCount() > 1) {
                                    zoomView.scaleBy(scaleRatio);
                                } else {
                                    touchMode = 1;
                                }
                                spacing = newSpacing;
                            }
                        }
                        // Runs after every action but a secondary pointer up. With one pointer,
                        // getX(1) throws and the catch skips the rest, so touchMode keeps the value
                        // set above. With two pointers it stores spacing, angle and midpoint and
                        // enters mode 3.
                        spacing = calculateSquaredSpacing(motionEvent);
                        angle = calculateAngle(motionEvent);
                        touchMode = 3;
                        calculateMidpoint(midPoint, motionEvent);
                    } catch (Exception exception) {
                        System.out.println("error:" + exception.getMessage());
                    }
                    // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
                    // coming here.
                    return true;
                }
            }

        }
