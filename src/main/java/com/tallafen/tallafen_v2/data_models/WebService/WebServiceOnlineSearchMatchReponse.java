package com.tallafen.tallafen_v2.data_models.WebService;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the online search: the matches whose name, tag or teams hold the keyword.
 */
public class WebServiceOnlineSearchMatchReponse implements Serializable {

    /**
     * Stays null unless set, so a reply without the list gives null rather than an empty list.
     */
    private List<WebServiceOnlineSearchMatch> matchListByUserTag;

    // Constructor
    public WebServiceOnlineSearchMatchReponse() {
    }

    // Getter and setter
    public List<WebServiceOnlineSearchMatch> getMatchListByUserTag() {
        return matchListByUserTag;
    }

    public void setMatchListByUserTag(List<WebServiceOnlineSearchMatch> matchListByUserTag) {
        this.matchListByUserTag = matchListByUserTag;
    }
}
