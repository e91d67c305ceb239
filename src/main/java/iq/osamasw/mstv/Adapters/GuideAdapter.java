/*
 * Binds a list of GuideModel to text rows inflated from item_guide. Each ViewHolder finds its name
 * and time TextViews once, so binding a row only copies the two strings. The row count is the size
 * of the list the caller passed in, which is kept without copying.
 */
package iq.osamasw.mstv.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import iq.osamasw.mstv.Models.GuideModel;
import iq.osamasw.mstv.R;

import java.util.List;

/**
 * Rows of the programme guide: each shows a programme's name beside its time.
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.ViewHolder> {

    private List<GuideModel> lst;
    private Context context;

    public GuideAdapter(List<GuideModel> lst, Context context) {
        this.lst = lst;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself while the parent's layout params
        // still apply.
        View v = LayoutInflater.from(context).inflate(R.layout.item_guide, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GuideModel guide = lst.get(position);
        holder.name.setText(guide.getName());
        // The time is shown exactly as stored, with no parsing or formatting; for example
        // GuideTest expects "12:00 PM" unchanged.
        holder.time.setText(guide.getTime());
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            // Both ids must exist in item_guide, or the field stays null and onBindViewHolder
            // throws.
            time = itemView.findViewById(R.id.time);
        }
    }
}
