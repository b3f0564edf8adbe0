package com.sellaza.happiemorningnav;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.activity.PopUp_Activity;
import com.sellaza.happiemorningnav.pojo.AllBin;
import com.sellaza.happiemorningnav.pojo.Imagbin;
import com.sellaza.happiemorningnav.pojo.Videobin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Download images and videos (DownloadManager) and GIFs (DownloadFileFromURL). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.LegacyRequest.class)
public class DownloadTest {

    /**
     * The device's part: an app of targetSdk 28 has legacy storage, where DownloadManager makes any
     * public folder under external storage with mkdirs. Robolectric's request at sdk 35 accepts
     * only the standard folders (and resolves "/Happie Morning/..." against the file system root).
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            assertTrue(dir.isDirectory() || dir.mkdirs());
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    // On the All list an image and a video are queued with DownloadManager for their
    // folders; a GIF is saved by DownloadFileFromURL with the server's bytes.
    @Test
    public void allListRows() throws Exception {
        TestSupport.restart();
        TestSupport.grantStorage();
        MainActivity main = TestSupport.launch(R.id.menu_all);
        String[][] cases = {{"IMAGE", "images"}, {"VIDEO", "videos"}};
        for (String[] c : cases) {
            AllBin bin = TestSupport.firstRow(main, c[0]);
            row(main, bin).findViewById(R.id.alldownload).performClick();
            assertQueued(main, bin.getThumbnail(), c[1]);
        }
        AllBin gif = TestSupport.firstRow(main, "GIF");
        row(main, gif).findViewById(R.id.alldownload).performClick();
        String name = gif.getThumbnail().substring(gif.getThumbnail().lastIndexOf('/') + 1);
        File saved = new File(Environment.getExternalStorageDirectory(), "Happie Morning/Happie Morning images/" + name);
        byte[] want = Files.readAllBytes(new File("stubs/media/" + name).toPath());
        TestSupport.idleUntil(() -> saved.exists() && Arrays.equals(want, Files.readAllBytes(saved.toPath())));
    }

    // The download buttons of PopUp_Activity (video), the image list and the video list
    // queue their media with DownloadManager for the right folder.
    @Test
    public void otherScreens() throws Exception {
        TestSupport.restart();
        TestSupport.grantStorage();
        MainActivity main = TestSupport.launch(R.id.menu_all);
        AllBin bin = TestSupport.firstRow(main, "VIDEO");
        row(main, bin).findViewById(R.id.btn).performClick();
        PopUp_Activity pop = Robolectric.buildActivity(PopUp_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        pop.findViewById(R.id.pop_download).performClick();
        assertQueued(pop, bin.getThumbnail(), "videos");

        MainActivity images = TestSupport.launch(R.id.menu_image);
        View first = listRow(images, 0);
        Imagbin image = TestSupport.<List<Imagbin>>rows(images, "imgList").get(0);
        first.findViewById(R.id.imgdownload).performClick();
        assertQueued(images, image.getImage(), "images");

        MainActivity videos = TestSupport.launch(R.id.menu_video);
        listRow(videos, 0);
        List<Videobin> vids = TestSupport.rows(videos, "vidList");
        Videobin video = vids.stream().filter(v -> v.getType().equals("VIDEO")).findFirst().get();
        listRow(videos, vids.indexOf(video)).findViewById(R.id.viddownload).performClick();
        assertQueued(videos, video.getVideo(), "videos");
    }

    // Rule: without storage permission the download buttons of the All list and of
    // PopUp_Activity ask for it (rationale dialog, then the request) and queue nothing.
    @Test
    public void withoutPermissionAsks() throws Exception {
        TestSupport.restart();
        MainActivity main = TestSupport.launch(R.id.menu_all);
        AllBin bin = TestSupport.firstRow(main, "VIDEO");
        View row = row(main, bin);
        askedOnTap(main, row.findViewById(R.id.alldownload));
        row.findViewById(R.id.btn).performClick();
        PopUp_Activity pop = Robolectric.buildActivity(PopUp_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        askedOnTap(pop, pop.findViewById(R.id.pop_download));
    }

    private static void askedOnTap(Activity activity, View button) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != before && ask.isShowing());
        assertEquals("You need to grant access to Read or write External storage",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.findViewById(android.R.id.button1).performClick();
        TestSupport.idleUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, downloads(activity).getRequestCount());
    }

    /** The last request queued from that activity: its URL and its destination folder. */
    private static void assertQueued(Activity activity, String url, String folder) {
        ShadowDownloadManager dm = downloads(activity);
        DownloadManager.Request request = dm.getRequest(dm.getRequestCount() - 1);
        assertEquals(url, shadowOf(request).getUri().toString());
        String name = url.substring(url.lastIndexOf('/') + 1);
        File want = new File(Environment.getExternalStorageDirectory(), "Happie Morning/Happie Morning " + folder + "/" + name);
        assertEquals(want, new File(shadowOf(request).getDestination().getPath()));
    }

    private static ShadowDownloadManager downloads(Activity activity) {
        return shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE));
    }

    private static View row(MainActivity main, AllBin bin) throws Exception {
        return listRow(main, TestSupport.<List<AllBin>>rows(main, "albumList").indexOf(bin));
    }

    /** The bound view of the list's row at pos, scrolled into sight once the list has rows. */
    private static View listRow(MainActivity main, int pos) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > pos);
        list.scrollToPosition(pos);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }
}
