// Stand-in for the material-stepper library (com.stepstone.stepper): only what the app calls.
package com.stepstone.stepper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/** One page of a StepperLayout; implemented by the wizard's support-v4 Fragments. */
public interface Step {

    /** Called when Next is pressed on this step: null lets the stepper move on, an error keeps it here. */
    @Nullable
    VerificationError verifyStep();

    /** Called each time this step becomes the current one. */
    void onSelected();

    /** Called with the error that verifyStep returned. */
    void onError(@NonNull VerificationError error);
}
