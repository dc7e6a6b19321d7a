/*
 * Runs the whole flow once with print on, so the output shows each event as it arrives. The flow
 * covers the phone permission status, initialise, a sign-in as a fixed player, an achievement
 * unlock and a score submission, then loads both back. Each step waits for its event before the
 * next one starts, and nothing is asserted beyond those waits.
 */
package com.elsarix.extension.gameservices;

import android.app.Activity;

import com.elsarix.extension.application.ApplicationController;
import com.elsarix.extension.gameservices.events.GameServicesEvent;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayActivity;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayGameService;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;

/**
 * Does the part of the app that loads the extensions, and prints every event that comes back:
 * mvn -q test -Dtest=GameServicesExample
 */
public class GameServicesExample extends GameServicesFixture
{
    @Test
    public void run()
    {
        print = true;
        System.out.println( "READ_PHONE_STATE: " + new ApplicationController( activity, dispatcher ).authorisationStatus() );

        // Set before the service is built, as the fixture's signIn also does.
        System.setProperty( GoogleApiClient.PLAYER_PROPERTY, "example-player" );
        GooglePlayGameService service = new GooglePlayGameService( activity, dispatcher );
        service.initialise();
        // The activity that initialise started is built and stopped before INITIALISED is awaited.
        launch( GooglePlayActivity.class ).pause().stop();
        await( GameServicesEvent.INITIALISED );
        service.signIn( false );
        // RESULT_OK answers the consent screen that signIn started.
        answer( launch( GooglePlayActivity.class ).get(), Activity.RESULT_OK, null );
        await( GameServicesEvent.SIGN_IN_SUCCESS );

        service.getAchievements().achievementUnlock( "achievement_first_win" );
        service.getLeaderboards().submitScore( "leaderboard_high_scores", 1200, "first run" );
        await( "leaderboard:submitscore:success" );
        service.getAchievements().loadAchievements( false );
        await( "achievements:loaded" );
        service.getLeaderboards().loadTopScores( "leaderboard_high_scores", 5, "alltime", "public", false );
        await( "leaderboard:topscores:loaded" );
    }
}
