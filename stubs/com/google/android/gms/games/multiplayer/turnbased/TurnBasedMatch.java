// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/** A match as one player sees it. */
public class TurnBasedMatch
{
    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_CANCELED = 4;
    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;
    public static final int MATCH_VARIANT_DEFAULT = -1;
    private final String _matchId;
    private final int _status;
    private final int _turnStatus;
    private final byte[] _data;
    private final int _variant;
    private final String _pendingParticipantId;
    private final ArrayList<Participant> _participants;

    /**
     * In Play services TurnBasedMatch is an interface with many more accessors; in this stub it is
     * a plain class that only code in this package can build.
     */
    TurnBasedMatch( String matchId, int status, int turnStatus, byte[] data, int variant, String pendingParticipantId, ArrayList<Participant> participants )
    {
        _matchId = matchId;
        _status = status;
        _turnStatus = turnStatus;
        _data = data;
        _variant = variant;
        _pendingParticipantId = pendingParticipantId;
        _participants = participants;
    }

    public String getMatchId() { return _matchId; }
    public int getStatus() { return _status; }
    public int getTurnStatus() { return _turnStatus; }
    public byte[] getData() { return _data; }
    public int getVariant() { return _variant; }
    public String getPendingParticipantId() { return _pendingParticipantId; }
    public ArrayList<Participant> getParticipants() { return _participants; }
}
