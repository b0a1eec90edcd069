/*
 * Pairs a user identifier with that user's feedback text as a serializable bean. One constructor
 * sets both at once; the other leaves both null for the setters to fill in.
 */
package com.tallafen.tallafen_v2.data_models.WebService;

import java.io.Serializable;

public class WebServiceUserFeedback implements Serializable {

    private String userIdentifier;
    private String userFeedbackText;

    // Constructor
    public WebServiceUserFeedback() {
    }

    // Constructor
    public WebServiceUserFeedback(String userIdentifier, String userFeedbackText) {
        // Both values are stored exactly as given, with no trimming or null checks.
        this.userIdentifier = userIdentifier;
        this.userFeedbackText = userFeedbackText;
    }

    // Getter and setter
    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserFeedbackText() {
        return userFeedbackText;
    }

    public void setUserFeedbackText(String userFeedbackText) {
        this.userFeedbackText = userFeedbackText;
    }
}
