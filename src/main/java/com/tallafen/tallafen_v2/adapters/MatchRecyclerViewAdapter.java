/*
 * Shows locally stored matches in the same list-item layout as the search adapter and passes a row
 * tap to the host through FragmentCommunicationMatchAdapter. onBindViewHolder reads the innings
 * and winner from the match's state. It asks the Match helpers for the batting and bowling teams,
 * orders them in the two slots by innings and fills the row from them. The list is held by
 * reference and read again at click time, so the host owns it and must notify the adapter of
 * changes.
 */
package com.tallafen.tallafen_v2.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Enums;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.interfaces.FragmentCommunicationMatchAdapter;

import java.util.List;

public class MatchRecyclerViewAdapter extends RecyclerView.Adapter<MatchRecyclerViewAdapter.ViewHolder> {

    /**
     * Read on every bind, count and click, so it must stay in step with what the adapter was last
     * told about.
     */
    private final List<Match> mValues;
    /**
     * Given to every holder; it receives the position and match of a tapped row.
     */
    private FragmentCommunicationMatchAdapter mCommunicator;

    public MatchRecyclerViewAdapter(List<Match> items, FragmentCommunicationMatchAdapter mCommunicator) {
        mValues = items;
        this.mCommunicator = mCommunicator;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_match_list_item, parent, false);
        return new ViewHolder(view, mCommunicator);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        StringBuilder matchInningsStatus  = new StringBuilder();
        // The header always begins with the match name and a dash, e.g. "Final - ".
        matchInningsStatus.append(mValues.get(position).getName());
        matchInningsStatus.append(" - ");

        Team team1Model = null;
        Team team2Model = null;
        if (holder.mItem != null) {
            // A recycled row may still hold another match's layout and status colour, so the
            // defaults are set again here.
            holder.matchStatus.setTextColor(holder.defaultStatusColors);
            holder.linearLayoutFirstInnings.setVisibility(View.GONE);
            holder.linearLayoutSecondInnings.setVisibility(View.VISIBLE);
            // Innings values come from Enums.INNINGS_TYPES; any value other than the match-end and
            // first-innings ones is shown as the second innings.
            if (holder.mItem.getState().getInnings().equals(Enums.INNINGS_TYPES.get("MATCH_END"))) {
                if (holder.mItem.getState().getWinning_team() != null) {
                    // A winner of MATCH_TIED marks a tie; any other value is a team id. If
                    // helperGetTeamObjectByTeamId finds no team for that id, the header stays
                    // "Final - ".
                    if (holder.mItem.getState().getWinning_team().equals("MATCH_TIED")) {
                        matchInningsStatus.append("Match Tied");
                    } else {
                        Team winningTeamModel = holder.mItem.helperGetTeamObjectByTeamId(holder.mItem.getState().getWinning_team());
                        if (winningTeamModel != null) {
                            matchInningsStatus.append(winningTeamModel.getName());
                            matchInningsStatus.append(" won!");
                        }
                    }
                }
                // Ended matches get a fixed red status colour.
                holder.matchStatus.setTextColor(Color.parseColor("#ce040d"));
                holder.matchStatus.setText("Match Ended");

                // After the match the final bowling side goes first and the final batting side
                // second. For example, if team B was batting at the end, team B fills the team2
                // slot.
                team1Model = holder.mItem.helperGetBowlingTeamObject();
                team2Model = holder.mItem.helperGetBattingTeamObject();
            }
            else if (holder.mItem.getState().getInnings().equals(Enums.INNINGS_TYPES.get("FIRST"))) {
                matchInningsStatus.append("First Innings");
                holder.matchStatus.setText("In progress");
                // In the first innings the batting side goes first and the bowling side second.
                team1Model = holder.mItem.helperGetBattingTeamObject();
                team2Model = holder.mItem.helperGetBowlingTeamObject();
                // Only the first innings shows the first-innings layout instead of the other.
                holder.linearLayoutFirstInnings.setVisibility(View.VISIBLE);
                holder.linearLayoutSecondInnings.setVisibility(View.GONE);
            }
            else {
                matchInningsStatus.append("Second Innings");
                holder.matchStatus.setText("In progress");
                // The second innings uses the ended-match order, so the chasing batting side is
                // shown second.
                team1Model = holder.mItem.helperGetBowlingTeamObject();
                team2Model = holder.mItem.helperGetBattingTeamObject();
            }
            if (team1Model != null) {
                holder.team1Name.setText(team1Model.getName());
                // Runs read as runs/wickets, e.g. 120/4. The overs text is the team's balls
                // formatted by helperGetOversStringByBalls, then the match limit in brackets.
                holder.team1Runs.setText(Integer.toString(team1Model.getTotal_runs()) + '/' + Integer.toString(team1Model.getTotal_wickets()));
                holder.team1Overs.setText(team1Model.helperGetOversStringByBalls(team1Model.getTotal_balls()) + " (" + Integer.toString(holder.mItem.getNumber_of_overs()) + ") overs");
            }
            if (team2Model != null) {
                holder.team2Name.setText(team2Model.getName());
                holder.team2Runs.setText(Integer.toString(team2Model.getTotal_runs()) + '/' + Integer.toString(team2Model.getTotal_wickets()));
                holder.team2Overs.setText(team2Model.helperGetOversStringByBalls(team2Model.getTotal_balls()) + " (" + Integer.toString(holder.mItem.getNumber_of_overs()) + ") overs");
                // The first-innings layout names the second team in its own view, so that view is
                // filled from the same model.
                holder.team2NameFirstInnings.setText(team2Model.getName());
            }
        }
        holder.matchInningsStatus.setText(matchInningsStatus.toString());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * An inner class, so its click handler can read the adapter's current list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final TextView matchInningsStatus;
        public final TextView matchStatus;
        public final TextView team1Name;
        public final TextView team1Runs;
        public final TextView team1Overs;
        public final TextView team2Name;
        public final TextView team2NameFirstInnings;
        public final TextView team2Runs;
        public final TextView team2Overs;
        public final LinearLayout linearLayoutFirstInnings;
        public final LinearLayout linearLayoutSecondInnings;
        public final ColorStateList defaultStatusColors;

        /**
         * Set on every bind, but the click handler reads the list instead of this field.
         */
        public Match mItem;

        public FragmentCommunicationMatchAdapter fragmentCommunication;

        public ViewHolder(View view, FragmentCommunicationMatchAdapter mfragmentCommunication) {
            super(view);
            mView = view;
            matchInningsStatus = view.findViewById(R.id.fragment_match_list_item_match_innings_status);
            matchStatus = view.findViewById(R.id.fragment_match_list_item_match_status);

            team1Name = view.findViewById(R.id.fragment_match_list_item_team1_name);
            team1Runs = view.findViewById(R.id.fragment_match_list_item_team1_runs);
            team1Overs = view.findViewById(R.id.fragment_match_list_item_team1_overs);
            team2Name = view.findViewById(R.id.fragment_match_list_item_team2_name);
            team2NameFirstInnings = view.findViewById(R.id.fragment_match_list_item_team2_name_first);
            team2Runs = view.findViewById(R.id.fragment_match_list_item_team2_runs);
            team2Overs = view.findViewById(R.id.fragment_match_list_item_team2_overs);

            linearLayoutFirstInnings = view.findViewById(R.id.fragment_match_list_item_first_innings_parent);
            linearLayoutSecondInnings = view.findViewById(R.id.fragment_match_list_item_second_innings_parent);
            // Captured from the freshly inflated layout before any bind recolours it, so binds can
            // restore the original status colour.
            defaultStatusColors = matchStatus.getTextColors();

            this.fragmentCommunication = mfragmentCommunication;
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses getAdapterPosition so the position reflects inserts and removals since
                    // the bind. During a pending layout or after this row's removal it returns -1,
                    // and the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The match is read from the list at tap time, so it is the one now at that
                    // position.
                    fragmentCommunication.matchDetail(getAdapterPosition(), mValues.get(getAdapterPosition()));
                }
            });
        }
    }
}
