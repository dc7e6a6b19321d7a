// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.multiplayer;

public class Invitation
{
    private final String _invitationId;
    private final Participant _inviter;

    public Invitation( String invitationId, Participant inviter )
    {
        _invitationId = invitationId;
        _inviter = inviter;
    }

    public String getInvitationId() { return _invitationId; }
    public Participant getInviter() { return _inviter; }
}
