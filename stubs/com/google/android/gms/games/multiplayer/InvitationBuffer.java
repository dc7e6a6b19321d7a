// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class InvitationBuffer extends AbstractDataBuffer<Invitation>
{
    public InvitationBuffer( List<Invitation> items ) { super( items ); }
}
