package com.elsarix.extension.gameservices.services;

/**
 * Achievements of the signed-in player; results arrive as "achievements:*" events.
 */
public interface IAchievements
{
    boolean isSupported();

    /**
     * forceReload is a boxed Boolean, so it can be null; implementations must handle that.
     */
    void loadAchievements( Boolean forceReload );

    void achievementReveal( String achievementId );

    void achievementUnlock( String achievementId );

    void achievementStepsSet( String achievementId, int numSteps );

    void achievementStepsIncrement( String achievementId, int numSteps );

    void displayAchievementsUI();
}
