// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.common.api;

public interface Result
{
    Status getStatus();
}
