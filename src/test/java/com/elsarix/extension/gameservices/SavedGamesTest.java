/*
 * Robolectric tests of saved games for freshly signed-in players. They cover create, save, list,
 * open and delete, conflicts between two clients of one player, the saved-games screen, and calls
 * made while signed out. Each call answers with an event whose JSON carries saved games, with
 * their data as base64 that the data helper decodes back to text. Saved games are named by
 * uniqueName, and the other fields are filled only where a test needs them.
 */
package com.elsarix.extension.gameservices;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.elsarix.extension.gameservices.objects.SavedGame;
import com.elsarix.extension.gameservices.services.ISavedGames;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayActivity;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayGameService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SavedGamesTest extends GameServicesFixture
{
    @Test
    public void savedGamesAreCreatedSavedListedAndOpened() throws Exception
    {
        ISavedGames games = signIn( newPlayer( "kim" ) ).getSavedGames();
        games.createGame( "slot-1" );
        games.createGame( "slot-2" );
        // Both creates are issued before any waiting; each await takes one success event off the
        // list.
        await( "savedgames:create:success" );
        await( "savedgames:create:success" );
        games.saveGame( savedGame( "slot-1", "Level 3", 60000, "three" ) );
        await( "savedgames:save:success" );
        games.saveGame( savedGame( "slot-2", "Level 5", 90000, "five" ) );
        await( "savedgames:save:success" );

        games.loadSavedGames( false );
        JSONArray list = json( await( "savedgames:load:success" ) ).getJSONArray( "savedGames" );
        // The list is expected in slot order, each entry with the description and playedTime it
        // was saved with.
        assertEquals( "slot-1 Level 3 60000", describe( list.getJSONObject( 0 ) ) );
        assertEquals( "slot-2 Level 5 90000", describe( list.getJSONObject( 1 ) ) );

        // Only the name is filled in, and the opened game's data decodes to the bytes saved for
        // slot-2.
        games.openGame( savedGame( "slot-2", null, 0, null ) );
        assertEquals( "five", data( json( await( "savedgames:open:success" ) ).getJSONObject( "savedGame" ) ) );
    }

    @Test
    public void aConflictIsResolvedWithEitherSide() throws Exception
    {
        String player = newPlayer( "lea" );
        GooglePlayGameService device = signIn( player );
        // The same player signs in a second time. That client acts as another device and writes
        // through the Snapshots API directly.
        GoogleApiClient otherDevice = signIn( player ).getHelper().getApiClient();
        ISavedGames games = device.getSavedGames();

        // The loop runs twice so the conflict is resolved once with each side: side 0 is this
        // device's save and side 1 is the other device's.
        for ( int side = 0; side < 2; side++ )
        {
            String name = "slot-" + side;
            games.createGame( name );
            await( "savedgames:create:success" );
            // The other device opens the snapshot before this device saves and commits after it,
            // so the next open reports a conflict instead of success.
            Snapshot opened = Games.Snapshots.open( otherDevice, name, false ).await().getSnapshot();
            games.saveGame( savedGame( name, "this device", 1000, "mine" ) );
            await( "savedgames:save:success" );
            opened.getSnapshotContents().writeBytes( "theirs".getBytes() );
            Games.Snapshots.commitAndClose( otherDevice, opened, new SnapshotMetadataChange.Builder().setDescription( "other device" ).setPlayedTimeMillis( 2000 ).build() );

            games.openGame( savedGame( name, null, 0, null ) );
            JSONObject conflict = json( await( "savedgames:conflict" ) );
            JSONArray sides = conflict.getJSONArray( "savedGames" );
            // The conflict lists this device's 'mine' first and the other device's 'theirs'
            // second.
            assertEquals( "mine", data( sides.getJSONObject( 0 ) ) );
            assertEquals( "theirs", data( sides.getJSONObject( 1 ) ) );

            JSONObject chosen = sides.getJSONObject( side );
            // The choice is named by uniqueName plus the playedTime and lastModifiedTimestamp
            // copied from the chosen side. The resolve event must echo the conflictId and carry
            // that side's data.
            SavedGame choice = savedGame( name, null, chosen.getLong( "playedTime" ), null );
            choice.lastModifiedTimestamp = chosen.getLong( "lastModifiedTimestamp" );
            games.resolveConflict( conflict.getString( "conflictId" ), choice );
            JSONObject resolved = json( await( "savedgames:conflict:resolve:success" ) );
            assertEquals( conflict.getString( "conflictId" ), resolved.getString( "conflictId" ) );
            assertEquals( data( chosen ), data( resolved.getJSONObject( "savedGame" ) ) );
        }
    }

    @Test
    public void aDeletedGameIsNotFound()
    {
        ISavedGames games = signIn( newPlayer( "max" ) ).getSavedGames();
        games.createGame( "slot" );
        await( "savedgames:create:success" );
        // After a successful delete, opening the same name reports notfound rather than an error.
        games.deleteGame( savedGame( "slot", null, 0, null ) );
        await( "savedgames:delete:success" );
        games.openGame( savedGame( "slot", null, 0, null ) );
        await( "savedgames:open:notfound" );
    }

    @Test
    public void theSavedGamesScreenReportsSelectNewAndClosing() throws Exception
    {
        GooglePlayGameService service = signIn( newPlayer( "ned" ) );
        service.getSavedGames().createGame( "slot" );
        await( "savedgames:create:success" );
        // The select answer carries the metadata of the one snapshot, loaded through the client,
        // under the SNAPSHOT_METADATA extra.
        Intent selected = new Intent().putExtra( "com.google.android.gms.games.SNAPSHOT_METADATA",
                Games.Snapshots.load( service.getHelper().getApiClient(), false ).await().getSnapshots().get( 0 ) );

        service.getSavedGames().displaySavedGamesUI( "Saves", true, false, 5 );
        answer( launch( GooglePlayActivity.class ).get(), Activity.RESULT_OK, selected );
        assertEquals( "slot", json( await( "savedgames:ui:select" ) ).getJSONArray( "savedGames" ).getJSONObject( 0 ).getString( "uniqueName" ) );
        await( "savedgames:ui:closed" );

        service.getSavedGames().displaySavedGamesUI( "Saves", true, false, 5 );
        // RESULT_OK with SNAPSHOT_NEW set reports new instead of select; a cancel reports only
        // closed.
        answer( launch( GooglePlayActivity.class ).get(), Activity.RESULT_OK, new Intent().putExtra( "com.google.android.gms.games.SNAPSHOT_NEW", true ) );
        await( "savedgames:ui:new" );
        await( "savedgames:ui:closed" );

        service.getSavedGames().displaySavedGamesUI( "Saves", true, false, 5 );
        answer( launch( GooglePlayActivity.class ).get(), Activity.RESULT_CANCELED, null );
        await( "savedgames:ui:closed" );
        // await removes every event it returns, so an empty list shows that no event arrived
        // beyond those taken.
        assertEquals( 0, events.size() );
    }

    @Test
    public void everyCallWhileNotSignedInIsNotAvailable()
    {
        // This service never signs in, so each of the six calls is expected to end in its own
        // error event carrying '[0] Not available'.
        ISavedGames games = new GooglePlayGameService( activity, dispatcher ).getSavedGames();
        SavedGame savedGame = savedGame( "slot", null, 0, null );
        games.loadSavedGames( false );
        games.createGame( "slot" );
        games.openGame( savedGame );
        games.saveGame( savedGame );
        games.deleteGame( savedGame );
        games.resolveConflict( "conflict", savedGame );
        for ( String call : new String[]{ "load", "create", "open", "save", "delete", "conflict:resolve" } )
        {
            assertEquals( "[0] Not available", await( "savedgames:" + call + ":error" ) );
        }
    }

    private static SavedGame savedGame( String uniqueName, String description, long playedTime, String data )
    {
        SavedGame savedGame = new SavedGame();
        savedGame.uniqueName = uniqueName;
        savedGame.description = description;
        savedGame.playedTime = playedTime;
        // null data stays null; otherwise it becomes the string's bytes in the platform's default
        // charset.
        savedGame.data = data == null ? null : data.getBytes();
        return savedGame;
    }

    private static String describe( JSONObject savedGame ) throws Exception
    {
        return savedGame.getString( "uniqueName" ) + " " + savedGame.getString( "description" ) + " " + savedGame.getLong( "playedTime" );
    }

    private static String data( JSONObject savedGame ) throws Exception
    {
        // Decodes the base64 data field back to text.
        return new String( Base64.decode( savedGame.getString( "data" ), Base64.NO_WRAP ) );
    }
}
