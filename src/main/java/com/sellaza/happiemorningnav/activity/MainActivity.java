package com.sellaza.happiemorningnav.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.leocardz.link.preview.library.SourceContent;
import com.sellaza.happiemorningnav.R;
import com.sellaza.happiemorningnav.fragment.BlogFragment;
import com.sellaza.happiemorningnav.fragment.CardImage;
import com.sellaza.happiemorningnav.fragment.ImageFragment;
import com.sellaza.happiemorningnav.fragment.MessageFragment;
import com.sellaza.happiemorningnav.fragment.RecyclerFragment;
import com.sellaza.happiemorningnav.fragment.VideoFragment;
import com.sellaza.happiemorningnav.other.VolleySingleton;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher. It hosts one list fragment at a time, All first, and its options menu switches
 * between the list screens and opens Settings. The fragments also create throwaway instances of
 * this class to reach the static fields, so the constructor does no work.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Base URL of the server, read from the server_url string. "Image", "Like" and "Subscribe"
     * are appended to it.
     */
    public static String ip = "";
    /**
     * Categories sent with each list request: the saved JSON array such as "[1,2,3]", or one id
     * such as "3" after a category label was tapped.
     */
    public static String cateId = "[1,2,3,4,5,6,7,8,9,10,11,12]";
    public static int allCount = 0;
    /**
     * Link previews made by TextCrawler, kept for the whole run. arr.get(n) is the preview of the
     * link posArr.get(n).
     */
    public static List<SourceContent> arr = new ArrayList<>();
    public static List<String> posArr = new ArrayList<>();
    /**
     * Previews of the blog list's links, as JSON objects keyed by "metadata".
     */
    public static JSONArray blogArr = new JSONArray();
    /**
     * Application context for callService, which is static.
     */
    private static Context context;
    /**
     * Menu item of the list screen on show.
     */
    private int screen = R.id.menu_all;
    /**
     * The saved category choice that cateId last took, on create, a menu choice or a return.
     */
    private String applied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            context = getApplicationContext();
            ip = getString(R.string.server_url);
            cateId = applied = savedCategory();
            if (savedInstanceState == null) {
                setLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * A list item shows that screen for the saved category choice; Settings opens SettingActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        screen = item.getItemId();
        cateId = applied = savedCategory();
        allCount = 0;
        setLayout();
        return true;
    }

    /**
     * Back at the front, e.g. from Settings: a saved category choice that changed since it was
     * last applied is applied as a menu choice does. An unchanged one leaves cateId as it is, so
     * that a category picked by its label stays in force. This runs in onStart, which follows
     * onRestart, because the fragment manager takes no transaction before it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!savedCategory().equals(applied)) {
            cateId = applied = savedCategory();
            allCount = 0;
            setLayout();
        }
    }

    /**
     * The category choice saved by Settings in prefs "cate", all categories when none is saved.
     */
    private String savedCategory() {
        return getSharedPreferences("cate", MODE_PRIVATE).getString("category", "[1,2,3,4,5,6,7,8,9,10,11,12]");
    }

    /**
     * Shows the current list screen anew, so that it loads for the current cateId.
     */
    public void setLayout() {
        try {
            Fragment fragment;
            if (screen == R.id.menu_image) {
                fragment = new ImageFragment();
            } else if (screen == R.id.menu_grid) {
                fragment = new RecyclerFragment();
            } else if (screen == R.id.menu_video) {
                fragment = new VideoFragment();
            } else if (screen == R.id.menu_message) {
                fragment = new MessageFragment();
            } else if (screen == R.id.menu_blog) {
                fragment = new BlogFragment();
            } else {
                fragment = new CardImage();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a like or share event to ip + "Like". like is "1" to add or "0" to remove, and type is
     * "like" or "share". The response is only logged.
     */
    public static void callService(final String like, final String id, final String type) {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ip + "Like",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("response", "@@@@" + response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("error:->", "@@@ error Occured" + error.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("like", like);
                    map.put("id", "" + id);
                    map.put("type", "" + type);
                    map.put("deviceid", "" + Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID));
                    return map;
                }
            };
            VolleySingleton.getInstance(context).addRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
