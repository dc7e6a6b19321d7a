// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Play services declares SnapshotMetadata as an interface with more accessors; in this stub it is
 * a class whose parcel holds just these five fields.
 */
public class SnapshotMetadata implements Parcelable
{
    private final String _snapshotId;
    private final String _uniqueName;
    private final String _description;
    private final long _playedTime;
    private final long _lastModifiedTimestamp;

    SnapshotMetadata( String snapshotId, String uniqueName, String description, long playedTime, long lastModifiedTimestamp )
    {
        _snapshotId = snapshotId;
        _uniqueName = uniqueName;
        _description = description;
        _playedTime = playedTime;
        _lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getSnapshotId() { return _snapshotId; }
    public String getUniqueName() { return _uniqueName; }
    public String getDescription() { return _description; }
    public long getPlayedTime() { return _playedTime; }
    public long getLastModifiedTimestamp() { return _lastModifiedTimestamp; }
    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel( Parcel out, int flags )
    {
        out.writeString( _snapshotId );
        out.writeString( _uniqueName );
        out.writeString( _description );
        out.writeLong( _playedTime );
        out.writeLong( _lastModifiedTimestamp );
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>()
    {
        @Override
        public SnapshotMetadata createFromParcel( Parcel in )
        {
            return new SnapshotMetadata( in.readString(), in.readString(), in.readString(), in.readLong(), in.readLong() );
        }

        @Override public SnapshotMetadata[] newArray( int size ) { return new SnapshotMetadata[size]; }
    };
}
