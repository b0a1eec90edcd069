/*
 * Edits one team that is passed in as a serialized argument. The name field writes each change
 * back into the team, and a RecyclerView lists the team's players with a delete callback. The
 * floating button opens AddPlayersToTeamActivity with only the stored players that are not yet on
 * the team, and onActivityResult appends the chosen players. playerList is the same list object
 * that the team holds, so deletes and additions change the team directly. Players newly created in
 * the picker are also appended to the AppData player store and saved. onCreateView must run before
 * onActivityResult or a delete callback, because both use the views and the adapter it sets up.
 */
package com.tallafen.tallafen_v2.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.activities.AddPlayersToTeamActivity;
import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.adapters.TeamDetailPlayerRecyclerViewAdapter;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.interfaces.FragmentCommunicationPlayerAdapter;
import com.tallafen.tallafen_v2.storage.AppData;
import com.github.clans.fab.FloatingActionButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TeamDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TeamDetailFragment extends Fragment {

    /**
     * Request code passed to startActivityForResult by the floating button; onActivityResult only
     * handles results that carry this code.
     */
    public static final int ACTIVITY_RESULT_CODE_ADD_PLAYERS = 1;  // choose a particular integer for this fragment
    private View fragmentView;

    private EditText teamName;
    private TextView emptyMessage;
    private RecyclerView recyclerView;
    private TextView numberOfPlayers;
    /**
     * Points to the same list as team.getPlayers(), so changing it changes the team's players.
     */
    private List<Player> playerList;
    /**
     * The team being edited; its name and player list are changed in place rather than copied.
     */
    private Team team;
    private Context context;
    /**
     * Callback handed to the adapter so that the adapter can report a deleted row back to this
     * fragment.
     */
    private FragmentCommunicationPlayerAdapter fragmentCommunicationPlayerAdapter;
    private TeamDetailPlayerRecyclerViewAdapter teamDetailPlayerRecyclerViewAdapter;
    private AppData appData;

    public TeamDetailFragment() {
        // Required empty public constructor
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + ": constructor");
        }
    }

    /**
     * The team is stored under the key "team", which onCreateView reads back, so Team must be
     * Serializable.
     */
    public static TeamDetailFragment newInstance(Team team) {
        TeamDetailFragment fragment = new TeamDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("team", team);
        fragment.setArguments(args);
        return fragment;
    }

    // region LIFECYCLE METHODS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onCreate()");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onStart()");
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onResume()");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onPause()");
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onStop()");
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onDestroyView()");
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onDestroy()");
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onActivityCreated()");
        }
        super.onActivityCreated(savedInstanceState);
    }

    // endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onCreateView()");
        }

        fragmentView = inflater.inflate(R.layout.fragment_team_detail, container, false);

        // Shared player store, used by createPlayerSelectList and by onActivityResult to read and
        // save all players.
        appData = AppData.getInstance(getContext());

        // fetch the team from the arguments unless one is already held
        if (savedInstanceState == null || team == null) {
            // The team is read from the arguments when no saved state was passed in or no team is
            // held; a team already held is kept only when a saved state exists.
            team = (Team)getArguments().getSerializable("team");
        }

        if (team == null) {
            // this should never happen
            if (MainActivity.LOGGING) {
                Log.e(MainActivity.TAG, this.getClass().getSimpleName()
                        + " show team details page but team is NULL");
            }
            // An empty Team stands in for a missing one so that the code below can call its
            // getters without a null check.
            team = new Team();
        }

        // find the views and do the initial update
        context = fragmentView.getContext();
        // Message view that checkEmpty shows or hides depending on whether the team has players.
        emptyMessage = fragmentView.findViewById(R.id.activity_add_players_to_team_empty_view);
        teamName = fragmentView.findViewById(R.id.fragment_team_detail_team_name);
        recyclerView = fragmentView.findViewById(R.id.fragment_team_detail_player_list);
        numberOfPlayers = fragmentView.findViewById(R.id.fragment_team_detail_number_of_players);

        // now update the fragment
        if (team != null) {

            // The text is set before the watcher is added, so filling in the initial name does not
            // call setName.
            teamName.setText(team.getName());
            teamName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, so the team's name always matches the field.
                    team.setName(teamName.getText().toString());
                }
            });


            // set a linear layout manager - this is required for the recyclerView
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // A RecyclerView lays out no items until it has a LayoutManager.
            recyclerView.setLayoutManager(linearLayoutManager);

            if (team.getPlayers() == null) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName()
                            + " showing team detail, team player list is null.");
                }
                // A missing list is replaced by a new one that is attached to the team, so later
                // additions and deletes reach the team.
                playerList = new ArrayList<>();
                team.setPlayers(playerList);
            }
            else {
                // Same reference as the team's list, not a copy.
                playerList = team.getPlayers();
            }

            // check has players
            checkEmpty();

            // put up number of players initially
            numberOfPlayers.setText("  (" + Integer.toString(playerList.size()) + ") ");

            // this is the messanger
            fragmentCommunicationPlayerAdapter = new FragmentCommunicationPlayerAdapter() {
                @Override
                public void deletePlayer(int index, Player player) {

                    // item has been deleted from the player list
                    playerList.remove(player);
                    // remove(player) drops the first element equal to player under Player.equals,
                    // and the index argument is ignored; notifyDataSetChanged then rebinds every
                    // row.
                    teamDetailPlayerRecyclerViewAdapter.notifyDataSetChanged();
                    // update number of players
                    numberOfPlayers.setText("  (" + Integer.toString(playerList.size()) + ") ");
                    checkEmpty();
                }
            };

            // create the adapter
            teamDetailPlayerRecyclerViewAdapter =
                    new TeamDetailPlayerRecyclerViewAdapter(playerList, fragmentCommunicationPlayerAdapter);
            recyclerView.setAdapter(teamDetailPlayerRecyclerViewAdapter);

            // create a dividerline
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                    linearLayoutManager.getOrientation());
            // The divider uses the layout manager's orientation, which is vertical by default, so
            // the lines fall between rows.
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        // set up the floating action button
        FloatingActionButton floatingActionButton = fragmentView.findViewById(R.id.fragment_team_detail_add_players);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start activity for result, for showing a list of players to select
                Intent intent = new Intent(getContext(), AddPlayersToTeamActivity.class);

                // set the data
                Bundle bundle = new Bundle();
                // With the name "Eagles", the picker title is "Add players to Eagles"; with a null
                // name, a generic title is used instead.
                if (team.getName() != null) {
                    bundle.putString("title", "Add players to " + team.getName());
                }
                else {
                    bundle.putString("title", "Select players to add");
                }
                // The cast succeeds only if the list's class implements Serializable; the
                // ArrayLists built in createPlayerSelectList do.
                bundle.putSerializable("list", (Serializable) createPlayerSelectList());
                // false lets the picker return several players at once.
                bundle.putBoolean("singleSelection", false);  // off
                intent.putExtras(bundle);
                // Calling the fragment's own startActivityForResult sends the result to this
                // fragment's onActivityResult, not only to the activity.
                startActivityForResult(intent, ACTIVITY_RESULT_CODE_ADD_PLAYERS);
            }
        });

        // hide the keyboard for this fragment, once the view is in a window
        teamName.post(new Runnable() {
            @Override
            public void run() {
                // Posting delays this call until the field is attached to a window; before that,
                // the window token that hideKeyboardFrom needs is null.
                hideKeyboardFrom(context, teamName);
            }
        });

        return fragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == ACTIVITY_RESULT_CODE_ADD_PLAYERS) {

            if(resultCode == Activity.RESULT_OK){

                Bundle bundle = data.getExtras();
                // players created in the picker are kept in the stored player list too
                List<Player> newPlayers = (List<Player>) bundle.getSerializable("resultNewPlayers");
                if (newPlayers != null) {
                    // Adds the new players to the stored list and saves it; for example, 5 stored
                    // players plus 2 new ones saves 7.
                    List<Player> allPlayers = appData.getAllPlayers();
                    allPlayers.addAll(newPlayers);
                    appData.saveAllPlayers(allPlayers);
                }
                if (bundle.getSerializable("result") != null) {
                    // Players the user selected to join the team.
                    List<Player> addedPlayers = (List<Player>) bundle.getSerializable("result");
                    if (addedPlayers != null) {

                        // For 3 selected players, the snackbar shows "3 player(s) added to the
                        // team".
                        Snackbar.make(this.getView(),
                                Integer.toString(addedPlayers.size()) + " player(s) added to the team",
                                Snackbar.LENGTH_SHORT).show();
                        // Appending to playerList also adds the players to the team, because both
                        // refer to the same list.
                        playerList.addAll(addedPlayers);
                        teamDetailPlayerRecyclerViewAdapter.notifyDataSetChanged();
                        // update number of players
                        numberOfPlayers.setText("  (" + Integer.toString(playerList.size()) + ") ");
                        // has items check
                        checkEmpty();
                    }
                }
            }
        }
        // The superclass is called for every result, including ones with other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the no-data message when the list is null or empty and hides it otherwise; it is
     * called after each change to the list so that the message stays in step.
     */
    public void checkEmpty() {
        if (playerList == null || playerList.size() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText(getResources().getString(R.string.fragment_player_no_data_available));
        }
        else {
            emptyMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the stored players whose id does not match any team member's id. For example, if the
     * store holds A1, A2 and A3 and the team holds A2, the result is A1 and A3. When the team has
     * no players, the stored list itself is returned, not a new list.
     */
    private List<Player> createPlayerSelectList() {
        // get all player
        List<Player> allPlayers = appData.getAllPlayers();
        // get team players
        List<Player> teamPlayers = team.getPlayers();
        // initialise list
        List<Player> list = null;

        // if there are no players, return an empty list; if the team has none, return all players
        if (allPlayers == null) {
            list = new ArrayList<>();
        }
        else if (teamPlayers == null || teamPlayers.size() == 0) {
            list = allPlayers;
        }
        else {
            list = new ArrayList<>();
            // The inner loop does not stop at the first match; found only records whether any team
            // player shares the id.
            boolean found = false;
            for (Player aPlayer : allPlayers) {
                found = false;
                for (Player tPlayer : teamPlayers) {
                    // Comparing ids with equals requires every stored player to have a non-null
                    // id.
                    if (aPlayer.getId().equals(tPlayer.getId())) {
                        found = true;
                    }
                }
                if (!found) {
                    list.add(aPlayer);
                }
            }
        }
        return list;
    }

    /**
     * Static helper; the view must already be attached to a window so that its token is valid.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard to be hidden with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
