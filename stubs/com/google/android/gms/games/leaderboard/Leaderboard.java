// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.leaderboard;

public class Leaderboard
{
    private final String _id;
    private final String _name;

    Leaderboard( String id, String name )
    {
        _id = id;
        _name = name;
    }

    public String getLeaderboardId() { return _id; }
    public String getDisplayName() { return _name; }
}
