/*
 * Declares one callback that receives a list position together with the Team at it.
 */
package com.tallafen.tallafen_v2.interfaces;

import com.tallafen.tallafen_v2.data_models.Team;

public interface FragmentCommunicationTeamAdapter {
    void selectTeam(int position, Team team);
}
