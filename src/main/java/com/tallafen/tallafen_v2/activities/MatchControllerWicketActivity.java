/*
 * Collects the details of a dismissal (its type, the dismissed batsman, the wicket takers, any
 * run-out extra runs and any extra on the ball) and returns them to the caller as an EventWicket
 * plus companion extras. onCreate reads the serialized match from the intent and binds the views.
 * It fills both fielder spinners from the bowling team with a trailing "None" placeholder and
 * labels the batsman choices with the current striker and non-striker names. A listener on the
 * wicket-type group shows only the detail panel for the chosen type. On save,
 * onOptionsItemSelected builds a fresh EventWicket and an optional Extra from the controls and
 * finishes with RESULT_OK.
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.adapters.PlayerSpinnerAdapter;
import com.tallafen.tallafen_v2.data_models.Engine.EventWicket;
import com.tallafen.tallafen_v2.data_models.Enums;
import com.tallafen.tallafen_v2.data_models.Extra;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;

import java.util.ArrayList;
import java.util.List;

public class MatchControllerWicketActivity extends AppCompatActivity {

    private Match match;
    /**
     * Looked up in onCreate and used only to put the striker and non-striker names on the run-out
     * and retired-hurt options.
     */
    private Team battingTeam;

    /**
     * Replaced at the start of every menu selection, so nothing from an earlier save attempt
     * carries over into the result.
     */
    private EventWicket eventWicket;
    /**
     * Stays null unless a run out has an extra chosen or a stumping is off a wide. A null value
     * means no "resultWicketExtra" is sent.
     */
    private Extra extra;

    /**
     * One adapter instance backs both the run-out and the caught spinners, so both list the same
     * players in the same order.
     */
    private PlayerSpinnerAdapter playerSpinnerAdapter;

    private RadioGroup radioGroupWicketType;
    private Spinner spinnerRunout;
    private Spinner spinnerRunoutExtraball;
    private LinearLayout linearLayoutCaughtParent;
    private Spinner spinnerCaught;
    private LinearLayout linearLayoutRunoutParent;
    private RadioGroup radioGroupRunoutBatsmanSelection;
    private RadioButton radioButtonRunOutBatsman1;
    private RadioButton radioButtonRunOutBatsman2;
    private NumberPicker numberPickerRunOutAdditionalRuns;
    private LinearLayout linearLayoutStumpedParent;
    private ToggleButton toggleButtonStumpedWideball;
    private ToggleButton toggleButtonCaughtChangeStrike;
    private ToggleButton toggleButtonRunoutNoball;
    private LinearLayout linearLayoutRetirehurtParent;
    private RadioGroup radioGroupRetirehurtBatsmanSelection;
    private RadioButton radioButtonRetirehurtBatsman1;
    private RadioButton radioButtonRetirehurtBatsman2;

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
        // Up navigation is routed to back, which finishes without a result, so the caller gets
        // RESULT_CANCELED.
        onBackPressed();
        return (true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Wicket details");
        setContentView(R.layout.activity_match_controller_wicket);
        Bundle bundle = getIntent().getExtras();
        // Without a match there are no players or batsmen to show, so each missing-extra branch
        // goes back instead of building the screen.
        if(bundle!=null && bundle.getSerializable("match")!=null){

            if(bundle.getSerializable("match")!=null){
                match = (Match) bundle.getSerializable("match");
                if(match == null)onBackPressed(); else{

                    radioGroupWicketType = findViewById(R.id.activity_match_controller_wicket_type_radio_group);
                    linearLayoutCaughtParent = findViewById(R.id.activity_match_controller_caught_parent_layout);
                    spinnerCaught = findViewById(R.id.activity_match_controller_caught_spinner);
                    linearLayoutRunoutParent = findViewById(R.id.activity_match_controller_runout_parent_layout);
                    radioGroupRunoutBatsmanSelection = findViewById(R.id.activity_match_controller_wicket_type_runout_radio_group);
                    radioButtonRunOutBatsman1 = findViewById(R.id.activity_match_controller_wicket_type_runout_batsman1);
                    radioButtonRunOutBatsman2 = findViewById(R.id.activity_match_controller_wicket_type_runout_batsman2);
                    numberPickerRunOutAdditionalRuns = findViewById(R.id.activity_match_controller_wicket_type_runout_additional_runs);

                    spinnerRunout = findViewById(R.id.activity_match_controller_runout_spinner);
                    spinnerRunoutExtraball = findViewById(R.id.activity_match_controller_wicket_type_runout_no_ball_spinner);

                    linearLayoutStumpedParent = findViewById(R.id.activity_match_controller_stumped_parent_layout);
                    toggleButtonStumpedWideball = findViewById(R.id.activity_match_controller_wicket_type_stumped_wide_ball_toggle);
                    toggleButtonCaughtChangeStrike = findViewById(R.id.activity_match_controller_wicket_type_caught_strike_toggle);

                    linearLayoutRetirehurtParent = findViewById(R.id.activity_match_controller_retirehurt_parent_layout);
                    radioGroupRetirehurtBatsmanSelection = findViewById(R.id.activity_match_controller_wicket_type_retirehurt_radio_group);
                    radioButtonRetirehurtBatsman1 = findViewById(R.id.activity_match_controller_wicket_type_retirehurt_batsman1);
                    radioButtonRetirehurtBatsman2 = findViewById(R.id.activity_match_controller_wicket_type_retirehurt_batsman2);

                    // The array is one slot longer than the bowling team's player list, so toArray
                    // fills the leading slots and leaves the last for the placeholder. For
                    // example, 11 players give length 12, with players at 0..10 and "None" at 11.
                    Player[] players = new Player[match.helperGetBowlingTeamObject().getPlayers().size()+1];
                    match.helperGetBowlingTeamObject().getPlayers().toArray(players);
                    // The placeholder carries only a name. The save code recognises it by that
                    // name rather than by its position.
                    Player nullPlayerObject = new Player(); nullPlayerObject.setName("None"); players[(players.length-1)] = nullPlayerObject;
                    playerSpinnerAdapter = new PlayerSpinnerAdapter(this, android.R.layout.simple_spinner_item, players);
                    spinnerRunout.setAdapter(playerSpinnerAdapter);
                    // Both spinners start on the placeholder, so no fielder is credited unless the
                    // user picks one.
                    spinnerRunout.setSelection(players.length-1);

                    spinnerCaught.setAdapter(playerSpinnerAdapter);
                    spinnerCaught.setSelection(players.length-1);

                    List<String> extraSpinnerDataset = new ArrayList<>();
                    // These labels are compared case-insensitively against the selected string on
                    // save, so changing a label here means changing the matching comparison in
                    // onOptionsItemSelected.
                    extraSpinnerDataset.add("None"); extraSpinnerDataset.add("Wide"); extraSpinnerDataset.add("No Ball"); extraSpinnerDataset.add("Bye"); extraSpinnerDataset.add("Leg Bye");
                    ArrayAdapter<String> extraSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, extraSpinnerDataset);
                    extraSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerRunoutExtraball.setAdapter(extraSpinnerAdapter);

                    // This instance is never returned as it stands, because onOptionsItemSelected
                    // creates a new one before filling it.
                    eventWicket = new EventWicket();

                    // Run-out extra runs can be chosen from 0 to 10 and default to 0.
                    numberPickerRunOutAdditionalRuns.setMinValue(0); numberPickerRunOutAdditionalRuns.setMaxValue(10); numberPickerRunOutAdditionalRuns.setValue(0);
                    battingTeam = match.helperGetBattingTeamObject();
                    // The batsman names come from the batting team, so without one the screen goes
                    // back rather than leaving the options unlabelled.
                    if(battingTeam==null)onBackPressed();
                    else{
                        // In both radio groups, option 1 is the striker and option 2 the
                        // non-striker. The save code relies on this order when it picks whom to
                        // dismiss.
                        radioButtonRunOutBatsman1.setText(battingTeam.helperGetPlayerObjectById(match.getState().getStriker()).getName());
                        radioButtonRunOutBatsman2.setText(battingTeam.helperGetPlayerObjectById(match.getState().getNon_striker()).getName());
                        radioButtonRetirehurtBatsman1.setText(battingTeam.helperGetPlayerObjectById(match.getState().getStriker()).getName());
                        radioButtonRetirehurtBatsman2.setText(battingTeam.helperGetPlayerObjectById(match.getState().getNon_striker()).getName());

                        radioGroupWicketType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                                // Hiding every panel first keeps at most one visible. Bowled and
                                // LBW have no case here, so choosing either leaves all panels
                                // hidden.
                                hideAll();
                                switch (checkedId) {
                                    // Selecting caught clears the strike toggle each time, so an
                                    // earlier setting does not carry over into the new choice.
                                    case R.id.activity_match_controller_wicket_type_caught: toggleButtonCaughtChangeStrike.setChecked(false); linearLayoutCaughtParent.setVisibility(View.VISIBLE); break;
                                    case R.id.activity_match_controller_wicket_type_runout: linearLayoutRunoutParent.setVisibility(View.VISIBLE); break;
                                    case R.id.activity_match_controller_wicket_type_stumped: linearLayoutStumpedParent.setVisibility(View.VISIBLE); break;
                                    case R.id.activity_match_controller_wicket_type_retirehurt: linearLayoutRetirehurtParent.setVisibility(View.VISIBLE); break;
                                }
                            }
                        });
                    }

                }
            }else onBackPressed();

        }else onBackPressed();
    }

    /**
     * Collapses all four detail panels. The wicket-type listener calls it before revealing the
     * panel that matches the new selection.
     */
    private void hideAll(){
        linearLayoutRunoutParent.setVisibility(View.GONE); linearLayoutStumpedParent.setVisibility(View.GONE);
        linearLayoutRetirehurtParent.setVisibility(View.GONE); linearLayoutCaughtParent.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_activity_match_controller_wicket, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(MainActivity.LOGGING)Log.d(MainActivity.TAG, this.getClass().getSimpleName()+" onOptionsItemSelected() - Item: "+item.getTitle());

        //Reset EventWicket Object
        eventWicket = new EventWicket();
        // The extra is cleared and the run-out runs reset to 0 with the wicket, so only the branch
        // chosen below can set them. Every other type sends 0 runs and no extra.
        extra = null;
        int runoutAdditionalRuns=0;

        int itemId = item.getItemId();
        switch (itemId) {
            // Back from the toolbar returns without a result, leaving the caller with
            // RESULT_CANCELED.
            case android.R.id.home:
                if(MainActivity.LOGGING)Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onNavigateUp()");
                onBackPressed();
                return (true);
            case R.id.menu_activity_match_controller_wicket_save:

                int selectedRadioButtonId = radioGroupWicketType.getCheckedRadioButtonId();

                // Bowled, caught, LBW and stumped dismiss the striker, with the current bowler as
                // main wicket taker. Run out and retired hurt take the batsman from their own
                // radio group instead.
                switch (selectedRadioButtonId){
                    case R.id.activity_match_controller_wicket_type_bowled:
                        eventWicket.setDismissal_type(Enums.BATTING_WICKET_TYPE.get("BOWLED"));
                        eventWicket.setDismissed_player(match.getState().getStriker());
                        eventWicket.setMain_wicket_taker(match.getState().getBowler());
                        break;
                    case R.id.activity_match_controller_wicket_type_caught:
                        eventWicket.setDismissal_type(Enums.BATTING_WICKET_TYPE.get("CAUGHT"));
                        eventWicket.setDismissed_player(match.getState().getStriker());
                        eventWicket.setMain_wicket_taker(match.getState().getBowler());

                        Player playerCaughtBy = (Player) spinnerCaught.getSelectedItem();
                        // An assisting taker is set only when a real fielder is chosen. With the
                        // "None" placeholder selected, only the bowler is credited.
                        if(playerCaughtBy!=null && !playerCaughtBy.getName().equalsIgnoreCase("None"))eventWicket.setAssisting_wicket_taker(playerCaughtBy.getId());

                        break;
                    case R.id.activity_match_controller_wicket_type_lbw:
                        eventWicket.setDismissal_type(Enums.BATTING_WICKET_TYPE.get("LBW"));
                        eventWicket.setDismissed_player(match.getState().getStriker());
                        eventWicket.setMain_wicket_taker(match.getState().getBowler());
                        break;
                    case R.id.activity_match_controller_wicket_type_runout:
                        eventWicket.setDismissal_type(Enums.BATTING_WICKET_TYPE.get("RUN_OUT"));
                        int selectedRadioButtonRunoutId = radioGroupRunoutBatsmanSelection.getCheckedRadioButtonId();
                        // Only the first option picks the striker. Any other state of this group,
                        // including no selection, dismisses the non-striker.
                        if(selectedRadioButtonRunoutId==R.id.activity_match_controller_wicket_type_runout_batsman1)eventWicket.setDismissed_player(match.getState().getStriker());else eventWicket.setDismissed_player(match.getState().getNon_striker());

                        Player playerRunoutBy = (Player) spinnerRunout.getSelectedItem();
                        // For a run out, the chosen fielder becomes the main wicket taker and the
                        // bowler is not recorded. The placeholder leaves no taker at all.
                        if(playerRunoutBy!=null && !playerRunoutBy.getName().equalsIgnoreCase("None"))eventWicket.setMain_wicket_taker(playerRunoutBy.getId());

                        runoutAdditionalRuns = numberPickerRunOutAdditionalRuns.getValue();

                        // Each extra label produces an Extra with exactly one count set to 1, for
                        // example "Bye" sets BYES to 1. "None" or a missing selection leaves extra
                        // null.
                        String selectedExtra = (String) spinnerRunoutExtraball.getSelectedItem();
                        if(selectedExtra!=null && selectedExtra.equalsIgnoreCase("None")) {

                        }else if(selectedExtra!=null && selectedExtra.equalsIgnoreCase("Wide")){
                            extra = new Extra(); extra.setWIDE(1);
                        }else if(selectedExtra!=null && selectedExtra.equalsIgnoreCase("No Ball")){
                            extra = new Extra(); extra.setNO_BALL(1);
                        }else if(selectedExtra!=null && selectedExtra.equalsIgnoreCase("Bye")){
                            extra = new Extra(); extra.setBYES(1);
                        }else if(selectedExtra!=null && selectedExtra.equalsIgnoreCase("Leg Bye")){
                            extra = new Extra(); extra.setLEG_BYES(1);
                        }
                        break;
                    case R.id.activity_match_controller_wicket_type_stumped:
                        eventWicket.setDismissal_type(Enums.BATTING_WICKET_TYPE.get("STUMPED"));
                        eventWicket.setDismissed_player(match.getState().getStriker());
                        eventWicket.setMain_wicket_taker(match.getState().getBowler());

                        // A stumping off a wide is reported as a stumped wicket plus a wide extra
                        // of 1.
                        if(toggleButtonStumpedWideball.isChecked()){extra = new Extra(); extra.setWIDE(1);}
                        break;
                    case R.id.activity_match_controller_wicket_type_retirehurt:
                        // Retired hurt records the dismissal type and the chosen batsman but no
                        // wicket taker.
                        eventWicket.setDismissal_type(Enums.BATTING_WICKET_TYPE.get("RETIRED"));
                        int selectedRadioButtonRetirehurtId = radioGroupRetirehurtBatsmanSelection.getCheckedRadioButtonId();
                        if(selectedRadioButtonRetirehurtId==R.id.activity_match_controller_wicket_type_retirehurt_batsman1)eventWicket.setDismissed_player(match.getState().getStriker());else eventWicket.setDismissed_player(match.getState().getNon_striker());
                        break;
                }

                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                // "resultWicket" and "resultWicketRunoutAdditionalRuns" are always present.
                // "resultWicketExtra" is present only when an extra was built above.
                bundle.putSerializable("resultWicket", eventWicket);
                bundle.putInt("resultWicketRunoutAdditionalRuns", runoutAdditionalRuns);
                if(extra!=null)bundle.putSerializable("resultWicketExtra", extra);
                // The strike toggle applies only to caught. For every other type, false is sent
                // whatever the toggle shows.
                if(eventWicket.getDismissal_type().equals(Enums.BATTING_WICKET_TYPE.get("CAUGHT")))bundle.putBoolean("resultWicketCaughtToggleStrike", toggleButtonCaughtChangeStrike.isChecked());
                else bundle.putBoolean("resultWicketCaughtToggleStrike", false);

                returnIntent.putExtras(bundle);
                // The caller reads the wicket, runs, optional extra and strike flag from this
                // intent.
                setResult(Activity.RESULT_OK, returnIntent);
                finish();

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return (true);
    }

}
