/*
 * Owns the four Google Play service objects, the shared GameHelper and the sign-in state, and
 * turns the helper's sign-in reports into events. Sign-in runs in a separate GooglePlayActivity
 * started from the base activity. When a report arrives, the event is dispatched, the service is
 * marked initialised and the activity passed to registerActivity, if any, is finished.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.extension.application.util.IEventDispatcher;
import com.elsarix.extension.gameservices.events.GameServicesEvent;
import com.elsarix.extension.gameservices.services.IAchievements;
import com.elsarix.extension.gameservices.services.ILeaderboards;
import com.elsarix.extension.gameservices.services.ISavedGames;
import com.elsarix.extension.gameservices.services.ITurnBasedMultiplayer;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;

/**
 * The start of the game services: the caller hands in its activity and event dispatcher, then
 * initialises or signs in; every GooglePlayActivity shares this service's one GameHelper.
 */
public class GooglePlayGameService
{
	public static final String 			TAG = GooglePlayGameService.class.getSimpleName();
	
	/**
	 * Set by the constructor and read by TurnBasedMultiplayerActivity; creating a second service
	 * replaces it.
	 */
	public static GooglePlayGameService instance = null;
	
	
	private Activity					_baseActivity;
	private Activity					_activity;
	private GameHelper					_helper;
	private boolean						_initialised = false;
	
	private IAchievements				_achievements;
	private ILeaderboards				_leaderboards;
	private ISavedGames					_savedGames;
	private ITurnBasedMultiplayer		_turnBasedMultiplayer;
	
	
	//	
	//	CONSTRUCTOR
	// 
	
	public GooglePlayGameService( Activity activity, IEventDispatcher dispatcher )
	{
		instance = this;
		// FREUtils.dispatcher is static, so a later service's dispatcher replaces this one for
		// every sender.
		FREUtils.dispatcher = dispatcher;
		_baseActivity = activity;
		_achievements = new GooglePlayAcheivements( this );
		_leaderboards = new GooglePlayLeaderboards( this );
		_savedGames = new GooglePlaySavedGames( this );
		_turnBasedMultiplayer = new GooglePlayTurnBasedMultiplayer( this );
	}
	
	
	public IAchievements getAchievements()
	{
		return _achievements;
	}
	
	public ILeaderboards getLeaderboards()
	{
		return _leaderboards;
	}
	
	public ISavedGames getSavedGames()
	{
		return _savedGames;
	}
	
	public ITurnBasedMultiplayer getTurnBasedMultiplayer()
	{
		return _turnBasedMultiplayer;
	}
	
	
	/**
	 * Sets up the game services without signing in; GameServicesEvent.INITIALISED follows.
	 */
	public void initialise()
	{
		startSignIn( false, false );
	}
	
	
	/**
	 * A silent sign-in shows no consent screen, so it fails until the player has consented once.
	 */
	public void signIn( boolean silently )
	{
		startSignIn( true, silently );
	}
	
	
	private void startSignIn( boolean startSignInProcess, boolean silently )
	{
		FREUtils.log( TAG, "startSignIn( %b, %b )", startSignInProcess, silently );
		// The intent is built with the application context but started from the base activity;
		// EXTRA_START_SIGNIN is false from initialise and true from signIn.
		Intent intent = new Intent( _baseActivity.getApplicationContext(), GooglePlayActivity.class );
		intent.putExtra( GooglePlayActivity.EXTRA_ACTION, GooglePlayActivity.SIGN_IN );
		intent.putExtra( GooglePlayActivity.EXTRA_START_SIGNIN, startSignInProcess );
		intent.putExtra( GooglePlayActivity.EXTRA_SILENTLY, silently );
		_baseActivity.startActivityForResult( intent, GooglePlayActivity.RC_UNUSED );
	}
	
	
	public boolean isInitialised()
	{
		return _initialised;
	}
	
	public boolean isSignedIn()
	{
		// False until createHelperForActivity has run; after that it follows the shared client's
		// connection state.
		return _helper != null && _helper.getApiClient().isConnected();
	}
	
	public GameHelper getHelper()
	{
		return _helper;
	}
	
	public Activity getBaseActivity()
	{
		return _baseActivity;
	}
	
	
	/**
	 * One helper, and so one API client, serves every activity, so a screen uses the signed-in client.
	 */
	public GameHelper createHelperForActivity( Activity activity )
	{
		// The first activity's application context builds the client; later activities get that
		// same helper, whatever activity they pass.
		if (_helper == null)
		{
			_helper = new GameHelper( activity.getApplicationContext(), this );
		}
		return _helper;
	}
	
	
	public void registerActivity( Activity activity )
	{
		// Only the last registered activity is kept, and signInFinished finishes it.
		_activity = activity;
	}
	
	
	//
	//	GameHelper reports
	//
	
	public void onSignInSucceeded()
	{
		FREUtils.log( TAG, "onSignInSucceeded()" );
		// Also reached from GameHelper.onStart when the shared client is already connected, so a
		// repeat sign-in reports success at once.
		signInFinished( GameServicesEvent.SIGN_IN_SUCCESS, "" );
	}
	
	
	public void onSignInFailed( String reason )
	{
		FREUtils.log( TAG, "onSignInFailed( %s )", reason );
		// reason becomes the event data, for example "Sign in cancelled" when the consent screen
		// returns anything but RESULT_OK.
		signInFinished( GameServicesEvent.SIGN_IN_FAILED, reason );
	}
	
	
	private void signInFinished( String code, String data )
	{
		// Set on failure as well as success, so isInitialised means a sign-in attempt has
		// finished, not that the player is signed in.
		_initialised = true;
		// The event goes out before the host activity is finished.
		FREUtils.dispatchEvent( code, data );
		if (_activity != null)
		{
			_activity.finish();
			// Cleared so that a later report does not call finish on the same activity again.
			_activity = null;
		}
	}
	
}
