/*
 * Declares one callback that receives a list position together with the Player at it.
 */
package com.tallafen.tallafen_v2.interfaces;

import com.tallafen.tallafen_v2.data_models.Player;

public interface FragmentCommunicationPlayerAdapter  {
    void deletePlayer(int position, Player player);
}
