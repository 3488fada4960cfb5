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

/**
 * Shows one image across four tiles. image1 gestures pan and pinch zoomView, whose reported
 * bitmaps fill all four tiles.
 */
public class MirrorTouchFragment5 extends Fragment {
    /** The tiles' layout; effects that reuse these tiles set their own. */
    int layoutId = R.layout.effect_5;

    float angle;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    public MirrorTouchFragment1.ActiveStateListener listener;
    Bitmap mirroredBitmap;
    PointF midPoint = new PointF();
    PointF lastPoint = new PointF();
    /**
     * 0 before any touch, 1 one-finger pan, 2 right after a secondary pointer lifts, 3 two-finger
     * pinch.
     */
    int touchMode = 0;
    /**
     * Previous squared pointer distance. Starting at 5 avoids dividing by zero on the first pinch.
     */
    float spacing = 5.0f;
    Bitmap sourceBitmap;
            MaskScrollImageViewTouch zoomView;

            /**
             * Scale changes mark the fragment active, as touches do.
             */
            class ZoomStateListener implements MaskScrollImageViewTouch.ZoomListener {
                ZoomStateListener() {
                }

                @Override
                public void onZoomChanged(int i) {
                    if (MirrorTouchFragment5.this.listener != null) {
                        MirrorTouchFragment5.this.listener.onActiveStateChanged(true);
                    }
                }
            }

            /**
             * Forwards each zoomView bitmap into the tiles.
             */
            class BitmapChangeListener implements MaskScrollImageViewTouch.BitmapChangeCallback {
                BitmapChangeListener() {
                }

                @Override
                public void onBitmapChanged(Bitmap bitmap) {
                    MirrorTouchFragment5.this.setMirroredBitmap(bitmap);
                }
            }

            View rootView;

            /**
             * Returns degrees for the pointer 1 to pointer 0 line; it requires two pointers.
             */
            private float calculateAngle(MotionEvent motionEvent) {
                return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
            }

            private void attachTouchListener() {
                this.image1.setOnTouchListener(new TouchHandler());
            }

            private void calculateMidpoint(PointF pointF, MotionEvent motionEvent) {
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
                // Double-tap zoom is off, so only pinches rescale.
                this.zoomView.setDoubleTapToZoomEnabled(false);
            }

            private void showSourceBitmap() {
                this.image1.setImageBitmap(this.sourceBitmap);
            }

            /**
             * The prior bitmap is recycled unless it is the same instance or already recycled. A
             * null argument empties the field and keeps the tiles as they were.
             */
            public void setMirroredBitmap(Bitmap bitmap) {
                if (!(bitmap == null || this.mirroredBitmap == bitmap || this.mirroredBitmap == null)) {
                    if (!this.mirroredBitmap.isRecycled()) {
                        this.mirroredBitmap.recycle();
                    }
                }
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
                // findViews depends on rootView, and the later two calls depend on image1.
                this.rootView = layoutInflater.inflate(layoutId, viewGroup, false);
                findViews();
                this.sourceBitmap = MirrorScreen.sourceBitmap;
                showSourceBitmap();
                attachTouchListener();
                return this.rootView;
            }

            private class TouchHandler implements View.OnTouchListener {
                private TouchHandler() {
                }

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Every touch hides the sticker and text controls and sets the text layout to
                    // View.GONE (8).
                    if (MirrorScreen.lastTextView != null) {
                        MirrorScreen.lastTextView.hideControls();
                    }
                    MirrorScreen.stickerView.clearSelection();
                    MirrorScreen.textLayout.setVisibility(8);
                    if (MirrorTouchFragment5.this.listener != null) {
                        MirrorTouchFragment5.this.listener.onActiveStateChanged(true);
                    }
                    try {
                        // 255 masks off the pointer index: 0 down, 2 move, 6 secondary pointer up.
                        int action = motionEvent.getAction() & 255;
                        if (action == 0) {
                            MirrorTouchFragment5.this.touchMode = 1;
                            MirrorTouchFragment5.this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else if (action != 2) {
                            if (action == 6) {
                                MirrorTouchFragment5.this.touchMode = 2;
                                return true;
                            }
                        } else if (MirrorTouchFragment5.this.touchMode == 1) {
                            // Only image1 touches pan. lastPoint updates either way so each delta
                            // is per event.
                            if (view == MirrorTouchFragment5.this.image1) {
                                MirrorTouchFragment5.this.zoomView.scrollBy(motionEvent.getX() - MirrorTouchFragment5.this.lastPoint.x, motionEvent.getY() - MirrorTouchFragment5.this.lastPoint.y);
                            }
                            MirrorTouchFragment5.this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else {
                            // The first move after a pointer lifts restarts panning from where the
                            // finger is now.
                            if (MirrorTouchFragment5.this.touchMode == 2) {
                                MirrorTouchFragment5.this.touchMode = 1;
                                MirrorTouchFragment5.this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                            }
                            if (MirrorTouchFragment5.this.touchMode == 3) {
                                float calculateSquaredSpacing = MirrorTouchFragment5.this.calculateSquaredSpacing(motionEvent);
                                // The ratio is relative to the last event; above 1 zooms in.
                                float scaleRatio = (float) Math.sqrt(calculateSquaredSpacing / MirrorTouchFragment5.this.spacing);
                                if (motionEvent.getPointerCount() > 1) {
                                    MirrorTouchFragment5.this.zoomView.scaleBy(scaleRatio);
                                } else {
                                    MirrorTouchFragment5.this.touchMode = 1;
                                }
                                MirrorTouchFragment5.this.spacing = calculateSquaredSpacing;
                            }
                        }
                        // Executed for every action but a secondary pointer up. With one pointer,
                        // getX(1) throws and touchMode stays as set above. With two pointers it
                        // records spacing, angle and midpoint and sets mode 3.
                        MirrorTouchFragment5.this.spacing = MirrorTouchFragment5.this.calculateSquaredSpacing(motionEvent);
                        MirrorTouchFragment5.this.angle = MirrorTouchFragment5.this.calculateAngle(motionEvent);
                        MirrorTouchFragment5.this.touchMode = 3;
                        MirrorTouchFragment5.this.calculateMidpoint(MirrorTouchFragment5.this.midPoint, motionEvent);
                    } catch (Exception exception) {
                        // Exceptions are printed, then ignored.
                        System.out.println("error:" + String.valueOf(exception.getMessage()));
                    }
                    // Returning true keeps later events of the gesture coming to this listener.
                    return true;
                }
            }

        }
