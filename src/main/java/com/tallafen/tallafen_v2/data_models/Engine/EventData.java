/*
 * Describes one delivery: the runs scored, any extras, whether the ball counts, and an optional
 * wicket. EngineEvent embeds one of these as its payload.
 */
package com.tallafen.tallafen_v2.data_models.Engine;

import com.tallafen.tallafen_v2.data_models.Extra;

import java.io.Serializable;

public class EventData implements Serializable {

    private int runs;
    private Extra extras;
    /**
     * Starts true, so a delivery counts unless a caller clears it. runs starts at 0, and extras
     * and wicket stay null until set.
     */
    private boolean delivery_counted = true;
    private EventWicket wicket;

    public EventData() {
    }

    public int getRuns() {
        return runs;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public Extra getExtras() {
        return extras;
    }

    public void setExtras(Extra extras) {
        this.extras = extras;
    }

    public boolean isDelivery_counted() {
        return delivery_counted;
    }

    public void setDelivery_counted(boolean delivery_counted) {
        this.delivery_counted = delivery_counted;
    }

    public EventWicket getWicket() {
        return wicket;
    }

    public void setWicket(EventWicket wicket) {
        this.wicket = wicket;
    }

    @Override
    public String toString() {
        // A null extras or wicket prints as null, and a wicket prints its own braced form nested
        // inside this one.
        return "{" +
                "runs=" + runs +
                ", extras=" + extras +
                ", delivery_counted=" + delivery_counted +
                ", wicket=" + wicket +
                '}';
    }
}
