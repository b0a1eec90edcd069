/*
 * Lets the user decide which team bats first for the match built in AddMatchActivity, as one step
 * of a stepper. onSelected pulls both teams from the shared Match, resets the step to its manual
 * layout and clears any earlier choice. The user either picks the batting team directly with two
 * radio buttons, or presses the toss button. That button swaps to the auto layout, picks a random
 * winner, and then lets the winner choose to bat or bowl. Each path ends by setting battingTeam,
 * which verifyStep requires and then passes to the host activity through addMatchTossResult.
 */
package com.tallafen.tallafen_v2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.activities.AddMatchActivity;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.Team;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.Random;

import static com.tallafen.tallafen_v2.activities.MainActivity.LOGGING;
import static com.tallafen.tallafen_v2.activities.MainActivity.TAG;

public class AddMatchTossFragment extends Fragment implements Step {

    //Instance Variables
    private Match match;
    /**
     * The only result of this step: it is null until a radio button sets it, and onSelected resets
     * it to null.
     */
    private Team battingTeam;
    /**
     * Copied from the Match in onSelected. The click listeners read these fields at click time, so
     * they use the teams from the latest selection.
     */
    private Team team1;
    private Team team2;
    /**
     * True when the random toss went to team1; the batting and bowling buttons read it to map the
     * winner's choice onto a team.
     */
    private boolean team1Toss;

    //Communication
    private FragmentCommunicationAddMatchToss mListener;

    //UI Element Variables
    private View fragmentLayout;
    /**
     * Manual-choice panel and toss-result panel; the toss button and onSelected each show one of
     * them and hide the other.
     */
    private LinearLayout linearLayoutParentManual;
    private LinearLayout linearLayoutParentAuto;
    private TextView textViewAutoTossResult;
    private Button buttonTossButton;
    private RadioButton radioButtonManualTeam1;
    private RadioButton radioButtonManualTeam2;
    private RadioButton radioButtonAutoBatting;
    private RadioButton radioButtonAutoBowling;
    private EditText editText;

    public static AddMatchTossFragment newInstance() {
        return new AddMatchTossFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onCreateView()");

        //Inflate the Layout
        fragmentLayout = inflater.inflate(R.layout.fragment_add_match_toss, container, false);

        //Toss Setup
        linearLayoutParentManual = fragmentLayout.
                findViewById(R.id.fragment_add_match_toss_initial_layout);
        linearLayoutParentAuto = fragmentLayout.
                findViewById(R.id.fragment_add_match_auto_toss_layout);
        textViewAutoTossResult = fragmentLayout.findViewById(R.id.fragment_add_match_auto_toss_result);
        buttonTossButton = fragmentLayout.findViewById(R.id.fragment_add_match_toss_button);
        radioButtonManualTeam1 = fragmentLayout.findViewById(R.id.fragment_add_match_toss_manual_team_1);
        radioButtonManualTeam2 = fragmentLayout.findViewById(R.id.fragment_add_match_toss_manual_team_2);
        radioButtonAutoBatting = fragmentLayout.findViewById(R.id.fragment_add_match_auto_toss_batting);
        radioButtonAutoBowling = fragmentLayout.findViewById(R.id.fragment_add_match_auto_toss_bowling);

        /**
         * Setup the radio button click for Team 1
         */
        radioButtonManualTeam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team is recorded only when the click leaves this button checked.
                if (radioButtonManualTeam1.isChecked()) {
                    battingTeam = team1;
                }
            }
        });

        /**
         * Setup the radio button click for Team 2
         */
        radioButtonManualTeam2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButtonManualTeam2.isChecked()) {
                    battingTeam = team2;
                }
            }
        });

        buttonTossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching panels hides the manual radio buttons, but battingTeam keeps whatever
                // they set until a batting or bowling choice replaces it.
                linearLayoutParentManual.setVisibility(View.GONE);
                linearLayoutParentAuto.setVisibility(View.VISIBLE);


                //Choose who won the toss
                Random random = new Random();
                // Only the parity of the random int matters. Java's remainder keeps the sign, so
                // odd negatives give -1 rather than 1 and still land in the else branch. For
                // example, nextInt() = 8 gives 0 and team1 wins, while -7 gives -1 and team2 wins.
                if (random.nextInt() % 2 == 0) {
                    if (team1 != null) {
                        team1Toss = true;
                    }
                    textViewAutoTossResult.setText(team1.getName() + " won the toss. \n What would " + team1.getName() + " like to do?");
                } else {
                    if (team1 != null) {
                        team1Toss = false;
                    }
                    textViewAutoTossResult.setText(team2.getName() + " won the toss. \n What would " + team2.getName() + " like to do?");
                }
            }
        });

        radioButtonAutoBatting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing to bat makes the toss winner the batting team; for example, with
                // team1Toss true, team1 bats.
                if (team1Toss) {
                    battingTeam = team1;
                } else {
                    battingTeam = team2;
                }
            }
        });

        radioButtonAutoBowling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing to bowl gives the bat to the other side; with team1Toss true, team2
                // bats.
                if (team1Toss) {
                    battingTeam = team2;
                } else {
                    battingTeam = team1;
                }
            }
        });

        return fragmentLayout;
    }

    @Override
    public void onAttach(Context context) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onAttach()");
        super.onAttach(context);
        // A host without the callback interface is rejected at attach time.
        if (context instanceof FragmentCommunicationAddMatchToss) {
            mListener = (FragmentCommunicationAddMatchToss) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentCommunicationAddMatchToss");
        }
    }

    @Override
    public void onDetach() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onDetach()");
        super.onDetach();
        // Cleared so that verifyStep reports "Data cannot be saved." rather than calling a
        // detached activity.
        mListener = null;
    }

    /**
     * A missing batting team blocks the step. Otherwise the choice is handed to the host, and
     * returning null lets the stepper advance.
     */
    @Override
    public VerificationError verifyStep() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " verifyStep()");
        //Check if continue condition is satisfied
        if (battingTeam == null) {
            return new VerificationError("Select who is batting first");
        } else if (mListener != null) {
            mListener.addMatchTossResult(battingTeam);
        } else {
            return new VerificationError("Data cannot be saved.");
        }

        return null;
    }

    /**
     * The Match is re-read on every selection, so teams changed in an earlier step replace the
     * ones cached in team1 and team2. The cast assumes the host is AddMatchActivity.
     */
    @Override
    public void onSelected() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onSelected()");
        //Update the state of the toss
        match = ((AddMatchActivity) getActivity()).getMatch();
        if (match == null) {
            if (LOGGING) Log.e(TAG, getClass().getSimpleName() + ". Match object is null");
        } else {
            if (LOGGING)
                Log.e(TAG, getClass().getSimpleName() + match.toString());

            team1 = match.getTeam1();
            team2 = match.getTeam2();

            // Returning to this step starts over in manual mode with nothing checked and no
            // batting team, so verifyStep needs a fresh choice.
            linearLayoutParentManual.setVisibility(View.VISIBLE);
            linearLayoutParentAuto.setVisibility(View.GONE);

            //Update Radio Buttons
            radioButtonManualTeam1.setChecked(false);
            radioButtonManualTeam2.setChecked(false);

            //Reset the battingTeam selection
            battingTeam = null;

            //Update Text
            if (team1 != null) {
                // The radio labels keep their previous text when a team is null.
                radioButtonManualTeam1.setText(team1.getName());
            }

            if (team2 != null) {
                radioButtonManualTeam2.setText(team2.getName());
            }
        }

    }

    /**
     * Shows the verifyStep message on the root view kept from onCreateView.
     */
    @Override
    public void onError(@NonNull VerificationError error) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onError()");
        //Show helpful Error response
        Snackbar.make(fragmentLayout, error.getErrorMessage(), Snackbar.LENGTH_SHORT).show();
    }

    //Communication
    public interface FragmentCommunicationAddMatchToss {
        /**
         * Receives the team chosen to bat first once verifyStep passes.
         */
        void addMatchTossResult(Team battingTeam);
    }
}
