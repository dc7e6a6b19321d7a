package com.elsarix.extension.gameservices.services.googleplay.savedgames;

import com.google.android.gms.games.snapshot.Snapshot;

/**
 * Both sides of a saved-games conflict, kept until the caller chooses one.
 */
public class PendingConflict
{
    /**
     * Identifies this conflict when the caller later chooses which side to keep.
     */
    public String       conflictId;
    public Snapshot     snapshotA;
    public Snapshot     snapshotB;
}
