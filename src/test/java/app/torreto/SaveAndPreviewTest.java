/*
 * Tests saving an edited picture from the mirror editor and the preview screen's delete and back
 * flows, including the rate dialog and its counters in the "apprater" preferences. The preview is
 * built from an intent carrying "imgPath" and "from". A "from" of "adpt", in any case, means the
 * list opened it, and back then returns to My Creations. The "shownever" preference decides
 * whether back shows the rate dialog at all. The static helpers here are shared with
 * `MyCreationsTest`.
 */
package app.torreto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Saving the picture, and the preview screen's delete and back (rate dialog). */
@RunWith(RobolectricTestRunner.class)
public class SaveAndPreviewTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task already due on the main looper without moving the clock.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Creates missing parent folders, then writes a blank w×h bitmap as JPEG at quality 90. It
     * returns the same file for chaining.
     */
    static File jpeg(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The folder saving writes to and My Creations reads from: external storage plus the app-name
     * string.
     */
    static File saveFolder() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    MirrorScreen editor() throws Exception {
        return EditorTest.openEditor(tmp.getRoot());
    }

    /**
     * The "shownever" flag is written and committed synchronously before the activity is built, so
     * back already sees it.
     */
    PreviewImageScreen preview(File img, String from, boolean shownever) {
        app.getSharedPreferences("apprater", 0).edit().putBoolean("shownever", shownever).commit();
        Intent i = new Intent(app, PreviewImageScreen.class).putExtra("imgPath", img.getPath()).putExtra("from", from);
        return Robolectric.buildActivity(PreviewImageScreen.class, i).setup().get();
    }

    /**
     * Forces "shownever" to false so back always opens the rate dialog.
     */
    PreviewImageScreen previewBack(File img, String from) {
        PreviewImageScreen p = preview(img, from, false);
        p.onBackPressed();
        return p;
    }

    /**
     * Clicks a view inside the most recent dialog, then idles so the click's posted work runs.
     */
    static void clickRate(int id) { ShadowDialog.getLatestDialog().findViewById(id).performClick(); idle(); }

    static Intent next(PreviewImageScreen p) { return shadowOf(p).getNextStartedActivity(); }

    @Test
    public void saveBlanksPlaceholderWritesJpegAndOpensPreview() throws Exception {
        // A text box is added first so the test can check what saving does to a box left holding
        // its placeholder.
        MirrorScreen m = editor();
        m.findViewById(R.id.btntext).performClick();
        MirrorScreen.TextArtView box = MirrorScreen.lastTextView;
        m.findViewById(R.id.btnsave).performClick();
        idle();
        // Before capture the placeholder becomes a single space and the box's close button is
        // hidden, so neither appears in the picture.
        assertEquals(" ", box.getstring());
        assertEquals(View.GONE, box.findViewById(R.id.close).getVisibility());
        File[] saved = saveFolder().listFiles();
        assertEquals(1, saved.length);
        // Exactly one file must exist. Its name is "mirror_" followed by digits, and it must
        // decode as an image.
        assertTrue(saved[0].getName().matches("mirror_\\d+\\.jpg"));
        assertNotNull(android.graphics.BitmapFactory.decodeFile(saved[0].getPath()));
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(PreviewImageScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(saved[0].getPath(), next.getStringExtra("imgPath"));
        assertTrue(m.isFinishing());
    }

    @Test
    public void saveWithoutFolderFailsQuietly() throws Exception {
        MirrorScreen m = editor();
        // The folder is still empty, so deleting it succeeds. Saving then fails with no toast, no
        // launch and the editor still open.
        assertTrue(saveFolder().delete());
        m.findViewById(R.id.btnsave).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
        assertFalse(m.isFinishing());
    }

    @Test
    public void previewShowsImageAtPath() throws Exception {
        PreviewImageScreen p = preview(jpeg(tmp.newFile("a.jpg"), 120, 80), null, false);
        Bitmap shown = ((BitmapDrawable) ((ImageView) p.findViewById(R.id.preview_image)).getDrawable()).getBitmap();
        // The shown bitmap keeps the file's 120×80 size.
        assertEquals(120, shown.getWidth());
        assertEquals(80, shown.getHeight());
    }

    @Test
    public void deleteConfirmedRemovesFileAndGoesBack() throws Exception {
        File img = jpeg(tmp.newFile("a.jpg"), 40, 40);
        // "shownever" is true so the rate dialog cannot appear. Confirming the delete removes the
        // file, toasts, and finishes the screen.
        PreviewImageScreen p = preview(img, null, true);
        p.findViewById(R.id.btn_delete).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(img.exists());
        assertEquals("Image deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    @Test
    public void deleteDeclinedOrFileGoneKeepsTheRest() throws Exception {
        File img = jpeg(tmp.newFile("a.jpg"), 40, 40);
        PreviewImageScreen p = preview(img, null, true);
        p.findViewById(R.id.btn_delete).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the dialog; the file and the screen stay.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(img.exists());
        assertFalse(d.isShowing());
        assertFalse(p.isFinishing());
        // confirmed for a file already gone: no toast, the screen still goes back
        assertTrue(img.delete());
        p.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    @Test
    public void backRateNowCountsAndOpensStore() throws Exception {
        PreviewImageScreen p = previewBack(jpeg(tmp.newFile("a.jpg"), 40, 40), null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // "Rate now" moves "show_rate" from 0 to 1, closes the dialog, finishes the screen and
        // opens the store page. The final null proves only one launch.
        clickRate(R.id.rate_now);
        assertEquals(1, app.getSharedPreferences("apprater", 0).getInt("show_rate", 0));
        assertFalse(d.isShowing());
        assertTrue(p.isFinishing());
        Intent store = next(p);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=app.torreto", store.getDataString());
        assertNull(next(p));
    }

    @Test
    public void backNeverCountsAndFinishes() throws Exception {
        PreviewImageScreen p = previewBack(jpeg(tmp.newFile("a.jpg"), 40, 40), null);
        // "Never" moves "show_never" from 0 to 1 and finishes without launching anything.
        clickRate(R.id.rate_never);
        assertEquals(1, app.getSharedPreferences("apprater", 0).getInt("show_never", 0));
        assertTrue(p.isFinishing());
        assertNull(next(p));
    }

    @Test
    public void backLaterFromListReturnsToList() throws Exception {
        PreviewImageScreen p = previewBack(jpeg(tmp.newFile("a.jpg"), 40, 40), "adpt");
        // "Later" writes no counter, closes the dialog and, because "from" is "adpt", starts My
        // Creations.
        clickRate(R.id.rate_later);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MyEffectScreen.class.getName(), next(p).getComponent().getClassName());
        assertTrue(p.isFinishing());
        assertEquals(1, app.getSharedPreferences("apprater", 0).getAll().size()); // only our shownever=false
    }

    @Test
    public void shownSetAtSecondRateAndFifthNever() throws Exception {
        File img = jpeg(tmp.newFile("a.jpg"), 40, 40);
        // Each pair is a button and the counter value seeded beforehand. A "show_rate" of 1
        // becomes 2, and a "show_never" of 4 becomes 5; either step must also set "shownever" to
        // true.
        int[][] cases = { { R.id.rate_now, 1 }, { R.id.rate_never, 4 } };
        for (int[] c : cases) {
            String key = c[0] == R.id.rate_now ? "show_rate" : "show_never";
            // Clearing first removes the other case's counter and flag. Each round therefore
            // starts with "shownever" absent, so the dialog shows.
            app.getSharedPreferences("apprater", 0).edit().clear().putInt(key, c[1]).commit();
            // No "from" extra is set, so the dialog's choice alone decides the launch.
            Intent i = new Intent(app, PreviewImageScreen.class).putExtra("imgPath", img.getPath());
            Robolectric.buildActivity(PreviewImageScreen.class, i).setup().get().onBackPressed();
            clickRate(c[0]);
            assertEquals(c[1] + 1, app.getSharedPreferences("apprater", 0).getInt(key, 0));
            assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("shownever", false));
        }
    }

    @Test
    public void backWithShownNeverSkipsDialog() throws Exception {
        File img = jpeg(tmp.newFile("a.jpg"), 40, 40);
        // The upper-case "ADPT" still leads back to My Creations, so "from" is compared without
        // regard to case. With "shownever" true, no dialog is shown first.
        PreviewImageScreen fromList = preview(img, "ADPT", true);
        fromList.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MyEffectScreen.class.getName(), next(fromList).getComponent().getClassName());
        assertTrue(fromList.isFinishing());
        PreviewImageScreen fromSave = preview(img, null, true);
        // Without "from", back just finishes the screen and starts nothing.
        fromSave.onBackPressed();
        assertNull(next(fromSave));
        assertTrue(fromSave.isFinishing());
    }
}
