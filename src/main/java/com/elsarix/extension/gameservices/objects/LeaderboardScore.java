/*
 * One leaderboard entry: rank, raw score, holder's display name and optional tag.
 */
package com.elsarix.extension.gameservices.objects;

public class LeaderboardScore
{
    public long     rank;
    public long     score;
    public String   player;
    public String   tag;
}
