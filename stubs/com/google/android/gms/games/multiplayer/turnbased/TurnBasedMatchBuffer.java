// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class TurnBasedMatchBuffer extends AbstractDataBuffer<TurnBasedMatch>
{
    public TurnBasedMatchBuffer( List<TurnBasedMatch> items ) { super( items ); }
}
