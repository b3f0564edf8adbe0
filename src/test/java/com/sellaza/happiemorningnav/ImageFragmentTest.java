/*
 * Robolectric tests of the image list screen, run against the stub server that is started before
 * each test. Each test opens MainActivity on that screen and compares its rows with what the
 * server or the cache files hold, reading the rows from the fragment's "imgList" field. captions
 * turns a server JSON page and a row list into caption lists, so the two can be compared. The
 * static helpers nextPageFails and captions also take other list ids and row sources, so other
 * screens' tests can reuse them.
 */
package com.sellaza.happiemorningnav;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sellaza.happiemorningnav.activity.AnotherActivity;
import com.sellaza.happiemorningnav.activity.DetailsActivity;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.fragment.ImageFragment;
import com.sellaza.happiemorningnav.pojo.Imagbin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFragmentTest {

    /**
     * Runs before every test, so each one starts with the stub server up.
     */
    @Before
    public void server() throws Exception {
        TestSupport.start();
    }

    @SuppressWarnings("unchecked")
    static List<String> captions(Object rows) throws Exception {
        List<String> out = new ArrayList<>();
        if (rows instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) rows).length(); i++) {
                out.add(((JSONArray) rows).getJSONObject(i).getString("text"));
            }
        } else {
            for (Imagbin row : (List<Imagbin>) rows) {
                out.add(row == null ? null : row.getCaption());
            }
        }
        return out;
    }

    /**
     * nextPageFails adds a null to the list this returns and expects the screen to take it out, so
     * it must be the list the screen uses.
     */
    private static List<Imagbin> rows(MainActivity activity) throws Exception {
        return TestSupport.rows(activity, "imgList");
    }

    /** Picasso's bitmap of a stubs/media image (240x160), not the 48x48 placeholder. */
    static boolean loaded(ImageView view) {
        // A drawable that is not a BitmapDrawable, or that has no drawable yet, gives false, so a
        // wait on this keeps going.
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 240
                && ((BitmapDrawable) d).getBitmap().getHeight() == 160;
    }

    // The image list shows the server's IMAGE entries, newest first, with caption, counts, heart and picture.
    @Test
    public void imageListShowsServerImages() throws Exception {
        // The expected page is fetched from the server first, then compared in full, order
        // included, so the newest-first order must match the server's.
        JSONArray server = TestSupport.page(0, "IMAGE");
        MainActivity activity = TestSupport.launch(R.id.menu_image);
        TestSupport.idleUntil(() -> captions(rows(activity)).equals(captions(server)));
        // One page holds 18 entries; the other tests wait for this count as their sign that the
        // first page has loaded.
        assertEquals(18, server.length());
        JSONObject first = server.getJSONObject(0);
        View row = TestSupport.boundRow(activity, 0);
        assertEquals(first.getString("text"), TestSupport.text(row, R.id.imgcaption));
        assertEquals(first.getString("like"), TestSupport.text(row, R.id.imgnumLike));
        assertEquals(first.getString("share"), TestSupport.text(row, R.id.imgnumShare));
        // Drawables are compared by constant state because each getDrawable call returns a new
        // instance. The plain heart means the row is not liked yet.
        assertEquals(activity.getResources().getDrawable(R.drawable.like).getConstantState(),
                ((ImageView) row.findViewById(R.id.imglike)).getDrawable().getConstantState());
        // The reload view stays hidden once a load has succeeded.
        assertEquals(View.GONE, activity.findViewById(R.id.reload).getVisibility());
        // Pictures arrive after the text, so the row is bound again on each check until its
        // picture is Picasso's bitmap.
        TestSupport.idleUntil(() -> loaded((ImageView) TestSupport.boundRow(activity, 0).findViewById(R.id.imgImage)));
    }

    // The image list, offline, shows the entries that it cached itself (HMLIST.txt), not the grid's.
    @Test
    public void offlineImageListShowsItsOwnCache() throws Exception {
        // Storage must be granted, or the cache files under external storage cannot be written.
        TestSupport.grantStorage();
        File dir = new File(Environment.getExternalStorageDirectory(), "Happie Morning");
        MainActivity activity = TestSupport.launch(R.id.menu_image);
        // Waiting for the 18 rows as well as the file means the file is read only after the whole
        // first page has come in.
        TestSupport.idleUntil(() -> new File(dir, "HMLIST.txt").exists() && rows(activity).size() == 18);
        JSONArray list = new JSONArray(new String(Files.readAllBytes(new File(dir, "HMLIST.txt").toPath()), "UTF-8"));
        // the grid caches other entries: those of category 3 only
        activity.getSharedPreferences("cate", Context.MODE_PRIVATE).edit().putString("category", "[3]").commit();
        shadowOf(activity).clickMenuItem(R.id.menu_grid);
        TestSupport.idleUntil(() -> new File(dir, "HMGRID.txt").exists());
        JSONArray grid = new JSONArray(new String(Files.readAllBytes(new File(dir, "HMGRID.txt").toPath()), "UTF-8"));
        // If the two caches matched, the offline check below could not tell which file the list
        // had read.
        assertNotEquals(captions(list), captions(grid));

        // After going offline, the menu item is clicked again so the screen reloads, this time
        // from its cache.
        TestSupport.offline(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_image);
        TestSupport.idleUntil(() -> rows(activity).size() > 0);
        assertEquals(captions(list), captions(rows(activity)));
        assertEquals(list.getJSONObject(0).getString("text"), TestSupport.text(TestSupport.boundRow(activity, 0), R.id.imgcaption));
    }

    // Image list: a tapped picture opens DetailsActivity (id, aid) online, AnotherActivity offline with caption and counts.
    @Test
    public void tappedImageOpensDetailsOnlineAndAnotherOffline() throws Exception {
        MainActivity activity = TestSupport.launch(R.id.menu_image);
        TestSupport.idleUntil(() -> rows(activity).size() == 18);
        Imagbin entry = rows(activity).get(1);
        TestSupport.boundRow(activity, 1).findViewById(R.id.imgImage).performClick();
        // getNextStartedActivity takes the intent off the queue, so the later call returns the
        // intent from the offline tap.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check.
        assertEquals(entry.getId(), details.getIntExtra("id", -1));
        assertEquals(entry.getAId(), details.getIntExtra("aid", -1));

        TestSupport.offline(activity);
        TestSupport.boundRow(activity, 1).findViewById(R.id.imgImage).performClick();
        Intent another = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnotherActivity.class.getName(), another.getComponent().getClassName());
        assertEquals(entry.getId(), another.getIntExtra("id", -1));
        // AnotherActivity is built from the same intent to check that it shows the caption and
        // counts passed to it.
        View screen = Robolectric.buildActivity(AnotherActivity.class, another).setup().get().getWindow().getDecorView();
        assertEquals(entry.getCaption(), TestSupport.text(screen, R.id.another_caption));
        assertEquals(entry.getLike(), TestSupport.text(screen, R.id.another_numLike));
        assertEquals(entry.getShare(), TestSupport.text(screen, R.id.another_numShare));
    }

    // A next page that fails (server error) or is asked for offline drops its loading
    // row and keeps the loaded rows; closing the error dialog clears the loading flag, so a later
    // scroll asks again.
    @Test
    public void failedOrOfflineNextPageKeepsRows() throws Exception {
        MainActivity activity = TestSupport.launch(R.id.menu_image);
        ImageFragment fragment = (ImageFragment) TestSupport.fragment(activity);
        // callData(1) asks for the page after page 0, which was loaded when the screen opened.
        nextPageFails(activity, R.id.recycler_view, () -> fragment.callData(1));
    }

    /**
     * The image list or grid of that id asks for a next page, once answered by a server error and
     * once with no network: each time its loading row goes and the loaded rows stay; closing the
     * error dialog clears the loading flag.
     */
    static void nextPageFails(MainActivity activity, int listId, Runnable nextPage) throws Exception {
        // Precondition: one full page of 18 rows, so the placeholder goes in at position 18.
        TestSupport.idleUntil(() -> rows(activity).size() == 18);
        List<String> shown = captions(rows(activity));
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.scrollToPosition(17); // at the end: the loading flag is set
        // The adapter's private isLoading flag is read by name.
        TestSupport.idleUntil(() -> TestSupport.<Boolean>field(list.getAdapter(), "isLoading"));
        // MainActivity.ip is static and shared by all tests, so the finally block puts it back
        // even when an assertion fails.
        String ip = MainActivity.ip;
        try {
            // Round 0 points at a wrong address to get a server error; round 1 uses the right
            // address but no network.
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    MainActivity.ip = ip + "x"; // the server answers 404
                } else {
                    MainActivity.ip = ip;
                    TestSupport.offline(activity);
                }
                // Index 18 is the end of the list, so it matches the notifyItemInserted(18) call
                // below.
                rows(activity).add(null); // as the load-more listener does
                list.getAdapter().notifyItemInserted(18);
                nextPage.run();
                TestSupport.idleUntil(() -> !rows(activity).contains(null));
                // Comparing with the captions taken before the request shows that no row was lost,
                // added or reordered.
                assertEquals(shown, captions(rows(activity)));
                // Only the server error round closes a dialog; the offline round does not look for
                // one.
                if (i == 0) {
                    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                    TestSupport.idleUntil(() -> !TestSupport.<Boolean>field(list.getAdapter(), "isLoading"));
                }
            }
        } finally {
            MainActivity.ip = ip;
        }
    }
}
