// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
// Each player's saved games by unique name. A commit made on a copy opened before another commit
// of the same game is a conflict, as between two devices: it is kept aside, and the next open of
// that game answers STATUS_SNAPSHOT_CONFLICT until resolveConflict chooses a side. The server sets
// the last-modified time of each commit.
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each player's saved games in maps on this instance, keyed by the client's player id, so
 * they last only as long as the instance, while the library stores them with the service. Each
 * call finishes its work before returning its PendingResult, whereas the library's results arrive
 * later. A client whose player id is null gets the NOT_CONNECTED status and changes nothing.
 */
public class Snapshots
{
    public interface LoadSnapshotsResult extends Result { SnapshotMetadataBuffer getSnapshots(); }

    public interface OpenSnapshotResult extends Result
    {
        Snapshot getSnapshot();

        String getConflictId();

        Snapshot getConflictingSnapshot();
    }

    public interface CommitSnapshotResult extends Result { SnapshotMetadata getSnapshotMetadata(); }
    public interface DeleteSnapshotResult extends Result { String getSnapshotId(); }

    private static class Outcome implements LoadSnapshotsResult, OpenSnapshotResult, CommitSnapshotResult, DeleteSnapshotResult
    {
        Status status = Games.SUCCESS;
        List<SnapshotMetadata> list = new ArrayList<SnapshotMetadata>();
        Snapshot snapshot;
        Snapshot conflicting;
        String conflictId;

        @Override public Status getStatus() { return status; }
        @Override public SnapshotMetadataBuffer getSnapshots() { return new SnapshotMetadataBuffer( list ); }
        @Override public Snapshot getSnapshot() { return snapshot; }
        @Override public String getConflictId() { return conflictId; }
        @Override public Snapshot getConflictingSnapshot() { return conflicting; }
        @Override public SnapshotMetadata getSnapshotMetadata() { return snapshot._metadata; }
        @Override public String getSnapshotId() { return snapshot._metadata.getSnapshotId(); }
    }

    /** One player's saved games, and the conflicting commits and their ids, by unique name. */
    private static class SavedGames
    {
        Map<String, Snapshot> saved = new LinkedHashMap<String, Snapshot>();
        Map<String, Snapshot> conflicting = new HashMap<String, Snapshot>();
        Map<String, String> conflictIds = new HashMap<String, String>();
    }

    private final Map<String, SavedGames> _players = new HashMap<String, SavedGames>();
    private int _nextId = 0;

    /**
     * forceReload is ignored here because the list is always read straight from the maps; in the
     * library it clears locally cached data and fetches the latest from the server.
     */
    public synchronized PendingResult<LoadSnapshotsResult> load( GoogleApiClient client, boolean forceReload )
    {
        Outcome outcome = new Outcome();
        SavedGames games = savedGamesOf( client, outcome );
        if ( games != null )
        {
            for ( Snapshot snapshot : games.saved.values() )
            {
                outcome.list.add( snapshot._metadata );
            }
        }
        return new PendingResult<LoadSnapshotsResult>( outcome );
    }

    public synchronized PendingResult<OpenSnapshotResult> open( GoogleApiClient client, String uniqueName, boolean createIfNotFound )
    {
        Outcome outcome = new Outcome();
        SavedGames games = savedGamesOf( client, outcome );
        if ( games != null )
        {
            Snapshot saved = games.saved.get( uniqueName );
            if ( games.conflictIds.containsKey( uniqueName ) )
            {
                outcome.status = new Status( GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, "Conflict" );
                outcome.conflictId = games.conflictIds.get( uniqueName );
                outcome.conflicting = copy( games.conflicting.get( uniqueName ) );
            }
            else if ( saved == null && !createIfNotFound )
            {
                outcome.status = new Status( GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, "No saved game " + uniqueName );
            }
            else if ( saved == null )
            {
                // New snapshot ids come from the counter that also numbers conflict ids, whereas
                // the service assigns its own ids.
                saved = new Snapshot( new SnapshotMetadata( "snapshot-" + ++_nextId, uniqueName, "", 0, System.currentTimeMillis() ), new byte[0], 0 );
                games.saved.put( uniqueName, saved );
            }
            outcome.snapshot = saved == null ? null : copy( saved );
        }
        return new PendingResult<OpenSnapshotResult>( outcome );
    }

    public synchronized PendingResult<CommitSnapshotResult> commitAndClose( GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change )
    {
        Outcome outcome = new Outcome();
        SavedGames games = savedGamesOf( client, outcome );
        if ( games != null )
        {
            SnapshotMetadata metadata = snapshot._metadata;
            String name = metadata.getUniqueName();
            Snapshot saved = games.saved.get( name );
            String description = change.getDescription() == null ? metadata.getDescription() : change.getDescription();
            long playedTime = change.getPlayedTimeMillis() == null ? metadata.getPlayedTime() : change.getPlayedTimeMillis();
            outcome.snapshot = new Snapshot( new SnapshotMetadata( metadata.getSnapshotId(), name, description, playedTime, System.currentTimeMillis() ),
                                             snapshot._contents._data,
                                             ( saved == null ? 0 : saved._version ) + 1 );
            if ( saved != null && saved._version != snapshot._version )
            {
                games.conflicting.put( name, outcome.snapshot );
                games.conflictIds.put( name, "conflict-" + ++_nextId );
            }
            else
            {
                games.saved.put( name, outcome.snapshot );
            }
        }
        return new PendingResult<CommitSnapshotResult>( outcome );
    }

    public synchronized PendingResult<OpenSnapshotResult> resolveConflict( GoogleApiClient client, String conflictId, Snapshot snapshot )
    {
        Outcome outcome = new Outcome();
        SavedGames games = savedGamesOf( client, outcome );
        String name = snapshot._metadata.getUniqueName();
        if ( games != null && !conflictId.equals( games.conflictIds.get( name ) ) )
        {
            outcome.status = new Status( GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT_MISSING, "No conflict " + conflictId );
        }
        else if ( games != null )
        {
            games.saved.put( name, new Snapshot( snapshot._metadata, snapshot._contents._data, games.saved.get( name )._version + 1 ) );
            games.conflicting.remove( name );
            games.conflictIds.remove( name );
            outcome.snapshot = copy( games.saved.get( name ) );
        }
        return new PendingResult<OpenSnapshotResult>( outcome );
    }

    /** An opened copy lives only in memory, so dropping it leaves the saved game as it was. */
    public void discardAndClose( GoogleApiClient client, Snapshot snapshot ) { }

    public synchronized PendingResult<DeleteSnapshotResult> delete( GoogleApiClient client, SnapshotMetadata metadata )
    {
        Outcome outcome = new Outcome();
        SavedGames games = savedGamesOf( client, outcome );
        if ( games != null )
        {
            outcome.snapshot = games.saved.remove( metadata.getUniqueName() );
            if ( outcome.snapshot == null )
            {
                outcome.status = new Status( GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, "No saved game " + metadata.getUniqueName() );
            }
        }
        return new PendingResult<DeleteSnapshotResult>( outcome );
    }

    public Intent getSelectSnapshotIntent( GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots )
    {
        return new Intent( "com.google.android.gms.games.SHOW_SELECT_SNAPSHOT" )
                .putExtra( "com.google.android.gms.games.TITLE", title )
                .putExtra( "com.google.android.gms.games.ALLOW_CREATE_SNAPSHOT", allowAddButton )
                .putExtra( "com.google.android.gms.games.ALLOW_DELETE_SNAPSHOT", allowDelete )
                .putExtra( "com.google.android.gms.games.MAX_SNAPSHOTS", maxSnapshots );
    }

    private static Snapshot copy( Snapshot snapshot ) { return new Snapshot( snapshot._metadata, snapshot._contents._data, snapshot._version ); }

    private SavedGames savedGamesOf( GoogleApiClient client, Outcome outcome )
    {
        String player = client.getPlayerId();
        if ( player == null )
        {
            outcome.status = Games.NOT_CONNECTED;
            return null;
        }
        return _players.computeIfAbsent( player, p -> new SavedGames() );
    }
}
