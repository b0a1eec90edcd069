// Stand-in for the material-stepper library (com.stepstone.stepper): only what the app calls.
package com.stepstone.stepper;

/** Why a step refused to let the stepper move on. */
public class VerificationError {

    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
