/*
 * Holds how one batter got out, as a plain serializable bean whose fields Match reads when it
 * builds ticker lines. Match subtracts score from the batting team's total to get the current
 * partnership, and takes the dismissal with the highest wicket_no as the last wicket.
 */
package com.tallafen.tallafen_v2.data_models;

import java.io.Serializable;

public class Dismissal implements Serializable {

    private String dismissal_type;
    /**
     * Team total at the moment this wicket fell; for example, a total of 80 now and 62 here gives
     * a partnership of 18 in Match.
     */
    private int score;
    private int wicket_no;
    private String main_wicket_taker;
    private String assisting_wicket_taker;



    public String getDismissal_type() { return dismissal_type;}
    public void setDismissal_type(String dismissal_type) { this.dismissal_type = dismissal_type; }

    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }

    public int getWicket_no() { return wicket_no; }
    public void setWicket_no(int wicket_no) { this.wicket_no = wicket_no; }

    public String getMain_wicket_taker() { return main_wicket_taker; }
    public void setMain_wicket_taker(String main_wicket_taker) { this.main_wicket_taker = main_wicket_taker; }

    public String getAssisting_wicket_taker() { return assisting_wicket_taker; }
    public void setAssisting_wicket_taker(String assisting_wicket_taker) { this.assisting_wicket_taker = assisting_wicket_taker; }

    @Override
    public String toString() {
        return "{" +
                "dismissal_type='" + dismissal_type + '\'' +
                ", score=" + score +
                ", wicket_no=" + wicket_no +
                ", main_wicket_taker='" + main_wicket_taker + '\'' +
                ", assisting_wicket_taker='" + assisting_wicket_taker + '\'' +
                '}';
    }

}
