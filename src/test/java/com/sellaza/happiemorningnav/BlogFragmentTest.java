package com.sellaza.happiemorningnav;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.other.OnLoadMoreListener;
import com.sellaza.happiemorningnav.pojo.AllBin;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlogFragmentTest {

    private MainActivity activity;

    private List<AllBin> rows() throws Exception {
        return TestSupport.rows(activity, "albumList");
    }

    private static boolean inBlogArr(String metadata) throws Exception {
        for (int n = 0; n < MainActivity.blogArr.length(); n++) {
            if (MainActivity.blogArr.getJSONObject(n).getString("metadata").equals(metadata)) {
                return true;
            }
        }
        return false;
    }

    // Blog rows show prepared previews from their metadata and bare links previewed by
    // TextCrawler and kept in blogArr, a caption shows even in a view reused from a row without
    // one; offline the list shows the page cached in HMBLOGS.txt.
    @Test
    public void blogListShowsPreviewsAndCachedPageOffline() throws Exception {
        TestSupport.start();
        MainActivity.blogArr = new JSONArray();
        TestSupport.grantStorage();
        activity = TestSupport.launch(R.id.menu_blog);
        TestSupport.idleUntil(() -> rows().size() == 10);

        // every bare link of the data has a prepared twin: link -> title
        Map<String, String> titles = new HashMap<>();
        for (AllBin bin : rows()) {
            String[] parts = bin.getMetadata().split("__");
            if (parts.length == 5) {
                titles.put(parts[0], parts[2]);
            }
        }
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            AllBin bin = rows().get(i);
            ids.add("" + bin.getId());
            final View row = TestSupport.row(activity, i);
            String caption = bin.getCaption().replace(bin.getMetadata(), "");
            assertEquals(caption, TestSupport.text(row, R.id.blog_meta_data));
            assertEquals(caption.isEmpty() ? View.GONE : View.VISIBLE, row.findViewById(R.id.blog_meta_data).getVisibility());
            assertEquals(bin.getLike(), TestSupport.text(row, R.id.blog_numLike));
            String[] parts = bin.getMetadata().split("__");
            if (parts.length == 5) {
                assertEquals(parts[2], TestSupport.text(row, R.id.blog_title));
                assertEquals(parts[3], TestSupport.text(row, R.id.blog_url));
                assertEquals(parts[4], TestSupport.text(row, R.id.blog_description));
            } else {
                TestSupport.idleUntil(() -> !TestSupport.text(row, R.id.blog_title).isEmpty());
                assertEquals(titles.get(bin.getMetadata()), TestSupport.text(row, R.id.blog_title));
                assertTrue(inBlogArr(bin.getMetadata()));
            }
            assertEquals(View.VISIBLE, row.findViewById(R.id.blog__metda).getVisibility());
        }
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Happie Morning/HMBLOGS.txt").exists());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(TestSupport.row(activity, 5));
        list.getAdapter().bindViewHolder(holder, 5);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.blog_meta_data).getVisibility());
        list.getAdapter().bindViewHolder(holder, 6);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.blog_meta_data).getVisibility());

        TestSupport.offline(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_blog);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        List<String> cached = new ArrayList<>();
        for (AllBin bin : rows()) {
            cached.add("" + bin.getId());
        }
        assertEquals(ids, cached);
        // a bare link's preview now comes from blogArr, with no fetch
        assertEquals(titles.get(rows().get(0).getMetadata()), TestSupport.text(TestSupport.row(activity, 0), R.id.blog_title));
    }

    /**
     * Asks the shown list for its next page as a scroll to its end does after a full page of 50,
     * once answered by a server error and once with no network: each time the loaded rows and the
     * paging id stay, the loading row goes, and a later scroll may load again.
     */
    static void nextPageFails(MainActivity activity, String rowsField) throws Exception {
        Fragment fragment = TestSupport.fragment(activity);
        // the server's first page has come (the rows may have come from a cache before)
        TestSupport.idleUntil(() -> !TestSupport.<String>field(fragment, "lastResponse").isEmpty());
        Object adapter = TestSupport.field(fragment, "adapter");
        List<?> loaded = new ArrayList<>(TestSupport.<List<?>>field(fragment, rowsField));
        Object dataId = TestSupport.field(fragment, "dataId");
        Field lastResponse = fragment.getClass().getDeclaredField("lastResponse");
        Field loading = adapter.getClass().getDeclaredField("isLoading");
        lastResponse.setAccessible(true);
        loading.setAccessible(true);
        String ip = MainActivity.ip;
        for (int i = 0; i < 2; i++) {
            // the server answers a request to this address with 404
            MainActivity.ip = i == 0 ? ip + "?" : ip;
            if (i == 1) {
                TestSupport.offline(activity);
            }
            lastResponse.set(fragment, new JSONArray(new int[50]).toString());
            // what onScrolled runs at the end of the list
            TestSupport.<OnLoadMoreListener>field(adapter, "mOnLoadMoreListener").onLoadMore();
            loading.set(adapter, true);
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 0) {
                TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
                // the user's OK on the error, run at once: a layout after it may ask again
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                Message ok = TestSupport.field(TestSupport.field(dialog, "mAlert"), "mButtonNegativeMessage");
                ((DialogInterface.OnClickListener) ok.obj).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
            assertEquals(i == 0 ? "server error" : "no network", loaded, TestSupport.field(fragment, rowsField));
            assertEquals(dataId, TestSupport.field(fragment, "dataId"));
            assertFalse(i == 0 ? "server error" : "no network", (Boolean) loading.get(adapter));
            TestSupport.row(activity, loaded.size() - 1);
        }
    }

    // A next page of blogs that fails, or finds no network and no HMBLOGS.txt.
    @Test
    public void failedNextPageKeepsBlogList() throws Exception {
        TestSupport.start();
        TestSupport.grantStorage();
        activity = TestSupport.launch(R.id.menu_blog);
        TestSupport.idleUntil(() -> !TestSupport.<String>field(TestSupport.fragment(activity), "lastResponse").isEmpty());
        new File(Environment.getExternalStorageDirectory(), "Happie Morning/HMBLOGS.txt").delete();
        nextPageFails(activity, "albumList");
    }

    // A view bound again for another post shows that post's preview: a bare
    // link's preview that comes back late leaves it alone (and is still kept in blogArr), and the
    // picture that a preview without one hid shows again.
    @Test
    public void reusedViewShowsItsOwnPreview() throws Exception {
        TestSupport.start();
        activity = TestSupport.launch(R.id.menu_blog);
        TestSupport.idleUntil(() -> rows().size() == 10);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(TestSupport.row(activity, 0));
        // row 8, a bare link, has never been bound; row 2 has a prepared preview with a picture
        String link = rows().get(8).getMetadata();
        MainActivity.blogArr = new JSONArray();
        list.getAdapter().bindViewHolder(holder, 8);
        list.getAdapter().bindViewHolder(holder, 2);
        TestSupport.idleUntil(() -> inBlogArr(link));
        assertEquals(rows().get(2).getMetadata().split("__")[2], TestSupport.text(holder.itemView, R.id.blog_title));

        for (int n = 0; n < MainActivity.blogArr.length(); n++) {
            MainActivity.blogArr.getJSONObject(n).put("image", "");
        }
        list.getAdapter().bindViewHolder(holder, 8);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.blog_image_post_set).getVisibility());
        list.getAdapter().bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.blog_image_post_set).getVisibility());
    }
}
