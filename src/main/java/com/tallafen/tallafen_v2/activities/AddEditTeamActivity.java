/*
 * Hosts a team editor that runs in add mode or edit mode, chosen in onCreate from the launching
 * intent's extras. With no extras, or with neither key, it starts a blank Team; a "teamId" extra
 * loads the team from AppData; a "team" extra uses the passed object. The chosen Team is handed to
 * a TeamDetailFragment, which is registered under a fixed tag so it can be found again after
 * recreation. The save menu item checks that the team has a non-blank name and, if so, returns it
 * to the caller as a "team" extra with RESULT_OK; AppData is not written here.
 */
package com.tallafen.tallafen_v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.fragments.TeamDetailFragment;
import com.tallafen.tallafen_v2.storage.AppData;

public class AddEditTeamActivity extends AppCompatActivity {

    private AppData appData;
    private FragmentManager fragmentManager;

    /**
     * Set in onCreate: true only when neither a team id nor a team object came with the intent.
     */
    private boolean addTeam; // adding a team? (or) editing a team?
    /**
     * The object given to TeamDetailFragment and the one saveTeam checks and returns; after
     * recreation it is re-read from the fragment's arguments.
     */
    private Team team; // the team that we are currently handling

    @Override
    public void onStart() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onDestroy()");
        super.onDestroy();
    }

    /**
     * Opens either for adding a new team (no extras) or for editing a team passed by id or as an object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_team);

        Toolbar toolbar = findViewById(R.id.activity_add_players_to_team_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        appData = AppData.getInstance(this);

        Bundle bundle = getIntent().getExtras();
        // Add mode when there are no extras, or when extras exist but carry neither key; e.g. an
        // intent with only unrelated extras still opens a blank team.
        if (bundle == null || (bundle.getString("teamId") == null && bundle.getSerializable("team") == null)) {
            addTeam = true;
            team = new Team();
            setTitle(getResources().getString(R.string.activity_team_team_add_title));
            if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" opened to add a new team");
        }
        else if (bundle.getString("teamId") != null) { // teamId
            addTeam = false;
            team = appData.getTeamById(bundle.getString("teamId"));
            // A missing team or a team with no name can't be titled, so the activity closes, and
            // the return keeps the fragment setup below from running.
            if (team == null || team.getName() == null) {
                if (MainActivity.LOGGING) Log.e(MainActivity.TAG, getClass().getSimpleName()+" team opened for editing but team name is NULL");
                finish();
                return;
            }
            setTitle(getResources().getString(R.string.activity_team_team_edit_title) + " - " + team.getName());
            if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName() + " opened to view team " + team.getName() + "'s details");
        }
        else if (bundle.getSerializable("team") != null) { // team Object
            addTeam = false;
            team = (Team) bundle.getSerializable("team");
            if (team == null || team.getName() == null) {
                if (MainActivity.LOGGING) Log.e(MainActivity.TAG, getClass().getSimpleName()+" team opened for editing but team name is NULL");
                finish();
                return;
            }
            setTitle(getResources().getString(R.string.activity_team_team_edit_title) + " - " + team.getName());
            if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName() + " opened from match controller to view team " + team.getName() + "'s details");
        }
        else {
            if (MainActivity.LOGGING) Log.e(MainActivity.TAG, getClass().getSimpleName()+" opened with incorrect parameters");
            finish();
        }

        // configure the fragment
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // On the first creation a new fragment is registered under "frag_tag". After recreation
        // the fragment manager has already restored it, so it is found by that same tag, and the
        // team it edits (its argument) is the one saved here. Both places must use the same tag
        // string.
        if (savedInstanceState == null) {
            // if the activity is getting instantiated for the first time
            ft.replace(
                    R.id.activity_add_edit_team_fragment_container,
                    TeamDetailFragment.newInstance(team),
                    "frag_tag"
            ).commit();
        }
        else {
            // re-use fragment
            team = (Team) fragmentManager.findFragmentByTag("frag_tag").getArguments().getSerializable("team");
            // Re-attaching the restored fragment found by tag keeps that instance instead of
            // building a new one from the extras.
            ft.replace(
                    R.id.activity_add_edit_team_fragment_container,
                    fragmentManager.findFragmentByTag("frag_tag")
            ).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName() + " onSupportNavigationUp() method");
        onBackPressed();
        return true;
    }

    /**
     * The action bar menus
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_edit_team, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onOptionsItemSelected() - Item: "+item.getTitle());
        // Only the save item is handled here; every other item falls through to the superclass.
        if (item.getItemId() == R.id.menu_add_edit_team_save_team) {
            return saveTeam();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean saveTeam() {
        // A null or whitespace-only name, e.g. "   ", keeps the activity open and shows a short
        // snackbar instead of returning.
        if (team.getName() == null || team.getName().trim().equals("")) { // no name entered for the team
            View view = findViewById(R.id.activity_add_edit_team_parent_layout);
            Snackbar.make(view, getResources().getString(R.string.activity_team_save_team_error_not_team_name), Snackbar.LENGTH_SHORT).show();
        }
        else {
            // local storage is not updated here; the team is sent back to the calling activity
            if (team != null) {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                Bundle bundle = new Bundle();
                bundle.putSerializable("team", team);
                returnIntent.putExtras(bundle);
            }
            finish();
        }
        // Returns true in both branches, so the menu event counts as handled whether or not the
        // save went through.
        return true;
    }
}
