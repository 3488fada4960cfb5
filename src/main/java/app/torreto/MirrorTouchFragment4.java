/*
 * Renders one source photo into the five-tile effect_4 layout and lets the user drag or pinch it
 * from the first tile, while every bitmap the zoom view reports is copied to all five tiles.
 * onCreateView inflates the layout and runs findViews, which wires the zoom view to MirrorScreen's
 * static source bitmap and to zoom and bitmap-change callbacks. It then shows the source on the
 * first tile and attaches the touch handler. Gesture state lives in touchMode, lastPoint and
 * spacing, shared across events. Each touch and each zoom change sends true to the optional
 * listener.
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

public class MirrorTouchFragment4 extends Fragment {

    /**
     * Pointer angle in degrees, stored alongside midPoint for each two-pointer event.
     */
    float angle;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    /**
     * Typed by MirrorTouchFragment1's interface; null is allowed and skipped.
     */
    public MirrorTouchFragment1.ActiveStateListener listener;
    /**
     * Bitmap currently on the tiles, recycled by setMirroredBitmap once a different one takes its
     * place.
     */
    Bitmap mirroredBitmap;
    PointF midPoint = new PointF();
    PointF lastPoint = new PointF();
    /**
     * Gesture state: 1 one-pointer drag, 2 right after a secondary pointer lifted, 3 two-pointer
     * pinch, 0 before any touch.
     */
    int touchMode = 0;
    /**
     * Squared distance from the last two-pointer event; mode 3 is only entered right after it is
     * stored, so 5.0 is never a ratio's divisor.
     */
    float spacing = 5.0f;
    Bitmap sourceBitmap;
            MaskScrollImageViewTouch zoomView;

            /**
             * Any zoom change counts as activity; the int argument is not read.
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
                // Pointer 0 at (0, 0) and pointer 1 at (0, 100) give atan2(-100, 0), -90 degrees.
                return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
            }

            private void attachTouchListener() {
                // image1 is the only view given this handler, so every event it sees comes from
                // that tile.
                this.image1.setOnTouchListener(new TouchHandler());
            }

            private void calculateMidpoint(PointF pointF, MotionEvent motionEvent) {
                pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
            }

            /**
             * The value is not square-rooted. Going from 50px to 100px apart gives 2500 and 10000,
             * a ratio of 4 whose root, 2, is the zoom.
             */
            private float calculateSquaredSpacing(MotionEvent motionEvent) {
                float x = motionEvent.getX(0) - motionEvent.getX(1);
                float y = motionEvent.getY(0) - motionEvent.getY(1);
                return (x * x) + (y * y);
            }

            private void findViews() {
                // rootView must already be inflated; onCreateView calls this right after
                // inflating.
                this.image1 = (ImageView) this.rootView.findViewById(R.id.img_1);
                this.image2 = (ImageView) this.rootView.findViewById(R.id.img_2);
                this.image3 = (ImageView) this.rootView.findViewById(R.id.img_3);
                this.image4 = (ImageView) this.rootView.findViewById(R.id.img_4);
                this.image5 = (ImageView) this.rootView.findViewById(R.id.img_5);
                this.zoomView = (MaskScrollImageViewTouch) this.rootView.findViewById(R.id.mainTouchView);
                this.zoomView.setImageBitmap(MirrorScreen.sourceBitmap);
                this.zoomView.zoomListener = new ZoomStateListener();
                this.zoomView.bitmapChangeCallback = new BitmapChangeListener();
                this.zoomView.setDoubleTapToZoomEnabled(false);
            }

            private void showSourceBitmap() {
                // Only image1 shows the source at first; image2 to image5 get a bitmap when the
                // zoom view first reports one.
                this.image1.setImageBitmap(this.sourceBitmap);
            }

            public void setMirroredBitmap(Bitmap bitmap) {
                // Recycling happens only when both the old and new bitmaps exist and differ; the
                // same bitmap sent twice stays alive.
                if (!(bitmap == null || this.mirroredBitmap == bitmap || this.mirroredBitmap == null)) {
                    if (!this.mirroredBitmap.isRecycled()) {
                        this.mirroredBitmap.recycle();
                    }
                }
                // Clearing first means null leaves the field null, the old bitmap unrecycled and
                // the tiles unchanged.
                this.mirroredBitmap = null;
                if (bitmap != null) {
                    this.mirroredBitmap = bitmap;
                    this.image1.setImageBitmap(bitmap);
                    this.image2.setImageBitmap(bitmap);
                    this.image3.setImageBitmap(bitmap);
                    this.image4.setImageBitmap(bitmap);
                    this.image5.setImageBitmap(bitmap);
                }
            }

            @Override
            public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
                // This class has no layoutId field; the layout resource is fixed at effect_4.
                this.rootView = layoutInflater.inflate(R.layout.effect_4, viewGroup, false);
                // findViews assigns image1, which the two calls after it need.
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
                    // Fires on each event, ahead of decoding the action.
                    if (listener != null) {
                        listener.onActiveStateChanged(true);
                    }
                    try {
                        // ACTION_MASK drops the pointer index, so ACTION_POINTER_UP matches
                        // whichever finger lifts.
                        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                        if (action == MotionEvent.ACTION_DOWN) {
                            touchMode = 1;
                            // The down position seeds lastPoint for the first drag delta.
                            lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else if (action != MotionEvent.ACTION_MOVE) {
                            // A secondary pointer lifting returns at once, skipping the block
                            // after the chain, so spacing keeps the pinch's last value.
                            if (action == MotionEvent.ACTION_POINTER_UP) {
                                touchMode = 2;
                                return true;
                            }
                        } else if (touchMode == 1) {
                            if (view == image1) {
                                // From (300, 300) to (290, 320) the zoom view scrolls by (-10,
                                // 20).
                                zoomView.scrollBy(motionEvent.getX() - lastPoint.x, motionEvent.getY() - lastPoint.y);
                            }
                            lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else {
                            if (touchMode == 2) {
                                // This move rebases lastPoint without scrolling, so the following
                                // drag delta starts from the remaining pointer.
                                touchMode = 1;
                                lastPoint.set(motionEvent.getX(), motionEvent.getY());
                            }
                            if (touchMode == 3) {
                                float newSpacing = calculateSquaredSpacing(motionEvent);
                                // Incremental: spacings of 50, 100 and 200 px scale by 2 and again
                                // by 2, 4 overall.
                                float scaleRatio = (float) Math.sqrt(newSpacing / spacing);
                                if (motionEvent.getPointerCount() > 1) {
                                    zoomView.scaleBy(scaleRatio);
                                } else {
                                    touchMode = 1;
                                }
                                spacing = newSpacing;
                            }
                        }
                        // Runs for every action but a secondary pointer up. A single pointer makes
                        // getX(1) throw, so touchMode keeps its earlier value. Two pointers record
                        // spacing, angle and midpoint and set mode 3.
                        spacing = calculateSquaredSpacing(motionEvent);
                        angle = calculateAngle(motionEvent);
                        touchMode = 3;
                        calculateMidpoint(midPoint, motionEvent);
                    } catch (Exception exception) {
                        System.out.println("error:" + exception.getMessage());
                    }
                    // True consumes the event, so after ACTION_DOWN the gesture's later events
                    // also arrive here.
                    return true;
                }
            }

        }
