/*
 * Failure kinds that IllegalMatchDataException stores as their enum name.
 */
package com.tallafen.scorer.exception;

public enum MatchDataFailure {
    JSON_FORMAT_VIOLATED,
    NO_BOWLER_AVAILABLE
}
