// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.common.api;

public class Status implements Result
{
    private final int _statusCode;
    private final String _statusMessage;

    public Status( int statusCode, String statusMessage )
    {
        _statusCode = statusCode;
        _statusMessage = statusMessage;
    }

    public int getStatusCode() { return _statusCode; }
    public String getStatusMessage() { return _statusMessage; }
    /**
     * Real Status also counts negative codes.
     */
    public boolean isSuccess() { return _statusCode == 0; }
    @Override public Status getStatus() { return this; }
}
