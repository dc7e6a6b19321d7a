/*
 * Serialises saved games into JSON event data, either a list under "savedGames" or one game under
 * "savedGame". The one-argument overloads pass a null conflictId, which putOpt leaves out, so only
 * the two-argument forms can add that key. Every game goes through the private toJSON; a JSON
 * failure is handed to FREUtils.handleException and an empty string is returned.
 */
package com.elsarix.extension.gameservices.events;

import android.util.Base64;

import com.elsarix.extension.gameservices.objects.SavedGame;
import com.elsarix.extension.gameservices.util.FREUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A saved game is {"uniqueName", "description", "playedTime", "lastModifiedTimestamp", and "data"
 * in Base64 when it carries data}.
 */
public class SavedGamesEvent
{
    /**
     * {"savedGames":[saved game]}
     */
    public static String formatSavedGamesForEvent( ArrayList<SavedGame> savedGames )
    {
        return formatSavedGamesForEvent( savedGames, null );
    }


    /**
     * {"savedGames":[saved game], "conflictId"}
     */
    public static String formatSavedGamesForEvent( ArrayList<SavedGame> savedGames, String conflictId )
    {
        try
        {
            JSONArray items = new JSONArray();
            for (SavedGame savedGame : savedGames)
            {
                items.put( toJSON( savedGame ) );
            }
            // An empty list still yields {"savedGames":[]}; with conflictId "c1" the result also
            // gains "conflictId":"c1".
            return new JSONObject().put( "savedGames", items ).putOpt( "conflictId", conflictId ).toString();
        }
        catch (JSONException e)
        {
            FREUtils.handleException( e );
            return "";
        }
    }


    /**
     * {"savedGame":saved game}
     */
    public static String formatSavedGamesForEvent( SavedGame savedGame )
    {
        return formatSavedGamesForEvent( savedGame, null );
    }


    /**
     * {"savedGame":saved game, "conflictId"}
     */
    public static String formatSavedGamesForEvent( SavedGame savedGame, String conflictId )
    {
        try
        {
            return new JSONObject().put( "savedGame", toJSON( savedGame ) ).putOpt( "conflictId", conflictId ).toString();
        }
        catch (JSONException e)
        {
            FREUtils.handleException( e );
            return "";
        }
    }


    private static JSONObject toJSON( SavedGame savedGame ) throws JSONException
    {
        // A null description is left out; games built from metadata alone have null data and so no
        // "data" key. NO_WRAP keeps the Base64 on one line, so bytes 1, 2, 3 become "AQID".
        return new JSONObject().put( "uniqueName", savedGame.uniqueName )
                               .putOpt( "description", savedGame.description )
                               .put( "playedTime", savedGame.playedTime )
                               .put( "lastModifiedTimestamp", savedGame.lastModifiedTimestamp )
                               .putOpt( "data", savedGame.data == null ? null : Base64.encodeToString( savedGame.data, Base64.NO_WRAP ) );
    }
}
