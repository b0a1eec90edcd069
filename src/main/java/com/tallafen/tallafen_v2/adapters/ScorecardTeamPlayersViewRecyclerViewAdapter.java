/*
 * RecyclerView adapter over a list of players. Each row uses the platform's two-line item, with
 * the player's name on the first line and tag on the second.
 */
package com.tallafen.tallafen_v2.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallafen.tallafen_v2.data_models.Player;

import java.util.List;

/**
 * Read-only squad list: one player per row with name and tag. A null list shows no rows.
 */
public class ScorecardTeamPlayersViewRecyclerViewAdapter extends RecyclerView.Adapter<ScorecardTeamPlayersViewRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference, so later edits to the caller's list show only after a notify call on the
     * adapter.
     */
    private final List<Player> mValues;

    public ScorecardTeamPlayersViewRecyclerViewAdapter(List<Player> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 supplies the two TextViews, text1 and text2, used by the holder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.player_name.setText(mValues.get(position).getName());
        // A null tag leaves the second line empty.
        holder.unique_id.setText(mValues.get(position).getTag());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and never reads
        // from it.
        return mValues == null ? 0 : mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView player_name;
        public final TextView unique_id;

        public ViewHolder(View view) {
            super(view);
            // The field names differ from what they show: unique_id holds the tag, not the id.
            player_name = view.findViewById(android.R.id.text1);
            unique_id = view.findViewById(android.R.id.text2);
        }
    }
}
