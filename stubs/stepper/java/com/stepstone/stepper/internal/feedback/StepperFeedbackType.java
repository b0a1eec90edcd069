// Stand-in for the material-stepper library (com.stepstone.stepper): only what the app calls.
package com.stepstone.stepper.internal.feedback;

import android.support.annotation.NonNull;

/** Feedback shown by a StepperLayout while a step is busy (see ContentStepperFeedbackType). */
public interface StepperFeedbackType {

    void showProgress(@NonNull String progressMessage);

    void hideProgress();
}
