/*
 * Lists teams with name, player count and date added, and highlights the row last tapped. Each tap
 * updates selectedPos, asks the old and new rows to rebind, then reports the team to
 * FragmentCommunicationTeamAdapter.selectTeam. onBindViewHolder compares each position with
 * selectedPos to choose the pressed drawable or a transparent background. setSelectedPos lets the
 * host set the highlight from outside.
 */
package com.tallafen.tallafen_v2.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.helpers.DateFormat;
import com.tallafen.tallafen_v2.interfaces.FragmentCommunicationTeamAdapter;

import java.util.List;

/**
 * Lists teams and highlights one tapped row; selectedPos of RecyclerView.NO_POSITION means no row is highlighted.
 */
public class TeamRecyclerViewAdapter extends RecyclerView.Adapter<TeamRecyclerViewAdapter.ViewHolder> {

    /**
     * Rows map one to one onto this list; positions from taps index it directly.
     */
    private final List<Team> mValues;
    /**
     * Passed into every ViewHolder so that taps reach the hosting screen.
     */
    private FragmentCommunicationTeamAdapter mCommunicator;
    private Context context;
    private Drawable drawable;
    /**
     * Changed by setSelectedPos and by a tap on a row; bind reads it for every row.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    public TeamRecyclerViewAdapter(List<Team> items, FragmentCommunicationTeamAdapter mCommunicator, Context mContext) {
        mValues = items;
        this.mCommunicator = mCommunicator;
        context=mContext;
    }

    /**
     * This sets only the field and does not notify, so rows already on screen keep their old
     * background until they are bound again.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_team_list_item, parent, false);
        return new ViewHolder(view,mCommunicator);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.team_name.setText(mValues.get(position).getName());
        // The count is the size of the team's player list, so getPlayers() must not return null.
        holder.number_of_players.setText(Integer.toString(mValues.get(position).getPlayers().size()));
        // The team's stored timestamp is turned into display text by the DateFormat helper.
        holder.added_on.setText(DateFormat.format(mValues.get(position).getTimeStamp()));

        // Both branches set a background because recycled rows keep their old one. With
        // selectedPos 2, row 2 gets the pressed drawable and every other row is cleared to
        // transparent.
        if(selectedPos==position){
            // The shared drawable field is overwritten with a new drawable on each highlighted
            // bind.
            drawable = ContextCompat.getDrawable(context, R.drawable.recycler_view_item_select_background_pressed);
            holder.itemView.setBackground(drawable);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView team_name;
        public final TextView number_of_players;
        public final TextView added_on;
        public FragmentCommunicationTeamAdapter fragmentCommunication;
        public Team mItem;

        public ViewHolder(View view,FragmentCommunicationTeamAdapter mfragmentCommunication) {
            super(view);
            mView=view;
            team_name = view.findViewById(R.id.fragment_team_list_item_team_name);
            number_of_players = view.findViewById(R.id.fragment_team_list_item_number_of_players);
            added_on = view.findViewById(R.id.fragment_team_list_item_added_on);
            fragmentCommunication=mfragmentCommunication;

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while the list is changing has no adapter position and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The old row is rebound first so its highlight is cleared. With selectedPos 1
                    // and a tap on row 3, row 1 turns transparent and row 3 is highlighted.
                    if(selectedPos != RecyclerView.NO_POSITION)
                        notifyItemChanged(selectedPos);
                    // selectedPos takes the layout position, while the callback below receives the
                    // adapter position.
                    selectedPos = getLayoutPosition();
                    notifyItemChanged(selectedPos);
                    // The team is reported after the highlight is updated, with the same adapter
                    // position used for the index and the list lookup.
                    fragmentCommunication.selectTeam(getAdapterPosition(),mValues.get(getAdapterPosition()));
                }
            });
        }
    }
}
