package com.sellaza.happiemorningnav;

import android.os.Looper;

import com.sellaza.happiemorningnav.activity.MainActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the server of stubs/ on the port of the app's server setting, and waits for
 * work that the app hands to other threads (Volley, Picasso, Glide) by idling the main looper.
 */
public final class TestSupport {

    public static final int PORT = 8080;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static Process process;

    private TestSupport() {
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
        process = new ProcessBuilder("python3", "stubs/server.py", "" + PORT)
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
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Posts a form to the server as the app does, and returns the answer. */
    public static String post(String name, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + name).openConnection();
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
}
