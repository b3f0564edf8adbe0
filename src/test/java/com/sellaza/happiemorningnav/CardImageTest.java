/*
 * Robolectric tests that start MainActivity and wait for the CardImage fragment's private
 * "albumList" to fill from the stub server. They then compare those rows, their bound views and
 * the pages that follow with pages fetched directly through TestSupport.post. A RequestQueue
 * listener records the aids on screen each time a request whose URL ends in "Image" is queued, so
 * a test can count page requests and see what was shown before a response arrived. setUp starts
 * the stub environment, grants storage and registers that listener, and tearDown removes it after
 * each test.
 */
package com.sellaza.happiemorningnav;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.leocardz.link.preview.library.SourceContent;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.activity.PopUp_Activity;
import com.sellaza.happiemorningnav.fragment.CardImage;
import com.sellaza.happiemorningnav.pojo.AllBin;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The All list (fragment.CardImage) in MainActivity, with the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class CardImageTest {

    /**
     * Category value for the unfiltered All list: the twelve ids 1 to 12, sent as the category
     * field of form().
     */
    private static final String ALL = "[1,2,3,4,5,6,7,8,9,10,11,12]";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Assigned by start() before setup runs, because the recorder reads main.get() as soon as the
     * first Image request is queued.
     */
    private ActivityController<MainActivity> main;
    /** The rows shown as each Image request was queued. */
    private final List<List<Integer>> requests = new ArrayList<>();
    /**
     * If the activity, fragment or list can't be reached yet, the exception is caught and a null
     * is added, so requests.size() still counts every Image request.
     */
    private final RequestQueue.RequestEventListener recorder = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("Image")) {
            try {
                requests.add(aids(rows(main.get())));
            } catch (Throwable t) {
                requests.add(null);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        TestSupport.grantStorage();
        TestSupport.queue(app).addRequestEventListener(recorder);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.queue(app).removeRequestEventListener(recorder);
    }

    // First page by type, next page after the smallest aid (the paging cursor), none after a short page.
    @Test
    public void allListShowsServerPagesByType() throws Exception {
        // loaded returns once there are at least 50 rows and no null loading row.
        List<AllBin> rows = loaded(start(), 50);
        // The page the server gives for cursor id 0, which the list must match exactly and in
        // order.
        JSONArray page = new JSONArray(TestSupport.post("Image", form(0, ALL)));
        assertEquals(aids(page), aids(rows));

        // which of these views show, per type (a BLOGS row is a link row)
        int[] ids = {R.id.relative_metda_data, R.id.relative_all, R.id.thumbnail, R.id.btn, R.id.message, R.id.alldownload};
        String[] types = {"IMAGE", "VIDEO", "GIF", "MESSAGE", "BLOGS"};
        // One character per entry of ids, '1' meaning shown; "011001" for IMAGE means
        // relative_all, thumbnail and alldownload show while relative_metda_data, btn and message
        // are hidden.
        String[] shown = {"011001", "010101", "011001", "010010", "100000"};
        for (int t = 0; t < types.length; t++) {
            String type = types[t];
            // Takes the first row of each type, so the stub data must hold at least one row of
            // every type or getAsInt fails.
            int at = first(rows, r -> r.getType().equals(type));
            View row = TestSupport.row(main.get(), at);
            for (int i = 0; i < ids.length; i++) {
                assertEquals(type + " " + i, shown[t].charAt(i) == '1', row.findViewById(ids[i]).isShown());
            }
            boolean message = type.equals("MESSAGE");
            // Only the first four types (not BLOGS) get their name plus caption checked; MESSAGE
            // rows carry it in the message view, the others in caption.
            if (t < 4) {
                assertEquals(rows.get(at).getName() + rows.get(at).getCaption(),
                        TestSupport.text(row, message ? R.id.message : R.id.caption));
            }
            assertEquals(rows.get(at).getLike(), TestSupport.text(row, R.id.numlike));
        }

        // Binding row 49, the last of the first page, makes the list ask for its next page; the
        // wait ends when more than 50 rows exist and the loading null is gone.
        TestSupport.row(main.get(), 49);
        TestSupport.idleUntil(() -> rows.size() > 50 && !rows.contains(null));
        List<Integer> expected = aids(page);
        // The cursor is the aid of row 49: if that row's aid were 61, the expected second page is
        // the server's answer to form(61, ALL).
        expected.addAll(aids(new JSONArray(TestSupport.post("Image", form(expected.get(49), ALL)))));
        assertEquals(expected, aids(rows));
        TestSupport.row(main.get(), rows.size() - 1);
        // A condition that is true at once, used to run pending work once after binding the new
        // last row.
        TestSupport.idleUntil(() -> true);
        // Exactly two Image requests, so binding the end of the second page did not queue a third.
        assertEquals(2, requests.size());
        assertEquals(expected, aids(rows));
    }

    // Rule: HM.txt shows first, the first request still asks for the newest page; offline HM.txt shows.
    @Test
    public void cachedPageShowsFirstAndOffline() throws Exception {
        // An older page (cursor 110) is written to HM.txt before the activity starts, so its rows
        // differ from the newest page.
        File cache = new File(Environment.getExternalStorageDirectory(), "Happie Morning/HM.txt");
        cache.getParentFile().mkdirs();
        String old = TestSupport.post("Image", form(110, ALL));
        Files.write(cache.toPath(), old.getBytes("UTF-8"));
        List<AllBin> rows = loaded(start(), 50);
        // The snapshot taken when the first Image request was queued already holds the cached
        // rows, proving they showed before any response.
        assertEquals(aids(new JSONArray(old)), requests.get(0));
        List<Integer> page = aids(new JSONArray(TestSupport.post("Image", form(0, ALL))));
        assertEquals(page, aids(rows));
        // After the newest page loads, HM.txt holds that page rather than the old one.
        assertEquals(page, aids(new JSONArray(new String(Files.readAllBytes(cache.toPath()), "UTF-8"))));

        // A fresh activity started offline must show the cached newest page and toast the offline
        // message.
        TestSupport.offline(app);
        assertEquals(page, aids(rows(start())));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    // Prepared and crawled (then cached) link previews; tap opens the link, long press copies.
    @Test
    public void linkRowsShowPreviewsOpenAndCopy() throws Exception {
        // arr and posArr are static, so previews gathered by earlier tests in the same process are
        // cleared first.
        MainActivity.arr.clear();
        MainActivity.posArr.clear();
        List<AllBin> rows = loaded(start(), 50);
        // A prepared link's metadata is split on "__": part 0 is the URL that a tap opens, parts 2
        // to 4 are the title, url and description shown.
        int prepared = first(rows, r -> r.getMetadata().contains("__"));
        int bare = first(rows, r -> r.getMetadata().endsWith("/pages/gratitude-list.html"));
        String[] parts = rows.get(prepared).getMetadata().split("__");
        AllBin link = rows.get(bare);
        assertEquals(Arrays.asList(parts[2], parts[3], parts[4]), preview(TestSupport.row(main.get(), prepared)));

        TestSupport.row(main.get(), bare);
        // Binding the bare link row starts a crawl; it is done once its URL appears in posArr.
        TestSupport.idleUntil(() -> MainActivity.posArr.contains(link.getMetadata()));
        List<String> page = Arrays.asList("Three lines of thanks", link.getMetadata(),
                "Write three things that went well today; it takes a minute and it adds up.");
        assertEquals(page, preview(TestSupport.row(main.get(), bare)));
        // The cache size is kept so a rebind can be shown to reuse the stored preview instead of
        // adding another entry.
        int cached = MainActivity.posArr.size();
        ((RecyclerView) main.get().findViewById(R.id.recycler_view)).getAdapter().notifyItemChanged(bare);
        View row = TestSupport.row(main.get(), bare);
        assertEquals(page, preview(row));
        assertEquals(cached, MainActivity.posArr.size());

        row.findViewById(R.id.text_meta_data).performLongClick();
        // A long press copies the caption with the link URL removed.
        assertEquals(link.getCaption().replace(link.getMetadata(), ""), TestSupport.clip(app));
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        for (int at : new int[]{bare, prepared}) {
            TestSupport.row(main.get(), at).findViewById(R.id.relative_metda).performClick();
            Intent view = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // For a bare link split("__")[0] is the whole metadata, so both rows open their own
            // URL.
            assertEquals(rows.get(at).getMetadata().split("__")[0], view.getDataString());
        }
    }

    // On a reused view: a bare link's preview that comes back after its view shows another
    // link leaves that view alone, and the picture that a preview without one hid shows again.
    @Test
    public void reusedLinkViewShowsItsOwnPreview() throws Exception {
        MainActivity.arr.clear();
        MainActivity.posArr.clear();
        List<AllBin> rows = loaded(start(), 50);
        int prepared = first(rows, r -> r.getMetadata().contains("__"));
        // a bare link far down the list, not yet bound or fetched
        int bare = IntStream.range(10, rows.size()).filter(i -> !rows.get(i).getMetadata().matches("|.*__.*")
                && !MainActivity.posArr.contains(rows.get(i).getMetadata())
                && rows.subList(0, 10).stream().noneMatch(r -> r.getMetadata().equals(rows.get(i).getMetadata())))
                .findFirst().getAsInt();
        String link = rows.get(bare).getMetadata();
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.recycler_view);
        // One holder is bound to the bare link and then straight back to the prepared one, so the
        // bare crawl finishes while the view shows another link.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(TestSupport.row(main.get(), prepared));
        List<String> shown = preview(holder.itemView);
        list.getAdapter().bindViewHolder(holder, bare);
        list.getAdapter().bindViewHolder(holder, prepared);
        TestSupport.idleUntil(() -> MainActivity.posArr.contains(link));
        // The late crawl result must not overwrite what the view now shows.
        assertEquals(shown, preview(holder.itemView));

        // Replacing the cached result with an empty SourceContent gives a preview without a
        // picture, which hides image_post_set when the bare link is bound.
        MainActivity.arr.set(MainActivity.posArr.indexOf(link), new SourceContent());
        list.getAdapter().bindViewHolder(holder, bare);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.image_post_set).getVisibility());
        list.getAdapter().bindViewHolder(holder, prepared);
        // Binding the prepared link onto the same view must make the picture visible again.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.image_post_set).getVisibility());
    }

    // The category label sets that category and reloads the list with only its rows.
    @Test
    public void categoryLabelReloadsListForThatCategory() throws Exception {
        List<AllBin> rows = loaded(start(), 50);
        // Needs a row whose catagory is exactly "[2]", which must carry the label of category 2.
        int at = first(rows, r -> r.getCatagory().equals("[2]"));
        assertEquals("Don't Laugh Alone", TestSupport.text(TestSupport.row(main.get(), at), R.id.cateTitle));
        assertTrue(tapLabel(at, "2").startsWith("Don't Laugh Alone"));
    }

    // A like made in PopUp_Activity, opened from a video row, shows on the row on return.
    @Test
    public void likeInPopUpShowsOnReturn() throws Exception {
        List<AllBin> rows = loaded(start(), 50);
        // A VIDEO row with flag "0", not liked on this device, so one like raises its count by
        // exactly one.
        int at = first(rows, r -> r.getType().equals("VIDEO") && r.getFlag().equals("0"));
        int likes = Integer.parseInt(rows.get(at).getLike());

        TestSupport.row(main.get(), at).findViewById(R.id.btn).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PopUp_Activity.class.getName(), intent.getComponent().getClassName());
        // main is stopped before PopUp_Activity is built, so returning goes through restart and
        // resume, where the row picks up the like.
        main.pause().stop();
        ActivityController<PopUp_Activity> popUp = Robolectric.buildActivity(PopUp_Activity.class, intent).setup();
        popUp.get().findViewById(R.id.pop_like).performClick();
        popUp.get().onBackPressed();
        popUp.pause().stop().destroy();
        main.restart().resume();

        View row = TestSupport.row(main.get(), at);
        assertEquals("" + (likes + 1), TestSupport.text(row, R.id.numlike));
        assertEquals(app.getResources().getDrawable(R.drawable.likered).getConstantState(),
                ((ImageView) row.findViewById(R.id.heart)).getDrawable().getConstantState());
    }

    // The All list's own next page: a next page that fails (server error; its
    // dialog closed) or is asked for offline drops its loading row and keeps the rows; online
    // again, the next scroll brings the page.
    @Test
    public void failedOrOfflineNextPageKeepsRows() throws Exception {
        List<AllBin> rows = loaded(start(), 50);
        List<Integer> expected = aids(rows);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // ip is static; the saved value is put back in finally so a failing assertion cannot leave
        // later tests pointing at the wrong server.
        String ip = MainActivity.ip;
        try {
            MainActivity.ip = ip + "x"; // the server answers 404
            TestSupport.row(main.get(), 49);
            // Two requests means the failed next-page request was queued; the wait also requires
            // its loading null to be gone before the error dialog is closed.
            TestSupport.idleUntil(() -> requests.size() == 2 && !rows.contains(null));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(expected, aids(rows));
            MainActivity.ip = ip;
            TestSupport.offline(app);
            // Binding row 0 and then row 49 again makes the list ask for its next page once more.
            TestSupport.row(main.get(), 0);
            TestSupport.row(main.get(), 49);
            TestSupport.idleUntil(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(expected, aids(rows));
        } finally {
            MainActivity.ip = ip;
        }
        // Restores the saved network info so the next request goes online.
        shadowOf(cm).setActiveNetworkInfo(network);
        TestSupport.row(main.get(), 0);
        TestSupport.row(main.get(), 49);
        TestSupport.idleUntil(() -> rows.size() > 50 && !rows.contains(null));
        // The page after the unchanged row 49 is appended, just as if the earlier attempts had not
        // happened.
        expected.addAll(aids(new JSONArray(TestSupport.post("Image", form(expected.get(49), ALL)))));
        assertEquals(expected, aids(rows));
    }

    /** Taps the row's category label; checks cateId and the reloaded rows; returns the new top label. */
    private String tapLabel(int at, String category) throws Exception {
        // The fragment is held so the wait can tell when the label tap has replaced it with a new
        // one.
        CardImage before = fragment(main.get());
        TestSupport.row(main.get(), at).findViewById(R.id.cateTitle).performClick();
        assertEquals(category, MainActivity.cateId);
        List<Integer> expected = aids(new JSONArray(TestSupport.post("Image", form(0, category))));
        // Waits for the new fragment and for its rows to equal the server's first page for that
        // category.
        TestSupport.idleUntil(() -> fragment(main.get()) != before && aids(rows(main.get())).equals(expected));
        for (AllBin r : rows(main.get())) {
            // Matches the category as a whole element of the bracketed list: "2" matches "[2]" or
            // "[1,2,5]" but not "[12]".
            assertTrue(r.getCatagory(), r.getCatagory().matches(".*[\\[,]" + category + "[,\\]].*"));
        }
        return TestSupport.text(TestSupport.row(main.get(), 0), R.id.cateTitle);
    }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class);
        return main.setup().get();
    }

    /** The All list's request as the app sends it (the device id only sets the like flags). */
    private static String form(int id, String category) {
        // form(0, "2") gives "id=0&category=2&isnew=1&media="; id is the paging cursor, 0 for the
        // first page.
        return "id=" + id + "&category=" + category + "&isnew=1&media=";
    }

    private static CardImage fragment(MainActivity activity) {
        return (CardImage) TestSupport.fragment(activity);
    }

    private static List<AllBin> rows(MainActivity activity) {
        try {
            // Reads the fragment's private list by reflection; a failure becomes an AssertionError
            // so lambdas that can't throw checked exceptions can call this.
            return TestSupport.field(fragment(activity), "albumList");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for n rows and no loading row. */
    private static List<AllBin> loaded(MainActivity activity, int n) throws Exception {
        List<AllBin> rows = rows(activity);
        // The returned list is the live one, so later waits on it see rows added afterwards.
        TestSupport.idleUntil(() -> rows.size() >= n && !rows.contains(null));
        return rows;
    }

    private static int first(List<AllBin> rows, Predicate<AllBin> test) {
        // getAsInt throws when no row matches, failing the test there.
        return IntStream.range(0, rows.size()).filter(i -> test.test(rows.get(i))).findFirst().getAsInt();
    }

    private static List<String> preview(View row) {
        return Arrays.asList(TestSupport.text(row, R.id.title), TestSupport.text(row, R.id.url),
                TestSupport.text(row, R.id.description));
    }

    private static List<Integer> aids(List<AllBin> rows) {
        // A null loading row stays null, so comparisons still fail while a page is loading.
        return rows.stream().map(r -> r == null ? null : r.getAId()).collect(Collectors.toList());
    }

    private static List<Integer> aids(JSONArray page) throws Exception {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < page.length(); i++) {
            out.add(page.getJSONObject(i).getInt("aid"));
        }
        return out;
    }
}
