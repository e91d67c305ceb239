/*
 * Runs the app under Robolectric with native graphics so MainActivity's loads and Picasso's image
 * fetches go over the real network. It then prints each home grid's title and channel names
 * followed by Guide's rows, and writes a PNG of each screen. The order matters: the AsyncTask
 * executor is swapped before the activity is built, the queued loads are run, and the main looper
 * is advanced step by step so that results and images are delivered before anything is read or
 * drawn.
 */
package iq.osamasw.mstv;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Not a test: starts the app with Robolectric as its host against the channel server stand-in
 * (stubs/serve.sh), prints what the home screen and then Guide, opened from the menu, show, and
 * saves their screenshots as target/home.png and target/guide.png. See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp")
public class Launch {

    @Test
    public void run() throws Exception {
        // Overriding the executor before setup holds MainActivity's AsyncTasks until runAll, so
        // the loads finish at a known point.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each load's result is posted to the main looper, which the loop below advances.
        executor.runAll();
        // Picasso hands its images over in batches: let the clock and its threads run.
        for (int i = 0; i < 20; i++) {
            // Twenty passes advance the simulated clock 2 s in total, and the 50 ms real sleeps,
            // about 1 s in all, give Picasso's background threads time to hand over their images.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The ids come in pairs of a title TextView followed by its grid, so the loop steps by
        // two; for example i=0 prints the ttl_sport text, then the names in sport.
        int[] ids = {R.id.ttl_sport, R.id.sport, R.id.ttl_movies, R.id.movies, R.id.ttl_drama,
                R.id.entertainment, R.id.ttl_kids, R.id.kids, R.id.ttl_doc, R.id.doc};
        for (int i = 0; i < ids.length; i += 2) {
            System.out.println(((TextView) home.findViewById(ids[i])).getText() + ":");
            print(home.findViewById(ids[i + 1]), R.id.name);
        }
        save(home, "target/home.png");

        shadowOf(home).clickMenuItem(R.id.action_guide);
        // The intent the menu click recorded is consumed here to start Guide.
        Guide guide = Robolectric.buildActivity(Guide.class, shadowOf(home).getNextStartedActivity()).setup().get();
        System.out.println("Guide:");
        print(guide.findViewById(R.id.guides), R.id.name, R.id.time);
        save(guide, "target/guide.png");
    }

    /**
     * Each row is an initial space plus " " and the text of each id, for example "  Full House
     * 03:50 AM". Only attached children are printed.
     */
    private static void print(RecyclerView list, int... ids) {
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = " ";
            for (int id : ids) {
                row += " " + ((TextView) list.getChildAt(i).findViewById(id)).getText();
            }
            System.out.println(row);
        }
    }

    private static void save(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws before anything is
        // written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
