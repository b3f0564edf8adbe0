package com.sellaza.happiemorningnav;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.activity.PopUp_Activity;
import com.sellaza.happiemorningnav.pojo.AllBin;
import com.sellaza.happiemorningnav.pojo.Videobin;

import org.apache.commons.io.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share from the bottom sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** FileProvider keeps the roots of the first test's storage dir in a static cache. */
    @Before
    public void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // The All list's paths (image file, message text, link text, downloaded video; Facebook
    // dialog; copy) send to the target and raise the shown and the server's share count.
    @Test
    public void allListRows() throws Exception {
        MainActivity main = start("com.whatsapp", "com.facebook.katana");
        String[][] cases = {{"IMAGE", "image/*"}, {"MESSAGE", "text/plain"}, {"BLOGS", "text/plain"}, {"VIDEO", "video/*"}};
        for (String[] c : cases) {
            AllBin bin = firstRow(main, c[0]);
            View row = TestSupport.row(main, bin), button = row.findViewById(R.id.allshare);
            TextView count = (TextView) row.findViewById(R.id.allnumShare);
            Intent sent = shareOnce(main, button, R.id.whatssapp, count, "", bin.getId(), c[1]);
            String text = c[0].equals("MESSAGE") ? bin.getName() : c[0].equals("BLOGS") ? bin.getMetadata() : bin.getCaption();
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(text));
            assertEquals(c[1].equals("text/plain"), sent.getParcelableExtra(Intent.EXTRA_STREAM) == null);
            if (c[0].equals("VIDEO")) {
                shareOnce(main, button, R.id.facebook, count, "", bin.getId(), null);
            } else if (c[0].equals("MESSAGE")) {
                share(button, R.id.facebook);
                assertEquals(bin.getName(), TestSupport.clip(main));
                assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    // Storage granted after the first page, a video shared before the app folder exists
    // is downloaded into a new folder and sent; a download that fails (the file cannot be opened)
    // shares nothing and raises no count.
    @Test
    public void videoShareDownload() throws Exception {
        TestSupport.restart();
        TestSupport.install(RuntimeEnvironment.getApplication(), "com.whatsapp");
        TestSupport.install(RuntimeEnvironment.getApplication(), "com.facebook.katana");
        MainActivity main = TestSupport.launch(R.id.menu_all);
        AllBin bin = firstRow(main, "VIDEO");
        TestSupport.grantStorage();
        File video = new File(Environment.getExternalStorageDirectory(), "Happie Morning/Vid_1.mp4");
        assertFalse(video.getParentFile().exists());
        View row = TestSupport.row(main, bin), button = row.findViewById(R.id.allshare);
        TextView count = (TextView) row.findViewById(R.id.allnumShare);
        shareOnce(main, button, R.id.whatssapp, count, "", bin.getId(), "video/*");

        shareFails(main, row, button, R.id.facebook, count);
    }

    // On PopUp_Activity and the video list, a video shared there before the app folder
    // exists is downloaded into a new folder and sent; a video list download that fails shares
    // nothing and raises no count.
    @Test
    public void popUpAndVideoListShareDownload() throws Exception {
        MainActivity main = start("com.whatsapp");
        File video = new File(Environment.getExternalStorageDirectory(), "Happie Morning/Vid_1.mp4");
        AllBin bin = firstRow(main, "VIDEO");
        TestSupport.row(main, bin).findViewById(R.id.btn).performClick();
        PopUp_Activity pop = Robolectric.buildActivity(PopUp_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        FileUtils.deleteDirectory(video.getParentFile());
        shareOnce(pop, pop.findViewById(R.id.pop_share), R.id.whatssapp, (TextView) pop.findViewById(R.id.pop_numShare), "", bin.getId(), "video/*");

        MainActivity videos = TestSupport.launch(R.id.menu_video);
        List<Videobin> rows = TestSupport.rows(videos, "vidList");
        TestSupport.idleUntil(() -> rows.size() == 20);
        Videobin entry = rows.stream().filter(r -> r.getType().equals("VIDEO")).findFirst().get();
        View row = TestSupport.row(videos, rows.indexOf(entry)), button = row.findViewById(R.id.vidshare);
        TextView count = (TextView) row.findViewById(R.id.vidnumShare);
        FileUtils.deleteDirectory(video.getParentFile());
        shareOnce(videos, button, R.id.whatssapp, count, "VIDEO", entry.getId(), "video/*");

        shareFails(videos, row, button, R.id.whatssapp, count);
    }

    // PopUp_Activity (from a video row) shares the downloaded video to the target, then by
    // the Facebook dialog; count and server +1 each time, {share,id} left in prefs "like".
    @Test
    public void popUp() throws Exception {
        MainActivity main = start("com.whatsapp", "com.facebook.katana");
        AllBin bin = firstRow(main, "VIDEO");
        TestSupport.row(main, bin).findViewById(R.id.btn).performClick();
        PopUp_Activity pop = Robolectric.buildActivity(PopUp_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView count = (TextView) pop.findViewById(R.id.pop_numShare);
        for (int i = 0; i < 2; i++) {
            shareOnce(pop, pop.findViewById(R.id.pop_share), i == 0 ? R.id.whatssapp : R.id.facebook, count, "", bin.getId(),
                    i == 0 ? "video/*" : null);
            String json = pop.getSharedPreferences("like", 0).getString("video_jarray_share", "");
            assertEquals(json, pop.getSharedPreferences("like", 0).getString("all_jarray_share", ""));
            JSONObject last = new JSONArray(json).getJSONObject(i);
            assertEquals(count.getText().toString() + " " + bin.getId(), last.getInt("share") + " " + last.getInt("id"));
        }
    }

    // Rules: PopUp_Activity opened from a GIF row shares that GIF; a share whose download
    // fails says so, and shares and counts nothing.
    @Test
    public void popUpGifOrFailedDownload() throws Exception {
        MainActivity main = start("com.whatsapp", "com.facebook.katana");
        TestSupport.row(main, firstRow(main, "GIF")).findViewById(R.id.thumbnail).performClick();
        PopUp_Activity gif = Robolectric.buildActivity(PopUp_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        share(gif.findViewById(R.id.pop_share), R.id.whatssapp);
        TestSupport.idleUntil(() -> shadowOf(gif).peekNextStartedActivity() != null);
        assertEquals("video/* 1", shadowOf(gif).getNextStartedActivity().getType() + " " + TestSupport.text(gif.getWindow().getDecorView(), R.id.pop_numShare));
        assertArrayEquals(Files.readAllBytes(new File("stubs/media/wave.gif").toPath()),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Happie Morning/Vid_1.mp4").toPath()));

        TestSupport.row(main, firstRow(main, "VIDEO")).findViewById(R.id.btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        intent.putExtra("path", intent.getStringExtra("path").replace(".mp4", "-gone.mp4"));
        PopUp_Activity pop = Robolectric.buildActivity(PopUp_Activity.class, intent).setup().get();
        String count = TestSupport.text(pop.getWindow().getDecorView(), R.id.pop_numShare);
        share(pop.findViewById(R.id.pop_share), R.id.facebook);
        TestSupport.idleUntil(() -> ("" + ShadowToast.getTextOfLatestToast()).startsWith("Download error"));
        assertNull(shadowOf(pop).getNextStartedActivity());
        assertEquals(count, TestSupport.text(pop.getWindow().getDecorView(), R.id.pop_numShare));
    }

    // The other list screens' own share code (first row to WhatsApp; the message list's copy).
    @Test
    public void otherLists() throws Exception {
        start("com.whatsapp");
        int[][] screens = {{R.id.menu_image, R.id.imgshare, R.id.imgnumShare}, {R.id.menu_video, R.id.vidshare, R.id.vidnumShare},
                {R.id.menu_message, R.id.msgshare, R.id.msgnumshare}, {R.id.menu_blog, R.id.blog_share, R.id.blog_numshare}};
        String[] media = {"IMAGE", "VIDEO", "MESSAGE", "BLOGS"};
        for (int i = 0; i < screens.length; i++) {
            MainActivity main = TestSupport.launch(screens[i][0]);
            RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
            TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(0) != null);
            View row = list.findViewHolderForAdapterPosition(0).itemView, button = row.findViewById(screens[i][1]);
            shareOnce(main, button, R.id.whatssapp, (TextView) row.findViewById(screens[i][2]), media[i], -1,
                    i == 0 ? "image/*" : "text/plain");
            if (media[i].equals("MESSAGE")) {
                share(button, R.id.facebook);
                assertEquals(TestSupport.text(row, R.id.txtMsg), TestSupport.clip(main));
            }
        }
    }

    // Rules: without storage permission the share button asks for it instead of opening
    // the sheet; a target that is not installed gets "Application is not installed." only.
    @Test
    public void noPermissionOrTarget() throws Exception {
        TestSupport.restart();
        MainActivity main = TestSupport.launch(R.id.menu_all);
        View row = TestSupport.row(main, firstRow(main, "MESSAGE"));
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.allshare).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != before && ask instanceof AlertDialog && ask.isShowing());

        TestSupport.grantStorage();
        TextView count = (TextView) row.findViewById(R.id.allnumShare);
        String start = count.getText().toString();
        share(row.findViewById(R.id.allshare), R.id.hike);
        assertEquals("Application is not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(start, count.getText().toString());
    }

    /** Fresh server, storage granted, the packages installed, the All list open. */
    private static MainActivity start(String... packages) throws Exception {
        TestSupport.restart();
        TestSupport.grantStorage();
        for (String name : packages) {
            TestSupport.install(RuntimeEnvironment.getApplication(), name);
        }
        return TestSupport.launch(R.id.menu_all);
    }

    /**
     * Shares the row's video again with Vid_1.mp4 made a folder, so the download cannot be saved:
     * an error shows once the row's spinner hides, and nothing is sent or counted.
     */
    private static void shareFails(Activity activity, View row, View button, int target, TextView count) throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Happie Morning/Vid_1.mp4");
        assertTrue(video.delete() && video.mkdir());
        String shown = count.getText().toString();
        share(button, target);
        TestSupport.idleUntil(() -> row.findViewById(R.id.vidreload).getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: "));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(shown, count.getText().toString());
    }

    /** Taps a share button and then a target of the bottom sheet it opened. */
    private static void share(View button, int target) {
        button.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        sheet.findViewById(target).performClick();
    }

    /**
     * Shares to the target and checks what was started (ACTION_SEND of that type to WhatsApp, or,
     * type null, the Facebook dialog), the shown count +1 and the server's (media, id) count +1.
     */
    private static Intent shareOnce(Activity activity, View button, int target, TextView count, String media, int id,
                                    String type) throws Exception {
        int start = Integer.parseInt(count.getText().toString()), server = shares(media, id);
        share(button, target);
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        if (type == null) {
            assertEquals(FacebookActivity.class.getName(), sent.getComponent().getClassName());
        } else {
            assertEquals(Intent.ACTION_SEND + " com.whatsapp " + type, sent.getAction() + " " + sent.getPackage() + " " + sent.getType());
        }
        assertEquals("" + (start + 1), count.getText().toString());
        TestSupport.idleUntil(() -> shares(media, id) == server + 1);
        return sent;
    }

    /** The All list's first row of that type, once the first page has come. */
    private static AllBin firstRow(MainActivity main, String type) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= 50);
        List<AllBin> rows = TestSupport.rows(main, "albumList");
        return rows.stream().filter(bin -> bin != null && bin.getType().equals(type)).findFirst().get();
    }

    /** The server's share count of the entry with that id, or (id -1) of the media's whole first page. */
    private static int shares(String media, int id) throws Exception {
        JSONArray page = new JSONArray(TestSupport.post("Image", "id=0&category=[1,2,3,4,5,6,7,8,9,10,11,12]&isnew=1&deviceid=&media=" + media));
        int sum = 0;
        for (int i = 0; i < page.length(); i++) {
            JSONObject e = page.getJSONObject(i);
            sum += id == -1 || e.getInt("id") == id ? e.getInt("share") : 0;
        }
        return sum;
    }
}
