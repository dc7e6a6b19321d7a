// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.multiplayer;

/** The stand-in's server checks only whose result it is: no caller reads a result back. */
public class ParticipantResult
{
    private final String _participantId;

    /**
     * Result and placing are dropped here; Play services keeps them for getResult and getPlacing.
     */
    public ParticipantResult( String participantId, int result, int placing ) { _participantId = participantId; }

    public String getParticipantId() { return _participantId; }
}
