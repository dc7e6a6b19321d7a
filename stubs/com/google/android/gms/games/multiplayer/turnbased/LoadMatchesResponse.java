// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.multiplayer.InvitationBuffer;

/**
 * Play services' class also has release and hasData; this stub only holds the four buffers it is
 * given.
 */
public class LoadMatchesResponse
{
    private final InvitationBuffer _invitations;
    private final TurnBasedMatchBuffer _myTurnMatches;
    private final TurnBasedMatchBuffer _theirTurnMatches;
    private final TurnBasedMatchBuffer _completedMatches;

    public LoadMatchesResponse( InvitationBuffer invitations, TurnBasedMatchBuffer myTurnMatches, TurnBasedMatchBuffer theirTurnMatches, TurnBasedMatchBuffer completedMatches )
    {
        _invitations = invitations;
        _myTurnMatches = myTurnMatches;
        _theirTurnMatches = theirTurnMatches;
        _completedMatches = completedMatches;
    }

    public InvitationBuffer getInvitations() { return _invitations; }
    public TurnBasedMatchBuffer getMyTurnMatches() { return _myTurnMatches; }
    public TurnBasedMatchBuffer getTheirTurnMatches() { return _theirTurnMatches; }
    public TurnBasedMatchBuffer getCompletedMatches() { return _completedMatches; }
}
