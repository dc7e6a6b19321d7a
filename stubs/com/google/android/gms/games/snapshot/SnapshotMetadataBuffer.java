// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class SnapshotMetadataBuffer extends AbstractDataBuffer<SnapshotMetadata>
{
    public SnapshotMetadataBuffer( List<SnapshotMetadata> items ) { super( items ); }
}
