/*
 * Bridges the Google Play opponent picker to createMatch. onCreate refuses to run unless
 * GooglePlayGameService.instance exists and the action is CREATE_MATCH_UI, then opens the picker
 * with the shared helper's client. onActivityResult either creates the match or dispatches a
 * cancel event, and finishes the activity in both cases.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.ArrayList;

/**
 * Short-lived host activity for the turn-based multiplayer screens; the "tbmAction" extra picks the
 * flow (1: select opponents, then create the match) and the activity finishes after the result.
 */
public class TurnBasedMultiplayerActivity extends Activity
{
	public static String 		TAG	= TurnBasedMultiplayerActivity.class.getSimpleName();
	public static final int 	RC_SELECT_PLAYERS = 5002;
	
	public static final int 	CREATE_MATCH_UI = 1;
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		FREUtils.log( TAG, "onCreate" );
		super.onCreate( savedInstanceState );
		
		// getIntExtra falls back to 0 when the extra is absent, so a missing action finishes the
		// activity at once.
		if (GooglePlayGameService.instance == null || getIntent().getIntExtra( "tbmAction", 0 ) != CREATE_MATCH_UI)
		{
			FREUtils.log( TAG, "ERROR::GooglePlayGameService not initialised or no action" );
			finish();
			return;
		}
		// Runs only on first creation: a recreated activity is already waiting for the picker's
		// result and must not open it a second time.
		if (savedInstanceState == null)
		{
			// Missing extras default to a minimum of 1, a maximum of 1 and automatch allowed.
			Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent( GooglePlayGameService.instance.getHelper().getApiClient(),
																				 getIntent().getIntExtra( "tbmMinPlayers", 1 ),
																				 getIntent().getIntExtra( "tbmMaxPlayers", 1 ),
																				 getIntent().getBooleanExtra( "tbmAllowAutomatch", true ) );
			startActivityForResult( intent, RC_SELECT_PLAYERS );
		}
	}
	
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		FREUtils.log( TAG, "onActivityResult( %d, %d, ... )", requestCode, resultCode );
		super.onActivityResult( requestCode, resultCode, data );
		
		if (resultCode == Activity.RESULT_OK)
		{
			// createMatch needs a list, empty when only automatch players are wanted.
			ArrayList<String> invitees = data.getStringArrayListExtra( Games.EXTRA_PLAYER_IDS );
			// Missing automatch counts default to 0, and every match made here uses the default
			// variant.
			GooglePlayGameService.instance.getTurnBasedMultiplayer().createMatch( data.getIntExtra( Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0 ),
																				  data.getIntExtra( Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0 ),
																				  TurnBasedMatch.MATCH_VARIANT_DEFAULT,
																				  invitees == null ? new ArrayList<String>() : invitees );
		}
		else
		{
			// Any result other than RESULT_OK, including a back press, counts as cancelled.
			FREUtils.dispatchEvent( "turnbasedmultiplayer:ui:cancelled", "" );
		}
		// Finishing on both paths keeps this host activity from staying on screen once the picker
		// has closed.
		finish();
	}
	
}
