/*
 * Plain data for an invitation: its id and the inviting player's id.
 */
package com.elsarix.extension.gameservices.objects;

public class Invitation
{
    public String   invitationId;
    public String   inviterId;
}
