package com.tallafen.tallafen_v2.data_models;

import com.tallafen.tallafen_v2.helpers.NumberDecimalFormat;
import com.tallafen.tallafen_v2.helpers.UUIDGenerator;

import java.io.Serializable;
import java.util.Date;

/**
 * One player with this match's batting and bowling figures. The constructor fills both records,
 * so they are never null unless replaced through a setter.
 */
public class Player implements Serializable {

    private String id;
    private String name;
    private String tag;
    private long timeStamp;
    private BattingInning batting;
    private BowlingInning bowling;


    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }

    /**
     * There is no setter. The value is fixed at construction time, in milliseconds since the
     * epoch.
     */
    public long getTimeStamp() { return timeStamp; }

    public BattingInning getBatting() { return batting; }
    public void setBatting(BattingInning batting) { this.batting = batting; }

    public BowlingInning getBowling() { return bowling; }
    public void setBowling(BowlingInning bowling) { this.bowling = bowling; }

    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", tag='" + tag + '\'' +
                ", timeStamp=" + timeStamp +
                ", batting=" + batting +
                ", bowling=" + bowling +
                '}';
    }

    public Player() {
        super();
        // Every constructed player gets a fresh random id. A copy made through this constructor is
        // a different player unless setId restores the old id.
        this.id = UUIDGenerator.randomUUID();
        this.timeStamp = new Date().getTime();
        this.batting = new BattingInning();
        this.bowling = new BowlingInning();
    }

    /**
     * Runs per hundred balls. Returns "-" before any ball is faced.
     */
    public String helperGetStrikeRate() {
        if (batting.getBalls() == 0) {
            return "-";
        }
        // Multiplying by 1.0 forces floating division. For example, 45 runs off 30 balls gives 1.5
        // × 100 = 150.0; integer division would give 100.
        return NumberDecimalFormat.doubleToString(((batting.getRuns() * 1.0) / batting.getBalls()) * 100);
    }

    /**
     * Runs conceded per over. Returns "-" before any ball is bowled.
     */
    public String helperGetEconomy() {
        if (bowling.getBalls() == 0) {
            return "-";
        }
        // For example, 27 runs off 18 balls gives 1.5 × 6 = 9.0 runs per over.
        return NumberDecimalFormat.doubleToString(((bowling.getRuns() * 1.0) / bowling.getBalls()) * 6);
    }
}
