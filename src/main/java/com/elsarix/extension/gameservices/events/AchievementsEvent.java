/*
 * Turns a list of achievements into the JSON string sent as event data, one object per achievement
 * in list order. If building the JSON throws, the exception goes to FREUtils.handleException and
 * the event data is an empty string.
 */
package com.elsarix.extension.gameservices.events;

import com.elsarix.extension.gameservices.objects.Achievement;
import com.elsarix.extension.gameservices.util.FREUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AchievementsEvent
{
    /**
     * {"achievements":[{"id", "name", "state", and for an incremental one "currentSteps", "totalSteps"}]}
     */
    public static String formatAchievementsForEvent( ArrayList<Achievement> achievements )
    {
        try
        {
            JSONArray items = new JSONArray();
            for (Achievement achievement : achievements)
            {
                JSONObject item = new JSONObject().put( "id", achievement.id ).put( "name", achievement.name ).put( "state", achievement.state );
                // Standard achievements keep both step counts at 0, so only incremental ones get
                // step keys; one at 3 of 10 steps adds "currentSteps":3 and "totalSteps":10.
                if (achievement.totalSteps > 0)
                {
                    item.put( "currentSteps", achievement.currentSteps ).put( "totalSteps", achievement.totalSteps );
                }
                items.put( item );
            }
            // An empty list still gives {"achievements":[]}.
            return new JSONObject().put( "achievements", items ).toString();
        }
        catch (JSONException e)
        {
            FREUtils.handleException( e );
            return "";
        }
    }
}
