/*
 * Static helpers for the game-services code: log writes to the Android debug log, and
 * dispatchEvent logs each event and then hands it to the single static dispatcher, which is null
 * until something sets it.
 */
package com.elsarix.extension.gameservices.util;

import android.util.Log;

import com.elsarix.extension.application.util.IEventDispatcher;

public class FREUtils
{
    public static final String          TAG = FREUtils.class.getSimpleName();

    /** The caller's dispatcher, handed in by GooglePlayGameService; every event goes to it. */
    public static IEventDispatcher      dispatcher = null;

    public static void log( String tag, String message )
    {
        Log.d( tag, message );
    }

    public static void log( String tag, String format, Object... args )
    {
        Log.d( tag, String.format( format, args ) );
    }

    public static void dispatchEvent( String code, String data )
    {
        log( TAG, "dispatchEvent( %s, %s )", code, data );
        // With no dispatcher set, the event is logged and then dropped.
        if (dispatcher != null)
        {
            dispatcher.dispatchEvent( code, data );
        }
    }

    public static void handleException( Exception e )
    {
        Log.e( TAG, String.valueOf( e ), e );
    }
}
