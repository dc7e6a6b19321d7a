// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
// The server answers at once; callbacks come on the main thread, as the real client delivers them.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result>
{
    private final R _result;

    public PendingResult( R result ) { _result = result; }
    /**
     * Returns at once; the real await() blocks.
     */
    public R await() { return _result; }
    public void setResultCallback( final ResultCallback<? super R> callback ) { post( () -> callback.onResult( _result ) ); }
    public static void post( Runnable runnable ) { new Handler( Looper.getMainLooper() ).post( runnable ); }
}
