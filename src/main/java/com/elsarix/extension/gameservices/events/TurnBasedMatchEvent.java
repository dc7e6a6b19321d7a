/*
 * Builds JSON event data for a single turn-based match and for a text message tied to a match id.
 * The match serialiser toJSON is package-visible so that TurnBasedMultiplayerEvent can reuse it
 * for match lists. JSON failures go to FREUtils.handleException and give an empty string.
 */
package com.elsarix.extension.gameservices.events;

import android.util.Base64;

import com.elsarix.extension.gameservices.objects.Participant;
import com.elsarix.extension.gameservices.objects.TurnBasedMatch;
import com.elsarix.extension.gameservices.util.FREUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnBasedMatchEvent
{
    /**
     * {"match":{"matchId", "status", "turnStatus", "variant", "pendingParticipantId", "data" in
     * Base64, "participants":[{"participantId", "playerId"}]}}
     */
    public static String formatMatchForEvent( TurnBasedMatch match )
    {
        try
        {
            return new JSONObject().put( "match", toJSON( match ) ).toString();
        }
        catch (JSONException e)
        {
            FREUtils.handleException( e );
            return "";
        }
    }


    /**
     * {"matchId", "message"}
     */
    public static String formatMessageForEvent( String matchId, String message )
    {
        try
        {
            // A null message leaves no "message" key, since JSONObject.put with a null value drops
            // the mapping.
            return new JSONObject().put( "matchId", matchId ).put( "message", message ).toString();
        }
        catch (JSONException e)
        {
            FREUtils.handleException( e );
            return "";
        }
    }


    static JSONObject toJSON( TurnBasedMatch match ) throws JSONException
    {
        JSONArray participants = new JSONArray();
        // Participants keep the order of match.participants; an empty list gives
        // "participants":[].
        for (Participant participant : match.participants)
        {
            participants.put( new JSONObject().put( "participantId", participant.participantId ).put( "playerId", participant.playerId ) );
        }
        return new JSONObject().put( "matchId", match.matchId )
                               .put( "status", match.status )
                               .put( "turnStatus", match.turnStatus )
                               .put( "variant", match.variant )
                               .putOpt( "pendingParticipantId", match.pendingParticipantId )
                               .putOpt( "data", match.data == null ? null : Base64.encodeToString( match.data, Base64.NO_WRAP ) )
                               .put( "participants", participants );
    }
}
