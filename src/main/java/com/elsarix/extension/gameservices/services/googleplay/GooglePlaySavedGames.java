/*
 * Connects the host runtime's saved-game calls to the Google Play Games snapshot API and reports
 * every outcome as a "savedgames:..." event through FREUtils. Load, create, open and conflict
 * resolution register result callbacks. Save and delete instead block on await() inside an
 * AsyncTask. Whenever opening or resolving returns a snapshot conflict, dispatchConflict stores
 * both versions in the shared _pendingConflicts list and announces them with a conflict id. The
 * caller must later pass that id, plus the saved game it prefers, to resolveConflict, which
 * removes the entry only once the resolution succeeds.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.elsarix.extension.gameservices.events.SavedGamesEvent;
import com.elsarix.extension.gameservices.objects.SavedGame;
import com.elsarix.extension.gameservices.services.ISavedGames;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.services.googleplay.savedgames.PendingConflict;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GooglePlaySavedGames implements ISavedGames
{


    /**
     * Log tag passed to every FREUtils.log call in this class, so log lines from saved-game
     * operations can be filtered together.
     */
    public static final String TAG = GooglePlaySavedGames.class.getSimpleName();

    //
    // Public API
    //

    public GooglePlaySavedGames( GooglePlayGameService baseService )
    {
        // Every public operation goes through this service for its sign-in state, activity and API
        // client, so it must be set before any call.
        _baseService = baseService;
        // A copy-on-write list lets dispatchConflict append from AsyncTask background threads
        // while findConflict iterates from another thread. Its iterators walk a snapshot of the
        // list and never throw ConcurrentModificationException.
        _pendingConflicts = new CopyOnWriteArrayList<PendingConflict>();
    }


    public boolean isInitialised()
    {
        // Both conditions must hold, so a service that is initialised but signed out counts as
        // unavailable and each operation takes its "not available" branch.
        return (_baseService.isInitialised() && _baseService.isSignedIn());
    }


    /**
     * Looked up again on every call rather than cached, so each Snapshots request uses whatever
     * API client the base service holds at that moment.
     */
    public GameHelper helper()
    {
        return _baseService.getHelper();
    }


    public Activity getBaseActivity()
    {
        return _baseService.getBaseActivity();
    }


    @Override
    public boolean isSupported()
    {
        // This Google Play implementation reports support unconditionally; availability at call
        // time is decided separately by isInitialised.
        return true;
    }


    @Override
    public void loadSavedGames( boolean forceReload )
    {
        // Returns at once; the outcome arrives later in onResult as a success or error event.
        if ( isInitialised() )
        {
            // forceReload is handed straight to the API, which decides whether locally cached
            // snapshot data may be served.
            Games.Snapshots.load( helper().getApiClient(),
                                  forceReload
            )
                    .setResultCallback( new ResultCallback<Snapshots.LoadSnapshotsResult>()
                    {
                        @Override
                        public void onResult( Snapshots.LoadSnapshotsResult result )
                        {
                            // Only a fully successful load builds the list; any other status,
                            // including partial or cached results, is reported as an error.
                            if ( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
                            {
                                // Each metadata entry is copied into a SavedGame here, so the
                                // event payload no longer depends on the buffer once it is closed.
                                ArrayList<SavedGame>         savedGames         = new ArrayList<SavedGame>();
                                SnapshotMetadataBuffer       snapshotMetaBuffer = result.getSnapshots();
                                Iterator<SnapshotMetadata>   snapshotMetaIter   = snapshotMetaBuffer.iterator();
                                SnapshotMetadata             snapshot;
                                SavedGame                    savedGame;
                                while ( snapshotMetaIter.hasNext() )
                                {
                                    snapshot = snapshotMetaIter.next();
                                    savedGame = GooglePlayGameServiceUtils.fromSnapshotMetadata( snapshot );
                                    savedGames.add( savedGame );
                                }
                                // Closing releases the buffer, so all conversion has to finish
                                // first because buffer entries are not usable afterwards. An
                                // account with no snapshots still reaches this point and
                                // dispatches success with an empty list.
                                snapshotMetaBuffer.close();
                                FREUtils.dispatchEvent( "savedgames:load:success",
                                                        SavedGamesEvent.formatSavedGamesForEvent( savedGames )
                                );
                            }
                            else
                            {
                                // The failure path also closes the returned buffer before
                                // reporting, so both branches release it.
                                result.getSnapshots().close();
                                FREUtils.log( TAG, String.format( "loadSavedGames(): Failed:: %s", GooglePlayGameServiceUtils.formatError( result.getStatus() ) ) );
                                // The error payload is the same formatted status text that was
                                // just logged.
                                FREUtils.dispatchEvent( "savedgames:load:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
                            }
                        }
                    } );
        }
        else
        {
            // This literal is the same payload every operation in this class dispatches when
            // isInitialised is false.
            FREUtils.dispatchEvent( "savedgames:load:error", "[0] Not available" );
        }
    }


    /**
     * Shows the saved-games screen through GooglePlayActivity. Nothing is dispatched when the
     * service is not initialised.
     */
    @Override
    public void displaySavedGamesUI( String title, boolean allowAdd, boolean allowDelete, int maxSavedGames )
    {
        if ( isInitialised() )
        {
            // The receiving activity must look up these extras by the exact key strings used here,
            // so renaming a key in one place would drop that option.
            Intent intent = new Intent( getBaseActivity().getApplicationContext(), GooglePlayActivity.class );
            intent.putExtra( GooglePlayActivity.EXTRA_ACTION, GooglePlayActivity.DISPLAY_SAVEDGAMES_UI );
            intent.putExtra( "internal_title", title );
            intent.putExtra( "internal_allowAdd", allowAdd );
            intent.putExtra( "internal_allowDelete", allowDelete );
            intent.putExtra( "internal_maxSavedGames", maxSavedGames );
            // The request code is GooglePlayActivity.RC_UNUSED, and this class does not handle any
            // activity result for it.
            getBaseActivity().startActivityForResult( intent, GooglePlayActivity.RC_UNUSED );
        }
    }


    @Override
    public void createGame( final String uniqueName )
    {
        if ( isInitialised() )
        {
            FREUtils.log( TAG, String.format( "createGame::Games.Snapshots.open( ..., %s, true )", uniqueName ) );
            // The third argument true asks the API to create the snapshot when no snapshot with
            // uniqueName exists yet, which is what turns "open" into "create".
            Games.Snapshots
                    .open( helper().getApiClient(),
                           uniqueName,
                           true
                    )
                    .setResultCallback( new ResultCallback<Snapshots.OpenSnapshotResult>()
                    {
                        @Override
                        public void onResult( Snapshots.OpenSnapshotResult result )
                        {
                            int status = result.getStatus().getStatusCode();
                            FREUtils.log( TAG, String.format( "createGame::onResult:: %s", GooglePlayGameServiceUtils.formatError( result.getStatus() ) ) );
                            switch ( status )
                            {
                                // A successful open returns the new snapshot, which is converted
                                // and sent as the create success payload.
                                case GamesStatusCodes.STATUS_OK:
                                    FREUtils.dispatchEvent( "savedgames:create:success",
                                                            SavedGamesEvent.formatSavedGamesForEvent(
                                                                    GooglePlayGameServiceUtils.fromSnapshot( result.getSnapshot() )
                                                            )
                                    );
                                    break;

                                // This creation failure gets its own "failed" event, separate from
                                // the generic "error" event.
                                case GamesStatusCodes.STATUS_SNAPSHOT_CREATION_FAILED:
                                    FREUtils.dispatchEvent( "savedgames:create:failed", "An error occurred while creating the snapshot" );
                                    break;

                                // A snapshot whose contents could not be read still counts as
                                // created here, so it dispatches the same success event as
                                // STATUS_OK. openGame treats the same code as a failure.
                                case GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE:
                                    FREUtils.dispatchEvent( "savedgames:create:success",
                                                            SavedGamesEvent.formatSavedGamesForEvent(
                                                                    GooglePlayGameServiceUtils.fromSnapshot( result.getSnapshot() )
                                                            )
                                    );
                                    break;

                                // The conflict is stored and announced; no create event follows,
                                // and the caller is expected to call resolveConflict.
                                case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
                                    dispatchConflict( result );
                                    break;

                                default:
                                    // Any other status produces an error with an empty message, so
                                    // the status code itself is only visible in the log line
                                    // above.
                                    FREUtils.dispatchEvent( "savedgames:create:error", "" );
                                    break;
                            }

                        }
                    } );
        }
        else
        {
            FREUtils.dispatchEvent( "savedgames:create:error", "[0] Not available" );
        }
    }


    @Override
    public void openGame( SavedGame savedGame )
    {
        if ( isInitialised() )
        {
            FREUtils.log( TAG, String.format( "openGame::Games.Snapshots.open( ..., SavedGame(%s), false )", savedGame.uniqueName ) );
            // Passing false means a missing snapshot is not created, and the API reports
            // STATUS_SNAPSHOT_NOT_FOUND instead.
            Games.Snapshots
                    .open( helper().getApiClient(),
                           savedGame.uniqueName,
                           false
                    )
                    .setResultCallback( new ResultCallback<Snapshots.OpenSnapshotResult>()
                    {
                        @Override
                        public void onResult( Snapshots.OpenSnapshotResult result )
                        {
                            int status = result.getStatus().getStatusCode();
                            FREUtils.log( TAG, String.format( "openGame::onResult:: %s", GooglePlayGameServiceUtils.formatError( result.getStatus() ) ) );
                            switch ( status )
                            {
                                case GamesStatusCodes.STATUS_OK:
                                    FREUtils.dispatchEvent( "savedgames:open:success",
                                                            SavedGamesEvent.formatSavedGamesForEvent(
                                                                    GooglePlayGameServiceUtils.fromSnapshot( result.getSnapshot() )
                                                            )
                                    );
                                    break;

                                case GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND:
                                    // A missing snapshot has its own "notfound" event with an
                                    // empty payload, so callers can tell it apart from other
                                    // errors.
                                    FREUtils.dispatchEvent( "savedgames:open:notfound", "" );
                                    break;

                                case GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE:
                                    // Unlike createGame, unreadable contents are reported as
                                    // "open:failed", still carrying the converted snapshot as
                                    // payload.
                                    FREUtils.dispatchEvent( "savedgames:open:failed",
                                                            SavedGamesEvent.formatSavedGamesForEvent(
                                                                    GooglePlayGameServiceUtils.fromSnapshot( result.getSnapshot() )
                                                            )
                                    );
                                    break;

                                case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
                                    dispatchConflict( result );
                                    break;

                                default:
                                    FREUtils.dispatchEvent( "savedgames:open:error", "" );
                                    break;
                            }
                        }
                    } );
        }
        else
        {
            FREUtils.dispatchEvent( "savedgames:open:error", "[0] Not available" );
        }
    }


    @Override
    public void saveGame( final SavedGame savedGame )
    {
        if ( isInitialised() && _baseService.isSignedIn() )
        {
            FREUtils.log( TAG, String.format( "saveGame( SavedGame(%s) )", savedGame.uniqueName ) );
            // An empty or null uniqueName is rejected before any API call. Only a log line is
            // written, and no save event of any kind is dispatched.
            if ( savedGame.uniqueName != null && !savedGame.uniqueName.equals( "" ) )
            {
                // await() blocks until the API answers, so the whole open, write and commit
                // sequence runs on the AsyncTask's background thread. Every event in this branch
                // is dispatched from that thread.
                new AsyncTask<Void, Void, Integer>()
                {

                    @Override
                    protected Integer doInBackground( Void... params )
                    {
                        try
                        {
                            //
                            // Open game
                            //

                            Snapshots.OpenSnapshotResult openResult = Games.Snapshots
                                    .open( helper().getApiClient(),
                                           savedGame.uniqueName,
                                           false
                                    )
                                    .await();

                            switch ( openResult.getStatus().getStatusCode() )
                            {
                                case GamesStatusCodes.STATUS_OK:
                                    Snapshot snapshot = openResult.getSnapshot();

                                    //
                                    // Write data
                                    //

                                    if(savedGame.data != null)
                                    {
                                        snapshot.getSnapshotContents().writeBytes( savedGame.data );
                                    }

                                    //
                                    // Build the metadata change for the modified snapshot
                                    //

                                    SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                            .setDescription( savedGame.description )
                                            .setPlayedTimeMillis( savedGame.playedTime )
                                            .build();

                                    //
                                    // Commit
                                    //

                                    Snapshots.CommitSnapshotResult result = Games.Snapshots
                                            .commitAndClose( helper().getApiClient(),
                                                             snapshot,
                                                             metadataChange
                                            )
                                            .await();

                                    FREUtils.log( TAG, String.format( "saveGame::Games.Snapshots.commitAndClose( %s ) = %s", snapshot.getMetadata().getUniqueName(), GooglePlayGameServiceUtils.formatError( result.getStatus() ) ) );

                                    switch ( result.getStatus().getStatusCode() )
                                    {
                                        case GamesStatusCodes.STATUS_OK:
                                            // The success payload is built from the metadata
                                            // returned by the commit, so it reflects the values
                                            // the server stored.
                                            FREUtils.dispatchEvent( "savedgames:save:success",
                                                                    SavedGamesEvent.formatSavedGamesForEvent(
                                                                            GooglePlayGameServiceUtils.fromSnapshotMetadata( result.getSnapshotMetadata() )
                                                                    )
                                            );
                                            break;

                                        default:
                                            FREUtils.dispatchEvent( "savedgames:save:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
                                            break;
                                    }

                                    break;

                                case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
                                    // The conflict comes from opening, before any data is written.
                                    // The caller's data is not saved, and it has to be saved again
                                    // after the conflict is resolved.
                                    dispatchConflict( openResult );
                                    break;

                                default:
                                    FREUtils.dispatchEvent( "savedgames:save:error", GooglePlayGameServiceUtils.formatError( openResult.getStatus() ) );
                                    break;
                            }

                        }
                        catch ( Exception e )
                        {
                            FREUtils.handleException( e );
                            FREUtils.dispatchEvent( "savedgames:save:error", "[-1] " + e.getLocalizedMessage() );
                        }

                        // The Integer result is not consumed anywhere, because all outcomes are
                        // reported as events instead.
                        return 0;
                    }
                }.execute();
            }
            else
            {
                FREUtils.log( TAG, "ERROR:: Invalid savedGame" );
            }
        }
        else
        {
            FREUtils.dispatchEvent( "savedgames:save:error", "[0] Not available" );
        }
    }


    @Override
    public void deleteGame( final SavedGame savedGame )
    {
        if ( isInitialised() )
        {
            FREUtils.log( TAG, String.format( "deleteGame( SavedGame(%s) )", savedGame.uniqueName ) );
            new AsyncTask<Void, Void, Integer>()
            {

                @Override
                protected Integer doInBackground( Void... params )
                {
                    try
                    {
                        //
                        // Open game
                        //

                        Snapshots.OpenSnapshotResult openResult = Games.Snapshots
                                .open( helper().getApiClient(),
                                       savedGame.uniqueName,
                                       false
                                )
                                .await();

                        switch ( openResult.getStatus().getStatusCode() )
                        {
                            case GamesStatusCodes.STATUS_OK:
                                // The opened snapshot is released without committing anything. Its
                                // metadata, still held in openResult, identifies which snapshot
                                // delete should remove.
                                Games.Snapshots.discardAndClose( helper().getApiClient(), openResult.getSnapshot() );
                                Snapshots.DeleteSnapshotResult result = Games.Snapshots
                                        .delete( helper().getApiClient(),
                                                 openResult.getSnapshot().getMetadata() )
                                        .await();
                                switch ( result.getStatus().getStatusCode() )
                                {
                                    case GamesStatusCodes.STATUS_OK:
                                        // On success the payload is the deleted snapshot's id, not
                                        // a formatted saved game.
                                        FREUtils.dispatchEvent( "savedgames:delete:success", result.getSnapshotId() );
                                        break;

                                    default:
                                        FREUtils.dispatchEvent( "savedgames:delete:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
                                        break;
                                }
                                break;

                            case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
                                // A conflict blocks the delete; nothing is removed until the
                                // conflict is resolved and deleteGame is called again.
                                dispatchConflict( openResult );
                                break;

                            default:
                                FREUtils.dispatchEvent( "savedgames:delete:error", GooglePlayGameServiceUtils.formatError( openResult.getStatus() ) );
                                break;
                        }

                    }
                    catch ( Exception e )
                    {
                        FREUtils.handleException( e );
                        // Exceptions are reported the same way as in saveGame, using the delete
                        // event name with a "[-1] " prefix.
                        FREUtils.dispatchEvent( "savedgames:delete:error", "[-1] " + e.getLocalizedMessage() );
                    }

                    return 0;
                }
            }.execute();
        }
        else
        {
            FREUtils.dispatchEvent( "savedgames:delete:error", "[0] Not available" );
        }
    }


    @Override
    public void resolveConflict( String conflictId, SavedGame savedGame )
    {
        if ( isInitialised() )
        {
            // The id must be one announced earlier by dispatchConflict; otherwise the "Conflict
            // not found" branch below is taken.
            final PendingConflict conflict = findConflict( conflictId );
            if ( conflict != null )
            {
                Snapshot snapshot;
                // Sides are picked by exact equality of lastModifiedTimestamp and playedTime
                // against snapshot A. For example, if A has timestamp 1000 and played time 50, a
                // savedGame with 1000/50 picks A, while 1000/60 picks B. Any savedGame that does
                // not match A, including one that matches neither side, resolves in favour of B.
                if ( matchSavedGameWithSnapshotMetadata( savedGame, conflict.snapshotA.getMetadata() ) )
                {
                    snapshot = conflict.snapshotA;
                }
                else
                {
                    snapshot = conflict.snapshotB;
                }

                // The stored conflict id and the chosen Snapshot object are passed back to the
                // API, which keeps that version.
                Games.Snapshots.resolveConflict( helper().getApiClient(),
                                                 conflictId,
                                                 snapshot
                )
                        .setResultCallback( new ResultCallback<Snapshots.OpenSnapshotResult>()
                        {
                            @Override
                            public void onResult( Snapshots.OpenSnapshotResult result )
                            {
                                switch ( result.getStatus().getStatusCode() )
                                {
                                    case GamesStatusCodes.STATUS_OK:
                                        FREUtils.dispatchEvent( "savedgames:conflict:resolve:success",
                                                                SavedGamesEvent.formatSavedGamesForEvent(
                                                                        GooglePlayGameServiceUtils.fromSnapshot( result.getSnapshot() ),
                                                                        conflict.conflictId
                                                                )
                                        );
                                        // The entry is removed only after a successful resolution.
                                        // On error it stays in the list, so the caller can retry
                                        // with the same id.
                                        _pendingConflicts.remove( conflict );
                                        break;

                                    case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
                                        // Resolving can expose a further conflict. That conflict
                                        // is stored under its own id, and the old entry is not
                                        // removed here.
                                        dispatchConflict( result );
                                        break;

                                    default:
                                        FREUtils.dispatchEvent( "savedgames:conflict:resolve:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
                                        break;
                                }
                            }
                        } );
            }
            else
            {
                FREUtils.dispatchEvent( "savedgames:conflict:resolve:error", "Conflict not found" );
            }
        }
        else
        {
            FREUtils.dispatchEvent( "savedgames:conflict:resolve:error", "[0] Not available" );
        }
    }


    /**
     * Records the conflict before announcing it, so a resolveConflict call made as soon as the
     * event arrives can already find the id.
     */
    private void dispatchConflict( Snapshots.OpenSnapshotResult result )
    {
        PendingConflict conflict = new PendingConflict();
        conflict.conflictId = result.getConflictId();
        // Snapshot A is the version returned by the open or resolve call, and snapshot B is the
        // conflicting version. resolveConflict relies on this order.
        conflict.snapshotA = result.getSnapshot();
        conflict.snapshotB = result.getConflictingSnapshot();
        // Entries are never deduplicated, so if the same id is reported twice, both copies stay
        // and findConflict returns the earlier one.
        _pendingConflicts.add( conflict );

        FREUtils.log( TAG, String.format( "dispatchConflict( %s, %s )", conflict.snapshotA.getMetadata().getSnapshotId(), conflict.snapshotB.getMetadata().getSnapshotId() ) );

        // The event payload lists A first and then B, together with the conflict id, matching the
        // order resolveConflict compares against.
        ArrayList<SavedGame> savedgames = new ArrayList<SavedGame>( 2 );
        savedgames.add( GooglePlayGameServiceUtils.fromSnapshot( conflict.snapshotA ) );
        savedgames.add( GooglePlayGameServiceUtils.fromSnapshot( conflict.snapshotB ) );

        FREUtils.dispatchEvent( "savedgames:conflict",
                                SavedGamesEvent.formatSavedGamesForEvent(
                                        savedgames,
                                        result.getConflictId()
                                )
        );
    }


    /**
     * Linear search in insertion order that returns the first entry whose id equals conflictId, or
     * null when none matches, including when conflictId is null.
     */
    private PendingConflict findConflict( String conflictId )
    {
        PendingConflict conflict;
        Iterator<PendingConflict> iterator = _pendingConflicts.iterator();
        while ( iterator.hasNext() )
        {
            conflict = iterator.next();
            if ( conflict.conflictId.equals( conflictId ) )
            {
                return conflict;
            }
        }
        return null;
    }


    /**
     * Both fields must be exactly equal. A savedGame whose values were changed since the conflict
     * event will therefore never match A.
     */
    private boolean matchSavedGameWithSnapshotMetadata( SavedGame savedGame, SnapshotMetadata metadata )
    {
        return (savedGame.lastModifiedTimestamp == metadata.getLastModifiedTimestamp()) &&
                (savedGame.playedTime == metadata.getPlayedTime());
    }

    //
    // Variables
    //

    private GooglePlayGameService _baseService          = null;

    /**
     * Shared across callback and background threads. dispatchConflict adds entries, and only a
     * successful resolveConflict removes them.
     */
    private List<PendingConflict> _pendingConflicts;

}
