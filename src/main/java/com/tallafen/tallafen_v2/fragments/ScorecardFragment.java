/*
 * Shows a match scorecard as two innings tabs above a child container, and puts a nested
 * InningsFragment built from the same serialized Match into that container. onCreate reads the
 * Match from the arguments. onCreateView styles the tab for the match's current innings and
 * commits the first InningsFragment through the child fragment manager. Tab clicks restyle both
 * tabs and replace the child with a new InningsFragment whose showReverse flag picks which team is
 * listed as batting. InningsFragment splits the chosen teams' players into batsmen, did-not-bat
 * names and bowlers, then fills two RecyclerViews and the total and extras texts.
 */
package com.tallafen.tallafen_v2.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.activities.ScorecardActivity;
import com.tallafen.tallafen_v2.adapters.ScorecardBatsmanRecyclerViewAdapter;
import com.tallafen.tallafen_v2.adapters.ScorecardBowlerRecyclerViewAdapter;
import com.tallafen.tallafen_v2.data_models.Enums;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Create it through newInstance so the Match is in the arguments bundle that onCreate reads;
 * onCreateView calls match.getState() with no null check of its own.
 */
public class ScorecardFragment extends Fragment {
    /**
     * Reassigned at the start of each tab click, because a transaction that has already been
     * committed cannot be committed a second time.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * The child fragment manager, so each InningsFragment lives in this fragment's own container
     * and goes away with this fragment.
     */
    private FragmentManager fragmentManager;
    private Match match;
    /**
     * The two innings tabs; selecting one means restyling the other back to default, which each
     * click listener does.
     */
    private LinearLayout linearLayoutChangeInningsFirst, linearLayoutChangeInningsSecond;
    private TextView textViewChangeInningsFirst, textViewChangeInningsSecond;

    public ScorecardFragment() {}

    /**
     * Stores the Match under the "match" key, the same key onCreate reads back.
     */
    public static ScorecardFragment newInstance(Match match) {
        ScorecardFragment fragment = new ScorecardFragment();
        Bundle args = new Bundle();
        args.putSerializable("match", match);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This and the other lifecycle overrides only log, when MainActivity.LOGGING is on, before
     * calling the superclass.
     */
    @Override
    public void onStart() {
        if(MainActivity.LOGGING)
        Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        if(MainActivity.LOGGING)
        Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        if(MainActivity.LOGGING)
        Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        if(MainActivity.LOGGING)
        Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if(MainActivity.LOGGING)
        Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if(MainActivity.LOGGING)
        Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if(MainActivity.LOGGING)
        Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(MainActivity.LOGGING)
        Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onCreate()");
        super.onCreate(savedInstanceState);
        // Without arguments, match stays null. With arguments but no Match, the host is told
        // through errorGettingMatchParameter, and the cast needs the host to be a
        // ScorecardActivity.
        if(getArguments()!=null) {
            match = (Match) getArguments().getSerializable("match");
            if(match==null) {
                ((ScorecardActivity) getActivity()).errorGettingMatchParameter();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View fragmentView = inflater.inflate(R.layout.fragment_scorecard, container, false);

        linearLayoutChangeInningsFirst = fragmentView.findViewById(R.id.fragment_scorecard_innings_change_innings_first);
        linearLayoutChangeInningsSecond = fragmentView.findViewById(R.id.fragment_scorecard_innings_change_innings_second);
        textViewChangeInningsFirst = fragmentView.findViewById(R.id.fragment_scorecard_innings_change_innings_text_first);
        textViewChangeInningsSecond = fragmentView.findViewById(R.id.fragment_scorecard_innings_change_innings_text_second);

        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        /* Setting the current innings selected */
        if(match.getState().getInnings().equals(Enums.INNINGS_TYPES.get("FIRST"))) {
            // First innings shown
            linearLayoutChangeInningsFirst.setEnabled(false);
            // In the first innings both tabs are disabled, so the click listeners set below never
            // run and the current innings stays the only view; only the first tab gets the
            // selected style.
            linearLayoutChangeInningsSecond.setEnabled(false);
            linearLayoutChangeInningsFirst.setBackground(getResources().getDrawable(R.drawable.fragment_scorecard_change_innings_button_selected_background));
            textViewChangeInningsFirst.setTextColor(getResources().getColor(R.color.app_color_primary_dark));
            textViewChangeInningsFirst.setTypeface(null, Typeface.BOLD);
            // showReverse false lists the team named as batting in the match state as the batting
            // side.
            fragmentTransaction.replace(R.id.fragment_scorecard_fragment_container, InningsFragment.newInstance(match, false)).commit();

        } else {
            // Second innings shown
            linearLayoutChangeInningsSecond.setBackground(getResources().getDrawable(R.drawable.fragment_scorecard_change_innings_button_selected_background));
            textViewChangeInningsSecond.setTextColor(getResources().getColor(R.color.app_color_primary_dark));
            textViewChangeInningsSecond.setTypeface(null, Typeface.BOLD);
            // In the second innings the opening view is also showReverse false, so it shows the
            // innings in progress. The tabs stay enabled here, so either one can be picked.
            fragmentTransaction.replace(R.id.fragment_scorecard_fragment_container, InningsFragment.newInstance(match, false)).commit();
        }

        // On first
        linearLayoutChangeInningsFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh transaction, since the field may hold one that is already
                // committed.
                fragmentTransaction = fragmentManager.beginTransaction();
                if(MainActivity.LOGGING)
                Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onNavigationItemSelected() Item: First Innings");
                // Both tabs are restyled on every click, because either one may have been the
                // selected tab before.
                linearLayoutChangeInningsSecond.setBackground(getResources().getDrawable(R.drawable.fragment_scorecard_change_innings_button_default_background));
                linearLayoutChangeInningsFirst.setBackground(getResources().getDrawable(R.drawable.fragment_scorecard_change_innings_button_selected_background));
                textViewChangeInningsFirst.setTextColor(getResources().getColor(R.color.app_color_primary_dark));
                textViewChangeInningsSecond.setTextColor(getResources().getColor(R.color.app_color_text_color));
                textViewChangeInningsFirst.setTypeface(null, Typeface.BOLD);
                textViewChangeInningsSecond.setTypeface(null, Typeface.NORMAL);

                // showReverse true swaps the teams, so the team the match state lists as bowling
                // is shown as the batting side, using the same Match data.
                fragmentTransaction.replace(R.id.fragment_scorecard_fragment_container, InningsFragment.newInstance(match, true)).commit();
            }
        });

        // On second
        linearLayoutChangeInningsSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentTransaction = fragmentManager.beginTransaction();
                if(MainActivity.LOGGING)
                Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onNavigationItemSelected() Item: Second Innings");
                linearLayoutChangeInningsFirst.setBackground(getResources().getDrawable(R.drawable.fragment_scorecard_change_innings_button_default_background));
                linearLayoutChangeInningsSecond.setBackground(getResources().getDrawable(R.drawable.fragment_scorecard_change_innings_button_selected_background));
                textViewChangeInningsSecond.setTextColor(getResources().getColor(R.color.app_color_primary_dark));
                textViewChangeInningsFirst.setTextColor(getResources().getColor(R.color.app_color_text_color));
                textViewChangeInningsSecond.setTypeface(null, Typeface.BOLD);
                textViewChangeInningsFirst.setTypeface(null, Typeface.NORMAL);

                // Goes back to showReverse false, the match state's own batting and bowling order.
                fragmentTransaction.replace(R.id.fragment_scorecard_fragment_container, InningsFragment.newInstance(match, false)).commit();
            }
        });

        return fragmentView;
    }


    /**
     * Static, so the framework can recreate it through its no-argument constructor; all of its
     * inputs come from the arguments bundle.
     */
    public static class InningsFragment extends Fragment {
        private Match match;
        /**
         * When true, the match's current batting and bowling teams trade places for this view
         * only.
         */
        private boolean showReverse;
        /**
         * battingTeam supplies the team1 texts and the batsman list; bowlingTeam supplies the
         * team2 name and the bowler list.
         */
        private Team battingTeam, bowlingTeam;
        private List<Player> batsmanList, bowlerList;
        private RecyclerView recyclerViewBatsmanList, recyclerViewBowlerList;
        private ScorecardBatsmanRecyclerViewAdapter scorecardBatsmanRecyclerViewAdapter;
        private ScorecardBowlerRecyclerViewAdapter scorecardBowlerRecyclerViewAdapter;
        private TextView textViewTeam1Name, textViewTeam1Total,
                textViewTeam1Extras, textViewTeam1Dnb,
                textViewTeam2Name;
        /**
         * Filled by createBatsmanBowlerListsExtraTotalDnbStrings and copied into the team1
         * TextViews in onCreateView.
         */
        private StringBuilder team1Extras, team1Total, team1Dnb;

        public InningsFragment() { }

        /**
         * Both the Match and the flag travel in the arguments bundle, under "match" and
         * "showReverse".
         */
        public static InningsFragment newInstance(Match match, boolean showReverse) {
            InningsFragment fragment = new InningsFragment();
            Bundle args = new Bundle();
            args.putSerializable("match", match);
            args.putBoolean("showReverse", showReverse);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onStart() {
            if(MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onStart()");
            super.onStart();
        }

        @Override
        public void onResume() {
            if(MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onResume()");
            super.onResume();
        }

        @Override
        public void onPause() {
            if(MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onPause()");
            super.onPause();
        }

        @Override
        public void onStop() {
            if(MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onStop()");
            super.onStop();
        }

        @Override
        public void onDestroyView() {
            if(MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onDestroyView()");
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            if(MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onDestroy()");
            super.onDestroy();
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            if(MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onActivityCreated()");
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            if(MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onCreate()");
            super.onCreate(savedInstanceState);
            // Both teams are resolved here, because onCreateView needs them; without arguments
            // neither team is set.
            if (getArguments() != null) {
                match = (Match) getArguments().getSerializable("match");
                if(match==null) {
                    ((ScorecardActivity) getActivity()).errorGettingMatchParameter();
                }
                showReverse = getArguments().getBoolean("showReverse");
                // With showReverse true, battingTeam comes from helperGetBowlingTeamObject and
                // bowlingTeam from the state's batting team id; with false, the two assignments
                // are reversed.
                if(showReverse) {
                    battingTeam = match.helperGetBowlingTeamObject();
                    bowlingTeam = match.helperGetTeamObjectByTeamId(match.getState().getBatting_team());
                } else {
                    battingTeam = match.helperGetTeamObjectByTeamId(match.getState().getBatting_team());
                    bowlingTeam = match.helperGetBowlingTeamObject();
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.fragment_scorecard_innings, container, false);

            // Attach views
            textViewTeam1Name = fragmentView.findViewById(R.id.fragment_scorecard_innings_team1_name);
            textViewTeam1Total = fragmentView.findViewById(R.id.fragment_scorecard_innings_team1_total);
            textViewTeam1Dnb = fragmentView.findViewById(R.id.fragment_scorecard_innings_team1_dnb);
            textViewTeam1Extras = fragmentView.findViewById(R.id.fragment_scorecard_innings_team1_extras);

            recyclerViewBatsmanList = fragmentView.findViewById(R.id.fragment_scorecard_innings_batsman_list);
            recyclerViewBowlerList = fragmentView.findViewById(R.id.fragment_scorecard_innings_bowler_list);

            textViewTeam2Name = fragmentView.findViewById(R.id.fragment_scorecard_innings_team2_name);

            // Batsman List
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // Only the batsman list is given a layout manager in this code.
            recyclerViewBatsmanList.setLayoutManager(linearLayoutManager);
            // Must run before either adapter is built, because it creates batsmanList and
            // bowlerList. It must also run before the texts below, which read the StringBuilders
            // it fills.
            createBatsmanBowlerListsExtraTotalDnbStrings();
            // The batsman adapter also receives the bowling team, alongside the batsmen.
            scorecardBatsmanRecyclerViewAdapter = new ScorecardBatsmanRecyclerViewAdapter(batsmanList, bowlingTeam);
            recyclerViewBatsmanList.setAdapter(scorecardBatsmanRecyclerViewAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewBatsmanList.getContext(), linearLayoutManager.getOrientation());
            recyclerViewBatsmanList.addItemDecoration(dividerItemDecoration);

            // Bowler List
            scorecardBowlerRecyclerViewAdapter = new ScorecardBowlerRecyclerViewAdapter(bowlerList);
            recyclerViewBowlerList.setAdapter(scorecardBowlerRecyclerViewAdapter);
            // Nested scrolling is turned off for the bowler list only; the batsman list keeps the
            // default.
            recyclerViewBowlerList.setNestedScrollingEnabled(false);
            // Reuses the batsman list's manager only for its orientation; a LinearLayoutManager
            // built this way is vertical.
            DividerItemDecoration bowlerDividerItemDecoration = new DividerItemDecoration(recyclerViewBowlerList.getContext(), linearLayoutManager.getOrientation());
            recyclerViewBowlerList.addItemDecoration(bowlerDividerItemDecoration);

            // Attach data
            textViewTeam1Name.setText(battingTeam.getName());
            // The team1 texts describe battingTeam, so after a swap they show the team that is
            // bowling in the match state.
            textViewTeam1Total.setText(team1Total.toString());
            textViewTeam1Dnb.setText(team1Dnb.toString());
            textViewTeam1Extras.setText(team1Extras.toString());

            // Only the team name is shown for the bowling side; its bowlers come from the bowler
            // adapter.
            textViewTeam2Name.setText(bowlingTeam.getName());

            return fragmentView;
        }


        /**
         * Builds all five outputs from new objects on each call, so nothing is left over from an
         * earlier view. Batting-team players in the NOT_BATTED state go into the did-not-bat text;
         * players in any other state go into batsmanList, in team order. Bowlers are the
         * bowling-team players with at least one ball bowled.
         */
        private void createBatsmanBowlerListsExtraTotalDnbStrings() {
            batsmanList = new ArrayList<>();
            bowlerList = new ArrayList<>();
            team1Dnb = new StringBuilder();
            team1Total = new StringBuilder();
            team1Extras = new StringBuilder();
            for(Player player: battingTeam.getPlayers()) {
                if(player.getBatting().getState().equals(Enums.BATTING_INNINGS_STATE.get("NOT_BATTED"))) {
                    // Every name gets a trailing comma and space, the last one too: players A and
                    // B give "A, B, ".
                    team1Dnb.append(player.getName()+", ");
                } else {
                    batsmanList.add(player);
                }
            }
            // When every player has batted, the text becomes " - " rather than empty.
            if(team1Dnb.length() == 0) {
                team1Dnb.append(" - ");
            }
            for(Player player: bowlingTeam.getPlayers()) {
                // Players with zero balls bowled are left out of the bowler list.
                if (player.getBowling().getBalls()>0) {
                    bowlerList.add(player);
                }
            }
            // Logs the bowler count under its own tag, whether MainActivity.LOGGING is on or not.
            Log.d("TempCheck", Integer.toString(bowlerList.size()));

            // With 120 runs and 3 wickets this gives "120/3 (", then the overs string the team
            // helper builds from total balls, then ") RR: " and the run-rate string.
            team1Total.append(Integer.toString(battingTeam.getTotal_runs())+"/");
            team1Total.append(Integer.toString(battingTeam.getTotal_wickets()));
            team1Total.append(" ("+battingTeam.helperGetOversStringByBalls(battingTeam.getTotal_balls())+") ");
            team1Total.append("RR: "+battingTeam.helperGetRunRateString());

            // With 2 wides, 1 no ball, 0 leg byes and 4 byes this gives "W - 2, NB - 1, LB - 0, B
            // - 4".
            team1Extras.append("W - "+Integer.toString(battingTeam.getExtras().getWIDE())+", ");
            team1Extras.append("NB - "+Integer.toString(battingTeam.getExtras().getNO_BALL())+", ");
            team1Extras.append("LB - "+Integer.toString(battingTeam.getExtras().getLEG_BYES())+", ");
            team1Extras.append("B - "+Integer.toString(battingTeam.getExtras().getBYES()));

        }

    }
}
