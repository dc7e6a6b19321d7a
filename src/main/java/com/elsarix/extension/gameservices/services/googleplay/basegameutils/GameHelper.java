package com.elsarix.extension.gameservices.services.googleplay.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.elsarix.extension.gameservices.services.googleplay.GooglePlayGameService;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Connects the shared API client and tells the service when sign-in succeeds or fails. Only a
 * user-initiated sign-in starts the resolution (the consent screen) of a failed connection; the
 * activity that started it hands its result back through onActivityResult.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public static final String 		TAG = GameHelper.class.getSimpleName();
	public static final int 		RC_RESOLVE = 9001;
	
	private GoogleApiClient			_apiClient;
	private GooglePlayGameService	_service;
	private Activity				_activity;
	/**
	 * Defaults to true: onStart connects unless setConnectOnStart(false) was called.
	 */
	private boolean					_connectOnStart = true;
	/**
	 * Stops beginUserInitiatedSignIn from starting a second connect while one is pending.
	 */
	private boolean					_connecting = false;
	/**
	 * Only a user-initiated attempt may open the consent screen. The flag is cleared whenever an
	 * attempt ends.
	 */
	private boolean					_userInitiated = false;
	
	
	public GameHelper( Context context, GooglePlayGameService service )
	{
		_service = service;
		_apiClient = new GoogleApiClient.Builder( context )
							.addConnectionCallbacks( this )
							.addOnConnectionFailedListener( this )
							.build();
	}
	
	
	public GoogleApiClient getApiClient()
	{
		return _apiClient;
	}
	
	
	public void setConnectOnStart( boolean connectOnStart )
	{
		_connectOnStart = connectOnStart;
	}
	
	
	/**
	 * Without connect-on-start no connection is tried, and an unconnected client is reported as a
	 * failed sign-in.
	 */
	public void onStart( Activity activity )
	{
		// Kept for startResolutionForResult, which needs the current activity.
		_activity = activity;
		// An already connected client reports success at once, without reconnecting.
		if (_apiClient.isConnected())
		{
			_service.onSignInSucceeded();
		}
		else if (_connectOnStart)
		{
			connect();
		}
		else
		{
			_service.onSignInFailed( "Not signed in" );
		}
	}
	
	
	public void beginUserInitiatedSignIn()
	{
		// Set even while a connect is pending, so a failure of that attempt can still open the
		// consent screen.
		_userInitiated = true;
		if (!_connecting && !_apiClient.isConnected())
		{
			connect();
		}
	}
	
	
	public void disconnect()
	{
		_apiClient.disconnect();
	}
	
	
	/**
	 * The consent screen's answer: RESULT_OK connects again, anything else fails the sign-in.
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Results for other request codes are left to the activity.
		if (requestCode != RC_RESOLVE)
		{
			return;
		}
		if (resultCode == Activity.RESULT_OK)
		{
			// _userInitiated stays set, so a second failure can open the consent screen again.
			connect();
		}
		else
		{
			_userInitiated = false;
			_apiClient.disconnect();
			_service.onSignInFailed( "Sign in cancelled" );
		}
	}
	
	
	private void connect()
	{
		_connecting = true;
		_apiClient.connect();
	}
	
	
	@Override
	public void onConnected( Bundle connectionHint )
	{
		_connecting = false;
		_userInitiated = false;
		_service.onSignInSucceeded();
	}
	
	
	@Override
	public void onConnectionSuspended( int cause )
	{
		// Reconnects automatically. A suspension is not reported as a failed sign-in.
		connect();
	}
	
	
	@Override
	public void onConnectionFailed( ConnectionResult result )
	{
		FREUtils.log( TAG, "onConnectionFailed( %d )", result.getErrorCode() );
		_connecting = false;
		// A silent attempt, or a failure without a resolution, is reported at once.
		if (_userInitiated && result.hasResolution())
		{
			try
			{
				result.startResolutionForResult( _activity, RC_RESOLVE );
				// The answer comes back through onActivityResult, so no failure is reported yet.
				return;
			}
			catch (IntentSender.SendIntentException e)
			{
				// If the consent screen cannot start, the sign-in fails below.
				FREUtils.handleException( e );
			}
		}
		_userInitiated = false;
		// For example, error code 4 gives "[4] Sign in failed".
		_service.onSignInFailed( String.format( "[%d] Sign in failed", result.getErrorCode() ) );
	}
	
}
