/*
 * Robolectric tests drive MainActivity's grid screen against the server that TestSupport starts
 * before each test. They check the grid's layout, its pictures and its error picture, and that the
 * first page is cached to a file and shown offline. They also check which screen a tapped cell
 * opens, and what happens when a next page fails. Rows are read from the fragment's list named
 * imgList and compared by caption through ImageFragmentTest's helpers. Because loading is
 * asynchronous, every check after a load first polls with TestSupport.idleUntil.
 */
package com.sellaza.happiemorningnav;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sellaza.happiemorningnav.activity.AnotherActivity;
import com.sellaza.happiemorningnav.activity.DetailsActivity;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.fragment.RecyclerFragment;
import com.sellaza.happiemorningnav.pojo.Imagbin;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecyclerFragmentTest {

    @Before
    public void server() throws Exception {
        // Each test loads pages from this server, so it must be up before any activity is
        // launched.
        TestSupport.start();
    }

    /**
     * This is the list the grid fragment fills as pages arrive, so it is empty until the first
     * response is parsed.
     */
    private static List<Imagbin> rows(MainActivity activity) throws Exception {
        return TestSupport.rows(activity, "imgList");
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers only ask for cells near the top (0 to 4).
     */
    private static ImageView cell(MainActivity activity, int position) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_recyclerView);
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.grid_image);
    }

    // The grid shows the server's IMAGE entries in 3 columns with their pictures (a recycled
    // cell of an entry without one shows the error picture), caches the
    // first page in HMGRID.txt (a next page leaves it) and shows that cache offline.
    @Test
    public void gridShowsServerImagesAndItsCacheOffline() throws Exception {
        // Storage is granted before launch so that the fragment can write HMGRID.txt when the
        // first page arrives.
        TestSupport.grantStorage();
        // This is the expected first page (page 0 of IMAGE entries), fetched directly from the
        // server for comparison.
        JSONArray server = TestSupport.page(0, "IMAGE");
        MainActivity activity = TestSupport.launch(R.id.menu_grid);
        TestSupport.idleUntil(() -> ImageFragmentTest.captions(rows(activity)).equals(ImageFragmentTest.captions(server)));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_recyclerView);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first IMAGE page fills exactly 18 cells, with no extra loading cell.
        assertEquals(18, grid.getAdapter().getItemCount());
        // Cells 0 and 2 must show loaded pictures before recycling, so the error check below
        // replaces a real image instead of an empty one.
        TestSupport.idleUntil(() -> ImageFragmentTest.loaded(cell(activity, 0)) && ImageFragmentTest.loaded(cell(activity, 2)));
        // The holder of cell 0 is rebound to entry 1 after its image is blanked, so the adapter
        // must swap the loaded picture for the error drawable.
        RecyclerView.ViewHolder recycled = grid.findViewHolderForAdapterPosition(0);
        rows(activity).get(1).setImage("");
        grid.getAdapter().bindViewHolder(recycled, 1);
        // Drawable instances differ between calls, so they are compared by their shared constant
        // state.
        assertEquals(activity.getResources().getDrawable(R.drawable.error).getConstantState(),
                ((ImageView) recycled.itemView.findViewById(R.id.grid_image)).getDrawable().getConstantState());
        File cache = new File(Environment.getExternalStorageDirectory(), "Happie Morning/HMGRID.txt");
        assertEquals(ImageFragmentTest.captions(server),
                ImageFragmentTest.captions(new JSONArray(new String(Files.readAllBytes(cache.toPath()), "UTF-8"))));
        RecyclerFragment fragment = (RecyclerFragment) TestSupport.fragment(activity);
        fragment.callData(1);
        // Page 1 comes back as an empty array; the wait ends once the fragment has stored that
        // response, so the cache can be checked after it.
        TestSupport.idleUntil(() -> new JSONArray(TestSupport.<String>field(fragment, "lastResponse")).length() == 0);
        // The file must still hold page 0: a next page does not overwrite the cache.
        assertEquals(ImageFragmentTest.captions(server),
                ImageFragmentTest.captions(new JSONArray(new String(Files.readAllBytes(cache.toPath()), "UTF-8"))));

        TestSupport.offline(activity);
        // After going offline, tapping the grid menu reloads the screen, and its rows can now only
        // come from HMGRID.txt.
        shadowOf(activity).clickMenuItem(R.id.menu_grid);
        TestSupport.idleUntil(() -> rows(activity).size() > 0);
        assertEquals(ImageFragmentTest.captions(server), ImageFragmentTest.captions(rows(activity)));
        assertEquals(18, ((RecyclerView) activity.findViewById(R.id.grid_recyclerView)).getAdapter().getItemCount());
    }

    // Grid: a tapped cell opens DetailsActivity (id, aid) online, AnotherActivity (id, aid, text, like, share) offline.
    @Test
    public void tappedCellOpensDetailsOnlineAndAnotherOffline() throws Exception {
        MainActivity activity = TestSupport.launch(R.id.menu_grid);
        TestSupport.idleUntil(() -> rows(activity).size() == 18);
        Imagbin entry = rows(activity).get(4);
        // Index 0 holds the intent started online and index 1 the one started offline, from the
        // same cell 4.
        Intent[] started = new Intent[2];
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                TestSupport.offline(activity);
            }
            cell(activity, 4).performClick();
            // Taking the intent here clears it, so the offline tap's intent is the next one read.
            started[i] = shadowOf(activity).getNextStartedActivity();
            assertEquals(entry.getId(), started[i].getIntExtra("id", -1));
            assertEquals(entry.getAId(), started[i].getIntExtra("aid", -1));
        }
        assertEquals(DetailsActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(AnotherActivity.class.getName(), started[1].getComponent().getClassName());
        assertEquals(entry.getCaption(), started[1].getStringExtra("text"));
        assertEquals(entry.getLike(), started[1].getStringExtra("like"));
        assertEquals(entry.getShare(), started[1].getStringExtra("share"));
    }

    // The grid: a next page that fails (server error) or is asked for offline drops its
    // loading cell and keeps the loaded cells; closing the error dialog clears the loading flag.
    @Test
    public void failedOrOfflineNextPageKeepsCells() throws Exception {
        MainActivity activity = TestSupport.launch(R.id.menu_grid);
        RecyclerFragment fragment = (RecyclerFragment) TestSupport.fragment(activity);
        // The shared check receives this grid's view id and a runnable that asks the fragment for
        // page 1.
        ImageFragmentTest.nextPageFails(activity, R.id.grid_recyclerView, () -> fragment.callData(1));
    }
}
