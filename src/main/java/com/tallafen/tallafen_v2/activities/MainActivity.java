/*
 * Hosts a navigation drawer and one fragment container, showing the match list when started
 * without saved state. On the first launch, judged by an "initialized" preference flag, it saves
 * two sample teams of five players each through AppData and then sets the flag, so seeding runs
 * once. A drawer selection closes the drawer at once and replaces the container's fragment after a
 * short delay, while Back closes an open drawer before leaving. The static TAG and LOGGING fields
 * are also read by other activities to gate and label their own lifecycle logging.
 */
package com.tallafen.tallafen_v2.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.fragments.AboutFragment;
import com.tallafen.tallafen_v2.fragments.FeedbackFragment;
import com.tallafen.tallafen_v2.fragments.HelpFragment;
import com.tallafen.tallafen_v2.fragments.MatchFragment;
import com.tallafen.tallafen_v2.fragments.PlayerFragment;
import com.tallafen.tallafen_v2.fragments.ShareFragment;
import com.tallafen.tallafen_v2.fragments.TeamFragment;
import com.tallafen.tallafen_v2.storage.AppData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "ConstantConditions"})
public class MainActivity
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, TeamFragment.FragmentCommunicationAddMatchSelectTeam {

    // Shared log tag, read by this activity and by other activities through MainActivity.TAG.
    public static String TAG = "knowwhy";
    // Global logging switch: every Log call in this activity and in MatchControllerExtraActivity
    // sits behind a check of this flag, so with false nothing is logged.
    public static boolean LOGGING = false;

    // Preferences from getPreferences are private to this activity, and the shown code keeps only
    // the "initialized" seeding flag in them.
    private SharedPreferences sharedPref;
    private FragmentManager fragmentManager;
    // Used only once in onCreate, because a committed transaction cannot be reused; each drawer
    // selection begins its own transaction instead.
    private FragmentTransaction fragmentTransaction;

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    // Ties the drawer to the toolbar's navigation icon, so the icon opens the drawer and animates
    // with it.
    private ActionBarDrawerToggle actionBarDrawerToggle;

    // Each lifecycle override below only logs its own name when LOGGING is on and then hands over
    // to the superclass.
    @Override
    protected void onStart() {
        if (LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onStart()");
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onStop()");
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onDestroy()");
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onPause()");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onResume()");
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        if (LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onRestart()");
        }
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onCreate()");
        }

        // Super
        super.onCreate(savedInstanceState);

        // Set the content
        setContentView(R.layout.activity_main);

        // Get view references
        toolbar = findViewById(R.id.activity_main_app_bar_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));

        drawer = findViewById(R.id.activity_main_drawer_layout);

        navigationView = findViewById(R.id.activity_main_navigation_view);

        // Get shared preferences and check if sample data is initialized or not
        sharedPref = getPreferences(Context.MODE_PRIVATE);
        // The flag defaults to false, so a fresh install seeds the data. The flag is written only
        // after saveAllTeams returns, so a failure while saving leaves it false and seeding runs
        // again on the next launch.
        if (!sharedPref.getBoolean("initialized", false)) {

            // Instantiate the sample team list
            Player player;

            // Team A gets players A1 to A5 and team B gets B1 to B5, all with the same placeholder
            // tag, giving ten players in two teams.
            Team teamA = new Team();
            teamA.setName("SampleTeamA");
            player = new Player();
            player.setName("SamplePlayerA1");
            player.setTag("Not assigned - auto generated");
            teamA.getPlayers().add(player);
            player = new Player();
            player.setName("SamplePlayerA2");
            player.setTag("Not assigned - auto generated");
            teamA.getPlayers().add(player);
            player = new Player();
            player.setName("SamplePlayerA3");
            player.setTag("Not assigned - auto generated");
            teamA.getPlayers().add(player);
            player = new Player();
            player.setName("SamplePlayerA4");
            player.setTag("Not assigned - auto generated");
            teamA.getPlayers().add(player);
            player = new Player();
            player.setName("SamplePlayerA5");
            player.setTag("Not assigned - auto generated");
            teamA.getPlayers().add(player);

            Team teamB = new Team();
            teamB.setName("SampleTeamB");
            player = new Player();
            player.setName("SamplePlayerB1");
            player.setTag("Not assigned - auto generated");
            teamB.getPlayers().add(player);
            player = new Player();
            player.setName("SamplePlayerB2");
            player.setTag("Not assigned - auto generated");
            teamB.getPlayers().add(player);
            player = new Player();
            player.setName("SamplePlayerB3");
            player.setTag("Not assigned - auto generated");
            teamB.getPlayers().add(player);
            player = new Player();
            player.setName("SamplePlayerB4");
            player.setTag("Not assigned - auto generated");
            teamB.getPlayers().add(player);
            player = new Player();
            player.setName("SamplePlayerB5");
            player.setTag("Not assigned - auto generated");
            teamB.getPlayers().add(player);

            // Both teams go into one list in A, B order and are saved together in a single
            // saveAllTeams call.
            List<Team> teamList = new ArrayList<>();
            teamList.add(teamA);
            teamList.add(teamB);

            // Get the app data storage driver
            AppData appData = AppData.getInstance(this);

            // Save the teams and their players
            appData.saveAllTeams(teamList);

            // Set the shared preference "initialized" to true
            SharedPreferences.Editor editor = sharedPref.edit();
            // apply updates the in-memory value at once and writes it to disk in the background,
            // so the check above sees true for the rest of this process.
            editor.putBoolean("initialized", true);
            editor.apply();

        }

        // Get the fragment manager
        fragmentManager = getSupportFragmentManager();
        // The transaction is begun on every create but committed only on a fresh start. On a
        // restore, the fragment manager re-creates the fragment that was showing, and replacing it
        // here would throw away the user's current screen.
        fragmentTransaction = fragmentManager.beginTransaction();

        if (savedInstanceState == null) {

            // Add match list fragment as the default launch fragment
            fragmentTransaction
                    .replace(R.id.activity_main_content_fragment_container, MatchFragment.newInstance())
                    .commit();
        }

        // Set up the ActionBarDrawerToggle
        actionBarDrawerToggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.app_navigation_drawer_open,
                R.string.app_navigation_drawer_close
        );
        // The toggle must receive drawer slide events to animate its icon, and syncState then
        // matches the icon to the drawer's current open or closed state, for example after a
        // restore.
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // Set the listener for this navigation view
        navigationView.setNavigationItemSelectedListener(this);

        // Mark the matches item as checked
        navigationView.setCheckedItem(R.id.menu_activity_main_drawer_nav_item_matches);
    }

    @Override
    public void onBackPressed() {
        if (LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onBackPressed()");
        }
        // Back first closes an open drawer. Only when the drawer is already closed does the
        // default handling run, which pops the back stack or finishes the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // The item is final so the delayed Runnable can read its id. Returning true marks the item as
    // selected even before its fragment appears.
    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        if (LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onNavigationItemSelected(): Item: " + item.getTitle());
        }

        // Close the drawer
        drawer.closeDrawer(GravityCompat.START);

        // Delayed task
        new Handler().postDelayed(new Runnable() {
            // Runs 250 ms after the close call so the fragment swap does not stutter the drawer's
            // closing animation. The activity may have saved its state within that delay, so the
            // swap is committed allowing state loss: it still shows when the user comes back, and
            // a swap on an activity already destroyed is dropped.
            @Override
            public void run() {

                // Each selection builds a fresh transaction and fragment, so choosing the item
                // already shown still replaces it with a new instance. An id that matches no
                // branch leaves the transaction uncommitted and the current fragment in place.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                int id = item.getItemId();

                if (id == R.id.menu_activity_main_drawer_nav_item_players) {

                    ft.replace(R.id.activity_main_content_fragment_container, PlayerFragment.newInstance()).commitAllowingStateLoss();

                } else if (id == R.id.menu_activity_main_drawer_nav_item_teams) {

                    ft.replace(R.id.activity_main_content_fragment_container, TeamFragment.newInstance(false)).commitAllowingStateLoss();

                } else if (id == R.id.menu_activity_main_drawer_nav_item_matches) {

                    ft.replace(R.id.activity_main_content_fragment_container, MatchFragment.newInstance()).commitAllowingStateLoss();

                } else if (id == R.id.menu_activity_main_drawer_nav_item_about) {

                    ft.replace(R.id.activity_main_content_fragment_container, AboutFragment.newInstance()).commitAllowingStateLoss();

                } else if (id == R.id.menu_activity_main_drawer_nav_item_feedback) {

                    ft.replace(R.id.activity_main_content_fragment_container, FeedbackFragment.newInstance()).commitAllowingStateLoss();

                } else if (id == R.id.menu_activity_main_drawer_nav_item_help) {

                    ft.replace(R.id.activity_main_content_fragment_container, HelpFragment.newInstance()).commitAllowingStateLoss();

                } else if (id == R.id.menu_activity_main_drawer_nav_item_share) {

                    ft.replace(R.id.activity_main_content_fragment_container, ShareFragment.newInstance()).commitAllowingStateLoss();

                }

            }
        }, 250);

        // Show the item as the selected item
        return true;
    }

    // Public so other code holding this activity can call it. It ends the activity with finish(),
    // and the error is logged only when LOGGING is on.
    public void errorGettingParameter() {

        if (LOGGING) {
            Log.e(TAG, getClass().getSimpleName() + " opened with incorrect parameters");
        }

        // Finish this activity
        finish();
    }

    //
    // Fragment data transaction
    //

    @Override
    public boolean addMatchDataSelectTeam(boolean addMatchTeam1Fragment, String teamId) {
        // Callback from TeamFragment's communication interface; this activity ignores both
        // arguments and always reports true.
        return true;
    }
}
