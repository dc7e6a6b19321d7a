/*
 * Writes a debug-level message to Android's log under the given tag.
 */
package com.elsarix.extension.application.util;

import android.util.Log;

public class FREUtils
{
    public static void log( String tag, String message )
    {
        Log.d( tag, message );
    }
}
