// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents
{
    byte[] _data;

    SnapshotContents( byte[] data ) { _data = data.clone(); }

    public boolean writeBytes( byte[] content )
    {
        _data = content.clone();
        // Always true here; Play services returns false when the write fails.
        return true;
    }

    public byte[] readFully() throws IOException
    {
        return _data.clone();
    }
}
