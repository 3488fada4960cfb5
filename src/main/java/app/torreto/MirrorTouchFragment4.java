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
 * Shows one image across five tiles. Pan and pinch on image1 drive zoomView, and every bitmap it
 * reports is copied into all five tiles.
 */
public class MirrorTouchFragment4 extends Fragment {

    float angle;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    public MirrorTouchFragment1.ActiveStateListener listener;
    Bitmap mirroredBitmap;
    PointF midPoint = new PointF();
    PointF lastPoint = new PointF();
    /**
     * 0 before any touch, 1 one-finger pan, 2 just after a secondary pointer lifts, 3 two-finger
     * pinch.
     */
    int touchMode = 0;
    /**
     * Squared distance between the first two pointers at the last event. The initial 5 keeps the
     * first division nonzero.
     */
    float spacing = 5.0f;
    Bitmap sourceBitmap;
            MaskScrollImageViewTouch zoomView;

            /**
             * A zoom change reports the fragment as active.
             */
            class ZoomStateListener implements MaskScrollImageViewTouch.ZoomListener {
                ZoomStateListener() {
                }

                @Override
                public void onZoomChanged(int i) {
                    if (MirrorTouchFragment4.this.listener != null) {
                        MirrorTouchFragment4.this.listener.onActiveStateChanged(true);
                    }
                }
            }

            /**
             * Sends each bitmap zoomView produces to setMirroredBitmap.
             */
            class BitmapChangeListener implements MaskScrollImageViewTouch.BitmapChangeCallback {
                BitmapChangeListener() {
                }

                @Override
                public void onBitmapChanged(Bitmap bitmap) {
                    MirrorTouchFragment4.this.setMirroredBitmap(bitmap);
                }
            }

            View rootView;

            /**
             * Degrees of the pointer 1 to pointer 0 line. Calling it with fewer than two pointers
             * throws.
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
             * The value is not square-rooted. Going from 50px to 100px apart gives 2500 and 10000,
             * a ratio of 4 whose root, 2, is the zoom.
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
                this.image5 = (ImageView) this.rootView.findViewById(R.id.img_5);
                this.zoomView = (MaskScrollImageViewTouch) this.rootView.findViewById(R.id.mainTouchView);
                this.zoomView.setImageBitmap(MirrorScreen.sourceBitmap);
                this.zoomView.zoomListener = new ZoomStateListener();
                this.zoomView.bitmapChangeCallback = new BitmapChangeListener();
                // Disabling double-tap zoom leaves pinching as the only way to rescale.
                this.zoomView.setDoubleTapToZoomEnabled(false);
            }

            private void showSourceBitmap() {
                this.image1.setImageBitmap(this.sourceBitmap);
            }

            /**
             * The old bitmap is recycled unless it is the incoming instance or already recycled.
             * Passing null clears the field but does not touch the tiles.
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
                    this.image5.setImageBitmap(bitmap);
                }
            }

            @Override
            public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
                // rootView must exist before findViews, and image1 before showSourceBitmap and
                // attachTouchListener.
                this.rootView = layoutInflater.inflate(R.layout.effect_4, viewGroup, false);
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
                    // Touching hides the sticker and text controls; 8 is View.GONE for the text
                    // layout.
                    if (MirrorScreen.lastTextView != null) {
                        MirrorScreen.lastTextView.hideControls();
                    }
                    MirrorScreen.stickerView.clearSelection();
                    MirrorScreen.textLayout.setVisibility(8);
                    if (MirrorTouchFragment4.this.listener != null) {
                        MirrorTouchFragment4.this.listener.onActiveStateChanged(true);
                    }
                    try {
                        // Masking with 255 strips the pointer index: 0 is down, 2 is move, 6 is
                        // secondary pointer up.
                        int action = motionEvent.getAction() & 255;
                        if (action == 0) {
                            MirrorTouchFragment4.this.touchMode = 1;
                            MirrorTouchFragment4.this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else if (action != 2) {
                            if (action == 6) {
                                MirrorTouchFragment4.this.touchMode = 2;
                                return true;
                            }
                        } else if (MirrorTouchFragment4.this.touchMode == 1) {
                            // Panning applies only to image1. lastPoint moves regardless, so
                            // deltas stay per event.
                            if (view == MirrorTouchFragment4.this.image1) {
                                MirrorTouchFragment4.this.zoomView.scrollBy(motionEvent.getX() - MirrorTouchFragment4.this.lastPoint.x, motionEvent.getY() - MirrorTouchFragment4.this.lastPoint.y);
                            }
                            MirrorTouchFragment4.this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else {
                            // Leaving mode 2 rebases lastPoint so the first pan delta does not
                            // jump.
                            if (MirrorTouchFragment4.this.touchMode == 2) {
                                MirrorTouchFragment4.this.touchMode = 1;
                                MirrorTouchFragment4.this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                            }
                            if (MirrorTouchFragment4.this.touchMode == 3) {
                                float calculateSquaredSpacing = MirrorTouchFragment4.this.calculateSquaredSpacing(motionEvent);
                                // Scale factor relative to the previous event; below 1 shrinks,
                                // above 1 enlarges.
                                float scaleRatio = (float) Math.sqrt(calculateSquaredSpacing / MirrorTouchFragment4.this.spacing);
                                if (motionEvent.getPointerCount() > 1) {
                                    MirrorTouchFragment4.this.zoomView.scaleBy(scaleRatio);
                                } else {
                                    MirrorTouchFragment4.this.touchMode = 1;
                                }
                                MirrorTouchFragment4.this.spacing = calculateSquaredSpacing;
                            }
                        }
                        // Runs for every action but a secondary pointer up. A single pointer makes
                        // getX(1) throw, so touchMode keeps its earlier value. Two pointers record
                        // spacing, angle and midpoint and set mode 3.
                        MirrorTouchFragment4.this.spacing = MirrorTouchFragment4.this.calculateSquaredSpacing(motionEvent);
                        MirrorTouchFragment4.this.angle = MirrorTouchFragment4.this.calculateAngle(motionEvent);
                        MirrorTouchFragment4.this.touchMode = 3;
                        MirrorTouchFragment4.this.calculateMidpoint(MirrorTouchFragment4.this.midPoint, motionEvent);
                    } catch (Exception exception) {
                        // The exception is only printed.
                        System.out.println("error:" + String.valueOf(exception.getMessage()));
                    }
                    // Consuming every event keeps the gesture's later events routed here.
                    return true;
                }
            }

        }
