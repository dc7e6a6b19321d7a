/*
 * Calls return nothing; matches and invitations are named by id strings, and results come back as
 * events. TurnBasedMultiplayerActivity calls createMatch after the opponent picker closes, passing
 * the default variant and an empty list when no one was invited.
 */
package com.elsarix.extension.gameservices.services;

import com.elsarix.extension.gameservices.objects.ParticipantResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Turn-based multiplayer; results arrive as "turnbasedmultiplayer:*" events.
 */
public interface ITurnBasedMultiplayer
{
    boolean isSupported();

    void displayCreateMatchUI( int minPlayers, int maxPlayers, boolean allowAutomatch );

    void createMatch( int minAutoMatchPlayers, int maxAutoMatchPlayers, int variant, ArrayList<String> invitedPlayers );

    void loadMatches( int[] turnStatuses );

    void loadMatch( String matchId );

    void takeTurn( String matchId, byte[] matchData, String pendingParticipantId );

    void finishMatch( String matchId );

    /**
     * Besides the match id, this overload takes the final status, turn status, data and
     * per-participant results.
     */
    void finishMatch( String matchId, int status, int turnStatus, byte[] matchData, List<ParticipantResult> results );

    void leaveMatch( String matchId );

    void leaveMatchDuringTurn( String matchId, String pendingParticipantId );

    void cancelMatch( String matchId );

    void dismissMatch( String matchId );

    void rematch( String matchId );

    void acceptInvitation( String invitationId );

    void declineInvitation( String invitationId );

    void dismissInvitation( String invitationId );
}
