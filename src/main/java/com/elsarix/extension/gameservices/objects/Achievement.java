package com.elsarix.extension.gameservices.objects;

public class Achievement
{
    public String   id;
    public String   name;
    /** 0 unlocked, 1 revealed, 2 hidden */
    public int      state;
    /** Steps of an incremental achievement; 0 and 0 for a standard one. */
    public int      currentSteps;
    /**
     * A value above 0 marks the achievement as incremental in events.
     */
    public int      totalSteps;
}
