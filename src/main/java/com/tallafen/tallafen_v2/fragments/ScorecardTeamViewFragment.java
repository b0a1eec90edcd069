/*
 * Lists the players of one Team passed in as a serialized argument, and shows a text message in
 * place of the list when there are none. onCreate reads the Team and reports a missing one to the
 * host ScorecardActivity. onCreateView takes the team's player list, sets up the RecyclerView and
 * adapter, then calls checkEmpty to show or hide the message. The remaining lifecycle overrides
 * only log.
 */
package com.tallafen.tallafen_v2.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.activities.ScorecardActivity;
import com.tallafen.tallafen_v2.adapters.ScorecardTeamPlayersViewRecyclerViewAdapter;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;

import java.util.List;

/**
 * Create it through newInstance so onCreate finds the Team under the "team" key.
 */
public class ScorecardTeamViewFragment extends Fragment {
    private Team team;
    private View fragmentView;
    /**
     * The list returned by team.getPlayers(), handed straight to the adapter; it is null when no
     * team was loaded.
     */
    private List<Player> playerList;
    private TextView emptyMessage;
    private RecyclerView recyclerView;
    private ScorecardTeamPlayersViewRecyclerViewAdapter scorecardTeamPlayersViewRecyclerViewAdapter;

    /**
     * The framework needs this public no-argument constructor to recreate the fragment; the
     * arguments bundle carries the Team instead.
     */
    public ScorecardTeamViewFragment() {
        if(MainActivity.LOGGING)
        Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" ScorecardTeamViewFragment() constructor");
    }

    /**
     * Stores the Team under "team", the key onCreate reads back.
     */
    public static ScorecardTeamViewFragment newInstance(Team team) {
        ScorecardTeamViewFragment scorecardTeamViewFragment = new ScorecardTeamViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("team", team);
        scorecardTeamViewFragment.setArguments(args);
        return scorecardTeamViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(MainActivity.LOGGING)
        Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onCreate()");
        super.onCreate(savedInstanceState);
        // With no arguments, team stays null and onCreateView lists no players.
        if(getArguments()!=null) {
            team = (Team) getArguments().getSerializable("team");
            // An arguments bundle without a Team is reported to the host; the cast needs the host
            // to be a ScorecardActivity.
            if(team==null) {
                ((ScorecardActivity) getActivity()).errorGettingMatchParameter();
            }
        }
    }


    /**
     * Like the other lifecycle overrides, this only logs when MainActivity.LOGGING is on and then
     * calls the superclass.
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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if(MainActivity.LOGGING)
        Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onCreateView()");
        // Kept in a field as well as returned; attachToRoot is false because the framework adds
        // the view to the container.
        fragmentView = inflater.inflate(R.layout.fragment_scorecard_team_players_view, container, false);

        // A null team (the host is closing after its error callback) lists no players.
        if(team!=null) {
            playerList = team.getPlayers();
        }

        emptyMessage = fragmentView.findViewById(R.id.fragment_scorecard_team_players_view_empty_list);
        recyclerView = fragmentView.findViewById(R.id.fragment_scorecard_team_players_view_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built even when playerList is null, and checkEmpty then covers that case
        // with the message.
        scorecardTeamPlayersViewRecyclerViewAdapter = new ScorecardTeamPlayersViewRecyclerViewAdapter(playerList);
        recyclerView.setAdapter(scorecardTeamPlayersViewRecyclerViewAdapter);
        // Must come after emptyMessage is found. It runs once per view creation, so later changes
        // to the list do not update the message.
        checkEmpty();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        return fragmentView;
    }

    private void checkEmpty() {
        // A null list and an empty list are treated the same way: the message is shown with fixed
        // text. Any other list hides the message entirely with GONE.
        if(playerList==null || playerList.size()==0) {
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText("No players in this team");
        } else {
            emptyMessage.setVisibility(View.GONE);
        }
    }
}
