/*
 * Binds a list of ChannelModel to grid tiles inflated from item_channel. onCreateViewHolder
 * inflates a tile and its ViewHolder finds the name and image views once, so onBindViewHolder only
 * has to set the name text and hand the image URL to Picasso. The constructor keeps the caller's
 * list itself rather than a copy, so the item count and the bound items follow that list as it is
 * at the moment of each call.
 */
package iq.osamasw.mstv.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import iq.osamasw.mstv.Models.ChannelModel;
import iq.osamasw.mstv.R;

import java.util.List;

/**
 * Grid tiles of the home screen: each shows a channel's image, loaded from its URL, and its name.
 */
public class ChannelAdapterBig extends RecyclerView.Adapter<ChannelAdapterBig.ViewHolder> {

    private List<ChannelModel> lst;
    private Context context;

    public ChannelAdapterBig(List<ChannelModel> lst, Context context) {
        this.lst = lst;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false takes the parent's layout params without attaching the view;
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChannelModel channel = lst.get(position);
        holder.name.setText(channel.getName());
        // Picasso fetches the image off the main thread and sets it later, so a tile can show its
        // name before its image appears.
        Picasso.with(context).load(channel.getImage()).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in item_channel, or the field is null and binding throws.
            name = itemView.findViewById(R.id.name);
            img = itemView.findViewById(R.id.img);
        }
    }
}
