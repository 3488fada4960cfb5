/*
 * Robolectric tests for the sticker layer of the photo editor. Before each test, `open` builds the
 * editor over a fresh temporary folder and keeps the activity and its sticker view in shared
 * fields. `addSticker` opens the sticker panel, taps the first list entry and returns the newest
 * sticker. The tests then click buttons or dispatch touch events and check the panel's visibility,
 * the button icon, the selected sticker and the sticker's mapped bounds.
 */
package cah.pht.photomirroreffectmaker.add_Sticker;

import static app.torreto.EditorTest.openEditor;
import static app.torreto.EditorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.torreto.R;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Activity screen;
    StickerView stickerView;

    @Before
    public void open() throws Exception {
        screen = openEditor(folder.getRoot());
        stickerView = screen.findViewById(R.id.img_stckview);
    }

    /**
     * Reads the resource id that the sticker button's current drawable was created from, through
     * its Robolectric shadow, so tests can tell the pressed icon from the normal one.
     */
    private int icon() {
        return shadowOf(((ImageView) screen.findViewById(R.id.btnsticker)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the sticker panel and taps its first sticker. */
    private DrawableSticker addSticker() {
        screen.findViewById(R.id.btnsticker).performClick();
        // Runs queued main-looper work so the list is laid out before its first view holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.sticker_recyclerview);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id._image).performClick();
        // The sticker just added is the last entry, so any stickers added earlier in the same test
        // are skipped.
        return stickerView.stickers.get(stickerView.stickers.size() - 1);
    }

    @Test
    public void panelTogglesAndATappedStickerLandsSelectedOverThePhoto() {
        DrawableSticker sticker = addSticker();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stickerlay).getVisibility());
        assertEquals(R.drawable.addsticker_press, icon());
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.sticker_recyclerview)).getAdapter().getItemCount());
        assertSame(sticker, stickerView.selected);
        RectF bounds = sticker.getMappedBounds();
        // The sticker must land horizontally centred, within one pixel.
        assertEquals(stickerView.getWidth() / 2f, bounds.centerX(), 1f);
        assertEquals(200f, bounds.width(), 0f);

        screen.findViewById(R.id.btnsticker).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.stickerlay).getVisibility());
        assertEquals(R.drawable.addsticker_normal, icon());
    }

    @Test
    public void dragMovesAndPinchScalesTheTouchedSticker() {
        DrawableSticker sticker = addSticker();
        // Dropping the selection first makes the following ACTION_DOWN the only thing that can
        // select the sticker.
        stickerView.clearSelection();
        RectF start = sticker.getMappedBounds();
        float x = start.centerX(), y = start.centerY();
        stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        assertSame(sticker, stickerView.selected);
        stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 50, y + 30));
        // A second pointer goes down at index 1, 40 pixels right of the first (x+90 against x+50).
        stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 50, y + 30, x + 90, y + 30));
        // Moving the second pointer to x+130 makes the gap 80 pixels, twice the starting 40, so
        // the width must double while the first pointer stays put.
        stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 50, y + 30, x + 130, y + 30));
        RectF end = sticker.getMappedBounds();
        assertEquals(start.centerX() + 50, end.centerX(), 0.5f);
        assertEquals(start.centerY() + 30, end.centerY(), 0.5f);
        assertEquals(start.width() * 2, end.width(), 0.5f);
    }

    @Test
    public void selectionClearsForATextBoxAndATouchOnThePhoto() {
        addSticker();
        // Opening a text box must clear the sticker selection.
        screen.findViewById(R.id.btntext).performClick();
        assertNull(stickerView.selected);

        RectF bounds = addSticker().getMappedBounds();
        // A touch on the photo view itself, well away from the centred sticker, must also clear
        // the selection.
        screen.findViewById(R.id.img_1).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertNull(stickerView.selected);
        // a touch beside every sticker goes on to the photo below
        assertFalse(stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bounds.right + 5, bounds.bottom + 5)));
        assertNull(stickerView.selected);
    }
}
