/*
 * Shows every stored team in a list, lets the user pick one, add a team through the add/edit
 * activity, and edit or delete the picked team from the toolbar, while also acting as one step of
 * a stepper that hands the picked team's id to the hosting activity. Teams are read from AppData
 * as one whole list and written back as one whole list, and each add, edit or delete that reaches
 * saving rebuilds the adapter through createListAdapter, which also toggles the empty message. The
 * selected team is shared state: the adapter callback sets it, while onStart, add and delete clear
 * it. After each change, invalidateOptionsMenu re-runs onCreateOptionsMenu, so edit and delete
 * appear only while a team is selected.
 */
package com.tallafen.tallafen_v2.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.activities.AddEditTeamActivity;
import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.adapters.TeamRecyclerViewAdapter;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.helpers.Format;
import com.tallafen.tallafen_v2.interfaces.FragmentCommunicationTeamAdapter;
import com.tallafen.tallafen_v2.storage.AppData;
import com.github.clans.fab.FloatingActionButton;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.List;

public class TeamFragment extends Fragment implements Step {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * an add result from an edit result.
     */
    public static final int ACTIVITY_RESULT_CODE_ADD_TEAM = 1;
    public static final int ACTIVITY_RESULT_CODE_EDIT_TEAM = 2;

    /**
     * List of teams.
     */
    private List<Team> teamList;

    /**
     * Layout view.
     */
    private View fragmentView;

    /**
     * Layout view recycler view.
     */
    private RecyclerView recyclerView;

    /**
     * Layout view empty message text view.
     */
    private TextView emptyMessage;

    /**
     * The app data in memory.
     */
    private AppData appData;

    /**
     * Layout view context.
     */
    private Context context;

    /**
     * Team recycler view adapter with list of teams.
     */
    private TeamRecyclerViewAdapter teamRecyclerViewAdapter;

    /**
     * Boolean to know which fragment.
     */
    private boolean addMatchTeam1Fragment;

    /**
     * Fragment view listener.
     */
    private TeamFragment.FragmentCommunicationAddMatchSelectTeam mListener;

    /**
     * Selected team.
     */
    private Team selectedTeam;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * arguments therefore travel in a Bundle set by newInstance rather than through constructor
     * parameters.
     */
    public TeamFragment() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName() + " TeamFragment() constructor");
    }

    /**
     * Create fragment with arguments.
     *
     * @return team fragment.
     */
    public static TeamFragment newInstance(boolean addMatchTeam1Fragment) {
        // The flag is stored in the arguments Bundle under "addMatchTeam1Fragment", the same key
        // onCreateView reads, so it survives the fragment being re-created.
        TeamFragment teamFragment = new TeamFragment();
        Bundle args = new Bundle();
        args.putBoolean("addMatchTeam1Fragment", addMatchTeam1Fragment);
        teamFragment.setArguments(args);
        return teamFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onCreate()");
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onStart()");
        // Each start drops the previous selection and builds a fresh adapter from the current
        // teamList, so no row stays highlighted; onCreateView has already assigned recyclerView by
        // this point.
        selectedTeam = null;
        createListAdapter();
        super.onStart();
    }

    @Override
    public void onResume() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onCreateView()");

        // Get fragment view and set layout for the fragment
        fragmentView = inflater.inflate(R.layout.fragment_team, container, false);

        getActivity().setTitle(getResources().getString(R.string.activity_main_menu_navigation_drawer_item_teams));

        // this gets arguments from newInstance method
        addMatchTeam1Fragment = getArguments().getBoolean("addMatchTeam1Fragment");

        // get app data
        appData = AppData.getInstance(getContext());

        // get list of all teams with players from app data
        teamList = appData.getAllTeams();

        // This context is used for the layout manager.
        context = fragmentView.getContext();

        // set empty message text view
        emptyMessage = fragmentView.findViewById(R.id.fragment_team_empty_view);

        // set recycler view
        recyclerView = fragmentView.findViewById(R.id.fragment_team_detail_player_list);

        // set input mode for keyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Add linear layout manager to recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // create list adapters
        createListAdapter();

        // Add default divider to recycler view
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // set add team floating action button
        FloatingActionButton floatingActionButton = fragmentView.findViewById(R.id.fragment_team_add_team);
        // The floating button only opens the add activity; the new team arrives later in
        // onActivityResult.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTeam();
            }
        });

        return fragmentView;
    }

    /**
     * Communication interface between fragment recycler view adapter.
     */
    FragmentCommunicationTeamAdapter fragmentCommunication = new FragmentCommunicationTeamAdapter() {

        // The adapter reports the tapped row; only the team is kept, and invalidating the menu
        // makes onCreateOptionsMenu inflate the edit and delete items now that selectedTeam is
        // non-null.
        @Override
        public void selectTeam(int position, Team team) {
            if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "TeamFragment list selectTeam() Selected team = " + team.getName());
            // update selected team
            selectedTeam = team;
            // update tool bar menu item options
            getActivity().invalidateOptionsMenu();
        }
    };

    /**
     * Create and set team list recycler view adapter.
     */
    private void createListAdapter() {
        // A new adapter is built on every call, so any highlighted position held by the old
        // adapter is lost; onSelected restores it with setSelectedPos when a selection exists.
        teamRecyclerViewAdapter = new TeamRecyclerViewAdapter(teamList, fragmentCommunication, getActivity());
        recyclerView.setAdapter(teamRecyclerViewAdapter);

        // set empty message if adapter is empty
        checkEmpty();
    }

    /**
     * Start add team activity.
     */
    public void addTeam() {

        // No extras are attached, unlike the edit path which puts the team id under "teamId".
        Intent intent = new Intent(getContext(), AddEditTeamActivity.class);
        startActivityForResult(intent, ACTIVITY_RESULT_CODE_ADD_TEAM);

    }

    /* Tool bar, app bar item selection code - START */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items left from an earlier menu, so with no selected team the
        // toolbar shows no items from this fragment.
        menu.clear();
        if(selectedTeam != null ) {
            inflater.inflate(R.menu.menu_fragment_team, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onOptionsItemSelected() Item - " + item.getTitle());

        // Returns true for every item, including ids not handled below, so the selection is
        // treated as consumed here.
        switch (item.getItemId()) {
            case R.id.menu_fragment_team_delete:
                if(selectedTeam != null) {
                    deleteTeam();
                }
                break;

            case R.id.menu_fragment_team_edit:
                if(selectedTeam != null) {
                    Intent intent = new Intent(getContext(), AddEditTeamActivity.class);
                    Bundle bundle = new Bundle();
                    // The edit activity is told which team to load by its id under the key
                    // "teamId", and the edited team comes back in onActivityResult.
                    bundle.putString("teamId", selectedTeam.getId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, ACTIVITY_RESULT_CODE_EDIT_TEAM);
                }
                break;
        }

        return true;
    }
    /* Tool bar, app bar item selection code - END */

    private boolean deleteTeam() {
        // Only builds and shows a confirmation dialog and returns true at once; the deletion
        // itself happens later, in the positive button's callback.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getResources().getString(R.string.app_label_delete_team));

        String message = "Are you sure you want to delete " + selectedTeam.getName() + "? \nTeam will be removed permanently.";
        alert.setMessage(message);
        alert.setPositiveButton(getResources().getString(R.string.app_label_delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d(MainActivity.TAG, "Delete team called");
                        // The list is re-read from AppData and the team is matched by id, because
                        // selectedTeam is compared by id rather than assumed to be an object in
                        // the freshly read list.
                        teamList = appData.getAllTeams();
                        if(teamList != null && selectedTeam != null) {
                            Team res = null;
                            for (Team t: teamList) {
                                if(selectedTeam.getId().equals(t.getId())) {
                                    res = t;
                                    break;
                                }
                            }

                            // If no team has that id, nothing is removed, but the unchanged list
                            // is still saved and the adapter is still rebuilt.
                            if(res != null) {
                                teamList.remove(res);
                            }

                            // save the updated team list
                            appData.saveAllTeams(teamList);
                            // update team recycler view adapter
                            createListAdapter();
                        }

                        // The selection is cleared whether or not a team was removed, which hides
                        // the edit and delete items.
                        selectedTeam = null;
                        // close edit option menu item
                        getActivity().invalidateOptionsMenu();
                    }
                });

        alert.setNegativeButton(getResources().getString(R.string.app_label_cancel),
                new DialogInterface.OnClickListener() {
                    // Cancelling only closes the dialog, so the selection and the list stay as
                    // they were.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.dismiss();
                    }
                });

        alert.show();
        return true;
    }

    public void checkEmpty() {
        // Both a null list and an empty list show the no-data message; otherwise the message is
        // hidden.
        if(teamList == null || teamList.size() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText(getResources().getString(R.string.fragment_team_no_data_available));
        } else {
            emptyMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Callback received from add or edit team data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName() + " onActivityResult()");

        if (requestCode == ACTIVITY_RESULT_CODE_ADD_TEAM) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, the result intent is expected to carry a serialized Team under
                // "team"; its name has its first letter capitalized before it is stored.
                Team team = (Team) data.getExtras().getSerializable("team");
                team.setName(Format.capitalizeFirstLetter(team.getName()));

                // get all teams and add a new team
                teamList = appData.getAllTeams();
                // The team is appended to a freshly read list, which must be modifiable, and the
                // whole list is saved again.
                teamList.add(team);
                // save again to preferences
                appData.saveAllTeams(teamList);
                createListAdapter();

                selectedTeam = null;
                // close edit option menu item
                getActivity().invalidateOptionsMenu();

            }
        } else if (requestCode == ACTIVITY_RESULT_CODE_EDIT_TEAM) {
            if (resultCode == Activity.RESULT_OK) {
                Team team = (Team) data.getExtras().getSerializable("team");
                // Edit works on the teamList field and replaces the team with the same id at its
                // old index, so order is kept: for [A, B, C] with B edited, removing gives [A, C]
                // and add(1, B') gives [A, B', C].
                if(teamList != null && team != null) {
                    Team res = null;
                    for (Team t: teamList) {
                        if(team.getId().equals(t.getId())) {
                            res = t;
                            break;
                        }
                    }
                    // The name is capitalized only when a match is found; with no match the list
                    // is saved unchanged. Unlike add, selectedTeam is not cleared here.
                    if(res != null) {
                        int idx = teamList.indexOf(res);
                        teamList.remove(res);
                        team.setName(Format.capitalizeFirstLetter(team.getName()));
                        teamList.add(idx, team);
                    }
                    // save team list with updated data
                    appData.saveAllTeams(teamList);
                    createListAdapter();

                    // close edit option menu item
                    getActivity().invalidateOptionsMenu();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fragment view communication listener.
     */
    public interface FragmentCommunicationAddMatchSelectTeam {
        /**
         * Returns false when the host rejects the chosen team; verifyStep turns that into the
         * "Same teams selected." error. isTeam1 carries the flag given to newInstance.
         */
        boolean addMatchDataSelectTeam(boolean isTeam1, String selectedTeamId);
    }

    @Override
    public void onAttach(Context context) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName() + " onAttach()");
        super.onAttach(context);
        // set fragment listener
        if (context instanceof TeamFragment.FragmentCommunicationAddMatchSelectTeam) {
            mListener = (TeamFragment.FragmentCommunicationAddMatchSelectTeam) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentCommunicationAddMatchSelectTeam");
        }
    }

    @Override
    public void onDetach() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName() + " onDetach()");
        super.onDetach();
        // Once detached, verifyStep sees a null listener and reports "Error saving data".
        mListener = null;
    }

    @Override
    public VerificationError verifyStep() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName() + " verifyStep()");

        // check if user has selected a team atleast
        if (selectedTeam == null) {
            // A null return means the step passed, so the missing-selection check must come before
            // the listener is asked to save anything.
            return new VerificationError("Select a team");
        }

        // get fragment listener and save data
        if (mListener != null) {
            // The listener both saves the selection and validates it, and its boolean decides
            // whether the stepper may move on.
            if(!mListener.addMatchDataSelectTeam(addMatchTeam1Fragment, selectedTeam.getId())) {
                return new VerificationError("Same teams selected.");
            }
            return null;
        } else {
            return new VerificationError("Error saving data");
        }
    }

    @Override
    public void onSelected() {
        if (selectedTeam != null) {
            if (MainActivity.LOGGING)
                Log.d(MainActivity.TAG, getClass().getSimpleName() + " onSelected() " + selectedTeam.getName());
            // When a team is already selected, its row is highlighted again by its index in
            // teamList; if indexOf returns -1 the highlight is skipped, but the list is still
            // refreshed.
            int pos = teamList.indexOf(selectedTeam);
            if (pos != -1) {
                teamRecyclerViewAdapter.setSelectedPos(pos);
            }
            // refresh list to show the selected team
            teamRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            if (MainActivity.LOGGING)
                Log.d(MainActivity.TAG, getClass().getSimpleName() + " onSelected() ");
            // get latest teams
            teamList = appData.getAllTeams();
            selectedTeam = null;
            // close edit option menu item
            getActivity().invalidateOptionsMenu();
            // update recycler view
            createListAdapter();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName() + " onError()");

        // Shows the message from the VerificationError returned by verifyStep, such as "Select a
        // team", anchored to this fragment's view.
        Snackbar.make(fragmentView, error.getErrorMessage(), Snackbar.LENGTH_SHORT).show();
    }
}
