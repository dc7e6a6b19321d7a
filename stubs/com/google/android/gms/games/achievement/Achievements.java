// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
// Each player's achievements start from the game's configuration (games-config.json): hidden or
// revealed, and incremental when they have total steps; an incremental one unlocks at its total.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements
{
    public interface LoadAchievementsResult extends Result { AchievementBuffer getAchievements(); }

    private final Map<String, Map<String, Achievement>> _players = new HashMap<String, Map<String, Achievement>>();

    /**
     * forceReload is ignored here, while in Play services it makes the load skip cached data.
     */
    public synchronized PendingResult<LoadAchievementsResult> load( GoogleApiClient client, boolean forceReload )
    {
        Map<String, Achievement> achievements = achievementsOf( client );
        final Status status = achievements == null ? Games.NOT_CONNECTED : Games.SUCCESS;
        final List<Achievement> copies = new ArrayList<Achievement>();
        if ( achievements != null )
        {
            for ( Achievement a : achievements.values() )
            {
                copies.add( new Achievement( a._id, a._name, a._state, a._currentSteps, a._totalSteps ) );
            }
        }
        return new PendingResult<LoadAchievementsResult>( new LoadAchievementsResult()
        {
            @Override public Status getStatus() { return status; }
            @Override public AchievementBuffer getAchievements() { return new AchievementBuffer( copies ); }
        } );
    }

    public synchronized void reveal( GoogleApiClient client, String id )
    {
        Achievement achievement = find( client, id );
        if ( achievement != null && achievement._state == Achievement.STATE_HIDDEN )
        {
            achievement._state = Achievement.STATE_REVEALED;
        }
    }

    public synchronized void unlock( GoogleApiClient client, String id )
    {
        Achievement achievement = find( client, id );
        if ( achievement != null )
        {
            achievement._state = Achievement.STATE_UNLOCKED;
        }
    }

    public synchronized void setSteps( GoogleApiClient client, String id, int numSteps )
    {
        Achievement achievement = find( client, id );
        if ( achievement != null )
        {
            steps( achievement, Math.max( achievement._currentSteps, numSteps ) );
        }
    }

    public synchronized void increment( GoogleApiClient client, String id, int numSteps )
    {
        Achievement achievement = find( client, id );
        if ( achievement != null )
        {
            steps( achievement, achievement._currentSteps + numSteps );
        }
    }

    /**
     * Returns a bare action Intent and ignores the client, unlike Play services, which returns the
     * intent for its own achievements screen.
     */
    public Intent getAchievementsIntent( GoogleApiClient client ) { return new Intent( "com.google.android.gms.games.VIEW_ACHIEVEMENTS" ); }

    private void steps( Achievement achievement, int steps )
    {
        if ( achievement.getType() == Achievement.TYPE_INCREMENTAL )
        {
            achievement._currentSteps = Math.min( steps, achievement._totalSteps );
            if ( achievement._currentSteps == achievement._totalSteps )
            {
                achievement._state = Achievement.STATE_UNLOCKED;
            }
        }
    }

    private Achievement find( GoogleApiClient client, String id )
    {
        Map<String, Achievement> achievements = achievementsOf( client );
        return achievements == null ? null : achievements.get( id );
    }

    private Map<String, Achievement> achievementsOf( GoogleApiClient client )
    {
        String player = client.getPlayerId();
        if ( player == null )
        {
            return null;
        }
        Map<String, Achievement> achievements = _players.get( player );
        if ( achievements == null )
        {
            achievements = new LinkedHashMap<String, Achievement>();
            JSONArray config = Games.config().optJSONArray( "achievements" );
            for ( int i = 0; i < config.length(); i++ )
            {
                JSONObject a = config.optJSONObject( i );
                int state = a.optBoolean( "hidden" ) ? Achievement.STATE_HIDDEN : Achievement.STATE_REVEALED;
                achievements.put( a.optString( "id" ), new Achievement( a.optString( "id" ), a.optString( "name" ), state, 0, a.optInt( "totalSteps" ) ) );
            }
            _players.put( player, achievements );
        }
        return achievements;
    }
}
