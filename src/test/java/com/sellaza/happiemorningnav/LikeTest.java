package com.sellaza.happiemorningnav;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.activity.PopUp_Activity;
import com.sellaza.happiemorningnav.pojo.AllBin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Like / unlike on a row of the All list and in PopUp_Activity. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {

    private static final int[] HEARTS = {R.drawable.like, R.drawable.likered};

    // The All list's heart likes, then unlikes a row: drawable, count, server count and flag.
    @Test
    public void heartOnAllListRow() throws Exception {
        TestSupport.restart();
        MainActivity main = TestSupport.launch(R.id.menu_all);
        AllBin bin = TestSupport.firstRow(main, "IMAGE");
        View row = TestSupport.row(main, bin);
        ImageView heart = (ImageView) row.findViewById(R.id.heart);
        TextView count = (TextView) row.findViewById(R.id.numlike);
        toggleTwice(heart, count, bin.getId(), bin.getAId(), null);
    }

    // PopUp_Activity opened from a video row likes and unlikes, and leaves {count,id,num}
    // in prefs "like" video_jarray and all_jarray for the lists.
    @Test
    public void heartInPopUp() throws Exception {
        TestSupport.restart();
        MainActivity main = TestSupport.launch(R.id.menu_all);
        AllBin bin = TestSupport.firstRow(main, "VIDEO");
        TestSupport.row(main, bin).findViewById(R.id.btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PopUp_Activity pop = Robolectric.buildActivity(PopUp_Activity.class, intent).setup().get();
        toggleTwice((ImageView) pop.findViewById(R.id.pop_like), (TextView) pop.findViewById(R.id.pop_numLike),
                bin.getId(), bin.getAId(), pop);
    }

    /** Taps the heart twice (like, unlike) and checks each step; pop != null also checks prefs. */
    private static void toggleTwice(ImageView heart, TextView count, int id, int aid, PopUp_Activity pop) throws Exception {
        final int start = Integer.parseInt(count.getText().toString());
        assertTrue(state(heart, R.drawable.like));
        for (int liked : new int[]{1, 0}) {
            heart.performClick();
            assertTrue(state(heart, HEARTS[liked]));
            assertEquals("" + (start + liked), count.getText().toString());
            TestSupport.idleUntil(() -> {
                JSONObject e = entry(aid);
                return e.getString("like").equals("" + (start + liked)) && e.getString("flag").equals("" + liked);
            });
            if (pop != null) {
                String video = pop.getSharedPreferences("like", 0).getString("video_jarray", "");
                assertEquals(video, pop.getSharedPreferences("like", 0).getString("all_jarray", ""));
                JSONArray ja = new JSONArray(video);
                assertEquals(2 - liked, ja.length());
                JSONObject last = ja.getJSONObject(ja.length() - 1);
                assertEquals(start + liked, last.getInt("count"));
                assertEquals(id, last.getInt("id"));
                assertEquals("" + liked, last.getString("num"));
            }
        }
    }

    private static boolean state(ImageView view, int drawable) {
        return view.getDrawable().getConstantState()
                .equals(view.getResources().getDrawable(drawable).getConstantState());
    }

    /** The server's entry of that aid, with this device's flag. */
    private static JSONObject entry(int aid) throws Exception {
        return TestSupport.page(aid + 1, "").getJSONObject(0);
    }
}
