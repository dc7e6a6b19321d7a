// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.snapshot.Snapshots;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The game server's state lives in these four for the process, per player.
 */
public class Games
{
    public static final String                  EXTRA_PLAYER_IDS        = "players";

    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Snapshots Snapshots = new Snapshots();
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();

    /** Stand-in only: the answers that every part gives. */
    public static final Status SUCCESS          = new Status( GamesStatusCodes.STATUS_OK, "OK" );
    public static final Status NOT_CONNECTED    = new Status( GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, "Not signed in" );

    private static JSONObject _config;

    /** Stand-in only: the game's achievements and leaderboards, as the server is configured. */
    public static synchronized JSONObject config()
    {
        if ( _config == null )
        {
            try ( InputStream in = Games.class.getResourceAsStream( "/games-config.json" ) )
            {
                _config = new JSONObject( new String( in.readAllBytes(), StandardCharsets.UTF_8 ) );
            }
            catch ( Exception e )
            {
                throw new IllegalStateException( "games-config.json can't be read", e );
            }
        }
        return _config;
    }
}
