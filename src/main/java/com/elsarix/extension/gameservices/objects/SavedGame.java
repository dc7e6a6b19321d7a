/*
 * A saved game's name, metadata and contents; data is null when built from metadata alone.
 */
package com.elsarix.extension.gameservices.objects;

public class SavedGame
{
    public String   uniqueName;
    public byte[]   data;
    public String   description;
    public long     playedTime;
    public long     lastModifiedTimestamp;
}
