/*
 * Each from method builds a new extension object field by field from one Google Play Games object,
 * and the event classes then serialise those objects to JSON. The two status formatters give
 * different string shapes of the same code and message. The two convert methods turn caller
 * strings into LeaderboardVariant constants, falling back to all time and to public.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import com.elsarix.extension.gameservices.objects.Achievement;
import com.elsarix.extension.gameservices.objects.Invitation;
import com.elsarix.extension.gameservices.objects.Leaderboard;
import com.elsarix.extension.gameservices.objects.LeaderboardScore;
import com.elsarix.extension.gameservices.objects.Participant;
import com.elsarix.extension.gameservices.objects.SavedGame;
import com.elsarix.extension.gameservices.objects.TurnBasedMatch;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Copies Google Play Games objects into the extension's own, and maps the strings that callers send
 * to Google Play Games constants.
 */
public class GooglePlayGameServiceUtils
{
	public static Achievement fromAchievement( com.google.android.gms.games.achievement.Achievement googleAchievement )
	{
		Achievement achievement = new Achievement();
		achievement.id = googleAchievement.getAchievementId();
		achievement.name = googleAchievement.getName();
		achievement.state = googleAchievement.getState();
		// Only incremental achievements copy steps; a standard one keeps 0 and 0, which
		// AchievementsEvent treats as having no steps.
		if (googleAchievement.getType() == com.google.android.gms.games.achievement.Achievement.TYPE_INCREMENTAL)
		{
			achievement.currentSteps = googleAchievement.getCurrentSteps();
			achievement.totalSteps = googleAchievement.getTotalSteps();
		}
		return achievement;
	}
	
	
	public static Leaderboard fromLeaderboard( com.google.android.gms.games.leaderboard.Leaderboard googleBoard )
	{
		Leaderboard board = new Leaderboard();
		board.id = googleBoard.getLeaderboardId();
		board.name = googleBoard.getDisplayName();
		return board;
	}
	
	
	public static LeaderboardScore fromLeaderboardScore( com.google.android.gms.games.leaderboard.LeaderboardScore googleScore )
	{
		LeaderboardScore score = new LeaderboardScore();
		score.rank = googleScore.getRank();
		// The raw score is a number rather than a formatted display string, so the event carries a
		// long.
		score.score = googleScore.getRawScore();
		score.player = googleScore.getScoreHolderDisplayName();
		score.tag = googleScore.getScoreTag();
		return score;
	}
	
	
	public static SavedGame fromSnapshotMetadata( SnapshotMetadata metadata )
	{
		SavedGame savedGame = new SavedGame();
		savedGame.uniqueName = metadata.getUniqueName();
		savedGame.description = metadata.getDescription();
		savedGame.playedTime = metadata.getPlayedTime();
		savedGame.lastModifiedTimestamp = metadata.getLastModifiedTimestamp();
		// data stays null here, so a game listed from metadata carries no contents and
		// SavedGamesEvent writes no "data" key.
		return savedGame;
	}
	
	
	/**
	 * An opened game carries its saved data as well.
	 */
	public static SavedGame fromSnapshot( Snapshot snapshot )
	{
		SavedGame savedGame = fromSnapshotMetadata( snapshot.getMetadata() );
		try
		{
			// If reading fails, the exception goes to FREUtils.handleException and the game is
			// still returned, with metadata only and null data.
			savedGame.data = snapshot.getSnapshotContents().readFully();
		}
		catch (IOException e)
		{
			FREUtils.handleException( e );
		}
		return savedGame;
	}
	
	
	public static TurnBasedMatch fromMatch( com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch googleMatch )
	{
		TurnBasedMatch match = new TurnBasedMatch();
		match.matchId = googleMatch.getMatchId();
		match.status = googleMatch.getStatus();
		match.turnStatus = googleMatch.getTurnStatus();
		// When getData returns null, TurnBasedMatchEvent leaves out the "data" key.
		match.data = googleMatch.getData();
		match.variant = googleMatch.getVariant();
		match.pendingParticipantId = googleMatch.getPendingParticipantId();
		match.participants = new ArrayList<Participant>();
		// Participants are copied in the order getParticipants returns them, each as a participant
		// id and a player id.
		for (com.google.android.gms.games.multiplayer.Participant googleParticipant : googleMatch.getParticipants())
		{
			Participant participant = new Participant();
			participant.participantId = googleParticipant.getParticipantId();
			participant.playerId = googleParticipant.getPlayer().getPlayerId();
			match.participants.add( participant );
		}
		return match;
	}
	
	
	public static Invitation fromInvitation( com.google.android.gms.games.multiplayer.Invitation googleInvitation )
	{
		Invitation invitation = new Invitation();
		invitation.invitationId = googleInvitation.getInvitationId();
		invitation.inviterId = googleInvitation.getInviter().getPlayer().getPlayerId();
		return invitation;
	}
	
	
	/**
	 * "[code] message", as the "[0] Not available" and "[-1] exception" errors.
	 */
	public static String formatError( Status status )
	{
		// For code 8 and message "msg" this gives "[8] msg", while describeStatusResult gives "msg
		// (status 8)"; a null message prints as "null" in both.
		return String.format( "[%d] %s", status.getStatusCode(), status.getStatusMessage() );
	}
	
	
	public static String describeStatusResult( Status status )
	{
		return String.format( "%s (status %d)", status.getStatusMessage(), status.getStatusCode() );
	}
	
	
	public static int convertLeaderboardSpan( String span )
	{
		// Calling equals on the literal handles a null span and is case-sensitive: "weekly" maps
		// to the weekly span, but "Weekly" or null fall through to all time.
		if ("daily".equals( span ))
		{
			return LeaderboardVariant.TIME_SPAN_DAILY;
		}
		if ("weekly".equals( span ))
		{
			return LeaderboardVariant.TIME_SPAN_WEEKLY;
		}
		return LeaderboardVariant.TIME_SPAN_ALL_TIME;
	}
	
	
	public static int convertLeaderboardCollection( String collection )
	{
		// Only the exact string "social" picks the social collection; null, "Social" or anything
		// else gives public.
		if ("social".equals( collection ))
		{
			return LeaderboardVariant.COLLECTION_SOCIAL;
		}
		return LeaderboardVariant.COLLECTION_PUBLIC;
	}
}
