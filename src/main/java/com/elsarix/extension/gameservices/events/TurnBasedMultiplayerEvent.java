/*
 * Combines a list of matches and a list of invitations into one JSON event string, each match
 * shaped by TurnBasedMatchEvent.toJSON. Either list may be empty and then gives an empty array; a
 * JSON failure goes to FREUtils.handleException and yields an empty string.
 */
package com.elsarix.extension.gameservices.events;

import com.elsarix.extension.gameservices.objects.Invitation;
import com.elsarix.extension.gameservices.objects.TurnBasedMatch;
import com.elsarix.extension.gameservices.util.FREUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class TurnBasedMultiplayerEvent
{
    /**
     * {"matches":[match as in TurnBasedMatchEvent], "invitations":[{"invitationId", "inviterId"}]}
     */
    public static String formatMatchesForEvent( List<TurnBasedMatch> matches, List<Invitation> invitations )
    {
        try
        {
            JSONArray matchItems = new JSONArray();
            for (TurnBasedMatch match : matches)
            {
                matchItems.put( TurnBasedMatchEvent.toJSON( match ) );
            }
            JSONArray invitationItems = new JSONArray();
            for (Invitation invitation : invitations)
            {
                // An invitation keeps only its id and the inviting player's id, as fromInvitation
                // copied them.
                invitationItems.put( new JSONObject().put( "invitationId", invitation.invitationId ).put( "inviterId", invitation.inviterId ) );
            }
            return new JSONObject().put( "matches", matchItems ).put( "invitations", invitationItems ).toString();
        }
        catch (JSONException e)
        {
            FREUtils.handleException( e );
            return "";
        }
    }
}
