// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public class TurnBasedMatchConfig
{
    private final ArrayList<String> _invitedPlayerIds;
    private final Bundle _autoMatchCriteria;
    private final int _variant;

    private TurnBasedMatchConfig( Builder builder )
    {
        _invitedPlayerIds = builder._invitedPlayerIds;
        _autoMatchCriteria = builder._autoMatchCriteria;
        _variant = builder._variant;
    }

    public static Builder builder() { return new Builder(); }
    public ArrayList<String> getInvitedPlayerIds() { return _invitedPlayerIds; }
    public Bundle getAutoMatchCriteria() { return _autoMatchCriteria; }
    public int getVariant() { return _variant; }

    public static final class Builder
    {
        private final ArrayList<String> _invitedPlayerIds = new ArrayList<String>();
        private Bundle _autoMatchCriteria;
        private int _variant = TurnBasedMatch.MATCH_VARIANT_DEFAULT;

        public Builder addInvitedPlayers( ArrayList<String> playerIds )
        {
            _invitedPlayerIds.addAll( playerIds );
            return this;
        }

        public Builder setAutoMatchCriteria( Bundle autoMatchCriteria )
        {
            _autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        /**
         * Any variant is kept here, while Play services accepts only MATCH_VARIANT_DEFAULT or a
         * positive number and throws on others.
         */
        public Builder setVariant( int variant )
        {
            _variant = variant;
            return this;
        }

        /** A match needs another player: an invited one or an automatch criteria. */
        public TurnBasedMatchConfig build()
        {
            if ( _invitedPlayerIds.isEmpty() && _autoMatchCriteria == null )
            {
                throw new IllegalArgumentException( "Invite a player or give automatch criteria" );
            }
            return new TurnBasedMatchConfig( this );
        }
    }
}
