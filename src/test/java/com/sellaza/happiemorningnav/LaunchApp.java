package com.sellaza.happiemorningnav;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.pojo.AllBin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: plays the host's part and launches the app as a user would. It starts the server of
 * stubs/ unless one answers, grants storage as on the system dialog, opens MainActivity, waits
 * for the All list's first page, prints one line per row and saves target/screens/main.png.
 * Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        TestSupport.start();
        TestSupport.grantStorage();
        final MainActivity activity = TestSupport.launch(R.id.menu_all);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= 50);

        for (AllBin row : TestSupport.<List<AllBin>>rows(activity, "albumList")) {
            if (row != null) {
                System.out.println(row.getType() + "\t" + (row.getName().isEmpty() ? row.getCaption() : row.getName()));
            }
        }

        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        TestSupport.idleUntil(() -> true);
        Thread.sleep(1000);
        TestSupport.idleUntil(() -> true);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screens/main.png");
    }
}
