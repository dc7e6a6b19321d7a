// Stand-in for Google Play services' games client (not served here), written for this project from its callers.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class AchievementBuffer extends AbstractDataBuffer<Achievement>
{
    public AchievementBuffer( List<Achievement> items ) { super( items ); }
}
