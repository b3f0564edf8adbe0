/*
 * Robolectric test of MainActivity's navigation. It launches the activity from the package's
 * launcher intent and clicks each menu item in turn, checking which fragment class becomes
 * visible. It then runs the controller through a pause–stop–restart–resume cycle, once after the
 * saved category has changed and once after only MainActivity.cateId has been set, to show when
 * the screen reloads.
 */
package com.sellaza.happiemorningnav;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.activity.SettingActivity;
import com.sellaza.happiemorningnav.fragment.BlogFragment;
import com.sellaza.happiemorningnav.fragment.CardImage;
import com.sellaza.happiemorningnav.fragment.ImageFragment;
import com.sellaza.happiemorningnav.fragment.MessageFragment;
import com.sellaza.happiemorningnav.fragment.RecyclerFragment;
import com.sellaza.happiemorningnav.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The launcher intent opens MainActivity on the All list; each menu item shows its
    // list screen and Settings opens SettingActivity; back from it, a changed saved category choice
    // reloads the screen for it, an unchanged one leaves a label's category in force.
    @Test
    public void launcherShowsAllListAndMenuReachesEveryScreen() throws Exception {
        // Starts the stub server, so the screens opened below can load.
        TestSupport.start();
        // The package manager gives the launcher intent declared for the app, so the first check
        // shows that MainActivity is the app's entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sellaza.happiemorningnav");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, so the first fragment is already in place.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        assertEquals(CardImage.class, TestSupport.fragment(activity).getClass());

        // items and screens run in parallel by index. menu_all comes last, so the loop ends back
        // on CardImage, which the Settings check relies on.
        int[] items = {R.id.menu_image, R.id.menu_grid, R.id.menu_video, R.id.menu_message, R.id.menu_blog, R.id.menu_all};
        Class<?>[] screens = {ImageFragment.class, RecyclerFragment.class, VideoFragment.class,
                MessageFragment.class, BlogFragment.class, CardImage.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            // Idling lets the fragment transaction the click started finish before the fragment is
            // read.
            TestSupport.idleUntil(() -> true);
            Fragment fragment = TestSupport.fragment(activity);
            assertEquals(screens[i], fragment.getClass());
            assertTrue(fragment.isVisible());
        }

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Opening Settings starts another activity and does not replace the shown fragment.
        assertEquals(CardImage.class, TestSupport.fragment(activity).getClass());

        Fragment before = TestSupport.fragment(activity);
        activity.getSharedPreferences("cate", 0).edit().putString("category", "[3,6]").commit();
        // The restart cycle stands for coming back from SettingActivity. The changed "[3,6]" is
        // read into cateId and a new CardImage replaces the old one.
        controller.pause().stop().restart().resume();
        assertEquals("[3,6]", MainActivity.cateId);
        assertNotSame(before, TestSupport.fragment(activity));
        assertEquals(CardImage.class, TestSupport.fragment(activity).getClass());
        // The saved value is still "[3,6]", unchanged since the last resume, so the next resume
        // leaves this "3" in force.
        MainActivity.cateId = "3";
        controller.pause().stop().restart().resume();
        assertEquals("3", MainActivity.cateId);
    }
}
