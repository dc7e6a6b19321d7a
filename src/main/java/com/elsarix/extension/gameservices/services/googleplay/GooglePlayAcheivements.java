/*
 * Implements the achievements interface on Google Play Games by sending each call to the
 * Games.Achievements API through the API client of the shared GooglePlayGameService. Every
 * operation first checks isInitialised and does nothing when the service is not ready, so callers
 * get no event in that case. Loading is asynchronous: its callback converts each Google
 * achievement into the extension's Achievement type and dispatches achievements:loaded or
 * achievements:error with a string payload. Reveal, unlock and the step changes send no result
 * back. The achievements UI is shown by launching GooglePlayActivity with the
 * DISPLAY_ACHIEVEMENTS_UI action.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.extension.gameservices.events.AchievementsEvent;
import com.elsarix.extension.gameservices.objects.Achievement;
import com.elsarix.extension.gameservices.services.IAchievements;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.Iterator;

public class GooglePlayAcheivements implements IAchievements
{
	public static final String TAG = GooglePlayAcheivements.class.getSimpleName();
	
	/**
	 * This class keeps no other state, so the helper, client and activity always come from the
	 * base service at the time of each call.
	 */
	private GooglePlayGameService _baseService = null;
	
	//	
	//	CONSTRUCTOR
	// 
	
	public GooglePlayAcheivements( GooglePlayGameService baseService )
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
	public void loadAchievements( Boolean forceReload )
	{
		if (isInitialised())
		{
			// forceReload is unboxed to the boolean the API takes, so a null Boolean throws here
			// before any request is made.
			PendingResult<Achievements.LoadAchievementsResult> result = Games.Achievements.load( helper().getApiClient(), forceReload);
			result.setResultCallback(
				new ResultCallback<Achievements.LoadAchievementsResult>()
				{
					@Override
				    public void onResult(Achievements.LoadAchievementsResult result)
				    {
				    	if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
				    	{
					    	ArrayList<Achievement>		achievements 		= new ArrayList<Achievement>();
				    		// Each buffered achievement is converted before the buffer is closed,
				    		// so only the converted copies are kept after this point.
				    		AchievementBuffer			googleAchievements 	= result.getAchievements();
				    		Iterator<com.google.android.gms.games.achievement.Achievement>	iter	= googleAchievements.iterator();
				    		while (iter.hasNext())
				    		{
				    			com.google.android.gms.games.achievement.Achievement googleAchievement = iter.next();
				    			Achievement achievement = GooglePlayGameServiceUtils.fromAchievement( googleAchievement );
				    			achievements.add( achievement );
				    		}
				    		googleAchievements.close();
				    		
				        	// With zero achievements, the loaded event still fires, carrying an
				        	// empty list.
				        	FREUtils.dispatchEvent( "achievements:loaded", 
				        							AchievementsEvent.formatAchievementsForEvent(achievements) );
				    	}
				    	else
				    	{
				    		result.getAchievements().close();
				    		FREUtils.log( TAG, String.format("loadAchievements(): Failed:: %s", GooglePlayGameServiceUtils.formatError(result.getStatus())) );
				    		// The error text is built from the status twice: once for the log and
				    		// once as the event payload.
				    		FREUtils.dispatchEvent( "achievements:error", 
		        									GooglePlayGameServiceUtils.formatError(result.getStatus()));
				    	}
				    }
				}
			);
		}
	}
	
	
	@Override
	public void achievementReveal( final String achievementId )
	{
		if (isInitialised())
		{
			FREUtils.log( TAG, String.format("achievementReveal( %s )", achievementId));
			// No result callback is attached to reveal, unlock or the step calls, so their success
			// or failure is never reported to the caller.
			Games.Achievements.reveal( helper().getApiClient(), achievementId );
		}
	}
	
	
	
	@Override
	public void achievementUnlock( final String achievementId )
	{
		if (isInitialised())
		{
			FREUtils.log( TAG, String.format("achievementUnlock( %s )", achievementId));
			Games.Achievements.unlock( helper().getApiClient(), achievementId );
		}
	}
	
	
	
	@Override
	public void achievementStepsSet( final String achievementId, final int numSteps )
	{
		if (isInitialised())
		{
			FREUtils.log( TAG, String.format("achievementStepsSet( %s, %d )", achievementId, numSteps));
			// setSteps sets an absolute count, while increment adds to the current one. For
			// example, setSteps 3 followed by increment 2 leaves the achievement at 5.
			Games.Achievements.setSteps( helper().getApiClient(), achievementId, numSteps );
		}
	}
	
	
	
	@Override
	public void achievementStepsIncrement( final String achievementId, final int numSteps )
	{
		if (isInitialised())
		{
			FREUtils.log( TAG, String.format("achievementStepsIncrement( %s, %d )", achievementId, numSteps) );
			Games.Achievements.increment( helper().getApiClient(), achievementId, numSteps );			
		}
	}
	
	
	
	@Override
	public void displayAchievementsUI()
	{
		if (isInitialised())
		{		
			// The UI runs inside GooglePlayActivity, which reads this action in onCreate and opens
			// the achievements intent in onStart. When it returns, that activity dispatches
			// achievements:ui:closed.
			Intent intent = new Intent(getBaseActivity().getApplicationContext(), GooglePlayActivity.class);
			intent.putExtra( GooglePlayActivity.EXTRA_ACTION, GooglePlayActivity.DISPLAY_ACHIEVEMENTS_UI );
			getBaseActivity().startActivityForResult(intent, GooglePlayActivity.RC_UNUSED);
		}
	}
	
	
}
