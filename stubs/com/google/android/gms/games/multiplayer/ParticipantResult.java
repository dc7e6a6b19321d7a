// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.multiplayer;

public class ParticipantResult
{
    private final String _participantId;
    private final int _result;
    private final int _placing;

    public ParticipantResult( String participantId, int result, int placing )
    {
        _participantId = participantId;
        _result = result;
        _placing = placing;
    }

    public String getParticipantId() { return _participantId; }
}
