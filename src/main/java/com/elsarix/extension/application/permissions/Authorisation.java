package com.elsarix.extension.application.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.elsarix.extension.application.util.IEventDispatcher;

/**
 * Runtime permissions, asked of Android through the app's activity; the answer to a request goes
 * to that activity.
 */
public class Authorisation
{
    /**
     * Request code that the activity's permission result is matched against. Keep it distinct from
     * the other request codes that activity uses.
     */
    public static final int     REQUEST_PERMISSIONS = 8001;

    private Activity            _activity;

    public Authorisation( Activity activity, IEventDispatcher dispatcher )
    {
        _activity = activity;
    }


    /**
     * True only when every permission is granted. An empty array gives true.
     */
    public boolean hasPermissions( String[] permissions )
    {
        for (String permission : permissions)
        {
            if (_activity.checkSelfPermission( permission ) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * True when Android advises a rationale for any one of the permissions. An empty array gives
     * false.
     */
    public boolean shouldExplainPermissions( String[] permissions )
    {
        for (String permission : permissions)
        {
            if (_activity.shouldShowRequestPermissionRationale( permission ))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns whether a request was made: none is made when every permission is already granted.
     */
    public boolean requestPermissions( String[] permissions )
    {
        if (hasPermissions( permissions ))
        {
            return false;
        }
        _activity.requestPermissions( permissions, REQUEST_PERMISSIONS );
        return true;
    }
}
