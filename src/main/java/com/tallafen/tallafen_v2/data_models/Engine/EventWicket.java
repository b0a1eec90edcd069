/*
 * Records a single dismissal for EventData: who was out, how, the main wicket taker and an
 * optional assisting taker, all as plain strings that are not checked.
 */
package com.tallafen.tallafen_v2.data_models.Engine;

import java.io.Serializable;

public class EventWicket implements Serializable {

    /**
     * All four fields start null, and nothing in this class requires any of them to be set before
     * serializing or printing.
     */
    private String dismissed_player;
    private String dismissal_type;
    private String main_wicket_taker;
    private String assisting_wicket_taker;

    public EventWicket() {
    }

    public String getDismissed_player() {
        return dismissed_player;
    }

    public void setDismissed_player(String dismissed_player) {
        this.dismissed_player = dismissed_player;
    }

    public String getDismissal_type() {
        return dismissal_type;
    }

    public void setDismissal_type(String dismissal_type) {
        this.dismissal_type = dismissal_type;
    }

    public String getMain_wicket_taker() {
        return main_wicket_taker;
    }

    public void setMain_wicket_taker(String main_wicket_taker) {
        this.main_wicket_taker = main_wicket_taker;
    }

    public String getAssisting_wicket_taker() {
        return assisting_wicket_taker;
    }

    public void setAssisting_wicket_taker(String assisting_wicket_taker) {
        this.assisting_wicket_taker = assisting_wicket_taker;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as 'null' rather than
        // null. A fresh object gives {dismissed_player='null', dismissal_type='null', ...}.
        return "{" +
                "dismissed_player='" + dismissed_player + '\'' +
                ", dismissal_type='" + dismissal_type + '\'' +
                ", main_wicket_taker='" + main_wicket_taker + '\'' +
                ", assisting_wicket_taker='" + assisting_wicket_taker + '\'' +
                '}';
    }
}
