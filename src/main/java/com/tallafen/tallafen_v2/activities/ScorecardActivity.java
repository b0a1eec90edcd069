package com.tallafen.tallafen_v2.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.fragments.ScorecardFragment;
import com.tallafen.tallafen_v2.fragments.ScorecardTeamViewFragment;
import com.tallafen.tallafen_v2.storage.AppData;

/**
 * Shows one match as three swipeable tabs: the scorecard, then each team's squad. The match is
 * looked up by the "matchId" intent extra, and the activity closes itself when the lookup fails.
 */
public class ScorecardActivity extends AppCompatActivity{

    // Toolbar is the actionBar:
    private Toolbar toolbar;
    private AppData appData;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private Match match;

    @Override
    protected void onStart() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onResume()");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onRestart()");
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onCreate()");
        /*
        Called when the activity is first created. This is where you should do all of your
        normal static set up: create views, bind data to lists, and so on. This method is passed a
        Bundle object containing the activity's previous state, if that state was captured.
        Always followed by onStart().
         */
        super.onCreate(savedInstanceState);
        // Sets this activity to use the scorecard layout file
        setContentView(R.layout.activity_scorecard);

        // Assigning the toolbar object the toolbar on the activity
        toolbar = findViewById(R.id.activity_scorecard_toolbar);

        //Get a handle to view pager
        mViewPager = findViewById(R.id.activity_scorecard_container);

        //Get a handle to tab
        tabLayout = findViewById(R.id.activity_scorecard_tabs);

        // Loading the toolbar
        setSupportActionBar(toolbar);

        /*
        Hiding the action bar, the tab layout takes its place
         */
        getSupportActionBar().hide();
        // The up arrow is enabled even though the action bar is hidden just above, so the home
        // item handled in onOptionsItemSelected only arrives if the bar is shown again.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loading the AppData class to enable access to to global static objects
        appData = AppData.getInstance(this);

        // Expecting the parent activity to send matchId
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // A missing extras bundle, a missing "matchId" and an id with no stored match all end
            // in errorGettingMatchParameter, so every branch either builds the pager or closes the
            // activity.
            if (extras.getString("matchId") != null) {

                String matchId = extras.getString("matchId");

                if (matchId != null) {
                    // The adapter is built only once match is non-null, because getItem and
                    // getPageTitle read match and its teams without null checks.
                    match = appData.getMatchById(matchId);
                    if (match == null) {
                        errorGettingMatchParameter();
                    } else {
                        // The adapter is an inner class and reads the activity's match field when
                        // a page is asked for, not a copy made here.
                        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

                        // Set up the ViewPager with the sections adapter.
                        mViewPager.setAdapter(mSectionsPagerAdapter);

                        //Set up the tab layout
                        tabLayout.setupWithViewPager(mViewPager);
                    }
                } else {
                    errorGettingMatchParameter();
                }
            } else {
                errorGettingMatchParameter();
            }
        } else {
            errorGettingMatchParameter();
        }
    }

    /*
    If the parent activity didn't pass a valid match Id, then we log the error and
    shutdown scorecard activity
     */
    public void errorGettingMatchParameter() {
        if (MainActivity.LOGGING)
            Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " opened with incorrect parameters (no match found)");
        // onBackPressed already finishes a plain activity, so finish() after it repeats the
        // request. onCreate still runs to the end, which leaves the pager without an adapter.
        onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onOptionsItemSelected() Item "+item.getTitle());
        // Used to implement code for what happens when clicking on an action bar item

        int id = item.getItemId();

        // Only the up/home item is handled here. Every other item goes to the superclass.
        switch (id){
            // For back button
            case (android.R.id.home):{
                if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onNavigateUp()");
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    For controlling the view pagers on the scorecard and the two team squads
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /*
        Creates a new fragment for each page
         */
        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 must match getCount() and getPageTitle(). Adding a tab means
            // changing all three methods.
            switch (position) {
                case 0:
                    return ScorecardFragment.newInstance(match);
                case 1:
                    return ScorecardTeamViewFragment.newInstance(match.getTeam1());
                case 2:
                    return ScorecardTeamViewFragment.newInstance(match.getTeam2());
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at three pages: the scorecard plus one squad per team.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem: position 1 is team 1 and position 2 is team
            // 2. Any other position falls through to a null title.
            switch (position) {
                case 0:
                    return "Scorecard";
                case 1:
                    return "Squad - " + match.getTeam1().getName();
                case 2:
                    return "Squad - " + match.getTeam2().getName();
            }
            return null;
        }
    }
}
