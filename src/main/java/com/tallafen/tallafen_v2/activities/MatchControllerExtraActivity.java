package com.tallafen.tallafen_v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Engine.EngineEvent;
import com.tallafen.tallafen_v2.data_models.Extra;

@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "ConstantConditions"})
public class MatchControllerExtraActivity extends AppCompatActivity {

    private RadioGroup radioGroupExtraType;

    private RadioButton radioButtonWide;
    private RadioButton radioButtonNoball;
    private RadioButton radioButtonLegbye;
    private RadioButton radioButtonBye;

    private NumberPicker numberPickerAdditionalRuns;

    private LinearLayout linearLayoutNoBallToggle;
    private ToggleButton toggleButtonNoBall;

    private EngineEvent engineEvent;

    @Override
    protected void onStart() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onStart()");
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onStop()");
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onDestroy()");
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onPause()");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onResume()");
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onRestart()");
        }
        super.onRestart();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set title of activity
        setTitle("Extra details");

        // Set the layout for this activity
        setContentView(R.layout.activity_match_controller_extra);

        // Get view references
        radioGroupExtraType = findViewById(R.id.activity_match_controller_extra_type_radio_group);

        radioButtonWide = findViewById(R.id.activity_match_controller_extra_type_wide);
        radioButtonNoball = findViewById(R.id.activity_match_controller_extra_type_noball);
        radioButtonLegbye = findViewById(R.id.activity_match_controller_extra_type_legbye);
        radioButtonBye = findViewById(R.id.activity_match_controller_extra_type_bye);

        numberPickerAdditionalRuns = findViewById(R.id.activity_match_controller_extra_number_picker);

        linearLayoutNoBallToggle = findViewById(R.id.activity_match_controller_extra_noball_toggle_parent);
        toggleButtonNoBall = findViewById(R.id.activity_match_controller_extra_noball_toggle);
        // On by default, so runs above one on a no-ball count as batsman runs until the user
        // switches the toggle off.
        toggleButtonNoBall.setChecked(true);

        // Initialize event object
        engineEvent = new EngineEvent();
        // The extras object must exist before any listener or default calls getExtras(); otherwise
        // those calls would fail.
        engineEvent.getData().setExtras(new Extra());

        // Set number picker min and max values
        numberPickerAdditionalRuns.setMinValue(1);
        // The picker covers the total runs for the ball including the extra itself, from 1 to 10.
        // The value is never 0, so every extra scores at least one run.
        numberPickerAdditionalRuns.setMaxValue(10);

        // Set defaults
        radioButtonWide.setChecked(true);
        // The defaults here match the checked radio button and the picker value, because the
        // change listeners only fire on later user changes.
        engineEvent.getData().getExtras().setWIDE(1);
        numberPickerAdditionalRuns.setValue(1);

        // Add listener to radio group checked change
        radioGroupExtraType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Reset the event object extras
                engineEvent.getData().setExtras(new Extra());
                engineEvent.getData().setRuns(0);

                // Set number picker to default
                numberPickerAdditionalRuns.setValue(1);
                linearLayoutNoBallToggle.setVisibility(LinearLayout.GONE);

                // Every type switch starts from a fresh Extra and no runs off the bat, so only one
                // extra kind is ever set at a time. The picker goes back to 1, and the no-ball
                // toggle row is hidden as it is for a picker value of 1.
                switch (checkedId) {

                    case R.id.activity_match_controller_extra_type_wide:
                        engineEvent.getData().getExtras().setWIDE(1);
                        break;

                    case R.id.activity_match_controller_extra_type_noball:
                        engineEvent.getData().getExtras().setNO_BALL(1);
                        break;

                    case R.id.activity_match_controller_extra_type_legbye:
                        engineEvent.getData().getExtras().setLEG_BYES(1);
                        break;

                    case R.id.activity_match_controller_extra_type_bye:
                        engineEvent.getData().getExtras().setBYES(1);
                        break;
                }
            }
        });

        // Add listener to number picker value change
        numberPickerAdditionalRuns.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {

                if (radioButtonWide.isChecked()) {

                    // Wide is checked
                    engineEvent.getData().getExtras().setWIDE(newValue);

                } else if (radioButtonNoball.isChecked()) {

                    // A no-ball with a picker value of 1 is a penalty run only. Above 1, the user
                    // must say whether the additional runs came off the bat.
                    if (newValue > 1) {
                        // Put visibility to show
                        linearLayoutNoBallToggle.setVisibility(LinearLayout.VISIBLE);

                        // Set the event object extra depending on whether the added runs were batsman runs or extra
                        if (toggleButtonNoBall.isChecked()) {
                            // For example, a picker value of 4 with the toggle on gives runs 3 and
                            // NO_BALL 1. With the toggle off it gives runs 0 and NO_BALL 4.
                            engineEvent.getData().setRuns(newValue - 1);
                            engineEvent.getData().getExtras().setNO_BALL(1);
                        } else {
                            engineEvent.getData().setRuns(0);
                            engineEvent.getData().getExtras().setNO_BALL(newValue);
                        }

                    } else {
                        // Put visibility to hide
                        linearLayoutNoBallToggle.setVisibility(LinearLayout.GONE);

                        // Set the event object noball extra to new value, with no runs off the bat
                        engineEvent.getData().setRuns(0);
                        engineEvent.getData().getExtras().setNO_BALL(newValue);
                    }

                } else if (radioButtonBye.isChecked()) {

                    // bye is checked
                    engineEvent.getData().getExtras().setBYES(newValue);

                } else if (radioButtonLegbye.isChecked()) {

                    // legbye is checked
                    engineEvent.getData().getExtras().setLEG_BYES(newValue);

                }
            }
        });

        // Add listener to extra no ball toggle value change
        toggleButtonNoBall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // If toggle is checked count the additional runs as batsman runs
                if (isChecked) {
                    // Re-derives the split from the picker's current value, so flipping the toggle
                    // does not depend on the picker being moved again. This uses the same
                    // arithmetic as the value listener, for example 4 gives 3 runs plus 1 no-ball.
                    engineEvent.getData().setRuns(numberPickerAdditionalRuns.getValue() - 1);
                    engineEvent.getData().getExtras().setNO_BALL(1);
                } else {
                    engineEvent.getData().setRuns(0);
                    engineEvent.getData().getExtras().setNO_BALL(numberPickerAdditionalRuns.getValue());
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu menu_add_activity_match_controller_extra
        this.getMenuInflater().inflate(R.menu.menu_add_activity_match_controller_extra, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(MainActivity.LOGGING){
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onOptionsItemSelected() - Item: " + item.getTitle());
        }

        boolean defaultAction = true;

        switch(item.getItemId()){

            // On save click
            case R.id.menu_activity_match_controller_extra_save:

                // Return the event in an intent
                Intent returnIntent = new Intent();

                // Create bundle
                Bundle bundle = new Bundle();
                // The whole EngineEvent is serialized into the bundle. The caller must read it
                // back with the same "resultExtra" key.
                bundle.putSerializable("resultExtra", engineEvent);

                // Add bundle to intent
                returnIntent.putExtras(bundle);

                // Set result ok
                setResult(RESULT_OK, returnIntent);

                // Finish with result OK
                finish();
                break;

            // On up click
            case android.R.id.home:
                if(MainActivity.LOGGING){
                    Log.d(MainActivity.TAG, getClass().getSimpleName() + " onNavigateUp()");
                }
                // Up behaves like Back, so the activity finishes without setting RESULT_OK and the
                // caller gets no event.
                this.onBackPressed();
                break;
            default:
                defaultAction = super.onOptionsItemSelected(item);
                break;
        }
        return defaultAction;
    }
}
