// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.achievement;

public class Achievement
{
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    final String _id;
    final String _name;
    final int _totalSteps;
    int _state;
    int _currentSteps;

    Achievement( String id, String name, int state, int currentSteps, int totalSteps )
    {
        _id = id;
        _name = name;
        _state = state;
        _currentSteps = currentSteps;
        _totalSteps = totalSteps;
    }

    public String getAchievementId() { return _id; }
    public String getName() { return _name; }
    /**
     * Derives the type from the total steps, while Play services reports the type that is
     * configured for the achievement.
     */
    public int getType() { return _totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD; }
    public int getState() { return _state; }
    public int getCurrentSteps() { return _currentSteps; }
    public int getTotalSteps() { return _totalSteps; }
}
