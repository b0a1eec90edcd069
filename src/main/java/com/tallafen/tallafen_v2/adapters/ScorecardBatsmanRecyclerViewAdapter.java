/*
 * Fills one scorecard row per batting Player with the player's name, a status line and the runs,
 * balls, fours, sixes and strike rate. onBindViewHolder picks the status from the player's batting
 * state by comparing it with values from Enums.BATTING_INNINGS_STATE. For an OUT player, it looks
 * up the wicket takers by id in oppositeTeam and writes the text for the dismissal type. A player
 * whose state is BATTING gets bold name and status text. The adapter reads the list it was given
 * directly, so each position maps straight to one entry of that list.
 */
package com.tallafen.tallafen_v2.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.BattingInning;
import com.tallafen.tallafen_v2.data_models.Enums;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;

import java.util.List;

public class ScorecardBatsmanRecyclerViewAdapter extends RecyclerView.Adapter<ScorecardBatsmanRecyclerViewAdapter.ViewHolder> {

    /**
     * Rows map one to one onto this list, and getItemCount returns its size.
     */
    private final List<Player> mValues;
    /**
     * The side whose players took the wicket; ids in a dismissal are resolved here, and when it is
     * null every OUT player shows plain "out".
     */
    private Team oppositeTeam;

    public ScorecardBatsmanRecyclerViewAdapter(List<Player> items, Team oppositeTeam) {
        mValues = items;
        this.oppositeTeam=oppositeTeam;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_scorecard_innings_batsman_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so the player this row shows is reassigned on every bind.
        holder.mItem = mValues.get(position);

        holder.player_name.setText(mValues.get(position).getName());
        // Only a current batsman is bold; a recycled row is reset first.
        holder.player_name.setTypeface(null, Typeface.NORMAL);
        // The status text is reset along with the name because both are made bold for a current
        // batsman.
        holder.player_batting_status.setTypeface(null, Typeface.NORMAL);



        // equals is called on the state itself, so getBatting() and getState() must not return
        // null.
        if(mValues.get(position).getBatting().getState().equals(Enums.BATTING_INNINGS_STATE.get("OUT"))){
            //player out
            BattingInning battingInning=mValues.get(position).getBatting();

            // A dismissal record and an opposing team are both needed to name anyone; without
            // either, the status falls to the else branch below.
            if(battingInning.getDismissal()!=null && oppositeTeam!=null){
                // Both ids are looked up in oppositeTeam; the branches below treat a null result
                // as a player that was not found and fall back to text without names.
                Player mainWicketTaker=oppositeTeam.helperGetPlayerObjectById(battingInning.getDismissal().getMain_wicket_taker());
                Player assistingWicketTaker=oppositeTeam.helperGetPlayerObjectById(battingInning.getDismissal().getAssisting_wicket_taker());

                // Bowled names only the main wicket taker, as "b " followed by that name.
                if(battingInning.getDismissal().getDismissal_type().equals(Enums.BATTING_WICKET_TYPE.get("BOWLED"))){
                    if(mainWicketTaker!=null){
                        holder.player_batting_status.setText("b "+mainWicketTaker.getName());
                    } else {
                        holder.player_batting_status.setText("out");
                    }
                }

                else if(battingInning.getDismissal().getDismissal_type().equals(Enums.BATTING_WICKET_TYPE.get("CAUGHT"))){
                    // Caught needs both players, and the assisting taker's name is written first:
                    // "c" plus assisting name, then "b" plus main name.
                    if(mainWicketTaker!=null && assistingWicketTaker!=null){
                        holder.player_batting_status.setText("c "+assistingWicketTaker.getName()+" b "+mainWicketTaker.getName());
                    } else {
                        holder.player_batting_status.setText("caught out");
                    }
                }

                else if(battingInning.getDismissal().getDismissal_type().equals(Enums.BATTING_WICKET_TYPE.get("LBW"))){
                    // Written as "lbw b " plus the main taker's name, or just "lbw" when that
                    // player isn't found.
                    if(mainWicketTaker!=null){
                        holder.player_batting_status.setText("lbw b "+mainWicketTaker.getName());
                    } else {
                        holder.player_batting_status.setText("lbw");
                    }
                }

                else if(battingInning.getDismissal().getDismissal_type().equals(Enums.BATTING_WICKET_TYPE.get("HIT_WICKET"))){
                    // Hit wicket is written without a bowler name, even when mainWicketTaker is
                    // found.
                    holder.player_batting_status.setText("hit wicket");
                }

                else if(battingInning.getDismissal().getDismissal_type().equals(Enums.BATTING_WICKET_TYPE.get("RUN_OUT"))){
                    if(mainWicketTaker!=null){
                        // The name sits inside parentheses padded with a space on each side, as in
                        // "run out( name )".
                        holder.player_batting_status.setText("run out( "+mainWicketTaker.getName()+" )");
                    } else {
                        holder.player_batting_status.setText("run out");
                    }
                }

                else if(battingInning.getDismissal().getDismissal_type().equals(Enums.BATTING_WICKET_TYPE.get("STUMPED"))){
                    if(mainWicketTaker!=null){
                        // When the main taker is not found, a stumping shows the generic "out"
                        // rather than "stumped".
                        holder.player_batting_status.setText("stumped b "+mainWicketTaker.getName());
                    } else {
                        holder.player_batting_status.setText("out");
                    }
                }

            } else {
                // Reached when the player has no dismissal record or no opposing team was passed
                // in.
                holder.player_batting_status.setText("out");
            }

        }

        else if(mValues.get(position).getBatting().getState().equals(Enums.BATTING_INNINGS_STATE.get("BATTING"))){
            //player batting,not out
            holder.player_name.setTypeface(null, Typeface.BOLD);
            // Bold text marks the batsmen still at the crease; every other state keeps the normal
            // style set above.
            holder.player_batting_status.setTypeface(null, Typeface.BOLD);
            holder.player_batting_status.setText("not out");
        }

        else if(mValues.get(position).getBatting().getState().equals(Enums.BATTING_INNINGS_STATE.get("NOT_BATTED"))){
            //player not batted yet
            holder.player_batting_status.setText("did not bat");
        }

        // These counts come from the BattingInning whatever the state is, so a player who did not
        // bat still shows that record's numbers.
        holder.runs.setText(Integer.toString(mValues.get(position).getBatting().getRuns()));
        holder.balls.setText(Integer.toString(mValues.get(position).getBatting().getBalls()));
        holder.fours.setText(Integer.toString(mValues.get(position).getBatting().getFours()));
        holder.sixes.setText(Integer.toString(mValues.get(position).getBatting().getSixes()));
        // The strike rate arrives as a ready-made string from the Player, so no formatting is done
        // here.
        holder.strikerate.setText(mValues.get(position).helperGetStrikeRate());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets text and style.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView player_name;
        public final TextView player_batting_status;
        public final TextView runs;
        public final TextView balls;
        public final TextView fours;
        public final TextView sixes;
        public final TextView strikerate;
        public Player mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // The view ids are spelled with "innnings" and must match the layout as written.
            player_name = view.findViewById(R.id.fragment_scorecard_innnings_batsman_list_item_name);
            player_batting_status=view.findViewById(R.id.fragment_scorecard_innnings_batsman_list_item_batting_status);
            runs=view.findViewById(R.id.fragment_scorecard_innnings_batsman_list_item_runs);
            balls=view.findViewById(R.id.fragment_scorecard_innnings_batsman_list_item_balls);
            fours=view.findViewById(R.id.fragment_scorecard_innnings_batsman_list_item_fours);
            sixes=view.findViewById(R.id.fragment_scorecard_innnings_batsman_list_item_sixes);
            strikerate=view.findViewById(R.id.fragment_scorecard_innnings_batsman_list_item_strikerate);
        }
    }
}
