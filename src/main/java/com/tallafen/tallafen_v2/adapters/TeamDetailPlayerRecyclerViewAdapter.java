/*
 * Shows a team's players, each with a name, a tag and a delete icon. A tap on the icon hands the
 * row's current position and its Player to FragmentCommunicationPlayerAdapter.deletePlayer. The
 * adapter does not remove anything from its list itself, so removing the entry and notifying the
 * change are left to the receiver of that callback.
 */
package com.tallafen.tallafen_v2.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.interfaces.FragmentCommunicationPlayerAdapter;

import java.util.List;

public class TeamDetailPlayerRecyclerViewAdapter extends RecyclerView.Adapter<TeamDetailPlayerRecyclerViewAdapter.ViewHolder> {

    private final List<Player> mValues;
    /**
     * Passed into every ViewHolder so that the delete taps reach the hosting screen.
     */
    private FragmentCommunicationPlayerAdapter fragmentCommunicationPlayerAdapter;

    public TeamDetailPlayerRecyclerViewAdapter(List<Player> items,FragmentCommunicationPlayerAdapter mFragmentCommunicationPlayerAdapter) {
        mValues = items;
        fragmentCommunicationPlayerAdapter=mFragmentCommunicationPlayerAdapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_team_detail_player_list_item, parent, false);
        return new ViewHolder(view,fragmentCommunicationPlayerAdapter);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's player is reassigned on each bind because holders are recycled across
        // positions.
        holder.mItem = mValues.get(position);
        holder.player_name.setText(mValues.get(position).getName());
        holder.unique_id.setText(mValues.get(position).getTag());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView player_name;
        public final TextView unique_id;
        public final ImageView delete_button;
        /**
         * Each holder keeps its own reference to the callback it was built with.
         */
        public FragmentCommunicationPlayerAdapter fragmentCommunication;
        public Player mItem;

        public ViewHolder(View view,FragmentCommunicationPlayerAdapter mfragmentCommunication) {
            super(view);
            mView = view;
            player_name = view.findViewById(R.id.fragment_team_detail_player_list_item_player_name);
            unique_id = view.findViewById(R.id.fragment_team_detail_player_list_item_player_unique_id);
            delete_button = view.findViewById(R.id.fragment_team_detail_player_list_item_delete_button);
            fragmentCommunication=mfragmentCommunication;
            // The listener is attached once per holder and reads the position when it is tapped,
            // so it stays correct after the holder is rebound to another player.
            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is used twice and can be NO_POSITION (-1) while the list
                    // is changing, in which case the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The index refers to the outer adapter's mValues, and the same index is
                    // handed to the callback.
                    fragmentCommunication.deletePlayer(getAdapterPosition(),mValues.get(getAdapterPosition()));
                }
            });
        }
    }
}
