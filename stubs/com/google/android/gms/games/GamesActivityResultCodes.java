// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games;

public final class GamesActivityResultCodes
{
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
    public static final int RESULT_APP_MISCONFIGURED = 10004;
}
