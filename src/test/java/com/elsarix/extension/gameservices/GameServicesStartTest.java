/*
 * Robolectric tests of starting the game services: initialise, user sign-in with its consent
 * screen, cancelled consent, silent sign-in, and sign-out when a screen asks to reconnect. Each
 * test builds a GooglePlayGameService on the fixture's activity and then builds the
 * GooglePlayActivity it started. It answers any screen as the user would and awaits the resulting
 * event.
 */
package com.elsarix.extension.gameservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elsarix.extension.gameservices.events.GameServicesEvent;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayActivity;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayGameService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GameServicesStartTest extends GameServicesFixture
{
    @Test
    public void initialiseStartsNoSignInAndReportsInitialised()
    {
        GooglePlayGameService service = new GooglePlayGameService( activity, dispatcher );
        service.initialise();
        ActivityController<GooglePlayActivity> controller = launch( GooglePlayActivity.class );

        // initialise starts no screen, and its activity is already finishing. INITIALISED is
        // awaited only after that activity is paused and stopped.
        assertNull( "no consent screen", next() );
        assertTrue( controller.get().isFinishing() );
        controller.pause().stop();
        await( GameServicesEvent.INITIALISED );
        assertTrue( service.isInitialised() );
        assertFalse( service.isSignedIn() );
    }

    @Test
    public void userSignInShowsConsentThenSignsIn()
    {
        // A fresh player, so sign-in is expected to show the SIGN_IN consent screen.
        System.setProperty( GoogleApiClient.PLAYER_PROPERTY, newPlayer( "ann" ) );
        GooglePlayGameService service = new GooglePlayGameService( activity, dispatcher );
        service.signIn( false );
        ActivityController<GooglePlayActivity> controller = launch( GooglePlayActivity.class );

        assertEquals( "com.google.android.gms.games.SIGN_IN", answer( controller.get(), Activity.RESULT_OK, null ).getAction() );
        await( GameServicesEvent.SIGN_IN_SUCCESS );
        assertTrue( service.isSignedIn() );
        assertTrue( controller.get().isFinishing() );

        System.setProperty( GoogleApiClient.PLAYER_PROPERTY, newPlayer( "amy" ) );
        // This second service never calls signIn. The activity is built with no intent extras, and
        // answering its screen with RESULT_OK still signs this service in.
        GooglePlayGameService bare = new GooglePlayGameService( activity, dispatcher );
        answer( Robolectric.buildActivity( GooglePlayActivity.class ).setup().get(), Activity.RESULT_OK, null );
        await( GameServicesEvent.SIGN_IN_SUCCESS );
        assertTrue( "a launch without extras is a user sign-in", bare.isSignedIn() );
    }

    @Test
    public void cancelledConsentFailsTheSignIn()
    {
        System.setProperty( GoogleApiClient.PLAYER_PROPERTY, newPlayer( "ben" ) );
        GooglePlayGameService service = new GooglePlayGameService( activity, dispatcher );
        service.signIn( false );
        // Cancelling the consent screen ends in SIGN_IN_FAILED and leaves the service signed out.
        answer( launch( GooglePlayActivity.class ).get(), Activity.RESULT_CANCELED, null );

        await( GameServicesEvent.SIGN_IN_FAILED );
        assertFalse( service.isSignedIn() );
    }

    @Test
    public void silentSignInFailsUntilThePlayerConsented()
    {
        String player = newPlayer( "cat" );
        System.setProperty( GoogleApiClient.PLAYER_PROPERTY, player );
        // A silent sign-in for a player who never consented fails without showing any screen. Once
        // signIn has consented for that player, a new service's silent sign-in succeeds.
        new GooglePlayGameService( activity, dispatcher ).signIn( true );
        launch( GooglePlayActivity.class );
        await( GameServicesEvent.SIGN_IN_FAILED );
        assertNull( "no consent screen", next() );

        signIn( player );
        GooglePlayGameService restarted = new GooglePlayGameService( activity, dispatcher );
        restarted.signIn( true );
        launch( GooglePlayActivity.class );
        await( GameServicesEvent.SIGN_IN_SUCCESS );
        assertTrue( restarted.isSignedIn() );
    }

    @Test
    public void reconnectRequiredFromAScreenSignsOut()
    {
        GooglePlayGameService service = signIn( newPlayer( "dan" ) );
        service.getAchievements().displayAchievementsUI();
        ActivityController<GooglePlayActivity> screen = launch( GooglePlayActivity.class );
        // The achievements screen runs on the service's connected client. Answering it with
        // RESULT_RECONNECT_REQUIRED produces both a sign-out event and the closed event, and the
        // service ends up signed out.
        assertTrue( "the screen uses the signed-in client", service.getHelper().getApiClient().isConnected() );

        answer( screen.get(), GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null );
        await( GameServicesEvent.SIGN_OUT_SUCCESS );
        await( "achievements:ui:closed" );
        assertFalse( service.isSignedIn() );
    }
}
