// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games;

public class Player
{
    private final String _playerId;

    public Player( String playerId ) { _playerId = playerId; }
    public String getPlayerId() { return _playerId; }
}
