package com.elsarix.extension.gameservices;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elsarix.extension.application.util.IEventDispatcher;
import com.elsarix.extension.gameservices.events.GameServicesEvent;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayActivity;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayGameService;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Robolectric plays Android and the test plays the app that loads the extension: its activity, its
 * event dispatcher, and the user who answers the Play Games screens.
 */
@RunWith( RobolectricTestRunner.class )
public abstract class GameServicesFixture
{
    /**
     * Static and never reset, so names stay unique across every test in one run.
     */
    private static int                  players = 0;

    protected final List<String[]>      events = new ArrayList<String[]>();
    protected boolean                   print = false;
    /**
     * The lock is needed because await reads and removes events between sleeps while they may
     * still be arriving.
     */
    protected final IEventDispatcher    dispatcher = ( code, data ) -> {
        if ( print )
        {
            System.out.println( code + "  " + data );
        }
        synchronized ( events )
        {
            events.add( new String[]{ code, data } );
        }
    };
    protected Activity                  activity;

    @Before
    public void startApp()
    {
        activity = Robolectric.buildActivity( Activity.class ).setup().get();
    }

    /** A player that no other test has used, so the game server holds nothing of it yet. */
    protected static String newPlayer( String name )
    {
        // For example, the first call with "eve" gives "eve-1".
        return name + "-" + ++players;
    }

    /** Starts the game services as the player, on a new client, and signs in, consenting if asked. */
    protected GooglePlayGameService signIn( String player )
    {
        // The client reads the player from this property, so set it before the service is built.
        // Reusing a name signs in as the same player again.
        System.setProperty( GoogleApiClient.PLAYER_PROPERTY, player );
        GooglePlayGameService service = new GooglePlayGameService( activity, dispatcher );
        service.signIn( false );
        ActivityController<GooglePlayActivity> signIn = launch( GooglePlayActivity.class );
        // Null when the player has already consented, for example on a second sign-in, so there is
        // no screen to answer.
        Intent consent = next();
        if ( consent != null )
        {
            shadowOf( signIn.get() ).receiveResult( consent, Activity.RESULT_OK, null );
        }
        await( GameServicesEvent.SIGN_IN_SUCCESS );
        return service;
    }

    /** Builds the activity that was started last, as Android would. */
    protected <T extends Activity> ActivityController<T> launch( Class<T> type )
    {
        // next() runs pending main-thread work first, so the start has already happened.
        return Robolectric.buildActivity( type, next() ).setup();
    }

    /** The next intent that an activity started, such as a Play Games screen. */
    protected Intent next()
    {
        // Run queued main-thread work so any startActivity call has been made.
        shadowOf( Looper.getMainLooper() ).idle();
        // Null when nothing was started. Each started intent is handed out only once.
        return shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
    }

    /** The user answers the screen that the activity started last. */
    protected Intent answer( Activity from, int resultCode, Intent data )
    {
        Intent screen = next();
        assertNotNull( "no screen was started", screen );
        shadowOf( from ).receiveResult( screen, resultCode, data );
        return screen;
    }

    /** Waits for the event, takes it from the list and returns its data. */
    protected String await( String code )
    {
        // 300 rounds of 10 ms gives about 3 seconds before the test fails.
        for ( int i = 0; i < 300; i++ )
        {
            shadowOf( Looper.getMainLooper() ).idle();
            synchronized ( events )
            {
                for ( Iterator<String[]> it = events.iterator(); it.hasNext(); )
                {
                    String[] event = it.next();
                    if ( event[0].equals( code ) )
                    {
                        // The earliest matching event is removed, so a second await for the same
                        // code needs a second event.
                        it.remove();
                        return event[1];
                    }
                }
            }
            try
            {
                Thread.sleep( 10 );
            }
            catch ( InterruptedException e )
            {
                throw new AssertionError( e );
            }
        }
        // List the codes that did arrive in the failure message.
        synchronized ( events )
        {
            StringBuilder seen = new StringBuilder();
            for ( String[] event : events )
            {
                seen.append( ' ' ).append( event[0] );
            }
            throw new AssertionError( "no " + code + " event; seen:" + seen );
        }
    }

    protected static JSONObject json( String data ) throws Exception
    {
        return new JSONObject( data );
    }
}
