/*
 * Robolectric tests of the message list screen. Before each test the stub server is started,
 * storage is granted and MainActivity opens on the message menu, which waits for the first page of
 * 18 rows. The rows are read from the fragment's "msgList" field and compared by id or text with
 * the server's answers, the cached HMMESAGE.txt page, the row views and the clipboard. The
 * next-page failure case is handed to BlogFragmentTest's shared helper.
 */
package com.sellaza.happiemorningnav;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.pojo.Msgbin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /**
     * Set fresh in open() before each test, because every test reads its rows through it.
     */
    private MainActivity activity;

    @Before
    public void open() throws Exception {
        TestSupport.start();
        TestSupport.grantStorage();
        activity = TestSupport.launch(R.id.menu_message);
        // Every test starts from one full page, so positions 0 to 17 are all bound rows.
        TestSupport.idleUntil(() -> rows().size() == 18);
    }

    private List<Msgbin> rows() throws Exception {
        return TestSupport.rows(activity, "msgList");
    }

    /**
     * Ids are turned into strings so the result can be compared with List.of("13", "3") and
     * searched with indexOf("3").
     */
    private List<String> ids() throws Exception {
        List<String> ids = new ArrayList<>();
        for (Msgbin bin : rows()) {
            ids.add("" + bin.getId());
        }
        return ids;
    }

    /** The server's entry of this id, as it now answers this device. */
    private static JSONObject server(int id) throws Exception {
        // Only page 0 is searched, so an id beyond the first page throws the AssertionError below.
        JSONArray page = TestSupport.page(0, "MESSAGE");
        for (int i = 0; i < page.length(); i++) {
            if (page.getJSONObject(i).getInt("id") == id) {
                return page.getJSONObject(i);
            }
        }
        throw new AssertionError("no entry " + id);
    }

    // The server's messages show with their counts, and offline the list shows the page
    // cached in HMMESAGE.txt.
    @Test
    public void messageListShowsMessagesAndCachedPageOffline() throws Exception {
        for (int i = 0; i < 18; i++) {
            Msgbin bin = rows().get(i);
            View row = TestSupport.row(activity, i);
            assertEquals("MESSAGE", bin.getType());
            assertEquals(bin.getName(), TestSupport.text(row, R.id.txtMsg));
            assertEquals(View.VISIBLE, row.findViewById(R.id.txtMsg).getVisibility());
            assertEquals(bin.getLike(), TestSupport.text(row, R.id.msgnumLike));
            assertEquals(bin.getShare(), TestSupport.text(row, R.id.msgnumshare));
        }
        List<String> online = ids();
        // Storage was granted in open(), so loading the page also wrote its cache file.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Happie Morning/HMMESAGE.txt").exists());

        TestSupport.offline(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_message);
        // Idling the main looper once is enough here for the reloaded screen to hold the cached
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(online, ids());
    }

    // On the message list: with the list showing
    // category 3, tapping its "General" label keeps cateId "3" and reloads category-3 messages.
    @Test
    public void generalLabelKeepsCategoryThree() throws Exception {
        // The second tap is made on the reloaded list, so category 3 must still show message 3 and
        // its "General" label.
        for (int tap = 0; tap < 2; tap++) {
            // indexOf returns -1 when id 3 is missing, and the row lookup would then fail.
            int position = ids().indexOf("3");
            View label = TestSupport.row(activity, position).findViewById(R.id.msgsubTitle);
            assertEquals("General, ...", ((TextView) label).getText().toString());
            final Fragment before = TestSupport.fragment(activity);
            label.performClick();
            assertEquals("3", MainActivity.cateId);
            // The wait needs both a new fragment and its 2 rows, so the old list cannot pass the
            // check.
            TestSupport.idleUntil(() -> TestSupport.fragment(activity) != before && rows().size() == 2);
            assertEquals(List.of("13", "3"), ids());
        }
    }

    // On a message row: the heart turns red, the count goes up by one and the server counts
    // the like, and the row redrawn keeps it; job 9's copy button puts the message on the clipboard.
    @Test
    public void likeAndCopyOnMessageRow() throws Exception {
        int position = 0;
        // Finds the first row not yet liked (flag "0"); if every row is liked, get runs past the
        // end and throws.
        while (!rows().get(position).getFlag().equals("0")) {
            position++;
        }
        Msgbin bin = rows().get(position);
        // Example: a count of "4" should show as "5" after the tap.
        int likes = Integer.parseInt(bin.getLike());
        View row = TestSupport.row(activity, position);
        ImageView heart = (ImageView) row.findViewById(R.id.msglike);
        heart.performClick();
        assertEquals(activity.getResources().getDrawable(R.drawable.likered).getConstantState(), heart.getDrawable().getConstantState());
        String shown = TestSupport.text(row, R.id.msgnumLike);
        assertEquals("" + (likes + 1), shown);
        // The server records the like in the background, so its flag is waited for before its
        // count is compared.
        TestSupport.idleUntil(() -> server(bin.getId()).getString("flag").equals("1"));
        assertEquals(shown, server(bin.getId()).getString("like"));
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().notifyItemChanged(position);
        row = TestSupport.row(activity, position);
        assertEquals(shown, TestSupport.text(row, R.id.msgnumLike));
        assertEquals(activity.getResources().getDrawable(R.drawable.likered).getConstantState(),
                ((ImageView) row.findViewById(R.id.msglike)).getDrawable().getConstantState());

        // Share opens a dialog, and its R.id.facebook button is the one that copies the message
        // text.
        row.findViewById(R.id.msgshare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.facebook).performClick();
        assertEquals(bin.getName(), TestSupport.clip(activity));
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    // A next page of messages that fails, or finds no network, keeps the list.
    @Test
    public void failedNextPageKeepsMessageList() throws Exception {
        // The helper is given the field name, so it can read this screen's rows.
        BlogFragmentTest.nextPageFails(activity, "msgList");
    }
}
