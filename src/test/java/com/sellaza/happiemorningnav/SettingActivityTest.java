/*
 * Robolectric tests of SettingActivity, which is always opened through MainActivity's settings
 * menu item with the intent that item starts. They cover the alert checkboxes stored in prefs
 * "alert" and the accordion of heading panels. They also cover the category boxes, whose choice is
 * saved as a JSON array string in prefs "cate", key "category", and posted as add/minus lists to
 * the server's Subscribe call. The outbound links, invite, credits and privacy policy screen are
 * checked last. Tests that depend on what is saved or subscribed restart the server through
 * TestSupport first, and compare both the prefs and the server's subscription. Since posts are
 * asynchronous, the server side is polled until it matches.
 */
package com.sellaza.happiemorningnav;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.activity.PrivacyPolicy;
import com.sellaza.happiemorningnav.activity.SettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    // the box of category id n is BOXES[n - 1]
    private static final int[] BOXES = {R.id.getinspired, R.id.dontlaughalone, R.id.general, R.id.millionairesQuotes,
            R.id.fitness, R.id.love, R.id.devotional, R.id.women, R.id.parenting, R.id.getinspiredhindi, R.id.joke,
            R.id.shayaris};

    /** Opens Settings from MainActivity's menu, as the user does. */
    private static SettingActivity open() {
        // Settings is a separate activity: the menu item only starts an intent, which is read from
        // the shadow below.
        MainActivity main = TestSupport.launch(R.id.menu_settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the very intent MainActivity started, so any extras it
        // carries reach SettingActivity.
        return Robolectric.buildActivity(SettingActivity.class, started).setup().get();
    }

    /**
     * Ids are clicked in the given order, and order matters: for example, a heading must open its
     * panel before that panel's boxes are clicked.
     */
    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * This returns null when no choice has been saved yet.
     */
    private static String saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cate", 0).getString("category", null);
    }

    /** Waits until the server holds this subscription (a Subscribe with no change answers it). */
    private static void awaitSubscribed(String expected) throws Exception {
        // If the wait times out, its AssertionError is replaced by an assertEquals, so the failure
        // shows the expected and the actual server subscription.
        try {
            TestSupport.idleUntil(() -> expected.equals(subscribed()));
        } catch (AssertionError e) {
            assertEquals(expected, subscribed());
        }
    }

    private static String subscribed() throws Exception {
        // Empty add and minus lists change nothing, but the reply still holds the current category
        // array; JSONArray.toString gives the compact form, such as "[3,8]".
        return new JSONObject(TestSupport.post("Subscribe", "add=[]&minus=[]")).getJSONArray("category").toString();
    }

    // Settings from the menu: alert boxes save prefs "alert", the panels act as an accordion,
    // a category choice is saved and posted to Subscribe, the links and credits start their screens.
    @Test
    public void settings() throws Exception {
        TestSupport.restart();
        SettingActivity s = open();
        // Each pair is the pref key, alerts[2i], and the toast shown when the box is checked
        // again, alerts[2i+1]: "beep" stores 0 then 1 and toasts "Beep".
        String[] alerts = {"beep", "Beep", "vibrate", "Vibrate"};
        for (int i = 0; i < 2; i++) {
            CheckBox box = (CheckBox) s.findViewById(i == 0 ? R.id.beep : R.id.vibrate);
            assertTrue(box.isChecked());
            box.performClick();
            assertEquals(0, s.getSharedPreferences("alert", 0).getInt(alerts[2 * i], -1));
            box.performClick();
            assertEquals(1, s.getSharedPreferences("alert", 0).getInt(alerts[2 * i], -1));
            assertEquals(alerts[2 * i + 1], ShadowToast.getTextOfLatestToast());
        }

        // Heading i opens panel i and closes the rest. creditTitle is tapped twice, so at i = 4 no
        // panel index matches and all four must be GONE; the second tap closes the open panel.
        int[] heads = {R.id.heading1, R.id.heading2, R.id.feedbackTitle, R.id.creditTitle, R.id.creditTitle};
        int[] panels = {R.id.rl1, R.id.rl2, R.id.layoutt, R.id.creditlayout};
        for (int i = 0; i < heads.length; i++) {
            click(s, heads[i]);
            for (int j = 0; j < panels.length; j++) {
                assertEquals("head " + i + " panel " + j, i == j ? View.VISIBLE : View.GONE,
                        s.findViewById(panels[j]).getVisibility());
            }
        }

        // nothing saved yet: "all" is on and the single boxes are locked
        assertTrue(((CheckBox) s.findViewById(R.id.all)).isChecked());
        // While "all" is checked, the single boxes are disabled.
        assertFalse(s.findViewById(R.id.general).isEnabled());
        // heading2 reopens rl2, which the second credit tap closed. Unchecking "all" unlocks the
        // boxes; general (id 3) and women (id 8) give "[3,8]", and ok saves it and closes the
        // panel.
        click(s, R.id.heading2, R.id.all, R.id.general, R.id.women, R.id.ok);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("[3,8]", saved());
        assertEquals(View.GONE, s.findViewById(R.id.rl2).getVisibility());
        awaitSubscribed("[3,8]");

        ShadowActivity shadow = shadowOf(s);
        int[] links = {R.id.image_facebook, R.id.image_instagram, R.id.image_twitter, R.id.rate, R.id.otherapprl};
        String[] targets = {"http://www.facebook.com/", "http://www.instagram.com/", "http://www.twitter.com/",
                "market://details?id=com.sellaza.happiemorningnav", "market://details?id=com.sellaza.stickers"};
        // links[i] must start an ACTION_VIEW intent whose data begins with targets[i]; the check
        // uses startsWith, so any trailing path or query still passes.
        for (int i = 0; i < links.length; i++) {
            click(s, links[i]);
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString(), intent.getDataString().startsWith(targets[i]));
        }
        click(s, R.id.invite);
        Intent invite = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("App Link: "));

        TextView credit = (TextView) s.findViewById(R.id.creditText);
        // The credit text carries exactly two clickable spans, and each one opens a URL on one of
        // the two credited sites.
        ClickableSpan[] spans = ((Spanned) credit.getText()).getSpans(0, credit.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            span.onClick(credit);
            String url = shadow.getNextStartedActivity().getDataString();
            assertTrue(url, url.contains("flaticon.com") || url.contains("creativecommons.org"));
        }
    }

    // The privacy policy title in Settings opens PrivacyPolicy, which shows the policy text.
    @Test
    public void privacyPolicy() throws Exception {
        // A plain start is enough here, since nothing saved or subscribed is checked.
        TestSupport.start();
        SettingActivity s = open();
        click(s, R.id.policyTitle);
        Intent started = shadowOf(s).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), started.getComponent().getClassName());
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, started).setup().get();
        // The policy screen's content view holds a scroll container whose first child is the
        // TextView with the policy string.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    // Rules: boxes restored from a saved choice, those of the unused 4 and 7 not shown; the Subscribe diff posts add and minus, and
    // nothing when unchanged; none chosen is refused; "all" saves 1..12 without 4 and 7.
    @Test
    public void categoryRules() throws Exception {
        TestSupport.restart();
        // the device chose 2, 5 and 12 before, and the server holds that
        RuntimeEnvironment.getApplication().getSharedPreferences("cate", 0).edit()
                .putString("category", "[2,5,12]").commit();
        // minus removes the nine ids other than 2, 5 and 12, so the server's subscription matches
        // the saved prefs before Settings opens.
        TestSupport.post("Subscribe", "add=[]&minus=[1,3,4,6,7,8,9,10,11]");
        SettingActivity s = open();
        assertFalse(((CheckBox) s.findViewById(R.id.all)).isChecked());
        for (int n = 1; n <= 12; n++) {
            CheckBox box = (CheckBox) s.findViewById(BOXES[n - 1]);
            assertEquals("box " + n, n == 2 || n == 5 || n == 12, box.isChecked());
            // Boxes 4 and 7 stay hidden even when restored, and no single box is locked while
            // "all" is unchecked.
            assertEquals("box " + n, n == 4 || n == 7 ? View.GONE : View.VISIBLE, box.getVisibility());
            assertTrue(box.isEnabled());
        }

        final List<String> posted = new ArrayList<>();
        RequestQueue queue = TestSupport.queue(s);
        // The listener records every Subscribe request queued on the activity's Volley queue, so
        // the test can count posts independently of the server's answer.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("Subscribe")) {
                posted.add(request.getUrl());
            }
        };
        queue.addRequestEventListener(listener);
        // Unchecking fitness (5) and checking love (6) turns [2,5,12] into [2,6,12], sent as a
        // single post.
        click(s, R.id.fitness, R.id.love, R.id.ok);
        assertEquals("[2,6,12]", saved());
        awaitSubscribed("[2,6,12]");
        assertEquals(1, posted.size());
        // A second ok with no change must not queue another Subscribe request.
        click(s, R.id.ok);
        assertEquals(1, posted.size());

        // Unchecking 2, 6 and 12 leaves nothing chosen, so the save is refused: prefs and the post
        // count stay as they were.
        click(s, R.id.dontlaughalone, R.id.love, R.id.shayaris, R.id.ok);
        assertEquals("Please select atleast one category", ShadowToast.getTextOfLatestToast());
        assertEquals("[2,6,12]", saved());
        assertEquals(1, posted.size());
        // The listener is removed so later posts are not counted.
        queue.removeRequestEventListener(listener);

        // "all" saves ten ids, skipping the hidden 4 and 7.
        click(s, R.id.all, R.id.ok);
        assertEquals("[1,2,3,5,6,8,9,10,11,12]", saved());
        awaitSubscribed("[1,2,3,5,6,8,9,10,11,12]");
        // reopened, the saved "all" shows as "all" with the single boxes cleared and locked
        s = open();
        assertTrue(((CheckBox) s.findViewById(R.id.all)).isChecked());
        for (int id : BOXES) {
            // Each single box must be both unchecked and disabled once the saved "all" is
            // restored.
            assertFalse(((CheckBox) s.findViewById(id)).isChecked() || s.findViewById(id).isEnabled());
        }
    }
}
