/*
 * Runs a stepper of fragments that build up one Match. Each step calls back into this activity
 * through a communication interface, which writes the name and overs, the two teams and the
 * batting team into the shared match field. Team selection returns whether the two chosen teams
 * differ, so that step can hold back on a duplicate. The summary step finishes the activity with
 * the match as a "match" extra and RESULT_OK; the back button asks for confirmation before leaving
 * without a result.
 */
package com.tallafen.tallafen_v2.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.adapters.AddMatchStepperAdapter;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.fragments.AddMatchInfoFragment;
import com.tallafen.tallafen_v2.fragments.AddMatchSummaryFragment;
import com.tallafen.tallafen_v2.fragments.AddMatchTossFragment;
import com.tallafen.tallafen_v2.fragments.TeamFragment;
import com.tallafen.tallafen_v2.storage.AppData;
import com.stepstone.stepper.StepperLayout;

/**
 * This activity allows a user to start a new match.
 */
public class AddMatchActivity extends AppCompatActivity
        implements AddMatchInfoFragment.FragmentCommunicationAddMatchInfo,
        TeamFragment.FragmentCommunicationAddMatchSelectTeam,
        AddMatchTossFragment.FragmentCommunicationAddMatchToss,
        AddMatchSummaryFragment.FragmentCommunicationAddMatchSummary {
    private StepperLayout mStepperLayout;
    private AddMatchStepperAdapter addMatchStepperAdapter;
    private AppData appData;
    /**
     * Created fresh in every onCreate and savedInstanceState is not read, so a recreated activity
     * starts from an empty match.
     */
    private Match match; // current match that is being edited

    @Override
    protected void onStart() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onResume()");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onRestart()");
        super.onRestart();
    }

    /**
     * Show dialog box if user tries to back out by hitting back button on hardware/screen
     */
    @Override
    public void onBackPressed() {
        // ask user if they really want to cancel before going back
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.activity_add_match_cancel_editing_dialog_title));
        alert.setMessage(getResources().getString(R.string.activity_add_match_cancel_editing_dialog_message));
        alert.setPositiveButton(getResources().getString(R.string.app_label_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Calls the framework's back handling, which this class overrides, so the activity
                // only closes after Exit is chosen; Continue editing just dismisses the dialog.
                AddMatchActivity.super.onBackPressed();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.app_label_continue_editing), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_match);
        mStepperLayout = findViewById(R.id.activity_add_match_stepper_layout);
        addMatchStepperAdapter = new AddMatchStepperAdapter(getSupportFragmentManager(), this);
        mStepperLayout.setAdapter(addMatchStepperAdapter);

        appData = AppData.getInstance(this);
        match = new Match();
    }

    @Override
    public void addMatchData(String name, int number_of_overs) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" Match name = "+name+"; number of overs: "+number_of_overs);
        match.setName(name);
        match.setNumber_of_overs(number_of_overs);
    }

    /**
     * Stores the team found for teamId in slot 1 or slot 2, depending on which selection fragment
     * called. The team is stored first and checked afterwards, so a duplicate choice is still
     * kept; the returned value, false on a duplicate, is what tells the caller not to advance.
     */
    @Override
    public boolean addMatchDataSelectTeam(boolean addMatchTeam1Fragment, String teamId) {
        Team team = appData.getTeamById(teamId);
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" addMatchDataSelectTeam() Selected Team - "+team.getName());
        if (addMatchTeam1Fragment) {
            match.setTeam1(team);
        }
        else {
            match.setTeam2(team);
        }

        // indicate whether the same team is selected - and if so, don't let them proceed with the next step
        return checkSameTeamSelected();
    }

    /**
     * Check if the user has selected the same team twice
     */
    boolean checkSameTeamSelected() {
        // True when either slot is still empty or the ids differ; false only when both slots hold
        // teams with equal ids. E.g. team1 id "a" with team2 null gives true, and "a" with "a"
        // gives false. Ids are compared with equals, so two distinct Team objects with the same id
        // count as the same team.
        return (match.getTeam1() == null || match.getTeam2() == null) || !(match.getTeam1().getId().equals(match.getTeam2().getId()));
    }

    @Override
    public void addMatchTossResult(Team battingTeam) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "Team batting - "+battingTeam.getName());
        // Only the batting team's id goes into the match state, not the Team object; this relies
        // on getState() returning a state object for a new Match.
        match.getState().setBatting_team(battingTeam.getId());
    }

    @Override
    public void addMatchSummary() {
        // send match data back to parent activity
        Intent returnIntent = new Intent();
        // The whole Match is put in the bundle, so Match and the objects it holds must be
        // Serializable for the caller to receive it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("match", match);
        returnIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Get the current match configuration.
     */
    public Match getMatch() {
        // Returns the live field rather than a new Match, so callers see the data the steps have
        // filled in so far.
        return match;
    }
}
