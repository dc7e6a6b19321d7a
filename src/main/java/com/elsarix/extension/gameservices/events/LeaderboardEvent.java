/*
 * Builds the JSON event data for leaderboard results: the list of boards, and one board's top
 * scores. Both methods describe a board with the same private toJSON, so a board has the same id
 * and name keys in either event. A JSON failure goes to FREUtils.handleException and yields an
 * empty string.
 */
package com.elsarix.extension.gameservices.events;

import com.elsarix.extension.gameservices.objects.Leaderboard;
import com.elsarix.extension.gameservices.objects.LeaderboardScore;
import com.elsarix.extension.gameservices.util.FREUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class LeaderboardEvent
{
    /**
     * {"leaderboards":[{"id", "name"}]}
     */
    public static String formatLeaderboardsForEvent( ArrayList<Leaderboard> leaderboards )
    {
        try
        {
            JSONArray items = new JSONArray();
            for (Leaderboard leaderboard : leaderboards)
            {
                items.put( toJSON( leaderboard ) );
            }
            return new JSONObject().put( "leaderboards", items ).toString();
        }
        catch (JSONException e)
        {
            FREUtils.handleException( e );
            return "";
        }
    }


    /**
     * {"leaderboard":{"id", "name"}, "scores":[{"rank", "score", "player", "tag"}]}
     */
    public static String formatTopScoresForEvent( Leaderboard leaderboard, ArrayList<LeaderboardScore> scores )
    {
        try
        {
            JSONArray items = new JSONArray();
            for (LeaderboardScore score : scores)
            {
                // putOpt adds nothing for a null tag, so a score without a tag has only rank,
                // score and player.
                items.put( new JSONObject().put( "rank", score.rank ).put( "score", score.score ).put( "player", score.player ).putOpt( "tag", score.tag ) );
            }
            return new JSONObject().put( "leaderboard", toJSON( leaderboard ) ).put( "scores", items ).toString();
        }
        catch (JSONException e)
        {
            FREUtils.handleException( e );
            return "";
        }
    }


    /**
     * Shared by both formatters; a null name leaves no "name" key, because JSONObject.put with a
     * null value removes the mapping.
     */
    private static JSONObject toJSON( Leaderboard leaderboard ) throws JSONException
    {
        return new JSONObject().put( "id", leaderboard.id ).put( "name", leaderboard.name );
    }
}
