/*
 * A copy of one turn-based match: status, turnStatus and variant hold the Google Play Games int
 * values that fromMatch reads, and data may be null.
 */
package com.elsarix.extension.gameservices.objects;

import java.util.ArrayList;

public class TurnBasedMatch
{
    public String                   matchId;
    public int                      status;
    public int                      turnStatus;
    public byte[]                   data;
    public int                      variant;
    public String                   pendingParticipantId;
    public ArrayList<Participant>   participants;
}
