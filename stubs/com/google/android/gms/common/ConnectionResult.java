// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult
{
    public static final int SIGN_IN_REQUIRED = 4;
    private final int _errorCode;
    private final Intent _resolution;
    private final Runnable _onResolutionStarted;

    public ConnectionResult( int errorCode, Intent resolution, Runnable onResolutionStarted )
    {
        _errorCode = errorCode;
        _resolution = resolution;
        _onResolutionStarted = onResolutionStarted;
    }

    public int getErrorCode() { return _errorCode; }
    public boolean hasResolution() { return _resolution != null; }

    /**
     * Runs the callback and then starts a plain Intent with no resolution check, unlike Play
     * services, which starts the resolution's PendingIntent.
     */
    public void startResolutionForResult( Activity activity, int requestCode ) throws IntentSender.SendIntentException
    {
        _onResolutionStarted.run();
        activity.startActivityForResult( _resolution, requestCode );
    }
}
