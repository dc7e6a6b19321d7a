// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
// Matches between players, each seen through its own client. The creator plays first; invited
// players get the match as an invitation (its id is the match id) until they accept or decline. A
// turn can be taken only by the pending participant. Once a match is finished, each other joined
// participant has it on their turn until they acknowledge it with a plain finishMatch. Every change
// reaches the other participants' registered listeners; a dismissed match is reported removed to
// the player's own listeners.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Play services declares TurnBasedMultiplayer as an interface whose calls go to Google's servers;
 * this stub is a class that keeps every match in its own maps, so clients that share one instance
 * share one server.
 */
public class TurnBasedMultiplayer
{
    public interface InitiateMatchResult extends Result { TurnBasedMatch getMatch(); }
    public interface LoadMatchResult extends Result { TurnBasedMatch getMatch(); }
    public interface UpdateMatchResult extends Result { TurnBasedMatch getMatch(); }
    public interface LeaveMatchResult extends Result { TurnBasedMatch getMatch(); }
    public interface CancelMatchResult extends Result { String getMatchId(); }
    public interface LoadMatchesResult extends Result
    {
        LoadMatchesResponse getMatches();

        void release();
    }

    public static final int MAX_MATCH_DATA_SIZE = 128 * 1024;

    /** A call's match, its player and that player's participant, and the answer. */
    private static class Outcome implements InitiateMatchResult, LoadMatchResult, UpdateMatchResult, LeaveMatchResult, CancelMatchResult, LoadMatchesResult
    {
        Status status = Games.SUCCESS;
        String matchId;
        String player;
        Match match;
        Participant me;
        TurnBasedMatch view;
        LoadMatchesResponse matches;

        @Override public Status getStatus() { return status; }
        @Override public TurnBasedMatch getMatch() { return view; }
        @Override public String getMatchId() { return matchId; }
        @Override public LoadMatchesResponse getMatches() { return matches; }
        /**
         * This release only drops the response held here; Play services' release also frees the
         * data behind its buffers.
         */
        @Override public void release() { matches = null; }

        /** Records the failure unless allowed; a chain of them stops at the first failure. */
        boolean allows( boolean allowed, int statusCode, String message )
        {
            if ( !allowed )
            {
                status = new Status( statusCode, message );
            }
            return allowed;
        }

        boolean onMyTurn() { return match.isOpen() && me.getParticipantId().equals( match.pending ); }
    }

    /** A match as the server keeps it. */
    private static class Match
    {
        String id;
        int variant;
        int status = TurnBasedMatch.MATCH_STATUS_ACTIVE;
        byte[] data;
        String pending;
        int autoMatchSlots;
        String rematchId;
        ArrayList<Participant> participants = new ArrayList<Participant>();
        Set<String> dismissedBy = new HashSet<String>();

        boolean isOpen() { return status == TurnBasedMatch.MATCH_STATUS_ACTIVE || status == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING; }

        Participant participantOf( String player )
        {
            for ( Participant p : participants )
            {
                if ( p.getPlayer().getPlayerId().equals( player ) )
                {
                    return p;
                }
            }
            return null;
        }

        Participant byId( String participantId )
        {
            for ( Participant p : participants )
            {
                if ( p.getParticipantId().equals( participantId ) )
                {
                    return p;
                }
            }
            return null;
        }

        /** Whether the participant can be handed the turn. */
        boolean canPlay( String participantId )
        {
            Participant p = byId( participantId );
            return p != null && ( p.getStatus() == Participant.STATUS_JOINED || p.getStatus() == Participant.STATUS_INVITED );
        }

        Participant join( String player, int participantStatus )
        {
            Participant p = new Participant( "p_" + ( participants.size() + 1 ), new Player( player ), participantStatus );
            participants.add( p );
            return p;
        }

        void set( Participant p, int participantStatus )
        {
            participants.set( participants.indexOf( p ), new Participant( p.getParticipantId(), p.getPlayer(), participantStatus ) );
        }

        int turnStatusOf( Participant p )
        {
            if ( status == TurnBasedMatch.MATCH_STATUS_COMPLETE && p.getStatus() == Participant.STATUS_JOINED )
            {
                return TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
            }
            if ( !isOpen() )
            {
                return TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE;
            }
            if ( p.getStatus() == Participant.STATUS_INVITED )
            {
                return TurnBasedMatch.MATCH_TURN_STATUS_INVITED;
            }
            return p.getParticipantId().equals( pending ) ? TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN : TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
        }

        TurnBasedMatch viewOf( String player )
        {
            return new TurnBasedMatch( id, status, turnStatusOf( participantOf( player ) ), data, variant, pending, new ArrayList<Participant>( participants ) );
        }
    }

    private final Map<String, Match> _matches = new LinkedHashMap<String, Match>();
    private final Map<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> _listeners = new HashMap<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener>();
    private int _nextId = 0;

    /**
     * This stub always gives 128 KiB, the least Play services guarantees; there the size comes
     * from the service and can be larger.
     */
    public int getMaxMatchDataSize( GoogleApiClient client ) { return MAX_MATCH_DATA_SIZE; }

    public Intent getSelectOpponentsIntent( GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch )
    {
        return new Intent( "com.google.android.gms.games.SHOW_SELECT_OPPONENTS" )
                .putExtra( "com.google.android.gms.games.MIN_SELECTIONS", minPlayers )
                .putExtra( "com.google.android.gms.games.MAX_SELECTIONS", maxPlayers )
                .putExtra( "com.google.android.gms.games.SHOW_AUTOMATCH", allowAutomatch );
    }

    public synchronized void registerMatchUpdateListener( GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener )
    {
        _listeners.put( client, listener );
    }

    /**
     * An automatch request joins another player's match of the same variant that waits for
     * players; else a new match starts, with the invited players and the automatch places open.
     */
    public synchronized PendingResult<InitiateMatchResult> createMatch( GoogleApiClient client, TurnBasedMatchConfig config )
    {
        Outcome outcome = find( client, null );
        Bundle criteria = config.getAutoMatchCriteria();
        if ( outcome.player != null && criteria != null )
        {
            for ( Match m : _matches.values() )
            {
                if ( outcome.match == null && m.autoMatchSlots > 0 && m.variant == config.getVariant() && m.participantOf( outcome.player ) == null )
                {
                    outcome.match = m;
                    Participant joined = m.join( outcome.player, Participant.STATUS_JOINED );
                    m.pending = m.pending == null ? joined.getParticipantId() : m.pending;
                    m.status = --m.autoMatchSlots > 0 ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING : TurnBasedMatch.MATCH_STATUS_ACTIVE;
                }
            }
        }
        if ( outcome.player != null && outcome.match == null )
        {
            Match m = outcome.match = new Match();
            m.id = "match-" + ++_nextId;
            m.variant = config.getVariant();
            m.pending = m.join( outcome.player, Participant.STATUS_JOINED ).getParticipantId();
            for ( String invited : config.getInvitedPlayerIds() )
            {
                m.join( invited, Participant.STATUS_INVITED );
            }
            // Only the minimum automatch count opens places here; the maximum and the exclusive
            // bit mask in the criteria are ignored, unlike Play services, which uses the maximum
            // as an upper bound and matches players only when their masks share no bits.
            m.autoMatchSlots = criteria == null ? 0 : criteria.getInt( Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS );
            m.status = m.autoMatchSlots > 0 ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING : TurnBasedMatch.MATCH_STATUS_ACTIVE;
            _matches.put( m.id, m );
        }
        return answer( outcome );
    }

    public synchronized PendingResult<LoadMatchesResult> loadMatchesByStatus( GoogleApiClient client, int[] matchTurnStatuses )
    {
        Outcome outcome = find( client, null );
        if ( outcome.player != null )
        {
            List<Invitation> invitations = new ArrayList<Invitation>();
            List<List<TurnBasedMatch>> byTurnStatus = new ArrayList<List<TurnBasedMatch>>();
            for ( int i = 0; i <= TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE; i++ )
            {
                byTurnStatus.add( new ArrayList<TurnBasedMatch>() );
            }
            for ( Match m : _matches.values() )
            {
                Participant p = m.participantOf( outcome.player );
                if ( p != null && !m.dismissedBy.contains( outcome.player ) && p.getStatus() != Participant.STATUS_DECLINED && p.getStatus() != Participant.STATUS_LEFT )
                {
                    int turnStatus = m.turnStatusOf( p );
                    byTurnStatus.get( turnStatus ).add( m.viewOf( outcome.player ) );
                    if ( turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_INVITED )
                    {
                        invitations.add( new Invitation( m.id, m.participants.get( 0 ) ) );
                    }
                }
            }
            boolean[] asked = new boolean[byTurnStatus.size()];
            for ( int turnStatus : matchTurnStatuses )
            {
                asked[turnStatus] = true;
            }
            outcome.matches = new LoadMatchesResponse(
                    asked[TurnBasedMatch.MATCH_TURN_STATUS_INVITED] ? new InvitationBuffer( invitations ) : null,
                    asked[TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN] ? new TurnBasedMatchBuffer( byTurnStatus.get( TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN ) ) : null,
                    asked[TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN] ? new TurnBasedMatchBuffer( byTurnStatus.get( TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN ) ) : null,
                    asked[TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE] ? new TurnBasedMatchBuffer( byTurnStatus.get( TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE ) ) : null );
        }
        return new PendingResult<LoadMatchesResult>( outcome );
    }

    public synchronized PendingResult<LoadMatchResult> loadMatch( GoogleApiClient client, String matchId )
    {
        Outcome outcome = find( client, matchId );
        outcome.view = outcome.status.isSuccess() ? outcome.match.viewOf( outcome.player ) : null;
        return new PendingResult<LoadMatchResult>( outcome );
    }

    public synchronized PendingResult<UpdateMatchResult> takeTurn( GoogleApiClient client, String matchId, byte[] matchData, String pendingParticipantId )
    {
        Outcome outcome = find( client, matchId );
        if ( outcome.status.isSuccess()
          && outcome.allows( outcome.onMyTurn(), GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE, "Not your turn" )
          && outcome.allows( pendingParticipantId == null || outcome.match.canPlay( pendingParticipantId ), GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE, "Can't hand the turn to " + pendingParticipantId ) )
        {
            outcome.match.data = matchData;
            outcome.match.pending = pendingParticipantId;
        }
        return answer( outcome );
    }

    /** Finishes the match on one's turn, or acknowledges a match that another participant finished. */
    public synchronized PendingResult<UpdateMatchResult> finishMatch( GoogleApiClient client, String matchId )
    {
        return finishMatch( client, matchId, null, new ArrayList<ParticipantResult>() );
    }

    public synchronized PendingResult<UpdateMatchResult> finishMatch( GoogleApiClient client, String matchId, byte[] matchData, List<ParticipantResult> results )
    {
        Outcome outcome = find( client, matchId );
        Match m = outcome.match;
        if ( outcome.status.isSuccess() )
        {
            boolean acknowledges = m.status == TurnBasedMatch.MATCH_STATUS_COMPLETE && outcome.me.getStatus() == Participant.STATUS_JOINED;
            boolean known = true;
            // The results are only checked for known participant ids and are then dropped; Play
            // services keeps each result with its participant.
            for ( ParticipantResult result : results )
            {
                known &= m.byId( result.getParticipantId() ) != null;
            }
            if ( outcome.allows( acknowledges || outcome.onMyTurn(), GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE, "Not your turn" )
              && outcome.allows( known, GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_MATCH_RESULTS, "Results for a participant who isn't in the match" ) )
            {
                m.data = acknowledges || matchData == null ? m.data : matchData;
                m.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
                m.pending = null;
                m.set( outcome.me, Participant.STATUS_FINISHED );
            }
        }
        return answer( outcome );
    }

    public synchronized PendingResult<LeaveMatchResult> leaveMatch( GoogleApiClient client, String matchId )
    {
        Outcome outcome = find( client, matchId );
        if ( outcome.status.isSuccess()
          && outcome.allows( outcome.match.isOpen() && !outcome.onMyTurn(), GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE, "On one's turn, leave during the turn" ) )
        {
            outcome.match.set( outcome.me, Participant.STATUS_LEFT );
        }
        return answer( outcome );
    }

    public synchronized PendingResult<LeaveMatchResult> leaveMatchDuringTurn( GoogleApiClient client, String matchId, String pendingParticipantId )
    {
        Outcome outcome = find( client, matchId );
        if ( outcome.status.isSuccess()
          && outcome.allows( outcome.onMyTurn(), GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE, "Not your turn" )
          && outcome.allows( pendingParticipantId == null || ( !pendingParticipantId.equals( outcome.me.getParticipantId() ) && outcome.match.canPlay( pendingParticipantId ) ), GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE, "Can't hand the turn to " + pendingParticipantId ) )
        {
            outcome.match.set( outcome.me, Participant.STATUS_LEFT );
            outcome.match.pending = pendingParticipantId;
        }
        return answer( outcome );
    }

    public synchronized PendingResult<CancelMatchResult> cancelMatch( GoogleApiClient client, String matchId )
    {
        Outcome outcome = find( client, matchId );
        if ( outcome.status.isSuccess()
          && outcome.allows( outcome.match.isOpen(), GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_MATCH_STATE, "The match is over" ) )
        {
            outcome.match.status = TurnBasedMatch.MATCH_STATUS_CANCELED;
            outcome.match.pending = null;
        }
        return answer( outcome );
    }

    public synchronized void dismissMatch( GoogleApiClient client, final String matchId )
    {
        Outcome outcome = find( client, matchId );
        if ( outcome.status.isSuccess() )
        {
            outcome.match.dismissedBy.add( outcome.player );
            for ( Map.Entry<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> entry : _listeners.entrySet() )
            {
                final OnTurnBasedMatchUpdateReceivedListener listener = entry.getValue();
                if ( outcome.player.equals( entry.getKey().getPlayerId() ) )
                {
                    PendingResult.post( () -> listener.onTurnBasedMatchRemoved( matchId ) );
                }
            }
        }
    }

    /** A new match of a finished one, with the same variant and the participants who played it. */
    public synchronized PendingResult<InitiateMatchResult> rematch( GoogleApiClient client, String matchId )
    {
        Outcome outcome = find( client, matchId );
        Match old = outcome.match;
        if ( outcome.status.isSuccess()
          && outcome.allows( old.status == TurnBasedMatch.MATCH_STATUS_COMPLETE, GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_MATCH_STATE, "The match isn't finished" )
          && outcome.allows( old.rematchId == null, GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED, "Already rematched as " + old.rematchId ) )
        {
            Match m = outcome.match = new Match();
            m.id = old.rematchId = "match-" + ++_nextId;
            m.variant = old.variant;
            m.pending = m.join( outcome.player, Participant.STATUS_JOINED ).getParticipantId();
            for ( Participant p : old.participants )
            {
                if ( p != outcome.me && ( p.getStatus() == Participant.STATUS_JOINED || p.getStatus() == Participant.STATUS_FINISHED ) )
                {
                    m.join( p.getPlayer().getPlayerId(), Participant.STATUS_INVITED );
                }
            }
            _matches.put( m.id, m );
        }
        return answer( outcome );
    }

    public synchronized PendingResult<InitiateMatchResult> acceptInvitation( GoogleApiClient client, String invitationId )
    {
        Outcome outcome = find( client, invitationId );
        if ( outcome.status.isSuccess()
          && outcome.allows( outcome.match.isOpen() && outcome.me.getStatus() == Participant.STATUS_INVITED, GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE, "No invitation " + invitationId ) )
        {
            outcome.match.set( outcome.me, Participant.STATUS_JOINED );
        }
        return answer( outcome );
    }

    public synchronized void declineInvitation( GoogleApiClient client, String invitationId )
    {
        Outcome outcome = find( client, invitationId );
        if ( outcome.status.isSuccess() && outcome.me.getStatus() == Participant.STATUS_INVITED )
        {
            outcome.match.set( outcome.me, Participant.STATUS_DECLINED );
            answer( outcome );
        }
    }

    public synchronized void dismissInvitation( GoogleApiClient client, String invitationId )
    {
        Outcome outcome = find( client, invitationId );
        if ( outcome.status.isSuccess() )
        {
            outcome.match.dismissedBy.add( outcome.player );
        }
    }

    /** The match and the caller's participant in it, or the failure: not connected, or no such match. */
    private Outcome find( GoogleApiClient client, String matchId )
    {
        Outcome outcome = new Outcome();
        outcome.matchId = matchId;
        outcome.player = client.getPlayerId();
        outcome.match = matchId == null ? null : _matches.get( matchId );
        outcome.me = outcome.match == null ? null : outcome.match.participantOf( outcome.player );
        if ( outcome.player == null )
        {
            outcome.status = Games.NOT_CONNECTED;
        }
        else
        {
            outcome.allows( matchId == null || outcome.me != null, GamesStatusCodes.STATUS_MATCH_NOT_FOUND, "No match " + matchId );
        }
        return outcome;
    }

    /** On success: the match as the caller sees it, and the change sent to the other participants. */
    private <R extends Result> PendingResult<R> answer( Outcome outcome )
    {
        if ( outcome.status.isSuccess() )
        {
            final Match m = outcome.match;
            outcome.view = m.viewOf( outcome.player );
            for ( Map.Entry<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> entry : _listeners.entrySet() )
            {
                final String player = entry.getKey().getPlayerId();
                final OnTurnBasedMatchUpdateReceivedListener listener = entry.getValue();
                if ( player != null && !player.equals( outcome.player ) && m.participantOf( player ) != null )
                {
                    final TurnBasedMatch view = m.viewOf( player );
                    PendingResult.post( () -> listener.onTurnBasedMatchReceived( view ) );
                }
            }
        }
        @SuppressWarnings( "unchecked" )
        R result = (R) outcome;
        return new PendingResult<R>( result );
    }
}
