package com.sellaza.happiemorningnav;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.other.VolleySingleton;
import com.sellaza.happiemorningnav.pojo.AllBin;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the server of stubs/ on the port of the app's server setting, and waits for
 * work that the app hands to other threads (Volley, Picasso, Glide) by idling the main looper.
 * Also holds the small helpers that several test classes share (rows, views, the host's part).
 */
public final class TestSupport {

    private static Process process;

    private TestSupport() {
    }

    /** The app's server setting, e.g. "http://127.0.0.1:8080/". */
    private static String base() {
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    private static int port() {
        return Uri.parse(base()).getPort();
    }

    /** Starts the server unless one answers on the port already. */
    public static void start() throws Exception {
        if (!answers()) {
            restart();
        }
    }

    /** A fresh server of our own, so that counts and likes start from data.json. */
    public static void restart() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
        process = new ProcessBuilder("python3", "stubs/server.py", "" + port())
                .directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.log"))
                .start();
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(50);
        }
        assertTrue("stub server did not start", answers());
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    private static boolean answers() {
        try (Socket ignored = new Socket(Uri.parse(base()).getHost(), port())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Posts a form to the server as the app does, and returns the answer. */
    public static String post(String name, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Opens the app and, unless it is "All", the list screen of the given menu item. */
    public static MainActivity launch(int menuItem) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (menuItem != R.id.menu_all) {
            shadowOf(activity).clickMenuItem(menuItem);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Reads a private field, e.g. a fragment's row list. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** The device id the app sends: Settings.Secure.ANDROID_ID of the application. */
    public static String deviceId() {
        return "" + Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The server's page of that media ("" for all) after aid id (0: the newest), all categories, as it answers this device. */
    public static JSONArray page(int id, String media) throws Exception {
        return new JSONArray(post("Image", "id=" + id + "&category=[1,2,3,4,5,6,7,8,9,10,11,12]&deviceid="
                + deviceId() + "&isnew=1&media=" + media));
    }

    /** The host's part: storage permission granted, as on the system dialog. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The host's part: the app of that package installed. */
    public static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The host's part: no network. */
    public static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The text on the clipboard. */
    public static String clip(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The app's Volley request queue. */
    public static RequestQueue queue(Context context) throws Exception {
        return field(VolleySingleton.getInstance(context), "mRequestQueue");
    }

    /** The fragment that MainActivity shows in its container. */
    public static Fragment fragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The shown fragment's row list, read from its private field of that name. */
    public static <T> T rows(FragmentActivity activity, String name) throws Exception {
        return field(fragment(activity), name);
    }

    /** Scrolls the list (R.id.recycler_view) to a row, lays it out at 480x800 and returns the row's view as bound. */
    public static View row(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row's view as the list (R.id.recycler_view) has bound it, with no scroll or layout. */
    public static View boundRow(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The All list's view of that row, scrolled into sight and waited for until bound (no forced layout). */
    public static View row(MainActivity main, AllBin bin) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        int pos = TestSupport.<List<AllBin>>rows(main, "albumList").indexOf(bin);
        list.scrollToPosition(pos);
        idleUntil(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The All list's first row of that type without metadata, once the first page has come. */
    public static AllBin firstRow(MainActivity main, String type) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter().getItemCount() >= 50);
        for (AllBin bin : TestSupport.<List<AllBin>>rows(main, "albumList")) {
            if (bin != null && bin.getType().equals(type) && bin.getMetadata().isEmpty()) {
                return bin;
            }
        }
        throw new AssertionError("no " + type + " row");
    }

    /** The text of that TextView in the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
