// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore
{
    final String _player;
    final long _score;
    final String _tag;
    final long _timestamp;
    final long _rank;

    LeaderboardScore( String player, long score, String tag, long timestamp, long rank )
    {
        _player = player;
        _score = score;
        _tag = tag;
        _timestamp = timestamp;
        _rank = rank;
    }

    public long getRank() { return _rank; }
    public long getRawScore() { return _score; }
    /**
     * Gives the player id, not a display name.
     */
    public String getScoreHolderDisplayName() { return _player; }
    public String getScoreTag() { return _tag; }
}
