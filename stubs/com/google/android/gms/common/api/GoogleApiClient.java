// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
// The player is the system property gameservices.player (default "player"), read at connect().
// A player that never consented fails with a resolvable SIGN_IN_REQUIRED; the consent screen is an
// intent, and the connect() that follows a started, not cancelled (disconnect()) consent screen
// counts as the player's consent.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient
{
    public static final String PLAYER_PROPERTY = "gameservices.player";

    public interface ConnectionCallbacks
    {
        void onConnected( Bundle connectionHint );

        void onConnectionSuspended( int cause );
    }

    public interface OnConnectionFailedListener { void onConnectionFailed( ConnectionResult result ); }

    public static class Builder
    {
        private ConnectionCallbacks _callbacks;
        private OnConnectionFailedListener _failedListener;

        public Builder( Context context ) { }

        public Builder addConnectionCallbacks( ConnectionCallbacks callbacks )
        {
            _callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener( OnConnectionFailedListener listener )
        {
            _failedListener = listener;
            return this;
        }

        /**
         * Unlike the real builder, build() needs no addApi() call; the real one throws without an
         * API.
         */
        public GoogleApiClient build() { return new GoogleApiClient( _callbacks, _failedListener ); }
    }

    private static final Set<String> _consented = new HashSet<String>();
    private final ConnectionCallbacks _callbacks;
    private final OnConnectionFailedListener _failedListener;
    private volatile String _playerId;
    private boolean _consentShown;

    private GoogleApiClient( ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener )
    {
        _callbacks = callbacks;
        _failedListener = failedListener;
    }

    /**
     * Each call connects anew; the real connect() does nothing when already connected.
     */
    public void connect()
    {
        final String player = System.getProperty( PLAYER_PROPERTY, "player" );
        PendingResult.post( () -> {
            boolean consented;
            synchronized ( _consented )
            {
                if ( _consentShown ) _consented.add( player );
                consented = _consented.contains( player );
            }
            _consentShown = false;
            if ( consented )
            {
                _playerId = player;
                _callbacks.onConnected( null );
            }
            else
            {
                Intent consent = new Intent( "com.google.android.gms.games.SIGN_IN" );
                _failedListener.onConnectionFailed( new ConnectionResult( ConnectionResult.SIGN_IN_REQUIRED, consent, () -> _consentShown = true ) );
            }
        } );
    }

    public void disconnect()
    {
        _playerId = null;
        _consentShown = false;
    }

    public boolean isConnected() { return _playerId != null; }

    /** Stand-in only: the signed-in player's id, or null when not connected. */
    public String getPlayerId() { return _playerId; }
}
