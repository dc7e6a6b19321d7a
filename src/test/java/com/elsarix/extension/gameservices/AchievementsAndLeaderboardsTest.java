/*
 * Robolectric tests that sign in fresh players through the fixture, drive achievements and
 * leaderboards, and check the JSON in the events that come back. Each await takes the first
 * matching event off the fixture's list. The describe helpers flatten that JSON into one string,
 * so a single equality checks both order and every value. The display tests answer the Play Games
 * screen that the service starts and read that screen's intent.
 */
package com.elsarix.extension.gameservices;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.extension.gameservices.services.IAchievements;
import com.elsarix.extension.gameservices.services.ILeaderboards;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayActivity;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayGameService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AchievementsAndLeaderboardsTest extends GameServicesFixture
{
    private static final String BOARD = "leaderboard_high_scores";

    @Test
    public void achievementChangesShowInTheLoadedAchievements() throws Exception
    {
        // A new player, so no achievement state carries over from other tests.
        IAchievements achievements = signIn( newPlayer( "eve" ) ).getAchievements();
        achievements.achievementUnlock( "achievement_first_win" );
        achievements.achievementStepsSet( "achievement_ten_wins", 4 );
        achievements.achievementStepsIncrement( "achievement_ten_wins", 3 );
        achievements.achievementReveal( "achievement_secret_level" );
        // Setting 4 steps and then adding 3 gives 7 of 10. The unlocked and revealed achievements
        // have no totalSteps, so describe prints only their state.
        achievements.loadAchievements( false );
        assertEquals( "achievement_first_win 0, achievement_ten_wins 1 7/10, achievement_secret_level 1, ", describe( await( "achievements:loaded" ) ) );

        // 7 plus 5 would be 12, yet the reload expects 10/10 and a changed state, so the count
        // stops at the total.
        achievements.achievementStepsIncrement( "achievement_ten_wins", 5 );
        achievements.loadAchievements( true );
        assertEquals( "achievement_first_win 0, achievement_ten_wins 0 10/10, achievement_secret_level 1, ", describe( await( "achievements:loaded" ) ) );
    }

    @Test
    public void loadingAchievementsBeforeSignInGivesAnError()
    {
        GooglePlayGameService service = new GooglePlayGameService( activity, dispatcher );
        service.initialise();
        // The activity that initialise starts is built and stopped with no sign-in afterwards. The
        // load therefore runs signed out and reports an error whose data is the code in brackets
        // followed by the message.
        launch( GooglePlayActivity.class ).pause().stop();
        service.getAchievements().loadAchievements( false );
        assertEquals( "[2] Not signed in", await( "achievements:error" ) );
    }

    @Test
    public void loadLeaderboardsListsTheGamesBoards() throws Exception
    {
        signIn( newPlayer( "fay" ) ).getLeaderboards().loadLeaderboards( false );
        JSONArray boards = json( await( "leaderboards:loaded" ) ).getJSONArray( "leaderboards" );
        assertEquals( 2, boards.length() );
        assertEquals( BOARD, boards.getJSONObject( 0 ).getString( "id" ) );
    }

    @Test
    public void topScoresRankEachPlayersBestScore() throws Exception
    {
        String gus = newPlayer( "gus" ), hal = newPlayer( "hal" );
        ILeaderboards gusBoards = signIn( gus ).getLeaderboards();
        gusBoards.submitScore( BOARD, 70, "lap-7" );
        gusBoards.submitScore( BOARD, 40, "lap-4" );
        ILeaderboards halBoards = signIn( hal ).getLeaderboards();
        halBoards.submitScore( BOARD, 90, "lap-9" );
        // Each submit reports its own success event. All three are taken before loading, so every
        // score is in place.
        for ( int i = 0; i < 3; i++ )
        {
            await( "leaderboard:submitscore:success" );
        }

        // gus sent 70 and then 40, but only 70 is listed, so each player keeps one best entry;
        // hal's 90 ranks above it.
        halBoards.loadTopScores( BOARD, 10, "alltime", "public", false );
        JSONObject top = json( await( "leaderboard:topscores:loaded" ) );
        assertEquals( BOARD, top.getJSONObject( "leaderboard" ).getString( "id" ) );
        assertEquals( "1 " + hal + " 90 lap-9, 2 " + gus + " 70 lap-7, ", describeScores( top ) );

        // From gus's client, the daily social view is expected to hold only gus's own score,
        // ranked 1.
        gusBoards.loadTopScores( BOARD, 10, "daily", "social", false );
        assertEquals( "1 " + gus + " 70 lap-7, ", describeScores( json( await( "leaderboard:topscores:loaded" ) ) ) );
    }

    @Test
    public void aScoreForAnUnknownBoardGivesAnError()
    {
        signIn( newPlayer( "ida" ) ).getLeaderboards().submitScore( "leaderboard_unknown", 10, null );
        assertEquals( "[1] Unknown leaderboard leaderboard_unknown", await( "leaderboard:submitscore:error" ) );
    }

    @Test
    public void screensOpenThroughGooglePlayActivityAndReportClosing()
    {
        GooglePlayGameService service = signIn( newPlayer( "jim" ) );

        // Each display call starts a Play Games screen through GooglePlayActivity. Cancelling it
        // returns the screen's intent, whose action names the screen, and a closed event follows.
        service.getAchievements().displayAchievementsUI();
        assertEquals( "com.google.android.gms.games.VIEW_ACHIEVEMENTS", answer( launch( GooglePlayActivity.class ).get(), Activity.RESULT_CANCELED, null ).getAction() );
        await( "achievements:ui:closed" );

        service.getLeaderboards().displayLeaderboardUI( null );
        assertEquals( "com.google.android.gms.games.VIEW_LEADERBOARDS", answer( launch( GooglePlayActivity.class ).get(), Activity.RESULT_CANCELED, null ).getAction() );
        await( "leaderboard:ui:closed" );

        // With a board id given, the leaderboard screen's intent also carries that id as an extra.
        service.getLeaderboards().displayLeaderboardUI( BOARD );
        Intent board = answer( launch( GooglePlayActivity.class ).get(), Activity.RESULT_CANCELED, null );
        assertEquals( BOARD, board.getStringExtra( "com.google.android.gms.games.LEADERBOARD_ID" ) );
        await( "leaderboard:ui:closed" );
    }

    /**
     * Writes each achievement as its id and state, plus current/total when it has totalSteps, with
     * each entry ending in a comma and a space.
     */
    private static String describe( String data ) throws Exception
    {
        StringBuilder description = new StringBuilder();
        JSONArray achievements = json( data ).getJSONArray( "achievements" );
        for ( int i = 0; i < achievements.length(); i++ )
        {
            JSONObject a = achievements.getJSONObject( i );
            description.append( a.getString( "id" ) ).append( ' ' ).append( a.getInt( "state" ) );
            description.append( a.has( "totalSteps" ) ? " " + a.getInt( "currentSteps" ) + "/" + a.getInt( "totalSteps" ) : "" ).append( ", " );
        }
        return description.toString();
    }

    /**
     * Writes each score as rank, player id, score and tag, in the order the event lists them.
     */
    private static String describeScores( JSONObject top ) throws Exception
    {
        StringBuilder description = new StringBuilder();
        JSONArray scores = top.getJSONArray( "scores" );
        for ( int i = 0; i < scores.length(); i++ )
        {
            JSONObject s = scores.getJSONObject( i );
            description.append( s.getLong( "rank" ) ).append( ' ' ).append( s.getString( "player" ) ).append( ' ' ).append( s.getLong( "score" ) ).append( ' ' ).append( s.getString( "tag" ) ).append( ", " );
        }
        return description.toString();
    }
}
