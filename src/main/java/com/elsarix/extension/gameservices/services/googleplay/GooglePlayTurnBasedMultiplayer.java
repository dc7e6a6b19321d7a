/*
 * Bridges turn-based multiplayer requests to the Google Play Games TurnBasedMultiplayer API and
 * reports each outcome back as a named string event through FREUtils.dispatchEvent. Every request
 * method first checks the base service's initialised flag and does nothing when it is false.
 * Otherwise it calls the API with the base service's client and, for most operations, attaches a
 * result callback that converts the Google match or invitation into the extension's own objects
 * and dispatches a success or failed event. createMatch, loadMatches and loadMatch also refresh
 * the static maxMatchDataSize and register this object as the match update listener, after which
 * onTurnBasedMatchReceived and onTurnBasedMatchRemoved forward pushed changes as events. The
 * create-match screen is handed to TurnBasedMultiplayerActivity through an Intent.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elsarix.extension.gameservices.events.TurnBasedMatchEvent;
import com.elsarix.extension.gameservices.events.TurnBasedMultiplayerEvent;
import com.elsarix.extension.gameservices.objects.Invitation;
import com.elsarix.extension.gameservices.objects.ParticipantResult;
import com.elsarix.extension.gameservices.objects.TurnBasedMatch;
import com.elsarix.extension.gameservices.services.ITurnBasedMultiplayer;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the Google Play based TurnBasedMultiplayer service for GameServices
 *
 */
public class GooglePlayTurnBasedMultiplayer
        implements ITurnBasedMultiplayer, OnTurnBasedMatchUpdateReceivedListener
{
    
    /**
     * Log tag taken from the simple class name and used by every FREUtils.log call here.
     */
    public static final String TAG = GooglePlayTurnBasedMultiplayer.class.getSimpleName();
    
    
    /**
     * Largest match data payload the API client allows, as reported by getMaxMatchDataSize.
     * Static, so one value is shared by every instance. It stays -1 until displayCreateMatchUI,
     * createMatch, loadMatches or loadMatch runs on an initialised service; takeTurn and the
     * finish methods do not refresh it.
     */
    public static int           maxMatchDataSize            = -1;
    
    
    
    /**
     * Base service 
     */
    
    private GooglePlayGameService _baseService               = null;
    
    
    
    /**
     * Constructs an Google Play based TurnBasedMultiplayer
     */
    public GooglePlayTurnBasedMultiplayer( GooglePlayGameService baseService )
    {
        // All API access goes through this base service: its initialised flag gates every request
        // and its helper supplies the API client. It must be non-null, since every helper method
        // dereferences it.
        _baseService = baseService;
    }
    
    
    
    public boolean isInitialised()
    {
        // Gate used by every request method. When it returns false the request is skipped and no
        // event is dispatched, so a caller waiting for a success or failed event receives neither.
        return _baseService.isInitialised();
    }
    
    
    
    public GameHelper helper()
    {
        // Read on each call rather than cached, so the API client used always comes from the base
        // service's current helper.
        return _baseService.getHelper();
    }
    
    
    
    public Activity getBaseActivity()
    {
        // Supplies both the context for the Intent and the activity that starts it in
        // displayCreateMatchUI.
        return _baseService.getBaseActivity();
    }
    
    
    
    @Override
    public boolean isSupported()
    {
        // Always true here; whether a request actually runs is decided by isInitialised instead.
        return true;
    }
    
    
    
    /**
     * Opens the create-match screen through TurnBasedMultiplayerActivity; the player limits and
     * auto-match flag travel to it as Intent extras.
     */
    @Override
    public void displayCreateMatchUI( int minPlayers, int maxPlayers, boolean allowAutomatch )
    {
        if ( isInitialised() )
        {
            // Refreshes the shared size limit before the activity is launched. This method
            // dispatches no result event itself, and unlike createMatch it does not register the
            // update listener.
            maxMatchDataSize = Games.TurnBasedMultiplayer.getMaxMatchDataSize( helper().getApiClient() );
            
            // The Intent is built against the application context but started from the base
            // activity.
            Intent intent = new Intent( getBaseActivity().getApplicationContext(), TurnBasedMultiplayerActivity.class );
            // TurnBasedMultiplayerActivity reads these extra keys, so a renamed key must be
            // changed there too.
            intent.putExtra( "tbmAction",           TurnBasedMultiplayerActivity.CREATE_MATCH_UI );
            intent.putExtra( "tbmMinPlayers",       minPlayers );
            intent.putExtra( "tbmMaxPlayers",       maxPlayers );
            intent.putExtra( "tbmAllowAutomatch",   allowAutomatch );
            // startActivity returns at once, so this method finishes before the user has chosen
            // anything on the screen.
            getBaseActivity().startActivity( intent );
        }
    }
    
    
    
    /**
     * Builds a match config from invited players, optional auto-match criteria and a variant, then
     * reports the outcome as a create success or failed event.
     */
    @Override
    public void createMatch( int minAutoMatchPlayers, int maxAutoMatchPlayers, int variant, ArrayList<String> invitedPlayers )
    {
        if ( isInitialised() )
        {
            // Locale.UK fixes how the %d values are formatted. invitedPlayers is joined with
            // commas for the log, so ids a and b appear as a,b; the list must be non-null for the
            // join.
            FREUtils.log( TAG, String.format( Locale.UK,
                    "createMatch( %d, %d, %d, %s )",
                    minAutoMatchPlayers, maxAutoMatchPlayers,
                    variant,
                    TextUtils.join(",", invitedPlayers) ));
            
            maxMatchDataSize = Games.TurnBasedMultiplayer.getMaxMatchDataSize( helper().getApiClient() );
            
            // A null bundle means no auto-matching, so the match is made only with the invited
            // players.
            Bundle autoMatchCriteria = null;
            // Auto-matching is turned on only for a positive minimum. For example min 0, max 3
            // leaves the criteria null and the max is never used, while min 1, max 3 asks for one
            // to three auto-matched opponents.
            if ( minAutoMatchPlayers > 0 )
            {
                // The third argument is the exclusive bit mask; 0L requests no exclusive roles.
                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                        minAutoMatchPlayers,
                        maxAutoMatchPlayers,
                        0L );
            }
            
            // The builder combines the invited ids, the optional auto-match criteria and the
            // variant into one config.
            TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                     .addInvitedPlayers( invitedPlayers )
                     .setAutoMatchCriteria( autoMatchCriteria )
                     .setVariant( variant )
                     .build();
            
            // The call returns at once; the callback runs later with the outcome.
            Games.TurnBasedMultiplayer.createMatch( helper().getApiClient(), tbmc )
                    .setResultCallback( new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>()
                     { 
                        @Override
                        public void onResult( TurnBasedMultiplayer.InitiateMatchResult result )
                        {
                            Status status = result.getStatus();
                            // On success the Google match is converted to the extension's
                            // TurnBasedMatch for the payload. On failure only the status
                            // description is sent, with no match id, since none was created.
                            if ( status.isSuccess() )
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:create:success",
                                        TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch( result.getMatch() ) ) );
                            }
                            else 
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:create:failed",
                                    GooglePlayGameServiceUtils.describeStatusResult( status ));
                            
                            }
                        }
                    });
            
            // Registered right after the request is issued, without waiting for its result, so
            // this object receives pushed match updates and removals from then on. loadMatches and
            // loadMatch register it the same way, so the same object is registered again on each
            // such call.
            Games.TurnBasedMultiplayer.registerMatchUpdateListener( helper().getApiClient(),  this );
        }
    }
    
    
    
    @Override
    public void loadMatches( int[] turnStatuses )
    {
        if (isInitialised())
        {
            // Same refresh of the shared size limit as in createMatch.
            maxMatchDataSize = Games.TurnBasedMultiplayer.getMaxMatchDataSize( helper().getApiClient() );
            
            // turnStatuses is passed straight to the API to choose which match groups are loaded.
            Games.TurnBasedMultiplayer.loadMatchesByStatus( helper().getApiClient(), turnStatuses )
                .setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
                    
                    @Override
                    public void onResult( TurnBasedMultiplayer.LoadMatchesResult result )
                    {
                        Status status = result.getStatus();
                        if ( status.isSuccess() )
                        {
                            // Matches from every group go into one flat list, while invitations
                            // are kept in a separate list for the payload.
                            List<TurnBasedMatch> matches        = new ArrayList<TurnBasedMatch>();
                            List<Invitation>     invitations    = new ArrayList<Invitation>();
                            
                            // Each buffer may be null, so each group is checked before it is read.
                            // Groups are appended in a fixed order: completed, then my turn, then
                            // their turn. For example two completed matches and one my-turn match
                            // give a list of three, with the completed ones at indices 0 and 1.
                            if ( result.getMatches().getCompletedMatches() != null )
                            {
                                for ( int i = 0; i < result.getMatches().getCompletedMatches().getCount(); i++ )
                                {
                                    matches.add( GooglePlayGameServiceUtils.fromMatch( result.getMatches().getCompletedMatches().get( i ) ) );
                                }
                            }
                            if ( result.getMatches().getMyTurnMatches() != null )
                            {
                                for ( int i = 0; i < result.getMatches().getMyTurnMatches().getCount(); i++ )
                                {
                                    matches.add( GooglePlayGameServiceUtils.fromMatch( result.getMatches().getMyTurnMatches().get( i ) ) );
                                }
                            }
                            if ( result.getMatches().getTheirTurnMatches() != null )
                            {
                                for ( int i = 0; i < result.getMatches().getTheirTurnMatches().getCount(); i++ )
                                {
                                    matches.add( GooglePlayGameServiceUtils.fromMatch( result.getMatches().getTheirTurnMatches().get( i ) ) );
                                }
                            }
                            // Invitations are converted with fromInvitation into their own list.
                            if ( result.getMatches().getInvitations() != null )
                            {
                                for ( int i = 0; i < result.getMatches().getInvitations().getCount(); i++ )
                                {
                                    invitations.add( GooglePlayGameServiceUtils.fromInvitation( result.getMatches().getInvitations().get( i ) ));
                                }
                            }
                            
                            // Both lists go out together in one success event, even when both are
                            // empty.
                            FREUtils.dispatchEvent( "turnbasedmultiplayer:loadmatches:success",
                                    TurnBasedMultiplayerEvent.formatMatchesForEvent( matches, invitations ) );
                        }
                        else
                        {
                            // The failure event carries only the status description, with no match
                            // data.
                            FREUtils.dispatchEvent( "turnbasedmultiplayer:loadmatches:failed",
                                    GooglePlayGameServiceUtils.describeStatusResult( status ));
                        }
                        // Runs after both branches and must stay after the loops, since they read
                        // from the data buffers that release frees.
                        result.release();
                    }
                    
                });
            
            // Registers this object for pushed match updates, as createMatch does.
            Games.TurnBasedMultiplayer.registerMatchUpdateListener( helper().getApiClient(), this );
        }
    }
    
    
    
    /**
     * Loads a single match by id and dispatches it, or the status description, as a loadmatch
     * event.
     */
    @Override
    public void loadMatch( String matchId )
    {
        if ( isInitialised() )
        {
            maxMatchDataSize = Games.TurnBasedMultiplayer.getMaxMatchDataSize( helper().getApiClient() );
            
            // The callback dispatches the one converted match on success.
            Games.TurnBasedMultiplayer.loadMatch( helper().getApiClient(), matchId ).setResultCallback(
                    new ResultCallback<TurnBasedMultiplayer.LoadMatchResult>() {
                        @Override
                        public void onResult( TurnBasedMultiplayer.LoadMatchResult result )
                        {
                            Status status = result.getStatus();
                            if ( status.isSuccess() )
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:loadmatch:success",
                                        TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch( result.getMatch() ) ));
                            }
                            else
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:loadmatch:failed",
                                        GooglePlayGameServiceUtils.describeStatusResult( status ));
                            }
                        }
                    });
            
            // Same listener registration as in createMatch and loadMatches.
            Games.TurnBasedMultiplayer.registerMatchUpdateListener( helper().getApiClient(), this );
        }
     
    }
    
    
    
    /**
     * Submits this player's turn and reports the updated match, or the matchId with the status
     * description on failure.
     */
    @Override
    public void takeTurn( String matchId, byte[] matchData, String pendingParticipantId )
    {
        if ( isInitialised() )
        {
            // The match data bytes are logged only as ... rather than printed.
            FREUtils.log( TAG, String.format("takeTurn( %s, ..., %s )", matchId, pendingParticipantId) );
            // pendingParticipantId names who moves next. The bytes go to the API as given, with no
            // check against maxMatchDataSize here.
            Games.TurnBasedMultiplayer.takeTurn( helper().getApiClient(), matchId, matchData, pendingParticipantId )
                    .setResultCallback( new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>()
                    {
                        @Override
                        public void onResult( TurnBasedMultiplayer.UpdateMatchResult result )
                        {
                            Status status = result.getStatus();
                            if ( status.isSuccess() )
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:taketurn:success",
                                        TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch( result.getMatch() ) ));
                            }
                            else
                            {
                                // Failures here and in the other match-changing methods pair the
                                // matchId passed in with the status description, so a listener can
                                // tell which match failed.
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:taketurn:failed",
                                        TurnBasedMatchEvent.formatMessageForEvent( matchId,
                                                GooglePlayGameServiceUtils.describeStatusResult( status ) ));
                            }
                        }
                    });
        }
    }
    
    
    
    @Override
    public void finishMatch( String matchId )
    {
        if (isInitialised())
        {
            // Finishes the match without match data or participant results. It dispatches the same
            // finishMatch event names as the longer overload, so a listener cannot tell which
            // overload ran.
            Games.TurnBasedMultiplayer.finishMatch( helper().getApiClient(), matchId )
                    .setResultCallback( new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>()
                    {
                        @Override
                        public void onResult( TurnBasedMultiplayer.UpdateMatchResult result )
                        {
                            Status status = result.getStatus();
                            if ( status.isSuccess() )
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:success",
                                    TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch( result.getMatch() ) ));
                            }
                            else
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:failed",
                                        TurnBasedMatchEvent.formatMessageForEvent( matchId,
                                        GooglePlayGameServiceUtils.describeStatusResult( status ) ));
                                        
                            }
                        }
                    });
        }
    }
    
    
    
    @Override
    public void finishMatch( final String matchId, int status, int turnStatus, byte[] matchData, List<ParticipantResult> results )
    {
        if ( isInitialised() )
        {
            // Only a complete match status takes the plain finishMatch path, which sends no match
            // data and no participant results, so matchData and results are ignored for it. Any
            // other status sends both.
            if ( status != com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch.MATCH_STATUS_COMPLETE )
            {
                // Converts each extension result into a Google ParticipantResult from the
                // participant's id, the result value and the placing. results must be non-null on
                // this path because the loop iterates it directly; an empty list sends no results.
                List<com.google.android.gms.games.multiplayer.ParticipantResult> googleResults = new ArrayList<com.google.android.gms.games.multiplayer.ParticipantResult>();
                for (ParticipantResult result : results)
                {
                    googleResults.add( new com.google.android.gms.games.multiplayer.ParticipantResult( result.participant.participantId, result.result, result.placing) );
                }
                
                // Sends the final match data together with the converted results.
                Games.TurnBasedMultiplayer.finishMatch( helper().getApiClient(), matchId, matchData, googleResults )
                        .setResultCallback( new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>()
                        {
                            @Override
                            public void onResult( TurnBasedMultiplayer.UpdateMatchResult result )
                            {
                                // This local status shadows the method's int status parameter
                                // inside the callback; here it is the outcome of the API call.
                                Status status = result.getStatus();
                                if ( status.isSuccess() )
                                {
                                    FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:success",
                                            TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch( result.getMatch() ) ));
                                }
                                else
                                {
                                    FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:failed",
                                            TurnBasedMatchEvent.formatMessageForEvent( matchId,
                                            GooglePlayGameServiceUtils.describeStatusResult( status ) ));
                                            
                                }
                            }
                        });
            }
            else
            {
                // Same call as the one-argument finishMatch, so matchData and results are dropped
                // on this path.
                Games.TurnBasedMultiplayer.finishMatch( helper().getApiClient(), matchId )
                        .setResultCallback( new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>()
                        {
                            @Override
                            public void onResult( TurnBasedMultiplayer.UpdateMatchResult result )
                            {
                                Status status = result.getStatus();
                                if ( status.isSuccess() )
                                {
                                    FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:success",
                                            TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch( result.getMatch() ) ));
                                }
                                else
                                {
                                    FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:failed",
                                            TurnBasedMatchEvent.formatMessageForEvent( matchId,
                                                    GooglePlayGameServiceUtils.describeStatusResult( status ) ));
                                    
                                }
                            }
                        });
            }   
        }
    }
    
    
    
    @Override
    public void leaveMatch( String matchId )
    {
        if ( isInitialised() )
        {
            // Leaves the match outside this player's turn; success dispatches the match returned
            // by the API.
            Games.TurnBasedMultiplayer.leaveMatch( helper().getApiClient(), matchId )
                    .setResultCallback(new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>()
                    {
                        @Override
                        public void onResult( TurnBasedMultiplayer.LeaveMatchResult result )
                        {
                            Status status = result.getStatus();
                            if ( status.isSuccess() )
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:leaveMatch:success",
                                        TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch( result.getMatch() ) ));
                            }
                            else
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:leaveMatch:failed",
                                        TurnBasedMatchEvent.formatMessageForEvent( matchId,
                                                GooglePlayGameServiceUtils.describeStatusResult( status ) ));
                                
                            }
                        }
                    });
        }
    }
    
    
    
    @Override
    public void leaveMatchDuringTurn( String matchId, String pendingParticipantId )
    {
        if ( isInitialised() )
        {
            // pendingParticipantId is passed so the API knows who plays next after this player
            // leaves. Both outcomes reuse the leaveMatch event names, so a listener cannot tell
            // this call from leaveMatch.
            Games.TurnBasedMultiplayer.leaveMatchDuringTurn( helper().getApiClient(), matchId, pendingParticipantId )
                    .setResultCallback(new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>()
                    {
                        @Override
                        public void onResult( TurnBasedMultiplayer.LeaveMatchResult result )
                        {
                            Status status = result.getStatus();
                            if ( status.isSuccess() )
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:leaveMatch:success",
                                        TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch( result.getMatch() ) ));
                            }
                            else
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:leaveMatch:failed",
                                        TurnBasedMatchEvent.formatMessageForEvent( matchId,
                                                GooglePlayGameServiceUtils.describeStatusResult( status ) ));
                                
                            }
                        }
                    });
        }
    }
    
    
    
    @Override
    public void cancelMatch( String matchId )
    {
        if ( isInitialised() )
        {
            // The cancel result carries no match object, only an id.
            Games.TurnBasedMultiplayer.cancelMatch( helper().getApiClient(), matchId )
                    .setResultCallback(new ResultCallback<TurnBasedMultiplayer.CancelMatchResult>()
                    {
                        @Override
                        public void onResult( TurnBasedMultiplayer.CancelMatchResult result )
                        {
                            Status status = result.getStatus();
                            if ( status.isSuccess() )
                            {
                                // Success sends the id from the result with an empty message.
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:cancelMatch:success",
                                        TurnBasedMatchEvent.formatMessageForEvent( result.getMatchId(), "" ));
                            }
                            else
                            {
                                // Unlike the other failure events, the id here comes from the
                                // result rather than from the matchId argument.
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:cancelMatch:failed",
                                        TurnBasedMatchEvent.formatMessageForEvent( result.getMatchId(),
                                                GooglePlayGameServiceUtils.describeStatusResult( status ) ));
                                
                            }
                        }
                    });
        }
    }
    
    @Override
    public void dismissMatch( String matchId )
    {
        if ( isInitialised() )
        {
            FREUtils.log( TAG, String.format("dismissMatch( %s )", matchId) );
            // No result callback is attached, so no success or failed event is dispatched and the
            // outcome is not reported.
            Games.TurnBasedMultiplayer.dismissMatch( helper().getApiClient(), matchId );
        }
    }
    
    
    
    @Override
    public void rematch( String matchId )
    {
        if ( isInitialised() )
        {
            // Starts a new match from an existing one; success sends the new match, failure the
            // original matchId with the status description.
            Games.TurnBasedMultiplayer.rematch( helper().getApiClient(), matchId )
                    .setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>()
                    {
                        @Override
                        public void onResult( TurnBasedMultiplayer.InitiateMatchResult result )
                        {
                            Status status = result.getStatus();
                            if ( status.isSuccess() )
                            {
                                FREUtils.dispatchEvent("turnbasedmultiplayer:match:rematch:success",
                                        TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch( result.getMatch() ) ));
                            }
                            else
                            {
                                FREUtils.dispatchEvent( "turnbasedmultiplayer:match:rematch:failed",
                                        TurnBasedMatchEvent.formatMessageForEvent( matchId,
                                                GooglePlayGameServiceUtils.describeStatusResult( status ) ));
                                
                            }
                        }
                    });
        }
    }
    
    
    
    /**
     * Accept and join the match associated with this invitation
     * @param invitationId
     */
    @Override
    public void acceptInvitation( String invitationId )
    {
        if ( isInitialised() )
        {
            FREUtils.log( TAG, String.format("acceptInvitation( %s )", invitationId) );
            // Success sends the joined match; failure sends the invitationId in place of a match
            // id.
            Games.TurnBasedMultiplayer.acceptInvitation(helper().getApiClient(), invitationId)
                .setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>()
                {
                    @Override
                    public void onResult( TurnBasedMultiplayer.InitiateMatchResult result )
                    {
                        Status status = result.getStatus();
                        if (status.isSuccess())
                        {
                            FREUtils.dispatchEvent( "turnbasedmultiplayer:acceptinvitation:success",
                                    TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch( result.getMatch() ) ));
                        }
                        else
                        {
                            FREUtils.dispatchEvent( "turnbasedmultiplayer:acceptinvitation:failed",
                                    TurnBasedMatchEvent.formatMessageForEvent( invitationId,
                                            GooglePlayGameServiceUtils.describeStatusResult( status ) ) );
                            
                        }
                    }
                });
        }
    }
    
    
    
    @Override
    public void declineInvitation( String invitationId )
    {
        if ( isInitialised() )
        {
            FREUtils.log( TAG, String.format("declineInvitation( %s )", invitationId) );
            // Like dismissMatch, no callback is attached, so no event reports the outcome.
            Games.TurnBasedMultiplayer.declineInvitation(helper().getApiClient(), invitationId);
        }
    }
    
    
    @Override
    public void dismissInvitation( String invitationId )
    {
        if ( isInitialised() )
        {
            FREUtils.log( TAG, String.format("dismissInvitation( %s )", invitationId) );
            // Also sent without a callback, so no event follows.
            Games.TurnBasedMultiplayer.dismissInvitation(helper().getApiClient(), invitationId);
        }
    }
    
    

    /**
     * Called with a match that has been updated, and dispatches the updated match.
     */
    @Override
    public void onTurnBasedMatchReceived( com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch match )
    {
        // Reaches this object once it is registered as the update listener, as createMatch,
        // loadMatches and loadMatch do.
        FREUtils.log( TAG, String.format("onTurnBasedMatchReceived( %s )", match.getMatchId()) );
        
        // Converted with the same fromMatch as the result callbacks, so update payloads have the
        // same shape as the success payloads.
        FREUtils.dispatchEvent( "turnbasedmultiplayer:match:updated",
                TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch( match ) ));
    }
    
    
    
    /**
     * Called when a match has been removed, and dispatches the removed match id.
     */
    @Override
    public void onTurnBasedMatchRemoved( String matchId )
    {
        FREUtils.log( TAG, String.format("onTurnBasedMatchRemoved( %s )", matchId) );
        
        // The removal event carries only the id with an empty message, the same shape as the
        // cancel success event.
        FREUtils.dispatchEvent( "turnbasedmultiplayer:match:removed", 
                TurnBasedMatchEvent.formatMessageForEvent( matchId, "" ) );
    }
    
    
}
