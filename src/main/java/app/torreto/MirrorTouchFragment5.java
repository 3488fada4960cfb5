/*
 * Presents one source photo over a four-tile layout: the first tile takes drag and pinch gestures
 * that move and scale the zoom view, and each bitmap the zoom view reports is shown on all four
 * tiles. onCreateView inflates layoutId and runs findViews, which gives the zoom view
 * MirrorScreen's static source bitmap and zoom and bitmap-change callbacks. It then puts the
 * source on the first tile and attaches the touch handler. touchMode, lastPoint and spacing carry
 * gesture state from one event to the next. Touches and zoom changes each tell the optional
 * listener true.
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

public class MirrorTouchFragment5 extends Fragment {
    /** The tiles' layout; effects that reuse these tiles set their own. */
    int layoutId = R.layout.effect_5;

    /**
     * Angle in degrees between the pointers, set with midPoint whenever an event has two pointers.
     */
    float angle;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    /**
     * The interface comes from MirrorTouchFragment1; a null listener is skipped.
     */
    public MirrorTouchFragment1.ActiveStateListener listener;
    /**
     * Bitmap last placed on the tiles; a different incoming bitmap causes it to be recycled.
     */
    Bitmap mirroredBitmap;
    PointF midPoint = new PointF();
    /**
     * First pointer's previous down or move position, the origin of each scroll step.
     */
    PointF lastPoint = new PointF();
    /**
     * 1 one-pointer drag, 2 after a secondary pointer lifts, 3 two-pointer pinch; 0 until the
     * first touch.
     */
    int touchMode = 0;
    /**
     * Squared distance at the last two-pointer event; mode 3 is only set just after it is stored,
     * so 5.0 never divides a ratio.
     */
    float spacing = 5.0f;
    Bitmap sourceBitmap;
            MaskScrollImageViewTouch zoomView;

            class ZoomStateListener implements MaskScrollImageViewTouch.ZoomListener {
                @Override
                public void onZoomChanged(int i) {
                    if (listener != null) {
                        listener.onActiveStateChanged(true);
                    }
                }
            }

            /**
             * Forwards each reported bitmap to setMirroredBitmap.
             */
            class BitmapChangeListener implements MaskScrollImageViewTouch.BitmapChangeCallback {
                @Override
                public void onBitmapChanged(Bitmap bitmap) {
                    setMirroredBitmap(bitmap);
                }
            }

            View rootView;

            private float calculateAngle(MotionEvent motionEvent) {
                // Pointer 0 at (100, 0) and pointer 1 at (0, 0) give atan2(0, 100), 0 degrees; the
                // result spans -180 to 180.
                return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
            }

            private void attachTouchListener() {
                // With image1 the sole view using this handler, the handler's view is always
                // image1.
                this.image1.setOnTouchListener(new TouchHandler());
            }

            private void calculateMidpoint(PointF pointF, MotionEvent motionEvent) {
                // (10, 10) and (30, 50) average to (20, 30).
                pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
            }

            /**
             * Squared distance: going from 200px to 180px apart gives 40000 and 32400, a ratio of
             * 0.81 whose root, 0.9, is the zoom.
             */
            private float calculateSquaredSpacing(MotionEvent motionEvent) {
                float x = motionEvent.getX(0) - motionEvent.getX(1);
                float y = motionEvent.getY(0) - motionEvent.getY(1);
                return (x * x) + (y * y);
            }

            private void findViews() {
                this.image1 = (ImageView) this.rootView.findViewById(R.id.img_1);
                this.image2 = (ImageView) this.rootView.findViewById(R.id.img_2);
                this.image3 = (ImageView) this.rootView.findViewById(R.id.img_3);
                this.image4 = (ImageView) this.rootView.findViewById(R.id.img_4);
                this.zoomView = (MaskScrollImageViewTouch) this.rootView.findViewById(R.id.mainTouchView);
                this.zoomView.setImageBitmap(MirrorScreen.sourceBitmap);
                this.zoomView.zoomListener = new ZoomStateListener();
                this.zoomView.bitmapChangeCallback = new BitmapChangeListener();
                this.zoomView.setDoubleTapToZoomEnabled(false);
            }

            private void showSourceBitmap() {
                // The other three tiles keep their layout content until the zoom view reports a
                // bitmap.
                this.image1.setImageBitmap(this.sourceBitmap);
            }

            public void setMirroredBitmap(Bitmap bitmap) {
                // Only a non-null bitmap different from a present old one triggers recycling;
                // re-sending the current one keeps it.
                if (!(bitmap == null || this.mirroredBitmap == bitmap || this.mirroredBitmap == null)) {
                    if (!this.mirroredBitmap.isRecycled()) {
                        this.mirroredBitmap.recycle();
                    }
                }
                // So a null argument leaves the field null, skips recycling and leaves the four
                // tiles as they were.
                this.mirroredBitmap = null;
                if (bitmap != null) {
                    this.mirroredBitmap = bitmap;
                    this.image1.setImageBitmap(bitmap);
                    this.image2.setImageBitmap(bitmap);
                    this.image3.setImageBitmap(bitmap);
                    this.image4.setImageBitmap(bitmap);
                }
            }

            @Override
            public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
                this.rootView = layoutInflater.inflate(layoutId, viewGroup, false);
                // Has to run first: it assigns image1, which both following calls use.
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
                    // Sent on each event before the action is decoded.
                    if (listener != null) {
                        listener.onActiveStateChanged(true);
                    }
                    try {
                        // ACTION_MASK drops the pointer index, so ACTION_POINTER_UP matches
                        // whichever finger lifts.
                        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                        if (action == MotionEvent.ACTION_DOWN) {
                            touchMode = 1;
                            // A down event fixes the drag's starting point.
                            lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else if (action != MotionEvent.ACTION_MOVE) {
                            // Returns early so the block after the chain does not run and spacing
                            // keeps the pinch value.
                            if (action == MotionEvent.ACTION_POINTER_UP) {
                                touchMode = 2;
                                return true;
                            }
                        } else if (touchMode == 1) {
                            if (view == image1) {
                                // From (50, 80) to (65, 70) scrolls the zoom view by (15, -10).
                                zoomView.scrollBy(motionEvent.getX() - lastPoint.x, motionEvent.getY() - lastPoint.y);
                            }
                            lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else {
                            if (touchMode == 2) {
                                // The first move after a pointer lifts only resets lastPoint, so
                                // the next drag step is measured from the pointer still down.
                                touchMode = 1;
                                lastPoint.set(motionEvent.getX(), motionEvent.getY());
                            }
                            if (touchMode == 3) {
                                float newSpacing = calculateSquaredSpacing(motionEvent);
                                // Scales relative to the previous move: 80, 100 and 125 px apart
                                // scale by 1.25 twice.
                                float scaleRatio = (float) Math.sqrt(newSpacing / spacing);
                                if (motionEvent.getPointerCount() > 1) {
                                    zoomView.scaleBy(scaleRatio);
                                } else {
                                    touchMode = 1;
                                }
                                spacing = newSpacing;
                            }
                        }
                        // Executed for every action but a secondary pointer up. With one pointer,
                        // getX(1) throws and touchMode stays as set above. With two pointers it
                        // records spacing, angle and midpoint and sets mode 3.
                        spacing = calculateSquaredSpacing(motionEvent);
                        angle = calculateAngle(motionEvent);
                        touchMode = 3;
                        calculateMidpoint(midPoint, motionEvent);
                    } catch (Exception exception) {
                        System.out.println("error:" + exception.getMessage());
                    }
                    // Consuming every event, down included, keeps the gesture's later events
                    // coming to this handler.
                    return true;
                }
            }

        }
