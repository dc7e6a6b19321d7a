// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Participant
{
    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_DECLINED = 3;
    public static final int STATUS_LEFT = 4;
    public static final int STATUS_FINISHED = 5;
    private final String _participantId;
    private final Player _player;
    private final int _status;

    public Participant( String participantId, Player player, int status )
    {
        _participantId = participantId;
        _player = player;
        _status = status;
    }

    public String getParticipantId() { return _participantId; }
    public Player getPlayer() { return _player; }
    public int getStatus() { return _status; }
}
