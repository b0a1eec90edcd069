/*
 * Lets the user pick one match-control change (toggle strike, change bowler, or change the number
 * of overs) and returns it to the calling activity as an int "action" in the result bundle.
 * onCreate reads the serialized match from the launching intent under "match", binds the views and
 * shows the overs picker only while its option is checked. On save, onOptionsItemSelected builds
 * the result, and for an overs change it first sends the new count to the web service through
 * updateToWebService. If no match is supplied, the screen goes back at once.
 */
package com.tallafen.tallafen_v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.WebService.WebserviceMatch;
import com.tallafen.tallafen_v2.helpers.WebServiceHTTP;

public class MatchControllerSettingsActivity extends AppCompatActivity {

    /**
     * Values written to the "action" result extra; the caller compares against these to decide
     * which change to apply.
     */
    public static final int MATCH_CONTROLLER_SETTINGS_ACTION_TOGGLE_STRIKE = 1;
    public static final int MATCH_CONTROLLER_SETTINGS_ACTION_CHANGE_BOWLER = 2;
    public static final int MATCH_CONTROLLER_SETTINGS_ACTION_NUMBER_OF_OVERS = 3;

    private Match match;
    private RadioGroup radioGroupSettings;
    private RadioButton radioButtonToggleStrike;
    private RadioButton radioButtonChangeBowler;
    private RadioButton radioButtonChangeNumberOfOvers;
    private LinearLayout linearLayoutSettingsNumberOfOversParentLayout;
    private NumberPicker numberPickerNumberOfOvers;

    /**
     * Filled from the picker only when the overs option is saved, and read from here by
     * updateToWebService, so it stays 0 for the other actions.
     */
    private int number_of_overs=0;

    @Override
    protected void onStart() {
        // The lifecycle overrides only log when MainActivity.LOGGING is on and otherwise defer to
        // the superclass.
        if(MainActivity.LOGGING)Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        if(MainActivity.LOGGING)Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if(MainActivity.LOGGING)Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(MainActivity.LOGGING)Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(MainActivity.LOGGING)Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onResume()");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        if(MainActivity.LOGGING)Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onRestart()");
        super.onRestart();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed to back, so the activity closes without calling setResult and
        // the caller receives RESULT_CANCELED.
        onBackPressed();
        return (true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_activity_match_controller_settings, menu);
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Change");
        setContentView(R.layout.activity_match_controller_settings);
        Bundle bundle = getIntent().getExtras();
        // Everything below needs the match, so each branch without one goes back instead of
        // building the screen.
        if(bundle!=null && bundle.getSerializable("match")!=null){

            if(bundle.getSerializable("match")!=null){
                match = (Match) bundle.getSerializable("match");
                if(match == null)onBackPressed(); else{
                    radioGroupSettings = findViewById(R.id.activity_match_controller_settings_type_radio_group);
                    radioButtonToggleStrike = findViewById(R.id.activity_match_controller_settings_type_togglestrike);
                    // Toggle strike is preselected, so saving without touching the group returns
                    // action 1.
                    radioButtonToggleStrike.setChecked(true);
                    radioButtonChangeBowler = findViewById(R.id.activity_match_controller_settings_type_changebowler);
                    radioButtonChangeNumberOfOvers = findViewById(R.id.activity_match_controller_settings_type_numberofovers);
                    linearLayoutSettingsNumberOfOversParentLayout = findViewById(R.id.activity_match_controller_settings_numberofovers_parent_layout);
                    numberPickerNumberOfOvers = findViewById(R.id.activity_match_controller_settings_numberofovers_numberpicker);

                    // The minimum is one more than the overs already bowled by the batting side,
                    // using integer division on balls: with 37 balls bowled, 37/6 = 6, so the
                    // minimum is 7. The maximum is fixed at 50.
                    numberPickerNumberOfOvers.setMinValue(match.helperGetBattingTeamObject().getTotal_balls()/6+1);
                    numberPickerNumberOfOvers.setMaxValue(50);
                    numberPickerNumberOfOvers.setValue(match.getNumber_of_overs());

                    radioGroupSettings.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                            // Hides the picker first and reveals it only for the overs option, so
                            // switching to any other option collapses it again.
                            linearLayoutSettingsNumberOfOversParentLayout.setVisibility(View.GONE);

                            switch(checkedId){
                                case R.id.activity_match_controller_settings_type_numberofovers:
                                    linearLayoutSettingsNumberOfOversParentLayout.setVisibility(View.VISIBLE); break;
                            }
                        }
                    });
                }
            }else onBackPressed();

        }else onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(MainActivity.LOGGING)Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onOptionsItemSelected() - Item: "+item.getTitle());
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                if(MainActivity.LOGGING)Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onNavigateUp()");
                onBackPressed();
                return (true);
            case R.id.menu_activity_match_controller_settings_save:

                int checkedId = radioGroupSettings.getCheckedRadioButtonId();

                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                // Maps the checked option to its action code. Only the overs case adds a second
                // extra, "number_of_overs".
                switch(checkedId){
                    case R.id.activity_match_controller_settings_type_togglestrike: bundle.putInt("action",MATCH_CONTROLLER_SETTINGS_ACTION_TOGGLE_STRIKE); break;
                    case R.id.activity_match_controller_settings_type_changebowler: bundle.putInt("action",MATCH_CONTROLLER_SETTINGS_ACTION_CHANGE_BOWLER); break;
                    case R.id.activity_match_controller_settings_type_numberofovers:
                        bundle.putInt("action",MATCH_CONTROLLER_SETTINGS_ACTION_NUMBER_OF_OVERS);
                        // Stored in the field because updateToWebService reads the field, not the
                        // picker. This must happen before that call.
                        number_of_overs = numberPickerNumberOfOvers.getValue();
                        bundle.putInt("number_of_overs", number_of_overs);
                        updateToWebService();
                        break;
                }
                returnIntent.putExtras(bundle);
                // The caller reads "action" and, for action 3, also reads "number_of_overs" from
                // this intent.
                setResult(Activity.RESULT_OK, returnIntent);
                finish();

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return (true);
    }

    /**
     * Copies the match name and id, the innings value from the match state as its status, and the
     * new overs count into a WebserviceMatch, then passes it to WebServiceHTTP.updateMatch. It is
     * only reached from the save branch after number_of_overs has been set.
     */
    private void updateToWebService(){
        WebserviceMatch webserviceMatch = new WebserviceMatch();
        webserviceMatch.setName(match.getName());
        webserviceMatch.setId(match.getId());
        webserviceMatch.setMatchStatus(match.getState().getInnings());
        webserviceMatch.setNumber_of_overs(number_of_overs);
        WebServiceHTTP.updateMatch(webserviceMatch);
    }

}
