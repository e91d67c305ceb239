/*
 * Shows a fixed programme schedule as a vertical list: onCreate inflates the layout and finds the
 * list view, then initlayout pairs each name with the time at the same index into a model,
 * collects the models and attaches them through an adapter with a linear layout manager.
 */
package iq.osamasw.mstv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import iq.osamasw.mstv.Adapters.GuideAdapter;
import iq.osamasw.mstv.Models.GuideModel;

import java.util.ArrayList;
import java.util.List;

public class Guide extends AppCompatActivity {

    private RecyclerView rc1;
    private List<GuideModel> lstguide;
    private LinearLayoutManager llm;
    private GuideAdapter ad1;

    /**
     * Paired with times by index, so names[0] goes with times[0]; both arrays hold 13 entries.
     */
    String[] names = { "Beck polis, polis","Universal Soldier : Regeneration",
            "Ocean's Eleven","The American","The Town","Beach", "The Last Exorcism", "Full House",
            "Pirahna","Family Guy","Scrubs", "13 Reasons Why","DeadPool"};

    String[] times = {"12:00 PM","1:40 PM","3:15 PM","7:10 PM","8:55 AM", "09:00 AM", "11:00 PM",
            "03:50 AM","12:40 AM","5:30 AM","8:20 AM","11:30 AM","12:00 AM"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        rc1 = findViewById(R.id.guides);

        initlayout();

    }

    private void initlayout(){
        lstguide = new ArrayList<>();
        // The loop bound comes from names alone, so times needs at least as many entries or
        // times[i] throws ArrayIndexOutOfBoundsException.
        for (int i=0; i < names.length; i++){
            GuideModel guide = new GuideModel(names[i], times[i]);
            lstguide.add(guide);
        }

        llm = new LinearLayoutManager(getApplicationContext());

        rc1.setHasFixedSize(true);
        rc1.setLayoutManager(llm);
        ad1 = new GuideAdapter(lstguide, getApplicationContext());
        rc1.setAdapter(ad1);
        ad1.notifyDataSetChanged();
    }


}
