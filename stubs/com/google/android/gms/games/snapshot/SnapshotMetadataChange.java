// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.snapshot;

/**
 * Holds only a description and played time, null until set; the library's builder also sets a
 * cover image.
 */
public class SnapshotMetadataChange
{
    private final String _description;
    private final Long _playedTimeMillis;

    private SnapshotMetadataChange( String description, Long playedTimeMillis )
    {
        _description = description;
        _playedTimeMillis = playedTimeMillis;
    }

    public String getDescription() { return _description; }
    public Long getPlayedTimeMillis() { return _playedTimeMillis; }

    public static final class Builder
    {
        private String _description;
        private Long _playedTimeMillis;

        public Builder setDescription( String description )
        {
            _description = description;
            return this;
        }

        public Builder setPlayedTimeMillis( long playedTimeMillis )
        {
            _playedTimeMillis = playedTimeMillis;
            return this;
        }

        public SnapshotMetadataChange build() { return new SnapshotMetadataChange( _description, _playedTimeMillis ); }
    }
}
