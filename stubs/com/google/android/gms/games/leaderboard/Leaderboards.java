// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
// The game's boards come from games-config.json; every submitted score is kept with its time, and
// top scores rank each player's best in the span (daily: last 24 hours, weekly: last 7 days), among
// all players (public) or the player alone (social: the stand-in has no friends list).
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards
{
    public interface LeaderboardMetadataResult extends Result { LeaderboardBuffer getLeaderboards(); }

    public interface LoadScoresResult extends Result
    {
        Leaderboard getLeaderboard();

        LeaderboardScoreBuffer getScores();
    }

    public interface SubmitScoreResult extends Result { }

    private static class Outcome implements LeaderboardMetadataResult, LoadScoresResult, SubmitScoreResult
    {
        Status status;
        Leaderboard board;
        List<Leaderboard> boards = new ArrayList<Leaderboard>();
        List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();

        @Override public Status getStatus() { return status; }
        @Override public LeaderboardBuffer getLeaderboards() { return new LeaderboardBuffer( boards ); }
        @Override public Leaderboard getLeaderboard() { return board; }
        @Override public LeaderboardScoreBuffer getScores() { return new LeaderboardScoreBuffer( scores ); }
    }

    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Map<String, List<LeaderboardScore>> _submitted = new HashMap<String, List<LeaderboardScore>>();

    /**
     * forceReload is ignored here, while in Play services it makes the load skip cached data.
     */
    public synchronized PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata( GoogleApiClient client, boolean forceReload )
    {
        Outcome outcome = new Outcome();
        outcome.status = client.isConnected() ? Games.SUCCESS : Games.NOT_CONNECTED;
        outcome.boards = boards();
        return new PendingResult<LeaderboardMetadataResult>( outcome );
    }

    /**
     * Each call appends the score, and the result holds only a status, with none of the score data
     * that Play services' submit result carries.
     */
    public synchronized PendingResult<SubmitScoreResult> submitScoreImmediate( GoogleApiClient client, String leaderboardId, long score, String scoreTag )
    {
        Outcome outcome = find( client, leaderboardId );
        if ( outcome.board != null )
        {
            _submitted.computeIfAbsent( leaderboardId, id -> new ArrayList<LeaderboardScore>() )
                      .add( new LeaderboardScore( client.getPlayerId(), score, scoreTag, System.currentTimeMillis(), 0 ) );
        }
        return new PendingResult<SubmitScoreResult>( outcome );
    }

    public synchronized PendingResult<LoadScoresResult> loadTopScores( GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload )
    {
        Outcome outcome = find( client, leaderboardId );
        if ( outcome.board != null )
        {
            // Rolling windows from now, unlike Play services, whose daily and weekly boards reset
            // at fixed times.
            long since = span == LeaderboardVariant.TIME_SPAN_DAILY ? System.currentTimeMillis() - DAY
                       : span == LeaderboardVariant.TIME_SPAN_WEEKLY ? System.currentTimeMillis() - 7 * DAY : 0;
            Map<String, LeaderboardScore> best = new HashMap<String, LeaderboardScore>();
            for ( LeaderboardScore score : _submitted.getOrDefault( leaderboardId, new ArrayList<LeaderboardScore>() ) )
            {
                boolean inCollection = leaderboardCollection == LeaderboardVariant.COLLECTION_PUBLIC || score._player.equals( client.getPlayerId() );
                LeaderboardScore kept = best.get( score._player );
                if ( score._timestamp >= since && inCollection && ( kept == null || kept._score < score._score ) )
                {
                    best.put( score._player, score );
                }
            }
            List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>( best.values() );
            ranked.sort( ( a, b ) -> Long.compare( b._score, a._score ) );
            for ( int i = 0; i < ranked.size() && i < maxResults; i++ )
            {
                LeaderboardScore s = ranked.get( i );
                outcome.scores.add( new LeaderboardScore( s._player, s._score, s._tag, s._timestamp, i + 1 ) );
            }
        }
        return new PendingResult<LoadScoresResult>( outcome );
    }

    public Intent getAllLeaderboardsIntent( GoogleApiClient client ) { return new Intent( "com.google.android.gms.games.VIEW_LEADERBOARDS" ); }

    /**
     * Returns a bare action Intent carrying the board id and leaves the client unused, unlike Play
     * services.
     */
    public Intent getLeaderboardIntent( GoogleApiClient client, String leaderboardId )
    {
        return new Intent( "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES" ).putExtra( "com.google.android.gms.games.LEADERBOARD_ID", leaderboardId );
    }

    /** The board asked for, or the failure: not connected, or no such board. */
    private Outcome find( GoogleApiClient client, String leaderboardId )
    {
        Outcome outcome = new Outcome();
        outcome.status = Games.NOT_CONNECTED;
        if ( client.isConnected() )
        {
            outcome.status = new Status( GamesStatusCodes.STATUS_INTERNAL_ERROR, "Unknown leaderboard " + leaderboardId );
            for ( Leaderboard board : boards() )
            {
                if ( board.getLeaderboardId().equals( leaderboardId ) )
                {
                    outcome.status = Games.SUCCESS;
                    outcome.board = board;
                }
            }
        }
        return outcome;
    }

    private List<Leaderboard> boards()
    {
        List<Leaderboard> boards = new ArrayList<Leaderboard>();
        JSONArray config = Games.config().optJSONArray( "leaderboards" );
        for ( int i = 0; i < config.length(); i++ )
        {
            boards.add( new Leaderboard( config.optJSONObject( i ).optString( "id" ), config.optJSONObject( i ).optString( "name" ) ) );
        }
        return boards;
    }
}
