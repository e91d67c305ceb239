/*
 * Shows five two-column grids of channels, one per category, filled from a remote JSON service.
 * onCreate binds the views, applies an asset font and title icons, then either shows an offline
 * message or calls initlayout. initlayout creates new empty lists and adapters and starts
 * loadHomeItems, whose background task fetches all five categories in turn and hands the results
 * to the main thread in one step. The Refresh menu item repeats the connectivity check and
 * initlayout, so each refresh replaces every list and adapter field; About opens a web page and
 * Guide starts the schedule screen.
 */
package iq.osamasw.mstv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import iq.osamasw.mstv.Adapters.ChannelAdapterBig;
import iq.osamasw.mstv.Models.ChannelModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * The groups run in parallel: rcN shows lstN through adN, and N is also the position of the
     * category request in loadHomeItems, so the Nth member of each group belongs together.
     */
    private RecyclerView rc1,rc2,rc3,rc4,rc5;
    private List<ChannelModel> lst1,lst2,lst3,lst4,lst5;
    private ChannelAdapterBig ad1;
    private ChannelAdapterBig ad2;
    private ChannelAdapterBig ad3;
    private ChannelAdapterBig ad4;
    private ChannelAdapterBig ad5;
    private ProgressBar progressBar;
    /**
     * Holds only the most recently created layout manager; each grid received its own instance
     * when it was set up.
     */
    private GridLayoutManager glm;
    /**
     * txt_nonet is shown only in the offline state, while the five title views are always shown or
     * hidden together as its opposite.
     */
    private TextView txt_nonet,ttsport,ttmovies,ttkids,ttdrama,ttdoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rc1 = findViewById(R.id.sport);
        rc2 = findViewById(R.id.movies);
        rc3 = findViewById(R.id.entertainment);
        rc4 = findViewById(R.id.kids);
        rc5 = findViewById(R.id.doc);
        txt_nonet = findViewById(R.id.txt_nonet);
        ttsport = findViewById(R.id.ttl_sport);
        ttmovies = findViewById(R.id.ttl_movies);
        ttkids = findViewById(R.id.ttl_kids);
        ttdrama = findViewById(R.id.ttl_drama);
        ttdoc = findViewById(R.id.ttl_doc);

        progressBar = findViewById(R.id.progressBar);

        //Font_Name
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/app_font.ttf");

        //Drawable_Icon
        ttsport.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sport, 0, 0, 0);
        ttmovies.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_movies, 0, 0, 0);
        ttkids.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kids, 0, 0, 0);
        ttdrama.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_drama, 0, 0, 0);
        ttdoc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_docs, 0, 0, 0);

        //.setTypeface_Font
        txt_nonet.setTypeface(font);
        ttsport.setTypeface(font);
        ttmovies.setTypeface(font);
        ttkids.setTypeface(font);
        ttdrama.setTypeface(font);
        ttdoc.setTypeface(font);

        // In the offline branch no lists or adapters are created, so the grids have no adapter
        // until a Refresh finds a connection.
        if(!isOnline()){
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet),
                    Toast.LENGTH_LONG).show();
            txt_nonet.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            ttsport.setVisibility(View.GONE);
            ttmovies.setVisibility(View.GONE);
            ttkids.setVisibility(View.GONE);
            ttdrama.setVisibility(View.GONE);
            ttdoc.setVisibility(View.GONE);
        }else {
            initlayout();
        }
    }

    /**
     * Also called from Refresh, so every call throws away the previous lists and adapters and
     * starts a fresh load.
     */
    private void initlayout(){
        txt_nonet.setVisibility(View.GONE);
        ttsport.setVisibility(View.VISIBLE);
        ttmovies.setVisibility(View.VISIBLE);
        ttkids.setVisibility(View.VISIBLE);
        ttdrama.setVisibility(View.VISIBLE);
        ttdoc.setVisibility(View.VISIBLE);
        // New instances on every call; loadHomeItems captures exactly these lists, so they have to
        // exist before it runs.
        lst1 = new ArrayList<>();
        lst2 = new ArrayList<>();
        lst3 = new ArrayList<>();
        lst4 = new ArrayList<>();
        lst5 = new ArrayList<>();

        // Hidden here but made visible again at once by loadHomeItems, where it stays until
        // onPostExecute.
        progressBar.setVisibility(View.GONE);

        // Runs before the adapters exist; this works because onPostExecute is posted to the main
        // thread and cannot run until initlayout has returned and ad1 to ad5 are assigned.
        loadHomeItems();

        rc1.setHasFixedSize(true);
        // A layout manager can be attached to only one RecyclerView, hence a new one per grid; 2
        // is the column count, so 5 channels fill rows of 2, 2 and 1.
        glm = new GridLayoutManager(getApplicationContext(), 2);
        rc1.setLayoutManager(glm);
        ad1 = new ChannelAdapterBig(lst1, getApplicationContext());
        rc1.setAdapter(ad1);

        rc2.setHasFixedSize(true);
        glm = new GridLayoutManager(getApplicationContext(), 2);
        rc2.setLayoutManager(glm);
        ad2 = new ChannelAdapterBig(lst2, getApplicationContext());
        rc2.setAdapter(ad2);

        rc3.setHasFixedSize(true);
        glm = new GridLayoutManager(getApplicationContext(), 2);
        rc3.setLayoutManager(glm);
        ad3 = new ChannelAdapterBig(lst3, getApplicationContext());
        rc3.setAdapter(ad3);

        rc4.setHasFixedSize(true);
        glm = new GridLayoutManager(getApplicationContext(), 2);
        rc4.setLayoutManager(glm);
        ad4 = new ChannelAdapterBig(lst4, getApplicationContext());
        rc4.setAdapter(ad4);

        rc5.setHasFixedSize(true);
        glm = new GridLayoutManager(getApplicationContext(), 2);
        rc5.setLayoutManager(glm);
        ad5 = new ChannelAdapterBig(lst5, getApplicationContext());
        rc5.setAdapter(ad5);
    }

    private void loadHomeItems(){
        // Each URL is the baseurl resource with "channels/" and a category name appended; no
        // separator is inserted, so the resource supplies any trailing slash.
        String URL_DATA = getResources().getString(R.string.baseurl)+"channels/Sports";
        String URL_DATA2 = getResources().getString(R.string.baseurl)+"channels/Movies";
        String URL_DATA3 = getResources().getString(R.string.baseurl)+"channels/Entertainment";
        String URL_DATA4 = getResources().getString(R.string.baseurl)+"channels/Kids";
        // The Music results land in loaded5 and therefore in rc5.
        String URL_DATA5 = getResources().getString(R.string.baseurl)+"channels/Music";
        // This load fills the lists that the grids hold now, even when a later Refresh has replaced
        // the fields. Items are collected off the main thread and added there in onPostExecute.
        List<ChannelModel> shown1 = lst1, shown2 = lst2, shown3 = lst3, shown4 = lst4, shown5 = lst5;
        List<ChannelModel> loaded1 = new ArrayList<>(), loaded2 = new ArrayList<>(),
                loaded3 = new ArrayList<>(), loaded4 = new ArrayList<>(), loaded5 = new ArrayList<>();

        // Stays visible for the whole fetch of all five categories.
        progressBar.setVisibility(View.VISIBLE);

        AsyncTask<Void,Void,Void> task  = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Sports links
                OkHttpClient client = new OkHttpClient();
                // A single client serves all five requests, which run one after another on the
                // background thread, so the total wait is the sum of the five calls.
                Request request = new Request.Builder().url(URL_DATA).build();
                Log.d("LastLink",URL_DATA);
                try {
                    // execute blocks until the reply arrives; an HTTP error status does not throw
                    // here, its body is parsed like any other and usually ends in a JSONException.
                    Response response = client.newCall(request).execute();
                    // The whole body is read into one string and must be a JSON object holding a
                    // "tv" array.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray array = jsonObject.getJSONArray("tv");

                    // Every element needs an integer id and the string keys name, image, link and
                    // link_sd; a missing key throws JSONException, keeping the elements already
                    // added to loaded1 and skipping the rest of this category.
                    for(int i=0; i<array.length(); i++){
                        JSONObject o = array.getJSONObject(i);
                        ChannelModel channel = new ChannelModel(
                                o.getInt("id"),
                                o.getString("name"),
                                o.getString("image"),
                                o.getString("link"),
                                o.getString("link_sd")

                        );
                        loaded1.add(channel);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Substitutes a fixed text when the exception carries no message, so Log.e
                    // never receives a null message.
                    Log.e("jsonerror:",e.getMessage()==null?"jsonerrorNet":e.getMessage());
                }

                // Movies links
                Request request2 = new Request.Builder().url(URL_DATA2).build();
                Log.d("LastLink",URL_DATA2);
                // Each category has its own try block, so a failed request leaves only its own
                // list empty or partial and the next request still runs.
                try {
                    Response response = client.newCall(request2).execute();
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray array = jsonObject.getJSONArray("tv");

                    for(int i=0; i<array.length(); i++){
                        JSONObject o = array.getJSONObject(i);
                        ChannelModel channel = new ChannelModel(
                                o.getInt("id"),
                                o.getString("name"),
                                o.getString("image"),
                                o.getString("link"),
                                o.getString("link_sd")

                        );
                        loaded2.add(channel);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Log.e("jsonerror:",e.getMessage()==null?"jsonerrorNet":e.getMessage());
                }

                // Entertainment links
                Request request3 = new Request.Builder().url(URL_DATA3).build();
                Log.d("LastLink",URL_DATA3);
                try {
                    Response response = client.newCall(request3).execute();
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray array = jsonObject.getJSONArray("tv");

                    for(int i=0; i<array.length(); i++){
                        JSONObject o = array.getJSONObject(i);
                        ChannelModel channel = new ChannelModel(
                                o.getInt("id"),
                                o.getString("name"),
                                o.getString("image"),
                                o.getString("link"),
                                o.getString("link_sd")

                        );
                        loaded3.add(channel);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Log.e("jsonerror:",e.getMessage()==null?"jsonerrorNet":e.getMessage());
                }

                // Kids links
                Request request4 = new Request.Builder().url(URL_DATA4).build();
                Log.d("LastLink",URL_DATA4);
                try {
                    Response response = client.newCall(request4).execute();
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray array = jsonObject.getJSONArray("tv");

                    for(int i=0; i<array.length(); i++){
                        JSONObject o = array.getJSONObject(i);
                        ChannelModel channel = new ChannelModel(
                                o.getInt("id"),
                                o.getString("name"),
                                o.getString("image"),
                                o.getString("link"),
                                o.getString("link_sd")
                        );
                        loaded4.add(channel);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Log.e("jsonerror:",e.getMessage()==null?"jsonerrorNet":e.getMessage());
                }

                // Music links
                Request request5 = new Request.Builder().url(URL_DATA5).build();
                Log.d("LastLink",URL_DATA5);
                try {
                    Response response = client.newCall(request5).execute();
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray array = jsonObject.getJSONArray("tv");

                    for(int i=0; i<array.length(); i++){
                        JSONObject o = array.getJSONObject(i);
                        ChannelModel channel = new ChannelModel(
                                o.getInt("id"),
                                o.getString("name"),
                                o.getString("image"),
                                o.getString("link"),
                                o.getString("link_sd")

                        );
                        loaded5.add(channel);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Log.e("jsonerror:",e.getMessage()==null?"jsonerrorNet":e.getMessage());
                }

                // Results travel through the captured loaded lists rather than the return value.
                return null;
            }

            // Runs on the main thread once all five requests have finished or failed, so whatever
            // was loaded is added and each adapter is notified a single time.
            @Override
            protected void onPostExecute(Void aVoid) {
                progressBar.setVisibility(View.GONE);
                // The background thread no longer touches the loaded lists once doInBackground has
                // returned, so they are copied into the displayed lists here on the main thread.
                shown1.addAll(loaded1);
                shown2.addAll(loaded2);
                shown3.addAll(loaded3);
                shown4.addAll(loaded4);
                shown5.addAll(loaded5);
                // Notifies whichever adapters the fields hold at the moment this runs.
                ad1.notifyDataSetChanged();
                ad2.notifyDataSetChanged();
                ad3.notifyDataSetChanged();
                ad4.notifyDataSetChanged();
                ad5.notifyDataSetChanged();
            }

        };
        // With the default serial executor, tasks started by repeated refreshes run one after
        // another rather than at the same time.
        task.execute();
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active network at all.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The action_settings item works as the Refresh button.
        if (id == R.id.action_settings) {
            //Button Refresh
            if(!isOnline()){
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet),
                        Toast.LENGTH_LONG).show();
                // The offline refresh hides the titles but leaves the grids and their lists as
                // they were.
                txt_nonet.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ttsport.setVisibility(View.GONE);
                ttmovies.setVisibility(View.GONE);
                ttkids.setVisibility(View.GONE);
                ttdrama.setVisibility(View.GONE);
                ttdoc.setVisibility(View.GONE);
            }else {
                // When online, the grids start empty again because initlayout gives them new lists
                // and adapters before the load fills them.
                initlayout();
            }
            // Returns true so the Refresh selection is consumed here and never reaches super.
            return true;
        }else if (id == R.id.action_about) {
            //Button About
            String url = "http://m.provider.example/";
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.build();
            // Opens the fixed page in a Custom Tab and then continues to the super call below.
            customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));
        }else if (id == R.id.action_guide) {
            //Button Guide
            startActivity(new Intent(MainActivity.this, Guide.class));
        }
        // About, Guide and any unhandled item reach this line, so the superclass still gets to
        // handle them after the actions above.
        return super.onOptionsItemSelected(item);
    }

}
