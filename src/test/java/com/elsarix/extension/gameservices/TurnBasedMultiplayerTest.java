/*
 * Robolectric tests of turn-based matches between two players, each signed in on a client of their
 * own before every test. A creates matches with B invited, and the two pass turns by participant
 * id. The tests cover accepting, finishing with results and acknowledging, rematching, leaving,
 * cancelling and dismissing, declining invitations, and the opponent-selection screen. The helpers
 * pull the match out of an event's JSON, look up a player's participant id in it and decode its
 * base64 data.
 */
package com.elsarix.extension.gameservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.elsarix.extension.gameservices.objects.Participant;
import com.elsarix.extension.gameservices.objects.ParticipantResult;
import com.elsarix.extension.gameservices.services.ITurnBasedMultiplayer;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayTurnBasedMultiplayer;
import com.elsarix.extension.gameservices.services.googleplay.TurnBasedMultiplayerActivity;
import com.google.android.gms.games.Games;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Two players, each on a client of their own: A invites B to every match.
 */
public class TurnBasedMultiplayerTest extends GameServicesFixture
{
    /**
     * Passed to each loadMatches call, so every load asks with all four values.
     */
    private static final int[]      ALL = { 0, 1, 2, 3 };

    private String                  a, b;
    private ITurnBasedMultiplayer   matchesOfA, matchesOfB;

    @Before
    public void signInBoth()
    {
        // JUnit runs the fixture's startApp first, so the activity exists before either sign-in;
        // both services stay in use, one for each player.
        a = newPlayer( "ada" );
        b = newPlayer( "bo" );
        matchesOfA = signIn( a ).getTurnBasedMultiplayer();
        matchesOfB = signIn( b ).getTurnBasedMultiplayer();
    }

    @Test
    public void invitedPlayerAcceptsAndTheyTakeTurns() throws Exception
    {
        // B is invited by player id. The match B loads later is expected to report variant 2, the
        // third argument here.
        matchesOfA.createMatch( 0, 0, 2, new ArrayList<String>( Arrays.asList( b ) ) );
        JSONObject match = match( await( "turnbasedmultiplayer:match:create:success" ) );
        // Once a match exists, the static limit is expected to be 128 * 1024, that is 131072
        // bytes.
        assertEquals( 128 * 1024, GooglePlayTurnBasedMultiplayer.maxMatchDataSize );
        String id = match.getString( "matchId" );
        // The turn goes to B's participant id, looked up in the match JSON, not to B's player id.
        matchesOfA.takeTurn( id, "a1".getBytes(), participantOf( match, b ) );
        await( "turnbasedmultiplayer:match:taketurn:success" );

        matchesOfB.loadMatches( ALL );
        JSONObject invitation = json( await( "turnbasedmultiplayer:loadmatches:success" ) ).getJSONArray( "invitations" ).getJSONObject( 0 );
        // B sees A's match as an invitation whose id is the match id and whose inviter is A.
        assertEquals( id + " " + a, invitation.getString( "invitationId" ) + " " + invitation.getString( "inviterId" ) );
        matchesOfB.acceptInvitation( id );
        await( "turnbasedmultiplayer:acceptinvitation:success" );
        matchesOfB.loadMatch( id );
        match = match( await( "turnbasedmultiplayer:match:loadmatch:success" ) );
        // After accepting, B loads 'a1' with turnStatus 1.
        assertEquals( "a1 turn 1 variant 2", data( match ) + " turn " + match.getInt( "turnStatus" ) + " variant " + match.getInt( "variant" ) );

        matchesOfB.takeTurn( id, "b1".getBytes(), participantOf( match, a ) );
        // Two updated events are expected here; the first is dropped and the second carries B's
        // 'b1' turn.
        await( "turnbasedmultiplayer:match:updated" );
        JSONObject update = match( await( "turnbasedmultiplayer:match:updated" ) );
        assertEquals( "b1 turn 1", data( update ) + " turn " + update.getInt( "turnStatus" ) );

        matchesOfB.takeTurn( id, "b2".getBytes(), participantOf( match, a ) );
        // The turn has already passed to A, so this one fails, and the failure event names the
        // match.
        assertEquals( id, json( await( "turnbasedmultiplayer:match:taketurn:failed" ) ).getString( "matchId" ) );
    }

    @Test
    public void finishedMatchIsAcknowledgedAndRematched() throws Exception
    {
        JSONObject match = startMatch();
        String id = match.getString( "matchId" );
        ArrayList<ParticipantResult> results = new ArrayList<ParticipantResult>();
        results.add( result( participantOf( match, a ), 0, 1 ) );
        results.add( result( participantOf( match, b ), 1, 2 ) );
        // A finishes with a result and a placing for each participant, and the returned match
        // status is expected to be 2.
        matchesOfA.finishMatch( id, 1, 1, "end".getBytes(), results );
        assertEquals( 2, match( await( "turnbasedmultiplayer:match:finishMatch:success" ) ).getInt( "status" ) );

        // B's finish with null data and null results is expected to keep 'end' as the data and
        // read turnStatus 3.
        matchesOfB.finishMatch( id, 2, 1, null, null );
        JSONObject acknowledged = match( await( "turnbasedmultiplayer:match:finishMatch:success" ) );
        assertEquals( "end turn 3", data( acknowledged ) + " turn " + acknowledged.getInt( "turnStatus" ) );

        matchesOfB.rematch( id );
        // A rematch is a new match with its own id.
        assertNotEquals( id, match( await( "turnbasedmultiplayer:match:rematch:success" ) ).getString( "matchId" ) );
    }

    @Test
    public void playersLeaveOutsideAndDuringTheirTurn() throws Exception
    {
        String id = startMatch().getString( "matchId" );
        // startMatch leaves A on turn, so B leaves outside its own turn.
        matchesOfB.leaveMatch( id );
        await( "turnbasedmultiplayer:match:leaveMatch:success" );

        JSONObject match = startMatch();
        // A leaves on its own turn and passes it to B, so B's load reads turnStatus 1, the value B
        // read on its turn in the first test.
        matchesOfA.leaveMatchDuringTurn( match.getString( "matchId" ), participantOf( match, b ) );
        await( "turnbasedmultiplayer:match:leaveMatch:success" );
        matchesOfB.loadMatch( match.getString( "matchId" ) );
        assertEquals( 1, match( await( "turnbasedmultiplayer:match:loadmatch:success" ) ).getInt( "turnStatus" ) );
    }

    @Test
    public void cancelledMatchIsDismissed() throws Exception
    {
        String id = startMatch().getString( "matchId" );
        matchesOfA.cancelMatch( id );
        assertEquals( id, json( await( "turnbasedmultiplayer:match:cancelMatch:success" ) ).getString( "matchId" ) );
        // Dismissing the cancelled match removes it, so A's next load lists no matches.
        matchesOfA.dismissMatch( id );
        assertEquals( id, json( await( "turnbasedmultiplayer:match:removed" ) ).getString( "matchId" ) );
        matchesOfA.loadMatches( ALL );
        assertEquals( 0, json( await( "turnbasedmultiplayer:loadmatches:success" ) ).getJSONArray( "matches" ).length() );
    }

    @Test
    public void declinedAndDismissedInvitationsAreGone() throws Exception
    {
        ArrayList<String> invited = new ArrayList<String>( Arrays.asList( b ) );
        matchesOfA.createMatch( 0, 0, 1, invited );
        matchesOfA.createMatch( 0, 0, 1, invited );
        // B's load is issued before either create is awaited and is still expected to list both
        // invitations.
        matchesOfB.loadMatches( ALL );
        await( "turnbasedmultiplayer:match:create:success" );
        await( "turnbasedmultiplayer:match:create:success" );
        JSONArray invitations = json( await( "turnbasedmultiplayer:loadmatches:success" ) ).getJSONArray( "invitations" );
        assertEquals( 2, invitations.length() );

        // One invitation is declined and the other dismissed; neither is listed afterwards.
        matchesOfB.declineInvitation( invitations.getJSONObject( 0 ).getString( "invitationId" ) );
        matchesOfB.dismissInvitation( invitations.getJSONObject( 1 ).getString( "invitationId" ) );
        matchesOfB.loadMatches( ALL );
        assertEquals( 0, json( await( "turnbasedmultiplayer:loadmatches:success" ) ).getJSONArray( "invitations" ).length() );
    }

    @Test
    public void createMatchScreenCreatesWithTheChosenOpponentOrIsCancelled() throws Exception
    {
        // A is signed in again for this screen. B is chosen through the EXTRA_PLAYER_IDS extra,
        // and participantOf fails the test unless B is in the created match.
        signIn( a ).getTurnBasedMultiplayer().displayCreateMatchUI( 1, 1, false );
        Intent chosen = new Intent().putStringArrayListExtra( Games.EXTRA_PLAYER_IDS, new ArrayList<String>( Arrays.asList( b ) ) );
        Intent screen = answer( launch( TurnBasedMultiplayerActivity.class ).get(), Activity.RESULT_OK, chosen );
        assertEquals( "com.google.android.gms.games.SHOW_SELECT_OPPONENTS", screen.getAction() );
        participantOf( match( await( "turnbasedmultiplayer:match:create:success" ) ), b );

        // The earlier service for A opens the screen again; cancelling it reports cancelled
        // instead of a match.
        matchesOfA.displayCreateMatchUI( 1, 1, false );
        answer( launch( TurnBasedMultiplayerActivity.class ).get(), Activity.RESULT_CANCELED, null );
        await( "turnbasedmultiplayer:ui:cancelled" );
    }

    /** A match that A made and B joined, on A's turn. */
    private JSONObject startMatch() throws Exception
    {
        matchesOfA.createMatch( 0, 0, 1, new ArrayList<String>( Arrays.asList( b ) ) );
        String id = match( await( "turnbasedmultiplayer:match:create:success" ) ).getString( "matchId" );
        matchesOfB.acceptInvitation( id );
        return match( await( "turnbasedmultiplayer:acceptinvitation:success" ) );
    }

    /**
     * Only the participant id is set on the Participant; result and placing are passed through
     * unchanged.
     */
    private static ParticipantResult result( String participantId, int result, int placing )
    {
        ParticipantResult participantResult = new ParticipantResult();
        participantResult.participant = new Participant();
        participantResult.participant.participantId = participantId;
        participantResult.result = result;
        participantResult.placing = placing;
        return participantResult;
    }

    private static JSONObject match( String data ) throws Exception
    {
        return json( data ).getJSONObject( "match" );
    }

    /**
     * Maps a player id to that player's participant id in the match, and fails the test with the
     * whole match when the player is absent.
     */
    private static String participantOf( JSONObject match, String player ) throws Exception
    {
        JSONArray participants = match.getJSONArray( "participants" );
        for ( int i = 0; i < participants.length(); i++ )
        {
            if ( participants.getJSONObject( i ).getString( "playerId" ).equals( player ) )
            {
                return participants.getJSONObject( i ).getString( "participantId" );
            }
        }
        throw new AssertionError( player + " is not in " + match );
    }

    private static String data( JSONObject match ) throws Exception
    {
        return new String( Base64.decode( match.getString( "data" ), Base64.NO_WRAP ) );
    }
}
