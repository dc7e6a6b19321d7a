package com.elsarix.extension.gameservices.services;

/**
 * Leaderboards; results arrive as "leaderboards:*" and "leaderboard:*" events.
 */
public interface ILeaderboards
{
    boolean isSupported();

    /**
     * forceReload is a boxed Boolean and may be null, unlike the primitive flag in ISavedGames.
     */
    void loadLeaderboards( Boolean forceReload );

    /**
     * @param span          "daily", "weekly" or "alltime"; any other value is all time
     * @param collection    "public" or "social"; any other value is public
     */
    void loadTopScores( String leaderboardId, int maxResults, String span, String collection, Boolean forceReload );

    void submitScore( String leaderboardId, long score, String scoreTag );

    /**
     * @param leaderboardId the board to show, or null for all boards
     */
    void displayLeaderboardUI( String leaderboardId );
}
