// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.multiplayer;

public interface Multiplayer
{
    String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
}
