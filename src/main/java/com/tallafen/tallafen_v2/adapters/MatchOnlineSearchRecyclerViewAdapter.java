/*
 * Binds match search results from a web service into rows of the shared match list layout, with
 * tap selection kept by a MultiSelector from the bignerdranch multiselector library.
 * onBindViewHolder picks the header text, status, visible layout and order of the two teams from
 * the match's innings value, then fills each slot from the chosen team model. Each ViewHolder
 * registers with the MultiSelector given to the constructor, and a tap toggles its selection,
 * first clearing all others in single-selection mode. The selection state lives in that shared
 * MultiSelector, which the caller reads; the adapter keeps none of its own.
 */
package com.tallafen.tallafen_v2.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Enums;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceOnlineSearchMatch;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceOnlineSearchMatchTeam;

import java.util.List;

public class MatchOnlineSearchRecyclerViewAdapter extends RecyclerView.Adapter<MatchOnlineSearchRecyclerViewAdapter.ViewHolder>{
    /**
     * Held by reference and read on every bind and count, so the caller must notify the adapter
     * after changing the list.
     */
    private final List<WebServiceOnlineSearchMatch> mValues;
    /**
     * Shared with the caller, who reads the selected rows from it after the user taps.
     */
    private MultiSelector multiSelector;
    private Context context;
    /**
     * When true, onClick clears every other selection before tapping, so at most one row stays
     * selected.
     */
    private boolean singleSelection;

    public MatchOnlineSearchRecyclerViewAdapter(List<WebServiceOnlineSearchMatch> items, Context mContext, MultiSelector mMultiSelector, boolean singleSelection) {
        mValues = items;
        context = mContext;
        multiSelector = mMultiSelector;
        this.singleSelection = singleSelection;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_match_list_item, parent, false);
        // Selection mode is switched on every time a holder is created, so that taps in
        // ViewHolder.onClick change the selection rather than only firing a click.
        multiSelector.setSelectable(true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        StringBuilder matchInningsStatus  = new StringBuilder();
        // The header always starts with the match name and a dash, e.g. "Final - ", and one of the
        // branches below adds the rest.
        matchInningsStatus.append(mValues.get(position).getName());
        matchInningsStatus.append(" - ");

        WebServiceOnlineSearchMatchTeam team1Model = null;
        WebServiceOnlineSearchMatchTeam team2Model = null;
        if (holder.mItem != null) {
            // A recycled row may still hold another match's layout and status colour, so the
            // defaults are set again here. Without a batting team, the teams keep their own order.
            holder.matchStatus.setTextColor(holder.defaultStatusColors);
            holder.linearLayoutFirstInnings.setVisibility(View.GONE);
            holder.linearLayoutSecondInnings.setVisibility(View.VISIBLE);
            team1Model = holder.mItem.getTeam1();
            team2Model = holder.mItem.getTeam2();
            // Innings values come from Enums.INNINGS_TYPES; any value other than the match-end and
            // first-innings ones falls to the last branch and is shown as the second innings.
            if (holder.mItem.getInnings().equals(Enums.INNINGS_TYPES.get("MATCH_END"))) {
                if (holder.mItem.getWinning_team() != null) {
                    // The winner is stored as a team name and compared without case to team 1; any
                    // other name is credited to team 2. With no winner the header stays "Final -
                    // ".
                    if (holder.mItem.getWinning_team().equalsIgnoreCase(holder.mItem.getTeam1().getTeamName())) {
                        matchInningsStatus.append(holder.mItem.getTeam1().getTeamName());
                    } else {
                        matchInningsStatus.append(holder.mItem.getTeam2().getTeamName());
                    }
                    matchInningsStatus.append(" won!");
                }
                // Ended matches get a fixed red status colour.
                holder.matchStatus.setTextColor(Color.parseColor("#ce040d"));
                holder.matchStatus.setText("Match Ended");

                // After the match the side batting last goes in the team2 slot. In the first
                // innings it is the batting side that goes in the team1 slot.
                if (holder.mItem.getBatting_team() != null) {
                    // Example: if team 1 was batting when the match ended, team 2 goes in the
                    // team1 slot and team 1 in team2, so the side that batted last is shown
                    // second.
                    if (holder.mItem.getBatting_team().equalsIgnoreCase(holder.mItem.getTeam1().getTeamName())) {
                        team1Model = holder.mItem.getTeam2();
                        team2Model = holder.mItem.getTeam1();
                    } else {
                        team1Model = holder.mItem.getTeam1();
                        team2Model = holder.mItem.getTeam2();
                    }
                }
            }
            else if (holder.mItem.getInnings().equals(Enums.INNINGS_TYPES.get("FIRST"))) {
                matchInningsStatus.append("First Innings");
                holder.matchStatus.setText("In progress");
                if (holder.mItem.getBatting_team() != null) {
                    // Here the batting side goes first, e.g. team 2 batting puts team 2 in the
                    // team1 slot.
                    if (holder.mItem.getBatting_team().equalsIgnoreCase(holder.mItem.getTeam1().getTeamName())) {
                        team1Model = holder.mItem.getTeam1();
                        team2Model = holder.mItem.getTeam2();
                    } else {
                        team1Model = holder.mItem.getTeam2();
                        team2Model = holder.mItem.getTeam1();
                    }
                }
                // Only the first innings shows the first-innings layout instead of the other.
                holder.linearLayoutFirstInnings.setVisibility(View.VISIBLE);
                holder.linearLayoutSecondInnings.setVisibility(View.GONE);
            }
            else {
                matchInningsStatus.append("Second Innings");
                holder.matchStatus.setText("In progress");
                if (holder.mItem.getBatting_team() != null) {
                    // The second innings uses the same order as an ended match: the side now
                    // batting, who is chasing, goes in the team2 slot.
                    if (holder.mItem.getBatting_team().equalsIgnoreCase(holder.mItem.getTeam1().getTeamName())) {
                        team1Model = holder.mItem.getTeam2();
                        team2Model = holder.mItem.getTeam1();
                    } else {
                        team1Model = holder.mItem.getTeam1();
                        team2Model = holder.mItem.getTeam2();
                    }
                }
            }
            if (team1Model != null) {
                holder.team1Name.setText(team1Model.getTeamName());
                // Runs read as runs/wickets, e.g. 120/4. The overs text is the team's balls
                // formatted by helperGetOversStringByBalls, then the match limit, giving e.g. "...
                // (20) overs".
                holder.team1Runs.setText(Integer.toString(team1Model.getTotalRuns()) + '/' + Integer.toString(team1Model.getTotalWickets()));
                holder.team1Overs.setText(team1Model.helperGetOversStringByBalls(team1Model.getTotalBalls()) + " (" + Integer.toString(holder.mItem.getNumberOfOvers()) + ") overs");
            }

            if (team2Model != null) {
                holder.team2Name.setText(team2Model.getTeamName());
                holder.team2Runs.setText(Integer.toString(team2Model.getTotalRuns()) + '/' + Integer.toString(team2Model.getTotalWickets()));
                holder.team2Overs.setText(team2Model.helperGetOversStringByBalls(team2Model.getTotalBalls()) + " (" + Integer.toString(holder.mItem.getNumberOfOvers()) + ") overs");
                // The first-innings layout names the second team in its own view, so that view is
                // filled from the same model as the second-innings layout.
                holder.team2NameFirstInnings.setText(team2Model.getTeamName());
            }
        }
        holder.matchInningsStatus.setText(matchInningsStatus.toString());
        // The selection background is fetched and set again on every bind, so a recycled holder
        // always has it when its selection is shown.
        Drawable drawable = ContextCompat.getDrawable(context,
                R.drawable.match_fragment_list_item_background);
        holder.setSelectionModeBackgroundDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * An inner class, so each holder reads the adapter's multiSelector and singleSelection;
     * passing the MultiSelector to SwappingHolder lets it swap the row's look when selected.
     */
    public class ViewHolder extends SwappingHolder implements View.OnClickListener {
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

        public WebServiceOnlineSearchMatch mItem;

        public ViewHolder(View view) {
            super(view, multiSelector);
            view.setOnClickListener(this);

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
            // Captured once from the freshly inflated layout, before any bind recolours it, so
            // each bind can restore the original status colour.
            defaultStatusColors = matchStatus.getTextColors();
        }

        @Override
        public void onClick(View view) {

            // Clearing and then tapping means a tap on the row already selected leaves it
            // selected, since the clear unselects it and the tap selects it again.
            if (singleSelection) {
                multiSelector.clearSelections();
            }
            multiSelector.tapSelection(this);
        }
    }
}
