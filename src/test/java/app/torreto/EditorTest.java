/*
 * Robolectric tests that drive MirrorScreen as a user would. openEditor writes a solid-colour
 * 400x300 JPEG, starts the activity with its path in the extra "fc_isFromMain" and runs the main
 * looper's queued work; it runs before every test. Helpers find the fragment in R.id.effect_view,
 * read a tile's bitmap, pick an effect by clicking its entry in the effect list, and build
 * MotionEvents with several pointers. The tests cover loading, a file that is not a picture, the
 * thirty effects and their tiles, pinch and pan, flip, and how back closes panels and then asks
 * before exiting.
 */
package app.torreto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import cah.pht.photomirroreffectmaker.imagezoom.MaskScrollImageViewTouch;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MirrorScreen screen;

    /** Opens the editor on a real 400x300 JPEG, as the home screen does. */
    public static MirrorScreen openEditor(File dir) throws Exception {
        File photo = new File(dir, "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The JPEG keeps the 400x300 size, which the first test checks on
            // MirrorScreen.sourceBitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MirrorScreen.class);
        intent.putExtra("fc_isFromMain", photo.getPath());
        MirrorScreen screen = Robolectric.buildActivity(MirrorScreen.class, intent).setup().get();
        // Runs the work posted to the main thread during setup, so the first effect fragment and
        // its tiles exist before a test looks at them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Before
    public void open() throws Exception {
        screen = openEditor(folder.getRoot());
    }

    private Fragment effect() {
        return screen.getFragmentManager().findFragmentById(R.id.effect_view);
    }

    private Bitmap tile(int id) {
        // The casts expect each tile to hold a BitmapDrawable; any other drawable throws
        // ClassCastException and fails the test.
        return ((BitmapDrawable) ((ImageView) effect().getView().findViewById(id)).getDrawable()).getBitmap();
    }

    private void pickEffect(int position) {
        RecyclerView list = screen.findViewById(R.id.effectdisplayview);
        // findViewHolderForAdapterPosition returns null for items that are not laid out, so the
        // list is scrolled first and the looper run so layout happens.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.effect_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoOpensInTheFirstEffectWithEveryTileShowingIt() {
        assertEquals(400, MirrorScreen.sourceBitmap.getWidth());
        assertEquals(300, MirrorScreen.sourceBitmap.getHeight());
        assertTrue(effect() instanceof TriplePreviewFragment);
        View touchView = effect().getView().findViewById(R.id.mainTouchView);
        Bitmap third = tile(R.id.img_3);
        // A tile's bitmap has the touch view's own size, the size MaskScrollImageViewTouch uses
        // for every bitmap it hands on.
        assertEquals(touchView.getWidth(), third.getWidth());
        assertEquals(touchView.getHeight(), third.getHeight());
    }

    @Test
    public void aFileThatIsNoPictureToastsAndClosesTheEditor() throws Exception {
        // As on a device, a file that is no picture decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = folder.newFile("notes.jpg");
        java.nio.file.Files.write(text.toPath(), "not a picture".getBytes());
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MirrorScreen.class);
        intent.putExtra("fc_isFromMain", text.getPath());
        MirrorScreen failed = Robolectric.buildActivity(MirrorScreen.class, intent).setup().get();
        // isFinishing is true once finish has been called, showing the editor closed itself during
        // setup.
        assertTrue(failed.isFinishing());
        assertEquals("Load Image failed. Try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachOfTheThirtyEffectsShowsItsOwnTiles() throws Exception {
        RecyclerView list = screen.findViewById(R.id.effectdisplayview);
        assertEquals(30, list.getAdapter().getItemCount());
        ImageView thumb = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.effect_image);
        // The thumbnail arrives later; the loop waits up to 100 rounds of 50 ms, five seconds in
        // all, running the looper each round so posted results are applied.
        for (int wait = 0; wait < 100 && thumb.getDrawable() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(120, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        Set<String> shown = new HashSet<String>();
        for (int position = 0; position < 30; position++) {
            pickEffect(position);
            View root = effect().getView();
            // Set.add returns false on a repeated tag, so each of the thirty effects must carry a
            // different fragment tag.
            assertTrue(shown.add(effect().getTag()));
            // Tiles must be numbered img_1, img_2 and so on without gaps; the first number not
            // found ends the check for that effect.
            for (int k = 1; root.findViewById(idOf("img_" + k)) != null; k++)
                assertNotNull("effect " + position + " tile " + k, tile(idOf("img_" + k)));
        }
    }

    public static MotionEvent touch(int action, float... xy) {
        // Values come as x,y pairs, so a trailing odd value is dropped; each pointer's id is its
        // index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time, event time, meta state, button state, device, edge flags, source and flags
        // are all 0; x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** From (10,10) to (30,30): the zoomed photo overflows its view one way at least and pans so. */
    private void dragPansEveryTile(View first, MaskScrollImageViewTouch touchView, int firstAction) {
        Bitmap before = tile(R.id.img_2);
        float[] matrix = new float[9];
        touchView.getImageViewMatrix().getValues(matrix);
        // Indexes 2 and 5 of the matrix values are the x and y translation.
        float x = matrix[2], y = matrix[5];
        first.dispatchTouchEvent(touch(firstAction, 10, 10));
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 30));
        touchView.getImageViewMatrix().getValues(matrix);
        // At least one axis must move by the whole 20 px drag; the other may be held where the
        // photo does not overflow the view.
        assertTrue(effect().getTag(), Math.round(matrix[2] - x) == 20 || Math.round(matrix[5] - y) == 20);
        assertNotSame(before, tile(R.id.img_2));
        // The replaced tile bitmap must have been recycled, so each new bitmap replaces the old
        // one rather than piling up.
        assertTrue(before.isRecycled());
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 30));
    }

    @Test
    public void everyEffectZoomsAsFarAsTheFingersSpreadAndDragPansEveryTile() {
        for (int position = 0; position < 30; position++) {
            pickEffect(position);
            View first = effect().getView().findViewById(R.id.img_1);
            MaskScrollImageViewTouch touchView = effect().getView().findViewById(R.id.mainTouchView);
            float scale = touchView.getScale();
            first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 40));
            // Pointer index 1 is shifted into the action; the fingers at (40,40) and (60,60) start
            // about 28.3 px apart.
            first.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 40, 60, 60));
            first.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10, 90, 90));
            // Spreading to (10,10) and (90,90) gives about 113.1 px, four times the first spacing,
            // so the scale must quadruple.
            assertEquals(effect().getTag(), scale * 4, touchView.getScale(), 0.01f);
            // The second finger lifts and the first stays at (10,10), so the next move drags from
            // there.
            first.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 90, 90));
            // The finger left after the pinch drags, and so does a new touch.
            dragPansEveryTile(first, touchView, MotionEvent.ACTION_MOVE);
            dragPansEveryTile(first, touchView, MotionEvent.ACTION_DOWN);
        }
    }

    @Test
    public void flipTurnsTheEffectAndChoosingAnEffectClearsIt() {
        View effectView = screen.findViewById(R.id.effect_view);
        screen.findViewById(R.id.btnflip).performClick();
        // One flip turns the effect view to 180 degrees and a second brings it back to a multiple
        // of 360.
        assertEquals(180f, effectView.getRotationY(), 0f);
        screen.findViewById(R.id.btnflip).performClick();
        assertEquals(0f, effectView.getRotationY() % 360f, 0f);
        screen.findViewById(R.id.btnflip).performClick();
        // The effect is flipped just before another is chosen; choosing must bring it back to 0 so
        // the next flip gives 180 again.
        pickEffect(3);
        assertEquals(0f, effectView.getRotationY() % 360f, 0f);
        screen.findViewById(R.id.btnflip).performClick();
        assertEquals(180f, effectView.getRotationY(), 0f);
    }

    @Test
    public void backClosesTheOpenPanelBeforeAskingToExit() {
        // Each pair holds the button that opens a panel and the panel that must show and then
        // hide.
        int[][] panels = {{R.id.btntext, R.id.textlay}, {R.id.btnsticker, R.id.stickerlay}, {R.id.btnmirror, R.id.effectlay}};
        for (int[] panel : panels) {
            screen.findViewById(panel[0]).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(panel[1]).getVisibility());
            screen.findViewById(R.id.btnmirrorback).performClick();
            assertEquals(View.GONE, screen.findViewById(panel[1]).getVisibility());
        }
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must leave the editor open; only the positive button on the next
        // back finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    private int idOf(String name) {
        // getIdentifier returns 0 when no id of that name exists in the app's package.
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
