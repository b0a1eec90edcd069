/*
 * Lists players, each row showing the name, tag and added-on date, and passes delete taps to the
 * host through FragmentCommunicationPlayerAdapter. The adapter removes nothing itself:
 * deletePlayer gets the position and the player, and the host must change the shared list and
 * notify the adapter. Because the list is held by reference and read again when tapped, it must
 * stay in step with what the adapter was last told.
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
import com.tallafen.tallafen_v2.helpers.DateFormat;
import com.tallafen.tallafen_v2.interfaces.FragmentCommunicationPlayerAdapter;

import java.util.List;

public class PlayerRecyclerViewAdapter extends RecyclerView.Adapter<PlayerRecyclerViewAdapter.ViewHolder> {
    /**
     * Shared with the host by reference; deletes made by the host go through this same list.
     */
    private final List<Player> playerList;
    private FragmentCommunicationPlayerAdapter mCommunicator;

    public PlayerRecyclerViewAdapter(List<Player> items, FragmentCommunicationPlayerAdapter mCommunicator) {
        playerList = items;
        this.mCommunicator = mCommunicator;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_player_list_item, parent, false);
        return new ViewHolder(view, mCommunicator);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set on every bind, but the delete handler reads the list instead of this field.
        holder.mItem = playerList.get(position);
        holder.player_name.setText(playerList.get(position).getName());
        holder.unique_id.setText(playerList.get(position).getTag());
        // Uses the project's own DateFormat helper, not the Android class of the same name, to
        // turn the stored time stamp into text.
        holder.added_on.setText(DateFormat.format(playerList.get(position).getTimeStamp()));
    }

    @Override
    public int getItemCount() {
        return playerList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public Player mItem;

        public final TextView player_name;
        public final TextView unique_id;
        public final TextView added_on;
        /**
         * The only view given a listener, so tapping elsewhere on a row does nothing here.
         */
        public final ImageView delete_button;


        public FragmentCommunicationPlayerAdapter fragmentCommunication;

        public ViewHolder(View view, FragmentCommunicationPlayerAdapter mfragmentCommunication) {
            super(view);

            mView = view;
            player_name = view.findViewById(R.id.fragment_player_list_item_player_name);
            unique_id = view.findViewById(R.id.fragment_player_list_item_player_unique_id);
            added_on = view.findViewById(R.id.fragment_player_list_item_player_added_on);
            delete_button = view.findViewById(R.id.fragment_player_list_item_button_player_delete);

            this.fragmentCommunication = mfragmentCommunication;
            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes both the position and the player so the host can update the list and
                    // notify the adapter. If the row is mid-removal, getAdapterPosition returns -1
                    // and the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The player is read from the list at tap time, so it matches the row's
                    // current position.
                    fragmentCommunication.deletePlayer(getAdapterPosition(), playerList.get(getAdapterPosition()));
                }
            });
        }
    }
}
