/*
 * Robolectric tests of the video list screen, run against the stub server. Each test opens
 * MainActivity on the video menu and waits for a first page of twenty rows, read from the
 * fragment's private vidList field. The tests then check how VIDEO, GIF and VIDEOLINK rows render,
 * what a tap opens in PopUp_Activity, that a failed next page keeps the list, and how a reused
 * link view picks its preview. Link previews are tracked in the static lists MainActivity.posArr
 * (links) and MainActivity.arr (SourceContent); being static, they carry over between tests unless
 * cleared here.
 */
package com.sellaza.happiemorningnav;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.leocardz.link.preview.library.SourceContent;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.activity.PopUp_Activity;
import com.sellaza.happiemorningnav.pojo.Videobin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    private MainActivity activity;

    @Before
    public void open() throws Exception {
        // Reuses any server already answering on the port, so like counts may carry over from
        // earlier tests; only restart() starts again from data.json.
        TestSupport.start();
        MainActivity.arr.clear();
        MainActivity.posArr.clear();
        // Granted before launch because the first test expects the page cache HMVIDEO.txt to be
        // written to external storage.
        TestSupport.grantStorage();
        activity = TestSupport.launch(R.id.menu_video);
        // The tests index rows up to 19, so they need the full first page bound before they start.
        TestSupport.idleUntil(() -> rows().size() == 20);
    }

    private List<Videobin> rows() throws Exception {
        return TestSupport.rows(activity, "vidList");
    }

    /** True once Glide shows the animated GIF (it cross-fades from the placeholder). */
    private static boolean showsGif(View view) {
        Drawable d = ((ImageView) view).getDrawable();
        // A Glide cross-fade leaves a TransitionDrawable whose layer 1 is the loaded image, so
        // that layer is checked; otherwise the drawable itself is.
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GifDrawable;
    }

    // The server's VIDEO, GIF and VIDEOLINK rows show by type, links get their preview, and
    // offline the list shows the page cached in HMVIDEO.txt.
    @Test
    public void videoListShowsRowsByTypeAndCachedPageOffline() throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            Videobin bin = rows().get(i);
            ids.add("" + bin.getId());
            // TestSupport.row scrolls and lays the list out at 480x800, so each row is bound
            // before its views are read.
            final View row = TestSupport.row(activity, i);
            boolean link = bin.getType().equals("VIDEOLINK");
            // A VIDEOLINK row hides the video part and shows the link part, and other types do the
            // reverse.
            assertEquals(link ? View.GONE : View.VISIBLE, row.findViewById(R.id.video_relative).getVisibility());
            assertEquals(link ? View.VISIBLE : View.GONE, row.findViewById(R.id.videolink_relative).getVisibility());
            assertEquals(bin.getLike(), TestSupport.text(row, R.id.vidnumLike));
            if (link) {
                assertEquals(bin.getCaption().replace(bin.getMetadata(), ""), TestSupport.text(row, R.id.videolink_meta_data));
                // The title fills only when TextCrawler's onPos is posted to the main looper, so
                // idling waits for the background fetch.
                TestSupport.idleUntil(() -> !TestSupport.text(row, R.id.videolink_title).isEmpty());
                assertEquals(View.VISIBLE, row.findViewById(R.id.videolink__metda).getVisibility());
                // Binding records the link in posArr, and the reuse test relies on that.
                assertTrue(MainActivity.posArr.contains(bin.getMetadata()));
            } else {
                assertEquals(bin.getCaption(), TestSupport.text(row, R.id.vidcaption));
                // Only VIDEO rows show the play button; GIF rows hide it.
                assertEquals(bin.getType() + " row " + i + ": play button", bin.getType().equals("VIDEO") ? View.VISIBLE : View.GONE,
                        row.findViewById(R.id.vidBtn).getVisibility());
                if (bin.getType().equals("GIF")) {
                    TestSupport.idleUntil(() -> showsGif(row.findViewById(R.id.video)));
                }
            }
        }
        // These ids come from the stub server's data, and the first page must hold them.
        assertTrue(ids.containsAll(List.of("66", "38", "45")));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Happie Morning/HMVIDEO.txt").exists());

        TestSupport.offline(activity);
        // With no active network, selecting the menu again reloads the list from the cached file,
        // so the ids must come back in the same order.
        shadowOf(activity).clickMenuItem(R.id.menu_video);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> cached = new ArrayList<>();
        for (Videobin bin : rows()) {
            cached.add("" + bin.getId());
        }
        assertEquals(ids, cached);
    }

    // A video row's play button opens PopUp_Activity playing the video with caption and
    // counts, its loading dialog closed when the video fails; a GIF row's picture opens it showing the animated GIF, and no longer once its view
    // shows a video.
    @Test
    public void tappingVideoOrGifOpensPopUp() throws Exception {
        for (String type : new String[]{"VIDEO", "GIF"}) {
            int position = 0;
            // Finds the first row of the type and throws IndexOutOfBoundsException if the page has
            // none.
            while (!rows().get(position).getType().equals(type)) {
                position++;
            }
            Videobin bin = rows().get(position);
            // A VIDEO row opens from its play button, and a GIF row opens from the picture itself.
            TestSupport.row(activity, position).findViewById(type.equals("VIDEO") ? R.id.vidBtn : R.id.video).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PopUp_Activity.class.getName(), intent.getComponent().getClassName());
            // The started intent is built into a real PopUp_Activity so that its shown content can
            // be checked.
            final PopUp_Activity popUp = Robolectric.buildActivity(PopUp_Activity.class, intent).setup().get();
            View video = popUp.findViewById(R.id.videoView);
            View image = popUp.findViewById(R.id.imageView);
            if (type.equals("VIDEO")) {
                assertEquals(bin.getVideo(), intent.getStringExtra("path"));
                assertEquals(View.VISIBLE, video.getVisibility());
                assertEquals(View.GONE, image.getVisibility());
                assertEquals(bin.getCaption(), TestSupport.text(popUp.getWindow().getDecorView(), R.id.pop_caption));
                assertEquals(bin.getLike(), TestSupport.text(popUp.getWindow().getDecorView(), R.id.pop_numLike));
                assertEquals(bin.getShare(), TestSupport.text(popUp.getWindow().getDecorView(), R.id.pop_numShare));
                // a video that cannot be played closes the loading dialog
                Dialog loading = TestSupport.field(popUp, "pd");
                assertTrue(loading.isShowing());
                // Robolectric's VideoView never plays, so calling its stored error listener stands
                // in for a playback failure.
                shadowOf((VideoView) video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                assertFalse(loading.isShowing());
            } else {
                assertEquals(bin.getVideo(), intent.getStringExtra("gif"));
                assertEquals(View.GONE, video.getVisibility());
                TestSupport.idleUntil(() -> showsGif(popUp.findViewById(R.id.imageView)));
            }
        }
        List<String> types = rows().stream().map(Videobin::getType).collect(Collectors.toList());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(TestSupport.row(activity, types.indexOf("GIF")));
        // Binds the GIF row's holder with the VIDEO row's data. performClick then returns false
        // only if no click listener from the GIF binding remains.
        list.getAdapter().bindViewHolder(holder, types.indexOf("VIDEO"));
        assertFalse(holder.itemView.findViewById(R.id.video).performClick());
    }

    // A next page of videos that fails, or finds no network, keeps the list.
    @Test
    public void failedNextPageKeepsVideoList() throws Exception {
        // Passes the name of this fragment's row field to the helper shared with the blog screen's
        // test.
        BlogFragmentTest.nextPageFails(activity, "vidList");
    }

    // A view bound again for another link shows that link's preview: a preview
    // that comes back late leaves it alone, and the picture that a preview without one hid shows
    // again.
    @Test
    public void reusedLinkViewShowsItsOwnPreview() throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The test expects row 0 to be a link row whose title fills once its preview arrives.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(TestSupport.row(activity, 0));
        TestSupport.idleUntil(() -> !TestSupport.text(holder.itemView, R.id.videolink_title).isEmpty());
        String title = TestSupport.text(holder.itemView, R.id.videolink_title);
        // row 19 links another page and has never been bound
        String link = rows().get(19).getMetadata();
        assertFalse(MainActivity.posArr.contains(link));
        // Binding row 19 starts a fetch for its link, and row 0 is bound again before that fetch
        // returns.
        list.getAdapter().bindViewHolder(holder, 19);
        list.getAdapter().bindViewHolder(holder, 0);
        // posArr holding row 19's link means the late preview has arrived, and it must not have
        // replaced row 0's title.
        TestSupport.idleUntil(() -> MainActivity.posArr.contains(link));
        assertEquals(title, TestSupport.text(holder.itemView, R.id.videolink_title));

        MainActivity.posArr.add(0, rows().get(0).getMetadata());
        // A fresh SourceContent has no images, so this entry is a preview without a picture for
        // row 0's link; it goes at the front of both lists, at the same index.
        MainActivity.arr.add(0, new SourceContent());
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.videolink_image_post_set).getVisibility());
        list.getAdapter().bindViewHolder(holder, 19);
        // Binding another link must show the picture again, so the hidden state does not carry
        // over to a reused view.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.videolink_image_post_set).getVisibility());
    }
}
