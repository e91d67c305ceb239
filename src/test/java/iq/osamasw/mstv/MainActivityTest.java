/*
 * Robolectric tests of MainActivity's loading of five channel categories over HTTP, its offline
 * notice, its refresh menu item and its about link. A MockWebServer acts as the JVM's HTTP proxy,
 * so the app's URLs under BASE reach it unchanged and a dispatcher answers each one from the
 * answers map, with 404 for anything unset. AsyncTasks go into a paused executor, so every test
 * decides when the loads run. start builds the activity, runs the queued loads, then idles the
 * main looper so their results reach the grids. setUp installs the proxy and executor, and
 * tearDown restores the system proxy selector and stops the server.
 */
package iq.osamasw.mstv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The app's own base URL must match this value, because answers are keyed by it and request
     * lines are asserted against it.
     */
    private static final String BASE = "http://localhost:8080/";

    /** Answers by the full URL, which the request line holds when the server is the proxy. */
    private final Map<String, MockResponse> answers = new HashMap<>();
    private final MockWebServer server = new MockWebServer();
    private final PausedExecutorService executor = new PausedExecutorService();
    private final ProxySelector systemProxy = ProxySelector.getDefault();

    @Before
    public void setUp() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = answers.get(request.getRequestLine().split(" ")[1]);
                return answer == null ? new MockResponse().setResponseCode(404) : answer;
            }
        });
        // The server must be started before the proxy selector below asks for its port.
        server.start();
        // baseurl stays as it is: every request goes to the server as to an HTTP proxy.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes to the server whatever its host, including Picasso's image
                // requests.
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void tearDown() throws IOException {
        // ProxySelector is global to the JVM, so without this later tests would keep sending
        // requests to a server that has been shut down.
        ProxySelector.setDefault(systemProxy);
        server.shutdown();
    }

    @Test
    public void homeFillsFiveGridsFromTheirCategoriesAndSkipsBadData() throws Exception {
        serve("Sports", channel(1, "Sport One") + "," + channel(2, "Sport Two"));
        // Movies is not served, and the second Entertainment item lacks its links.
        serve("Entertainment", channel(3, "Drama One") + ",{\"id\":4,\"name\":\"No links\"}");
        serve("Kids", channel(5, "Kids One"));
        serve("Music", channel(6, "Music One"));
        // Only image 6 has an answer, read from the file under stubs; every other image request
        // gets a 404.
        answers.put(BASE + "img/6.png", new MockResponse().setBody(
                new Buffer().write(Files.readAllBytes(Paths.get("stubs/www/img/6.png")))));

        MainActivity activity = start();

        for (String category : new String[] {"Sports", "Movies", "Entertainment", "Kids", "Music"}) {
            // takeRequest returns requests in arrival order, so this also checks that the five
            // categories are requested in this sequence.
            assertEquals("GET " + BASE + "channels/" + category + " HTTP/1.1", server.takeRequest().getRequestLine());
        }
        assertEquals(List.of("Sport One", "Sport Two"), names(activity, R.id.sport));
        assertEquals(List.of(), names(activity, R.id.movies));
        assertEquals(List.of("Drama One"), names(activity, R.id.entertainment));
        assertEquals(List.of("Kids One"), names(activity, R.id.kids));
        // The Music category fills the grid with id doc.
        assertEquals(List.of("Music One"), names(activity, R.id.doc));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        ImageView image = ((RecyclerView) activity.findViewById(R.id.doc)).getChildAt(0).findViewById(R.id.img);
        // Waits at most 50 rounds of 100 ms simulated time plus 20 ms real time for Picasso to set
        // the image, stopping as soon as a drawable is present.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void offlineShowsTheNoticeAndRequestsNothing() {
        // Offline must be set before start, so the check made during creation sees no network.
        goOffline();

        assertOfflineNotice(start());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refreshReplacesTheGridsAndChecksTheNetworkAgain() {
        serve("Sports", channel(1, "Sport One") + "," + channel(2, "Sport Two"));
        MainActivity activity = start();
        // This replaces the Sports answer, so any later load receives only Sport Three.
        serve("Sports", channel(3, "Sport Three"));

        // The second tap comes while the first one's load still waits; each load fills its own grids.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Both queued loads run here; the Sports grid ends with one name rather than three, so a
        // load replaces the grid's items instead of adding to them.
        executor.runAll();
        shadowOf(getMainLooper()).idle();

        assertEquals(List.of("Sport Three"), names(activity, R.id.sport));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved here so that it can be restored after the offline tap.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        goOffline();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertOfflineNotice(activity);
        // No load is queued; counting the server's requests would race Picasso's image requests.
        assertEquals(0, executor.runAll());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // The titles come back before any load runs, so the refresh makes them visible again as
        // soon as the network check passes.
        for (int id : new int[] {R.id.ttl_sport, R.id.ttl_movies, R.id.ttl_drama, R.id.ttl_kids, R.id.ttl_doc}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void aboutOpensTheProviderPage() {
        MainActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.action_about);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://m.provider.example/", intent.getDataString());
    }

    /**
     * The loads must be run and the main looper idled before the caller reads the grids, because
     * the results arrive only through those two steps.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        executor.runAll();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private void serve(String category, String items) {
        // Wraps the items as {"tv":[...]}; serving the same category again replaces its earlier
        // answer.
        answers.put(BASE + "channels/" + category, new MockResponse().setBody("{\"tv\":[" + items + "]}"));
    }

    private static String channel(int id, String name) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"image\":\"" + BASE + "img/" + id
                + ".png\",\"link\":\"live\",\"link_sd\":\"sd\"}";
    }

    /**
     * Reads only the attached children, so it lists exactly the tiles that are laid out on screen.
     */
    private static List<String> names(MainActivity activity, int grid) {
        RecyclerView list = activity.findViewById(grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * A null active network stands for no connection; the method is package-visible so that
     * GuideTest can reuse it.
     */
    static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The offline notice means three things: the latest toast carries no_internet, txt_nonet is
     * visible, and the progress bar and all five category titles are gone.
     */
    private static void assertOfflineNotice(MainActivity activity) {
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_nonet).getVisibility());
        for (int id : new int[] {R.id.progressBar, R.id.ttl_sport, R.id.ttl_movies, R.id.ttl_drama,
                R.id.ttl_kids, R.id.ttl_doc}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }
}
