// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class LeaderboardScoreBuffer extends AbstractDataBuffer<LeaderboardScore>
{
    public LeaderboardScoreBuffer( List<LeaderboardScore> items ) { super( items ); }
}
