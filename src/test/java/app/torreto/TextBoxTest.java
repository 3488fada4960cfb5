/*
 * Tests the editor's movable text boxes: the text panel that opens with a box, font and colour
 * styling, touch dragging of the box and its zoom and rotate handles, tap and double-tap handling,
 * closing, and switching panels. Before each test the editor is opened on a temporary folder and
 * the text button is tapped. `MirrorScreen.lastTextView` is then taken as the box under test; it
 * also tracks whichever box is currently active. `touch` from `EditorTest` builds the motion
 * events.
 */
package app.torreto;

import static app.torreto.EditorTest.openEditor;
import static app.torreto.EditorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextBoxTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MirrorScreen screen;
    MirrorScreen.TextArtView box;

    @Before
    public void addTextBox() throws Exception {
        screen = openEditor(folder.getRoot());
        screen.findViewById(R.id.btntext).performClick();
        // Idles so work posted by the tap has run before the new box is read.
        shadowOf(Looper.getMainLooper()).idle();
        box = MirrorScreen.lastTextView;
    }

    private View item(int list, int position, int view) {
        // The list must already have bound the given position, otherwise the view holder lookup
        // returns null.
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    private static void drag(View view, float dx, float dy) {
        // Presses at (100, 100), moves by (dx, dy) and releases there. The handlers must act on
        // the difference between points, not on absolute positions.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100 + dx, 100 + dy));
    }

    @Test
    public void textButtonOpensThePanelAndAddsABoxWhoseTextShrinksToFit() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textlay).getVisibility());
        // The panel offers three fonts and twelve colours.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.typeface_view)).getAdapter().getItemCount());
        assertEquals(12, ((RecyclerView) screen.findViewById(R.id.color_view)).getAdapter().getItemCount());
        assertSame(screen.findViewById(R.id.main_layout), box.getParent());
        assertEquals("Double Tap To Enter Text", box.textView.getText().toString());
        assertEquals(View.VISIBLE, box.close.getVisibility());
        // A new box starts at 900 sp, the largest size, and is compared exactly with delta 0.
        float largest = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 900f, screen.getResources().getDisplayMetrics());
        assertEquals(largest, box.textView.getTextSize(), 0f);
        StringBuilder longText = new StringBuilder();
        // 40 repeats of the 25-character placeholder give 1000 characters, which cannot fit at
        // full size.
        for (int i = 0; i < 40; i++)
            longText.append("Double Tap To Enter Text ");
        box.textView.setText(longText);
        assertTrue(box.textView.getTextSize() < largest);
    }

    @Test
    public void fontAndColourTapsStyleTheActiveBox() {
        Typeface before = box.textView.getTypeface();
        // Font item 1 must swap the typeface object, and colour item 2 must set the text colour to
        // `colorCodes[2]`.
        item(R.id.typeface_view, 1, R.id.ffont1).performClick();
        assertNotSame(before, box.textView.getTypeface());
        item(R.id.color_view, 2, R.id.colortxt).performClick();
        assertEquals(screen.colorCodes[2], box.textView.getCurrentTextColor());
    }

    @Test
    public void dragMovesZoomResizesAndRotateTurnsTheBox() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        int left = params.leftMargin, top = params.topMargin, width = params.width, height = params.height;
        // Dragging the text moves the box's margins by exactly (40, 25). Dragging the zoom handle
        // grows its width and height by (30, 20).
        drag(box.textView, 40, 25);
        assertEquals(left + 40, params.leftMargin);
        assertEquals(top + 25, params.topMargin);
        drag(box.zoom, 30, 20);
        assertEquals(width + 30, box.getLayoutParams().width);
        assertEquals(height + 20, box.getLayoutParams().height);
        // Lets the size change settle before the rotate handle is dragged; the test only checks
        // that the angle changes.
        shadowOf(Looper.getMainLooper()).idle();
        float before = box.getRotation();
        drag(box.rotate, 0, 80);
        assertTrue(box.getRotation() != before);
    }

    @Test
    public void tapActivatesDoubleTapOpensTypingAndCloseRemovesTheBox() {
        // A second box is added first, so it becomes the active one.
        screen.findViewById(R.id.btntext).performClick();
        MirrorScreen.TextArtView second = MirrorScreen.lastTextView;
        // A single tap on the first box makes it active again: its close button shows and the
        // second box's hides.
        box.textView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        box.textView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
        assertSame(box, MirrorScreen.lastTextView);
        assertEquals(View.VISIBLE, box.close.getVisibility());
        assertEquals(View.GONE, second.close.getVisibility());

        long now = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each lasting 20 ms, count as a double tap. This makes the text
        // focusable and opens the soft keyboard.
        for (int tap = 0; tap < 2; tap++) {
            box.textView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 * tap, MotionEvent.ACTION_DOWN, 10, 10, 0));
            box.textView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 * tap + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        assertTrue(box.textView.isFocusableInTouchMode());
        InputMethodManager keyboard = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        ViewGroup mainLayout = screen.findViewById(R.id.main_layout);
        box.close.performClick();
        // After close the box is no longer a child of the main layout, so the index lookup returns
        // -1.
        assertEquals(-1, mainLayout.indexOfChild(box));
    }

    @Test
    public void editReopensTheTextPanelOverTheOthers() {
        // Opening stickers hides the text panel. The box's edit button must bring it back, hide
        // the sticker panel, clear `stickerShown`, and keep the three fonts.
        screen.findViewById(R.id.btnsticker).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.textlay).getVisibility());
        box.edit.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textlay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.stickerlay).getVisibility());
        assertFalse(screen.stickerShown);
        assertEquals(3, screen.fontAdapter.getItemCount());
        // Back while the text panel is open only hides that panel.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.textlay).getVisibility());
    }
}
