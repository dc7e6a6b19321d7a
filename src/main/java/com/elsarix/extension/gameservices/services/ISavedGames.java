/*
 * Each call returns nothing and reports only through events; a SavedGame carries the game's
 * uniqueName, and resolveConflict takes a conflictId like the one SavedGamesEvent can put in its
 * event data.
 */
package com.elsarix.extension.gameservices.services;

import com.elsarix.extension.gameservices.objects.SavedGame;

/**
 * Saved games of the signed-in player; results arrive as "savedgames:*" events.
 */
public interface ISavedGames
{
    boolean isSupported();

    void loadSavedGames( boolean forceReload );

    void displaySavedGamesUI( String title, boolean allowAdd, boolean allowDelete, int maxSavedGames );

    void createGame( String uniqueName );

    void openGame( SavedGame savedGame );

    void saveGame( SavedGame savedGame );

    void deleteGame( SavedGame savedGame );

    void resolveConflict( String conflictId, SavedGame savedGame );
}
