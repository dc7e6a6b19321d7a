// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.snapshot;

public class Snapshot
{
    final SnapshotMetadata _metadata;
    final SnapshotContents _contents;
    /** The server's version of the game when this copy was opened. */
    final int _version;

    Snapshot( SnapshotMetadata metadata, byte[] data, int version )
    {
        _metadata = metadata;
        _contents = new SnapshotContents( data );
        _version = version;
    }

    public SnapshotMetadata getMetadata() { return _metadata; }
    public SnapshotContents getSnapshotContents() { return _contents; }
}
