/*
 * Robolectric tests of how ApplicationController reports and requests the READ_PHONE_STATE
 * permission. Each test gets a freshly set-up activity and a controller whose dispatcher ignores
 * events. It then changes what the shadow package manager or application reports and checks the
 * controller's answer after each change.
 */
package com.elsarix.extension.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class ApplicationControllerTest
{
    private Activity                activity;
    private ApplicationController   controller;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity( Activity.class ).setup().get();
        controller = new ApplicationController( activity, ( code, data ) -> { } );
    }

    @Test
    public void statusGoesFromNotDeterminedToShouldExplainToAuthorised()
    {
        assertEquals( "not_determined", controller.authorisationStatus() );
        // The rationale flag is still set after the grant below, so the final authorised answer
        // shows that a grant outweighs it.
        shadowOf( activity.getPackageManager() ).setShouldShowRequestPermissionRationale( Manifest.permission.READ_PHONE_STATE, true );
        assertEquals( "should_explain", controller.authorisationStatus() );
        shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.READ_PHONE_STATE );
        assertEquals( "authorised", controller.authorisationStatus() );
    }

    @Test
    public void hasAccessFollowsTheGrant()
    {
        // A newly built activity holds no grant, so hasAccess starts false.
        assertFalse( controller.hasAccess() );
        shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.READ_PHONE_STATE );
        assertTrue( controller.hasAccess() );
    }

    @Test
    public void requestAccessAsksAndroidOnlyWhileNotGranted()
    {
        // While the permission is not granted, requestAccess returns true and the shadow activity
        // records a request for exactly this one permission. After the grant it returns false.
        assertTrue( controller.requestAccess() );
        assertArrayEquals( new String[]{ Manifest.permission.READ_PHONE_STATE }, shadowOf( activity ).getLastRequestedPermission().requestedPermissions );
        shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.READ_PHONE_STATE );
        assertFalse( controller.requestAccess() );
    }
}
