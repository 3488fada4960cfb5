/*
 * Robolectric tests drive the home screen through its photo button, My Creations button, side
 * drawer and back key, and check the permission requests, intents, dialogs and toasts that come
 * out. A `Media` provider registered under the "fake.media" authority answers the path lookups the
 * app makes on a picked image. Each test builds a fresh activity with `home`, taps views, then
 * pops the next started intent with `started`. A null from `started` therefore means nothing else
 * was launched. `idle` moves the main looper forward while drawing, so drawer slides actually
 * finish before the drawer state is asserted.
 */
package app.torreto;

import static android.app.Activity.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.content.Intent.*;
import static androidx.core.view.GravityCompat.START;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.*;

import java.time.Duration;

/** Home screen: pick a photo, My Creations, drawer, back/exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Used both to grant the permission up front and to match the permission array the screen
     * requests.
     */
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** "/broken" throws, "/noindex" too unless "_data" is asked; else a row with "_data". */
    public static class Media extends ContentProvider {
        /**
         * Resolves a path such as "/7" to a single "_data" row "/sdcard/DCIM/7.jpg", so tests can
         * tell a provider answer from a Uri-path fallback.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            String f = u.getPath();
            // `&&` binds tighter than `||`, so "/broken" throws for every projection, while
            // "/noindex" throws only for a null projection.
            if (f.equals("/broken") || p == null && f.equals("/noindex")) throw new IllegalStateException();
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {"/sdcard/DCIM" + f + ".jpg"});
            return c;
        }
        /**
         * Returning true lets the provider count as created; the write methods are inert because
         * the tests only query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Idles 1 s, drawing frames: LEGACY graphics never draws, so drawers never slide. */
    static void idle(Activity a) {
        View d = a.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the activity must already be laid
        // out; `createBitmap` rejects a zero width or height.
        Canvas c = new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 steps of 50 ms give the one second. A draw after each step lets the drawer animation
        // advance frame by frame.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            d.draw(c);
        }
    }

    /**
     * The permission is granted before the activity is built, so the screen sees the grant from
     * its first check. The provider must be registered before any picked Uri is resolved.
     */
    static StartingScreen home(boolean granted) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Robolectric.buildContentProvider(Media.class).create("fake.media");
        return Robolectric.buildActivity(StartingScreen.class).setup().get();
    }

    /**
     * Returns the same activity so a build and a tap can be chained in one expression.
     */
    static StartingScreen tap(StartingScreen a, int id) {
        a.findViewById(id).performClick();
        return a;
    }

    /**
     * Pops the oldest recorded launch from the shadow's queue; repeated calls walk the queue and
     * end in null.
     */
    static Intent started(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    static String cls(Intent i) { return i.getComponent().getClassName(); }

    /**
     * A null image sends a null data intent, which exercises the empty-result branch. The idle
     * afterwards lets any work the result posts run.
     */
    static void answer(Activity a, IntentForResult pick, int code, String image) {
        shadowOf(a).receiveResult(pick.intent, code, image == null ? null : new Intent().setData(Uri.parse(image)));
        idle(a);
    }

    static IntentForResult picker(Activity a) {
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(5, pick.requestCode);
        assertEquals(ACTION_PICK, started(a).getAction());
        assertEquals("image/*", pick.intent.getType());
        return pick;
    }

    /**
     * The "fc_isFromMain" extra carries the file path the screen resolved from the picked Uri.
     * Comparing it checks the whole resolution chain.
     */
    static String mirrorPath(Activity a, IntentForResult pick, String image) {
        answer(a, pick, RESULT_OK, image);
        Intent i = started(a);
        assertEquals(MirrorScreen.class.getName(), cls(i));
        return i.getStringExtra("fc_isFromMain");
    }

    /** Only the permission request went out; the app's handler gets its answer. */
    static void answerRequest(StartingScreen a, int code, int result) {
        // The request appears as a started intent. The following null proves the tap launched
        // nothing else before the answer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(a).getAction());
        assertNull(started(a));
        PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, req.requestCode);
        assertArrayEquals(new String[] {WRITE}, req.requestedPermissions);
        // The answer is fed straight into the screen's handler with the same permission array and
        // one result value, as the system would.
        a.onRequestPermissionsResult(code, req.requestedPermissions, new int[] {result});
    }

    /**
     * Opens the drawer, idles until the slide ends, taps an item, and expects the drawer closed
     * again. It returns whatever that item launched.
     */
    static Intent drawerItem(StartingScreen a, int id) {
        tap(a, R.id.draweriv);
        idle(a);
        assertTrue(a.drawerLayout.isDrawerOpen(START));
        tap(a, id);
        idle(a);
        assertFalse(a.drawerLayout.isDrawerOpen(START));
        return started(a);
    }

    @Test
    public void pickPhotoOpensMirrorWithPickedPath() {
        // With the permission already held, the start button goes straight to the picker. Content
        // Uri "/7" comes back through `Media` as "/sdcard/DCIM/7.jpg".
        StartingScreen a = tap(home(true), R.id.btnstart);
        assertEquals("/sdcard/DCIM/7.jpg", mirrorPath(a, picker(a), "content://fake.media/7"));
    }

    @Test
    public void pickPhotoAsksPermission1ThenPicksOnlyIfGranted() {
        // Request code 1 belongs to the photo button. A denial leaves no launch, so a fresh home
        // screen is built for the granted case.
        StartingScreen a = tap(home(false), R.id.btnstart);
        answerRequest(a, 1, PERMISSION_DENIED);
        assertNull(started(a));
        a = tap(home(false), R.id.btnstart);
        answerRequest(a, 1, PERMISSION_GRANTED);
        picker(a);
    }

    @Test
    public void myCreationsAsksPermission3ThenOpensOnlyIfGranted() {
        // Request code 3 belongs to My Creations. Once the permission is actually granted in the
        // environment, a second tap opens the list without asking again.
        StartingScreen a = tap(home(false), R.id.btncreation);
        answerRequest(a, 3, PERMISSION_DENIED);
        assertNull(started(a));
        a = tap(home(false), R.id.btncreation);
        answerRequest(a, 3, PERMISSION_GRANTED);
        assertEquals(MyEffectScreen.class.getName(), cls(started(a)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        tap(a, R.id.btncreation);
        assertEquals(MyEffectScreen.class.getName(), cls(started(a)));
    }

    @Test
    public void drawerItemsStartScreensAndClose() {
        StartingScreen a = home(true);
        // Every drawer item must close the drawer. Here the first two open store pages by
        // `ACTION_VIEW` on the given Uri strings.
        Intent i = drawerItem(a, R.id.moreapps_ly);
        assertEquals(ACTION_VIEW, i.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example Developer", i.getDataString());
        i = drawerItem(a, R.id.rateus_ly);
        assertEquals(ACTION_VIEW, i.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=app.torreto", i.getDataString());
        // Share goes through a chooser whose `EXTRA_INTENT` wraps an `ACTION_SEND` carrying the
        // app name in its text.
        i = drawerItem(a, R.id.shareapp_ly);
        assertEquals(ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(EXTRA_TEXT).contains("Photo Mirror Effect"));

        i = drawerItem(a, R.id.privacypolicy_ly);
        assertEquals(PrivacyScreen.class.getName(), cls(i));
        // The privacy screen is built from the intent the drawer returned. Its first content child
        // must show the `privacy_policy` string.
        Activity p = Robolectric.buildActivity(PrivacyScreen.class, i).setup().get();
        TextView t = (TextView) ((ViewGroup) shadowOf(p).getContentView()).getChildAt(0);
        assertEquals(p.getString(R.string.privacy_policy), t.getText().toString());
    }

    @Test
    public void backClosesDrawerElseExitDialogNoKeepsYesFinishes() {
        // With the drawer open, the first back only closes it; no exit dialog may appear yet.
        StartingScreen a = tap(home(true), R.id.draweriv);
        idle(a);
        a.onBackPressed();
        idle(a);
        assertFalse(a.drawerLayout.isDrawerOpen(START));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to exit ?", shadowOf(dialog).getMessage().toString());
        // The positive button is labelled "No" and keeps the activity; the negative "Yes" finishes
        // it. Both use the app's own font file.
        TextView no = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No", no.getText().toString());
        assertEquals("appfont.ttf", shadowOf(no.getTypeface()).getFontDescription().getFamilyName());
        no.performClick();
        idle(a);
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        TextView yes = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        idle(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void pathFallsBackToUriPathThenDataColumnElseToasts() {
        StartingScreen a = tap(home(true), R.id.btnstart);
        IntentForResult pick = picker(a);
        // file:// has no provider: a null cursor, so the Uri's path.
        assertEquals("/sdcard/x.jpg", mirrorPath(a, pick, "file:///sdcard/x.jpg"));
        // resolvePath throws; queryDataColumn answers.
        assertEquals("/sdcard/DCIM/noindex.jpg", mirrorPath(a, pick, "content://fake.media/noindex"));
        // No toast so far shows that both fallbacks above stayed silent. The "/broken" case, where
        // every query throws, ends in the failure toast and no launch.
        assertNull(ShadowToast.getTextOfLatestToast());
        answer(a, pick, RESULT_OK, "content://fake.media/broken");
        assertEquals("Load Image failed. Try again", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
    }

    @Test
    public void cancelledOtherOrEmptyResultsDoNothing() {
        StartingScreen a = tap(home(true), R.id.btnstart);
        IntentForResult pick = picker(a);
        answer(a, pick, RESULT_CANCELED, "content://fake.media/7");
        answer(a, pick, RESULT_OK, null);
        a.onActivityResult(6, RESULT_OK, new Intent().setData(Uri.parse("content://fake.media/7")));
        assertNull(started(a));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
