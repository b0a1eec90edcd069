/*
 * Keeps a stack of Match states for each match id, so the most recently pushed state of a match
 * sits on top of its own stack.
 */
package com.tallafen.tallafen_v2.data_models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class Undo implements Serializable {

    private Map<String, Stack<Match>> map;

    public Undo() {
        map = new HashMap<>();
    }

    public Map<String, Stack<Match>> getMap() {
        return map;
    }

    public void setMap(Map<String, Stack<Match>> map) {
        this.map = map;
    }

    /**
     * A null match is ignored; the first state of a match creates its stack, and later ones are
     * pushed onto it. The Match is stored as passed, not copied.
     */
    public void addState(Match match) {
        if (match != null) {
            Stack<Match> stack;
            if (map.containsKey(match.getId())) {
                stack = map.get(match.getId());
                if (stack != null) {
                    stack.push(match);
                }
            }else {
                stack = new Stack<>();
                stack.push(match);
            }
            map.put(match.getId(), stack);
        }
    }
}
