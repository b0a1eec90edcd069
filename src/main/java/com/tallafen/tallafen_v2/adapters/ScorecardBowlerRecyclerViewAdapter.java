/*
 * Fills one scorecard row per bowling Player with the name, runs given away, overs, maidens,
 * wickets and economy. onBindViewHolder reads the numbers from the player's bowling record. It
 * turns the ball count into an overs string with helperGetOversStringByBalls and takes the economy
 * as a ready-made string from Player.helperGetEconomy.
 */
package com.tallafen.tallafen_v2.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Player;

import java.util.List;

public class ScorecardBowlerRecyclerViewAdapter extends RecyclerView.Adapter<ScorecardBowlerRecyclerViewAdapter.ViewHolder> {

    /**
     * Rows map one to one onto this list, in the order they are given.
     */
    private final List<Player> mValues;

    public ScorecardBowlerRecyclerViewAdapter(List<Player> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_scorecard_innings_bowler_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.player_name.setText(mValues.get(position).getName());
        holder.runs.setText(Integer.toString(mValues.get(position).getBowling().getRuns()));
        // Overs are not stored; they are built from the bowler's total legal-ball count.
        holder.overs.setText(helperGetOversStringByBalls(mValues.get(position).getBowling().getBalls()));
        holder.maidens.setText(Integer.toString(mValues.get(position).getBowling().getMaidens()));
        holder.wickets.setText(Integer.toString(mValues.get(position).getBowling().getWickets()));
        // The economy string is formatted by the Player, not by this adapter.
        holder.economy.setText(mValues.get(position).helperGetEconomy());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Writes whole overs, a dot, then the balls left over in the current over. For example, 14
     * balls gives 14/6 = 2 and 14%6 = 2, so "2.2"; 12 balls gives "2.0"; 5 balls gives "0.5".
     */
    public String helperGetOversStringByBalls(int balls){
        StringBuilder stringBuilder=new StringBuilder();
        int over=balls/6;
        stringBuilder.append(Integer.toString(over));
        // When fewer than six balls have been bowled, balls equals balls%6, so this branch gives
        // the same text as the general path.
        if(over==0){
            stringBuilder.append(".".concat(Integer.toString(balls)));
            return stringBuilder.toString();
        }
        stringBuilder.append(".".concat(Integer.toString(balls%6)));
        return stringBuilder.toString();
    }

    /**
     * Looks up each child view once per inflated row so that binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView player_name;
        public final TextView runs;
        public final TextView overs;
        public final TextView maidens;
        public final TextView wickets;
        public final TextView economy;
        public Player mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            player_name = view.findViewById(R.id.fragment_scorecard_innnings_bowler_list_item_name);
            runs=view.findViewById(R.id.fragment_scorecard_innnings_bowler_list_item_runs);
            overs=view.findViewById(R.id.fragment_scorecard_innnings_bowler_list_item_overs);
            maidens=view.findViewById(R.id.fragment_scorecard_innnings_bowler_list_item_maidens);
            wickets=view.findViewById(R.id.fragment_scorecard_innnings_bowler_list_item_wickets);
            economy=view.findViewById(R.id.fragment_scorecard_innnings_bowler_list_item_economy);
        }
    }
}
