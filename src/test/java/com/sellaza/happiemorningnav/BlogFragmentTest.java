package com.sellaza.happiemorningnav;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.pojo.AllBin;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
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

    // Job 7: blog rows show prepared previews from their metadata and bare links previewed by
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
}
