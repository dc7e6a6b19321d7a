/*
 * A full-screen Activity that hosts one Google Play Games interaction, chosen by an int action in
 * the launching Intent: sign-in, or showing the leaderboard, achievements or saved-games UI.
 * onCreate reads the extras, gets a GameHelper from the static GooglePlayGameService.instance and
 * registers itself with that service. onStart then carries out the action. onActivityResult
 * handles the general result codes, dispatches the event for the action and finishes. For sign-in
 * with no sign-in process started, onStop dispatches the initialised event instead.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.elsarix.extension.gameservices.events.GameServicesEvent;
import com.elsarix.extension.gameservices.events.SavedGamesEvent;
import com.elsarix.extension.gameservices.objects.SavedGame;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.util.ArrayList;

public class GooglePlayActivity extends Activity
{
	public static String 		TAG	= GooglePlayActivity.class.getSimpleName();
	/**
	 * Request code given to every startActivityForResult here and in the achievements and
	 * leaderboards classes. This class branches on resultCode and the action instead.
	 */
	public static final int 	RC_UNUSED = 5001;
	
	// Actions
		
	public static final int 	SIGN_IN 					= 1;
	public static final int 	DISPLAY_LEADERBOARD_UI 		= 2;
	public static final int 	DISPLAY_ACHIEVEMENTS_UI 	= 3;
	public static final int 	DISPLAY_SAVEDGAMES_UI 		= 4;
	
	/**
	 * EXTRA_PARAM carries a leaderboard id. An empty or missing value means showing all
	 * leaderboards.
	 */
	public static final String	EXTRA_ACTION 				= "internal_action";
	public static final String	EXTRA_PARAM 				= "internal_param";
	public static final String	EXTRA_SILENTLY				= "internal_silently";
	
	public static final String	EXTRA_START_SIGNIN 			= "com.elsarix.extension.gameservices.services.googleplay.startSignInProcess";
	
	
	private GameHelper			_helper;
	/**
	 * These defaults hold when the Intent has no extras: sign-in, with an empty param.
	 */
	private int					_action = SIGN_IN;
	private Boolean				_startSignInProcess;
	private String				_param = "";
	
	
	//
	//	OVERRIDES
	//
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		FREUtils.log( TAG, "onCreate" );
		super.onCreate( savedInstanceState );
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		if ( GooglePlayGameService.instance != null )
		{
			// Set to true before the extras are read, so a launch without extras starts the
			// sign-in process.
			_startSignInProcess	= true;
			
			Bundle extras = getIntent().getExtras();
			if (extras != null) 
			{
				_action 				= extras.getInt( EXTRA_ACTION, SIGN_IN );
				// A missing param becomes empty, so onStart can call equals on it with no null
				// check.
				_param					= extras.getString( EXTRA_PARAM );
				if (_param == null) 
				{
					_param = "";
				}
				_startSignInProcess 	= extras.getBoolean( EXTRA_START_SIGNIN, true );
			}
		
			_helper = GooglePlayGameService.instance.createHelperForActivity(this);
			
			GooglePlayGameService.instance.registerActivity( this );
		}
		else
		{
			FREUtils.log( TAG, "ERROR::GooglePlayGameService not initialised!!!" );
			// Without the service there is no helper, so the activity closes at once.
			finish();
		}
	}

	
	@Override
	protected void onStart()
	{
		FREUtils.log( TAG, "onStart" );
		super.onStart();

		switch (_action)
		{
		case SIGN_IN:
			// A silent launch still connects on start when _startSignInProcess is true. It only
			// skips the user-initiated sign-in flow.
			boolean silently = getIntent().getBooleanExtra( EXTRA_SILENTLY, false );
			_helper.setConnectOnStart( _startSignInProcess );	
			_helper.onStart(this);
			if (_startSignInProcess && !silently)
			{
				FREUtils.log( TAG, "Starting Sign In Process" );
				_helper.beginUserInitiatedSignIn();
			}
			else
			{	
				FREUtils.log( TAG, "Silent Sign In" );
			}
			break;
		case DISPLAY_LEADERBOARD_UI:
			Intent intent;
			// The param comes from GooglePlayLeaderboards.displayLeaderboardUI. Empty opens the
			// list of all leaderboards; any other value opens that one board.
			if (_param.equals("")) 
			{
				intent = Games.Leaderboards.getAllLeaderboardsIntent( _helper.getApiClient() );
				startActivityForResult(intent, GooglePlayActivity.RC_UNUSED);
			}
			else
			{
				intent = Games.Leaderboards.getLeaderboardIntent( _helper.getApiClient(), _param );
				startActivityForResult(intent, GooglePlayActivity.RC_UNUSED);
			}
			break;
		case DISPLAY_ACHIEVEMENTS_UI:
			intent = Games.Achievements.getAchievementsIntent(_helper.getApiClient());
			startActivityForResult(intent, GooglePlayActivity.RC_UNUSED);
			break;
		case DISPLAY_SAVEDGAMES_UI:
			// The saved-games options are read here rather than in onCreate. A missing title
			// becomes Saved Games, missing booleans become false, and a missing maximum becomes
			// -1.
			Bundle extras = getIntent().getExtras();
			String title = extras.getString( "internal_title" );
			if (title == null) title = "Saved Games";
			boolean allowAdd = extras.getBoolean( "internal_allowAdd", false );
			boolean allowDelete = extras.getBoolean( "internal_allowDelete", false );
			int maxSavedGames	= extras.getInt( "internal_maxSavedGames", -1 );
			FREUtils.log( TAG, String.format( "Games.Snapshots.getSelectSnapshotIntent( ..., %s, %b, %b, %d )", title, allowAdd, allowDelete, maxSavedGames ) );
			intent = Games.Snapshots.getSelectSnapshotIntent( _helper.getApiClient(),
															  title,
															  allowAdd,
															  allowDelete,
															  maxSavedGames);
			startActivityForResult(intent, GooglePlayActivity.RC_UNUSED);
			break;
		}
	}
	
	
	
	@Override
	protected void onStop()
	{
		FREUtils.log( TAG, "onStop" );
		super.onStop();
		
		if (_action == SIGN_IN)
		{
			if (_startSignInProcess == false)
			{	
				//	no sign in process was started, so report as initialised
				FREUtils.dispatchEvent( GameServicesEvent.INITIALISED, "" );
			}
		}
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		FREUtils.log( TAG, "onActivityResult( %d, %d, ... )", requestCode, resultCode );
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is checked for every action before the action-specific handling. A
		// reconnect-required result disconnects and reports sign-out, and the action's own event
		// still follows.
		switch (resultCode)
		{
		case GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED:
			FREUtils.log( TAG, "onActivityResult::RESULT_RECONNECT_REQUIRED" );
			_helper.disconnect();
			FREUtils.dispatchEvent( GameServicesEvent.SIGN_OUT_SUCCESS, "" );
			break;

		case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
			FREUtils.log( TAG, "onActivityResult::RESULT_APP_MISCONFIGURED" );
			break;
			
		default:
			break;
		}
		

		switch (_action)
		{
		case SIGN_IN:
			// Only sign-in passes the raw result on to the helper.
			_helper.onActivityResult(requestCode, resultCode, data);
			break;
		case DISPLAY_LEADERBOARD_UI:
			FREUtils.dispatchEvent("leaderboard:ui:closed", "");
			break;
		case DISPLAY_ACHIEVEMENTS_UI:
			FREUtils.dispatchEvent("achievements:ui:closed", "");
			break;
		case DISPLAY_SAVEDGAMES_UI:
			// A selected snapshot is wrapped in a one-element list to reuse the saved-games list
			// format. A new-game choice sends an empty payload. Any other result sends neither.
			if (resultCode == Activity.RESULT_OK)
			{
				if (data.hasExtra( "com.google.android.gms.games.SNAPSHOT_METADATA" ))
				{
					SnapshotMetadata 	snapshotMetadata	= data.getParcelableExtra( "com.google.android.gms.games.SNAPSHOT_METADATA" );
					ArrayList<SavedGame> savedGames = new ArrayList<SavedGame>();
					savedGames.add( GooglePlayGameServiceUtils.fromSnapshotMetadata(snapshotMetadata) );
					FREUtils.dispatchEvent( "savedgames:ui:select", SavedGamesEvent.formatSavedGamesForEvent(savedGames) );
				}
				else if (data.hasExtra( "com.google.android.gms.games.SNAPSHOT_NEW" ))
				{
					FREUtils.dispatchEvent( "savedgames:ui:new", "" );
				}
			}
			// The closed event follows every saved-games outcome, after any select or new event.
			FREUtils.dispatchEvent("savedgames:ui:closed", "");
			break;
		}

		// Every path ends here, so each launch handles exactly one interaction.
		finish();
	}
	
	
}
