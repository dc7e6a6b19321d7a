/*
 * Reports and requests runtime access to the phone-state permission for an Activity. Every check
 * and request is passed to an Authorisation built from the same activity and dispatcher, always
 * with the same one-element permission array.
 */
package com.elsarix.extension.application;

import android.Manifest;
import android.app.Activity;

import com.elsarix.extension.application.permissions.Authorisation;
import com.elsarix.extension.application.util.FREUtils;
import com.elsarix.extension.application.util.IEventDispatcher;

public class ApplicationController
{
    private static final String     TAG = ApplicationController.class.getSimpleName();

    private Authorisation           _auth;
    private String[]                _permissions;
    public Activity activity;
    public IEventDispatcher dispatcher;
    
    //	
    //	CONSTRUCTOR
    // 
    
    public ApplicationController( Activity activity, IEventDispatcher dispatcher )
    {
        this.activity = activity;
        this.dispatcher = dispatcher;
        this._auth = new Authorisation( activity, dispatcher );
        // Every method below checks or requests this whole array, so adding a permission here
        // makes all of them cover it.
        _permissions = new String[]{ 
                                     Manifest.permission.READ_PHONE_STATE
                                   };
    }
    
    
    
    /**
     * Checks run in order: granted wins over should-explain. Anything else falls through to
     * not_determined, including a permission that was never asked for.
     */
    public String authorisationStatus()
    {
        FREUtils.log( TAG, "authorisationStatus()" );

        if (   this._auth.hasPermissions( _permissions ) )
        {
            return "authorised";
        }
        else if (   this._auth.shouldExplainPermissions( _permissions ) )
        {
            return "should_explain";
        }
        
        return "not_determined";
    }
    
    
    
    public boolean hasAccess()
    {
        FREUtils.log( TAG, "hasAccess()" );
        return this._auth.hasPermissions( _permissions );
    }
    


    public boolean requestAccess()
    {
        FREUtils.log( TAG, "requestAccess()" );
        // Returns the boolean from Authorisation.requestPermissions as is, for the same array that
        // hasAccess checks.
        return this._auth.requestPermissions( _permissions );
    }
    
    
    
}
