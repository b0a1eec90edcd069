/*
 * Supplies the five pages of a match-creation wizard to the stepstone stepper library. createStep
 * builds the fragment for a position, and getViewModel gives the title and button labels for the
 * same position. Both switches must stay in step with getCount, and a position outside 0 to 4
 * throws in each. Positions 1 and 2 share TeamFragment and differ only in the boolean passed to
 * it.
 */
package com.tallafen.tallafen_v2.adapters;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.tallafen.tallafen_v2.fragments.AddMatchInfoFragment;
import com.tallafen.tallafen_v2.fragments.AddMatchSummaryFragment;
import com.tallafen.tallafen_v2.fragments.AddMatchTossFragment;
import com.tallafen.tallafen_v2.fragments.TeamFragment;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class AddMatchStepperAdapter extends AbstractFragmentStepAdapter {

  public AddMatchStepperAdapter(FragmentManager fm, Context context) {
    super(fm, context);
  }

  @Override
  public int getCount() {return 5;}

  @Override
  public Step createStep(@IntRange(from = 0L) int position) {
    // Each call returns a new fragment instance, so this adapter keeps no page state of its own
    // between calls.
    final Step step;

    switch (position) {
      case 0:
          step = AddMatchInfoFragment.newInstance();
        break;
      case 1:
          // The same fragment class serves both team pages; true here and false on the next page
          // is all that tells them apart.
          step = TeamFragment.newInstance(true);
        break;
      case 2:
          step = TeamFragment.newInstance(false);
        break;
      case 3:
          step = AddMatchTossFragment.newInstance();
          break;
      case 4:
          step = AddMatchSummaryFragment.newInstance();
        break;
      default:
        throw new IllegalArgumentException("Unsupported position: " + position);
    }

    return step;
  }

  @NonNull
  @Override
  public StepViewModel getViewModel(@IntRange(from = 0L) int position) {
    final StepViewModel.Builder builder = new StepViewModel.Builder(context);
    switch (position) {
      case 0:
        // On the first page the back button reads Cancel, and passing NULL_DRAWABLE asks the library to show
        // it without a start icon.
        builder.setNextButtonLabel("Next").setTitle("Info")
                .setBackButtonLabel("Cancel")
                .setBackButtonStartDrawableResId(StepViewModel.NULL_DRAWABLE);
        break;
      case 1:
        builder.setNextButtonLabel("Next").setTitle("Select Team 1")
                .setBackButtonLabel("Previous");
        break;
      case 2:
        builder.setNextButtonLabel("Next").setTitle("Select Team 2")
                .setBackButtonLabel("Previous");
        break;
      case 3:
        builder.setNextButtonLabel("Next").setTitle("Toss")
                .setBackButtonLabel("Previous");
        break;
      case 4:
        // Only the last page gives the next button a label other than Next.
        builder.setNextButtonLabel("Start Match").setTitle("Summary")
                .setBackButtonLabel("Previous");
        break;
      default:
        throw new IllegalArgumentException("Unsupported position: " + position);
    }

    return builder.create();
  }
}
