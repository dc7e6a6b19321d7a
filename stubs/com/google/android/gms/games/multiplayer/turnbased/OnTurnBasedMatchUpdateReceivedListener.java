// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.multiplayer.turnbased;

public interface OnTurnBasedMatchUpdateReceivedListener
{
    void onTurnBasedMatchReceived( TurnBasedMatch match );

    void onTurnBasedMatchRemoved( String matchId );
}
