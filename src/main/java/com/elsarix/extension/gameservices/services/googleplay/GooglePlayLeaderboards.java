/*
 * Implements the leaderboards interface on Google Play Games, passing each request to
 * Games.Leaderboards through the API client of the shared GooglePlayGameService. Each method does
 * nothing unless the service reports it is initialised, and then no event is sent. Loading
 * metadata, loading top scores and submitting a score are asynchronous. Their callbacks check the
 * status code, convert Google objects into the extension's Leaderboard and LeaderboardScore types,
 * and dispatch a success or error event with a string payload. Showing a leaderboard launches
 * GooglePlayActivity with the leaderboard id as its parameter.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.extension.gameservices.events.LeaderboardEvent;
import com.elsarix.extension.gameservices.objects.Leaderboard;
import com.elsarix.extension.gameservices.objects.LeaderboardScore;
import com.elsarix.extension.gameservices.services.ILeaderboards;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Iterator;

public class GooglePlayLeaderboards implements ILeaderboards
{
	public static final String TAG = GooglePlayLeaderboards.class.getSimpleName();
	
	/**
	 * No other state is kept, so every call uses whatever helper and activity the base service
	 * holds at that moment.
	 */
	private GooglePlayGameService _baseService = null;
	
	// 
	//	CONSTRUCTOR
	// 
	
	public GooglePlayLeaderboards( GooglePlayGameService baseService )
	{
		_baseService = baseService;
	}
	
	
	
	public boolean isInitialised()
	{
		return _baseService.isInitialised();
	}
	
	public GameHelper helper()
	{
		return _baseService.getHelper();
	}
	
	public Activity getBaseActivity()
	{
		return _baseService.getBaseActivity();
	}
	
	
	
	@Override
	public boolean isSupported()
	{
		return true;
	}
	
	
	
	
	@Override
	public void loadLeaderboards( Boolean forceReload )
	{
		if (isInitialised())
		{
			// forceReload is unboxed to a boolean, so a null Boolean throws before any request is
			// made.
			PendingResult<Leaderboards.LeaderboardMetadataResult> result = Games.Leaderboards.loadLeaderboardMetadata( helper().getApiClient(), 
																													   forceReload);
			result.setResultCallback(
				new ResultCallback<Leaderboards.LeaderboardMetadataResult>()
				{
				   @Override
				   public void onResult(Leaderboards.LeaderboardMetadataResult result)
				   {
				   		if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
				   		{
					    	ArrayList<Leaderboard>			leaderboards 	= new ArrayList<Leaderboard>();
							// Each buffered board is converted before the buffer is closed, since
							// only the converted copies are kept.
							LeaderboardBuffer				googleBoards 	= result.getLeaderboards();
							Iterator<com.google.android.gms.games.leaderboard.Leaderboard>		iter	= googleBoards.iterator();
							while (iter.hasNext())
							{
				    			com.google.android.gms.games.leaderboard.Leaderboard googleBoard = iter.next();
				    			Leaderboard board = GooglePlayGameServiceUtils.fromLeaderboard(googleBoard);
				    			leaderboards.add( board );
				    		}
							googleBoards.close();
							
							FREUtils.dispatchEvent( "leaderboards:loaded", 
													LeaderboardEvent.formatLeaderboardsForEvent(leaderboards) );
				    	}
				    	else
				    	{
				    		// The buffer is closed on the error path as well, and then the
				    		// formatted status becomes the event payload.
				    		result.getLeaderboards().close();
				    		FREUtils.dispatchEvent( "leaderboards:error", 
		        									GooglePlayGameServiceUtils.formatError(result.getStatus()) );
				    	}
				    }
				}
			);
		}
	}
	
	
	

	@Override
	public void loadTopScores( final String leaderboardId, 
							   final int maxResults,
							   final String span,
							   final String collection,
							   Boolean forceReload )
	{
		if (isInitialised())
		{
			// The span and collection strings are mapped to Google's integer constants by
			// GooglePlayGameServiceUtils, which decides which strings are accepted.
			final int timeSpan 		= GooglePlayGameServiceUtils.convertLeaderboardSpan( span );
			final int collectType 	= GooglePlayGameServiceUtils.convertLeaderboardCollection( collection );
			
			// maxResults is passed unchanged as the maximum number of scores to fetch. forceReload
			// is unboxed here, just as in loadLeaderboards.
			PendingResult<Leaderboards.LoadScoresResult> result = Games.Leaderboards.loadTopScores( helper().getApiClient(), 
																								leaderboardId, 
																								timeSpan, 
																								collectType,
																								maxResults,
																								forceReload );
			result.setResultCallback(
				new ResultCallback<Leaderboards.LoadScoresResult>()
				{
				   @Override
				   public void onResult(Leaderboards.LoadScoresResult result)
				   {
				   		if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
				   		{
				   			// The board is converted as well, so the loaded event carries the
				   			// board and its scores in one payload.
				   			com.google.android.gms.games.leaderboard.Leaderboard googleBoard = result.getLeaderboard();
				   			Leaderboard board = GooglePlayGameServiceUtils.fromLeaderboard(googleBoard);
				   			
							ArrayList<LeaderboardScore>			scores 		= new ArrayList<LeaderboardScore>();
							// Scores are copied out before the buffer is closed. With no scores,
							// the event still fires with an empty list.
							LeaderboardScoreBuffer				googleScores 	= result.getScores();
							Iterator<com.google.android.gms.games.leaderboard.LeaderboardScore>	iter	= googleScores.iterator();
							while (iter.hasNext())
							{
				    			com.google.android.gms.games.leaderboard.LeaderboardScore googleScore = iter.next();
				    			scores.add( GooglePlayGameServiceUtils.fromLeaderboardScore(googleScore) );
				    		}
							googleScores.close();
							
							FREUtils.dispatchEvent( "leaderboard:topscores:loaded", 
													LeaderboardEvent.formatTopScoresForEvent(board, scores) );
						}
						else
						{
							// The score buffer is closed before the error is reported, as on the
							// success path.
							result.getScores().close();
							FREUtils.dispatchEvent( "leaderboard:topscores:error", 
		        									GooglePlayGameServiceUtils.formatError(result.getStatus()) );
						}
				    }
				}
			);
		}
	}
	
	
	
	@Override
	public void submitScore( final String leaderboardId, final long score, final String scoreTag )
	{
		if (isInitialised())
		{
			// The immediate variant returns a PendingResult, which lets the callback below report
			// success or failure.
			PendingResult<Leaderboards.SubmitScoreResult> result = Games.Leaderboards.submitScoreImmediate( helper().getApiClient(), 
																				    					    leaderboardId, 
																				    					    score, 
																				    					    scoreTag);
			result.setResultCallback(
				new ResultCallback<Leaderboards.SubmitScoreResult>()
				{
				   @Override
				   public void onResult(Leaderboards.SubmitScoreResult result)
				   {
				   		if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
				   		{
							// A successful submit sends an empty payload. The submitted score and
							// tag are not echoed back.
							FREUtils.dispatchEvent( "leaderboard:submitscore:success", "" );
						}
						else
						{
							FREUtils.dispatchEvent( "leaderboard:submitscore:error", 
		        									GooglePlayGameServiceUtils.formatError(result.getStatus()) );
						}
				    }
				}
			);
		}
	}

	
	
	@Override
	public void displayLeaderboardUI( final String leaderboardId ) 
	{
		if (isInitialised())
		{
			// A null or empty leaderboardId makes GooglePlayActivity show all leaderboards,
			// because it turns a missing param into an empty string.
			Intent intent = new Intent(getBaseActivity().getApplicationContext(), GooglePlayActivity.class);
			intent.putExtra( GooglePlayActivity.EXTRA_ACTION, GooglePlayActivity.DISPLAY_LEADERBOARD_UI );
			intent.putExtra( GooglePlayActivity.EXTRA_PARAM, leaderboardId );
			// When the hosted UI returns, GooglePlayActivity dispatches leaderboard:ui:closed and
			// finishes.
			getBaseActivity().startActivityForResult(intent, GooglePlayActivity.RC_UNUSED);
		}
	}
	
	
	
}
