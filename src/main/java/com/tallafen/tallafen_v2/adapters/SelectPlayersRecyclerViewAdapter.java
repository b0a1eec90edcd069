/*
 * Lists players so the user can pick them, with selection state kept by a MultiSelector from the
 * multiselector library. Each ViewHolder is a SwappingHolder registered with that selector. A tap
 * on a row calls tapSelection on it, and in singleSelection mode all selections are cleared first.
 * onBindViewHolder sets the name and tag and gives each holder the background it shows while
 * selection mode is on.
 */
package com.tallafen.tallafen_v2.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Player;

import java.util.List;

public class SelectPlayersRecyclerViewAdapter extends RecyclerView.Adapter<SelectPlayersRecyclerViewAdapter.ViewHolder> {

    private final List<Player> mValues;
    private Context context;
    /**
     * Shared with every holder; the caller keeps this instance and can read the chosen rows from
     * it.
     */
    private MultiSelector multiSelector;
    /**
     * When true, each tap first clears the earlier selections, so picks from before are not kept.
     */
    private boolean singleSelection;

    public SelectPlayersRecyclerViewAdapter(List<Player> items, Context mContext,MultiSelector mMultiSelector, boolean singleSelection) {
        mValues = items;
        context=mContext;
        this.multiSelector=mMultiSelector;
        this.singleSelection=singleSelection;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_add_players_to_team_list_item, parent, false);

        // Selection mode is switched on every time a row is created, so taps act as selections
        // from the first row onward.
        multiSelector.setSelectable(true);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.player_name.setText(mValues.get(position).getName());
        holder.unique_id.setText(mValues.get(position).getTag());

        // The drawable is fetched anew for each bind from the Context passed to the constructor.
        final Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.recycler_view_item_select_background);
        holder.setSelectionModeBackgroundDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends SwappingHolder implements View.OnClickListener{
        public final View mView;
        public final TextView player_name;
        public final TextView unique_id;
        public Player mItem;

        public ViewHolder(View view) {
            // Passing multiSelector to SwappingHolder ties this row's selected state and
            // background to that selector.
            super(view, multiSelector);
            view.setOnClickListener(this);
            mView = view;
            player_name = view.findViewById(R.id.select_player_team_player_name);
            unique_id = view.findViewById(R.id.add_player_to_team_player_unique_id);
        }

        @Override
        public void onClick(View view) {
            // Clearing before the tap is what limits single mode to the row just tapped.
            if(singleSelection){
                multiSelector.clearSelections();
            }
            multiSelector.tapSelection(this);
        }
    }
}
