/*
 * Tests the My Creations list against real JPEG files written into the app's save folder, using
 * the helpers of `SaveAndPreviewTest`. The files' modification times set their order in the list.
 * The tests follow a tap into the preview screen and, after a delete, back to a rebuilt list.
 * `MyEffectScreen.previewOpened` is static, so it is cleared before each test to stop one test's
 * value leaking into the next.
 */
package app.torreto;

import static app.torreto.SaveAndPreviewTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Creations lists the saved pictures; a tap opens one, and the preview comes back. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {

    @Before
    public void reset() { MyEffectScreen.previewOpened = false; }

    /**
     * A null intent is accepted. The explicit measure and layout at 1080×1920 make the
     * `RecyclerView` bind its cells, so the child count equals the number of pictures listed.
     */
    static RecyclerView list(Intent intent) {
        Activity a = Robolectric.buildActivity(MyEffectScreen.class, intent).setup().visible().get();
        idle();
        RecyclerView list = a.findViewById(R.id.creation_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Writes a real JPEG so the cell has something to decode, then sets the modification time that
     * decides the list order.
     */
    static File picture(String name, long modified) throws Exception {
        File f = jpeg(new File(saveFolder(), name), 60, 40);
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void tapOpensNewestPictureInPreview() throws Exception {
        // The second picture gets the later timestamp (2,000,000 ms), so it must land at index 0.
        picture("mirror_1.jpg", 1_000_000L);
        File newest = picture("mirror_2.jpg", 2_000_000L);
        RecyclerView list = list(null);
        assertEquals(2, list.getChildCount());
        ImageView cell = (ImageView) list.getChildAt(0);
        assertNotNull(cell.getDrawable());
        cell.performClick();
        // The adapter keeps the activity as its context; that activity is the one whose started
        // intents and finishing state are checked.
        Activity screen = (Activity) ((MyEffectScreen.EffectAdapter) list.getAdapter()).context;
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewImageScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("adpt", next.getStringExtra("from"));
        assertEquals(newest.getPath(), next.getStringExtra("imgPath"));
        assertTrue(MyEffectScreen.previewOpened);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deletedPictureIsGoneFromListAfterReturn() throws Exception {
        picture("mirror_1.jpg", 1_000_000L);
        File opened = picture("mirror_2.jpg", 2_000_000L);
        RecyclerView list = list(null);
        // Full round trip: open the newest picture, delete it in the preview, and return to a
        // rebuilt list.
        list.getChildAt(0).performClick();
        Activity screen = (Activity) ((MyEffectScreen.EffectAdapter) list.getAdapter()).context;
        Intent toPreview = shadowOf(screen).getNextStartedActivity();
        PreviewImageScreen preview = Robolectric.buildActivity(PreviewImageScreen.class, toPreview).setup().get();
        preview.findViewById(R.id.btn_delete).performClick();
        // The positive button confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(opened.exists());
        // The rate dialog is not suppressed here, so back goes through it. "Later" from a preview
        // opened by the list ("adpt") leads back to My Creations.
        clickRate(R.id.rate_later);
        Intent back = shadowOf(preview).getNextStartedActivity();
        assertEquals(MyEffectScreen.class.getName(), back.getComponent().getClassName());
        assertEquals(1, list(back).getChildCount());
    }

    @Test
    public void listSkipsOtherFilesAndSurvivesMissingFolder() throws Exception {
        // The first list is built before any picture is written and must simply be empty.
        assertEquals(0, list(null).getChildCount());
        // The upper-case ".JPG" name still counts, while the ".png" file is left out, so exactly
        // one cell appears.
        picture("mirror_1.JPG", 1_000_000L);
        jpeg(new File(saveFolder(), "notes.png"), 10, 10);
        assertEquals(1, list(null).getChildCount());
    }
}
