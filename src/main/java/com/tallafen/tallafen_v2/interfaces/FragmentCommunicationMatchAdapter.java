/*
 * Declares one callback that receives a list position together with the Match at it.
 */
package com.tallafen.tallafen_v2.interfaces;

import com.tallafen.tallafen_v2.data_models.Match;

public interface FragmentCommunicationMatchAdapter {
    void matchDetail(int position, Match match);
}
