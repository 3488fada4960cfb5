/*
 * Shows one source photo in a tiled layout, lets the user drag and pinch it, and copies each
 * bitmap the zoom view reports onto all five tiles. onCreateView inflates layoutId, then findViews
 * wires the zoom view to MirrorScreen's static source bitmap, a zoom listener and a bitmap-change
 * callback. The first tile then gets the source image and the touch handler. Drags on that tile
 * scroll the zoom view and two-finger pinches scale it, with touchMode, lastPoint and spacing
 * carrying state between events. Each touch and each zoom change notifies the optional
 * ActiveStateListener with true.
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

public class MirrorTouchFragment1 extends Fragment {
    /** The tiles' layout; effects that reuse these tiles set their own. */
    int layoutId = R.layout.effect_1;
    float angle;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    /**
     * May be null; every notification from this class passes true.
     */
    public ActiveStateListener listener;
    /**
     * Last bitmap given to setMirroredBitmap, recycled there when a different one replaces it.
     */
    Bitmap mirroredBitmap;
    PointF midPoint = new PointF();
    /**
     * First pointer's position at the previous down or move; each scroll delta is measured from
     * it.
     */
    PointF lastPoint = new PointF();
    /**
     * 0 before any touch, 1 while dragging with one pointer, 2 after a secondary pointer lifts, 3
     * while two pointers are down.
     */
    int touchMode = 0;
    /**
     * Squared distance from the last two-pointer event. touchMode only becomes 3 right after this
     * is stored, so the starting 5.0 never enters a zoom ratio.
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

            class BitmapChangeListener implements MaskScrollImageViewTouch.BitmapChangeCallback {
                @Override
                public void onBitmapChanged(Bitmap bitmap) {
                    setMirroredBitmap(bitmap);
                }
            }

            View rootView;

            private float calculateAngle(MotionEvent motionEvent) {
                // Pointer 0 at (110, 110) and pointer 1 at (10, 10) give atan2(100, 100), 45
                // degrees; results lie between -180 and 180.
                return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
            }

            private void attachTouchListener() {
                // Only the first tile receives touches, so the handler's view argument is always
                // image1.
                this.image1.setOnTouchListener(new TouchHandler());
            }

            private void calculateMidpoint(PointF pointF, MotionEvent motionEvent) {
                pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
            }

            /**
             * Kept squared: going from 100px to 90px apart gives 10000 and 8100, a ratio whose root
             * is 0.9.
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
                this.zoomView.setDoubleTapToZoomEnabled(false);
            }

            private void showSourceBitmap() {
                // Only the first tile shows the source; the others keep their layout content until
                // a bitmap change arrives.
                this.image1.setImageBitmap(this.sourceBitmap);
            }

            public void setMirroredBitmap(Bitmap bitmap) {
                // Recycles the old bitmap only when a non-null bitmap that differs from it
                // replaces it; passing the same bitmap again just re-sets the tiles.
                if (!(bitmap == null || this.mirroredBitmap == bitmap || this.mirroredBitmap == null)) {
                    if (!this.mirroredBitmap.isRecycled()) {
                        this.mirroredBitmap.recycle();
                    }
                }
                // A null argument therefore clears the field without recycling the old bitmap or
                // changing any tile.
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
                this.rootView = layoutInflater.inflate(layoutId, viewGroup, false);
                // findViews assigns image1, which showSourceBitmap and attachTouchListener both
                // use, so it must come first.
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
                    if (listener != null) {
                        listener.onActiveStateChanged(true);
                    }
                    try {
                        // ACTION_MASK drops the pointer index, so ACTION_POINTER_UP matches
                        // whichever finger lifts.
                        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                        if (action == MotionEvent.ACTION_DOWN) {
                            touchMode = 1;
                            lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else if (action != MotionEvent.ACTION_MOVE) {
                            // A lifted secondary pointer returns early, so the pinch spacing is
                            // left as it was; other non-move actions fall through to the block
                            // below.
                            if (action == MotionEvent.ACTION_POINTER_UP) {
                                touchMode = 2;
                                return true;
                            }
                        } else if (touchMode == 1) {
                            if (view == image1) {
                                // A drag from (100, 200) to (110, 195) scrolls the zoom view by
                                // (10, -5).
                                zoomView.scrollBy(motionEvent.getX() - lastPoint.x, motionEvent.getY() - lastPoint.y);
                            }
                            lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else {
                            if (touchMode == 2) {
                                // After a pointer lifted, this move only rebases lastPoint, so the
                                // next drag delta starts here rather than at the point stored
                                // before the pinch.
                                touchMode = 1;
                                lastPoint.set(motionEvent.getX(), motionEvent.getY());
                            }
                            if (touchMode == 3) {
                                float newSpacing = calculateSquaredSpacing(motionEvent);
                                // Each move scales by the change since the last one: fingers 100,
                                // 110 and 121 px apart scale by 1.1 twice, about 1.21 overall.
                                float scaleRatio = (float) Math.sqrt(newSpacing / spacing);
                                if (motionEvent.getPointerCount() > 1) {
                                    zoomView.scaleBy(scaleRatio);
                                } else {
                                    touchMode = 1;
                                }
                                spacing = newSpacing;
                            }
                        }
                        // Every action but a secondary pointer up reaches here. With one pointer,
                        // getX(1) throws and touchMode stays as set above. With two pointers it
                        // stores spacing, angle and midpoint and switches to mode 3.
                        spacing = calculateSquaredSpacing(motionEvent);
                        angle = calculateAngle(motionEvent);
                        touchMode = 3;
                        calculateMidpoint(midPoint, motionEvent);
                    } catch (Exception exception) {
                        System.out.println("error:" + exception.getMessage());
                    }
                    // Returning true consumes the down event, so the rest of the gesture keeps
                    // coming to this handler.
                    return true;
                }
            }

            /**
             * Also the listener type of MirrorTouchFragment30, MirrorTouchFragment4 and
             * MirrorTouchFragment5.
             */
            public interface ActiveStateListener {
                void onActiveStateChanged(boolean active);
            }
        }
