package com.elsarix.extension.application.util;

/**
 * Receives the extensions' events; the app's own extension context implements it and hands it in.
 */
public interface IEventDispatcher
{
    /**
     * code names the event; data carries its payload string.
     */
    void dispatchEvent( String code, String data );
}
