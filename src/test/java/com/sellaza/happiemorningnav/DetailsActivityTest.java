/*
 * Robolectric tests that open the image list in MainActivity, tap a row's picture and build
 * DetailsActivity from the intent that tap started. They check that screen against the row, the
 * stub server and the "like" shared preferences. openImageList resets state through
 * TestSupport.restart and waits for the list's 18 rows. open must run before server() or stored(),
 * since it sets entry and details. server() takes the first item of TestSupport.page(aid + 1,
 * "IMAGE") as the entry's current state on the server.
 */
package com.sellaza.happiemorningnav;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.sellaza.happiemorningnav.activity.DetailsActivity;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.pojo.Imagbin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.sellaza.happiemorningnav.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics decode real pictures, which the wait on ImageFragmentTest.loaded in open relies
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsActivityTest {

    private ActivityController<MainActivity> main;
    /**
     * The row tapped by the last open call; server() looks it up by its aid.
     */
    private Imagbin entry;
    private DetailsActivity details;

    @Before
    public void openImageList() throws Exception {
        TestSupport.restart();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.menu_image);
        // 18 rows is the size of the stub's first image page.
        TestSupport.idleUntil(() -> rows().size() == 18);
    }

    private List<Imagbin> rows() throws Exception {
        return TestSupport.rows(main.get(), "imgList");
    }

    /** Taps the picture of the image list's row, and opens the screen that the tap started. */
    private View open(int position) throws Exception {
        entry = rows().get(position);
        TestSupport.boundRow(main.get(), position).findViewById(R.id.imgImage).performClick();
        // The intent is the one recorded by the picture tap, so DetailsActivity receives exactly
        // what the list sent.
        details = Robolectric.buildActivity(DetailsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        View screen = details.getWindow().getDecorView();
        // Waits for the caption of the tapped entry and a loaded picture before any test checks
        // the screen.
        TestSupport.idleUntil(() -> text(screen, R.id.details_caption).equals(entry.getCaption())
                && ImageFragmentTest.loaded((ImageView) screen.findViewById(R.id.details_image)));
        return screen;
    }

    /** The server's entry as this device sees it now. */
    private JSONObject server() throws Exception {
        return TestSupport.page(entry.getAId() + 1, "IMAGE").getJSONObject(0);
    }

    private JSONObject stored(String key) throws Exception {
        // The key must hold a JSON array of exactly one record; a missing key reads as "[]" and
        // fails the length check.
        JSONArray stored = new JSONArray(details.getSharedPreferences("like", 0).getString(key, "[]"));
        assertEquals(key, 1, stored.length());
        return stored.getJSONObject(0);
    }

    private Object heart(View view, int id) {
        // Compares constant states, since each getDrawable call gives a new Drawable object.
        return ((ImageView) view.findViewById(id)).getDrawable().getConstantState();
    }

    private Object drawable(int id) {
        return details.getResources().getDrawable(id).getConstantState();
    }

    // Details: the entry of the tapped row, fetched again, with its caption, picture, counts and this device's like.
    @Test
    public void detailsShowTheTappedEntry() throws Exception {
        entry = rows().get(1);
        // The like goes to the server before opening, so the row's count is stale and the screen
        // must show the refetched one, plus one and a red heart.
        TestSupport.post("Like", "like=1&id=" + entry.getId() + "&type=like&deviceid=" + TestSupport.deviceId());
        View screen = open(1);
        assertEquals("" + (Integer.parseInt(entry.getLike()) + 1), text(screen, R.id.details_numLike));
        assertEquals(entry.getShare(), text(screen, R.id.details_numShare));
        assertEquals(drawable(R.drawable.likered), heart(screen, R.id.details_like));
    }

    // Details: like then unlike swap the heart, move the count, reach the server and reach the image list on resume.
    @Test
    public void likeAndUnlikeInDetails() throws Exception {
        View screen = open(0);
        int base = Integer.parseInt(entry.getLike());
        screen.findViewById(R.id.details_like).performClick();
        assertEquals(drawable(R.drawable.likered), heart(screen, R.id.details_like));
        assertEquals("" + (base + 1), text(screen, R.id.details_numLike));
        // Waits until the server holds the new count and a flag of "1" for this device.
        TestSupport.idleUntil(() -> server().getInt("like") == base + 1 && server().getString("flag").equals("1"));
        // Both stores must hold one record with the new count, the entry's id and num "1".
        for (String key : new String[]{"image_jarray", "all_jarray"}) {
            JSONObject json = stored(key);
            assertEquals(base + 1, json.getInt("count"));
            assertEquals(entry.getId(), json.getInt("id"));
            assertEquals("1", json.getString("num"));
        }
        // Pausing and resuming main makes the image list show the stored like.
        main.pause().resume();
        TestSupport.idleUntil(() -> text(TestSupport.boundRow(main.get(), 0), R.id.imgnumLike).equals("" + (base + 1)));
        assertEquals(drawable(R.drawable.likered), heart(TestSupport.boundRow(main.get(), 0), R.id.imglike));

        screen.findViewById(R.id.details_like).performClick();
        assertEquals(drawable(R.drawable.like), heart(screen, R.id.details_like));
        assertEquals("" + base, text(screen, R.id.details_numLike));
        // Unliking puts the server's count back to base and its flag to "0".
        TestSupport.idleUntil(() -> server().getInt("like") == base && server().getString("flag").equals("0"));
    }

    // Details: share to an installed app sends the picture there and counts it; a missing app only gets a toast.
    @Test
    public void shareFromDetails() throws Exception {
        TestSupport.grantStorage();
        View screen = open(0);
        // Only WhatsApp is installed, so the later Hike tap finds no app.
        TestSupport.install(details, "com.whatsapp");
        int base = Integer.parseInt(entry.getShare());

        screen.findViewById(R.id.details_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.whatssapp).performClick();
        Intent sent = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The picture is saved as Image1.jpg under the Happie Morning folder and shared by that
        // URI.
        assertEquals("Image1.jpg", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Happie Morning/Image1.jpg").length() > 0);
        assertEquals("" + (base + 1), text(screen, R.id.details_numShare));
        TestSupport.idleUntil(() -> server().getInt("share") == base + 1);
        assertEquals(base + 1, stored("image_jarray_share").getInt("share"));
        assertEquals(entry.getId(), stored("image_jarray_share").getInt("id"));
        main.pause().resume();
        TestSupport.idleUntil(() -> text(TestSupport.boundRow(main.get(), 0), R.id.imgnumShare).equals("" + (base + 1)));

        screen.findViewById(R.id.details_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.hike).performClick();
        assertEquals("Application is not installed.", ShadowToast.getTextOfLatestToast());
        // With Hike missing no activity starts, and the share count stays at base + 1.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals("" + (base + 1), text(screen, R.id.details_numShare));
    }
}
