/*
 * Event codes sent to the app; sign-in results use SIGN_IN_SUCCESS or SIGN_IN_FAILED, and a
 * failure carries its reason as data.
 */
package com.elsarix.extension.gameservices.events;

public class GameServicesEvent
{
    public static final String  INITIALISED         = "gameservices:initialised";
    public static final String  SIGN_IN_SUCCESS     = "gameservices:signin:success";
    public static final String  SIGN_IN_FAILED      = "gameservices:signin:failed";
    public static final String  SIGN_OUT_SUCCESS    = "gameservices:signout:success";
}
