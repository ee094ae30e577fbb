/*
 * Checks that the Robolectric application is AppManager and equals its singleton. Starting
 * MainActivity twice must leave one map entry, keyed by the simple class name and holding the
 * newer instance. Receivers for the update-app and login actions must be registered on the
 * application.
 */
package com.obvalin.mobileframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obvalin.cqbys.ui.MainActivity;
import com.obvalin.mobileframe.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

	@Test
	public void keepsOneActivityPerClassAndRegistersReceivers() {
		AppManager app = (AppManager) RuntimeEnvironment.getApplication();
		assertSame(app, AppManager.getInstance());
		Robolectric.buildActivity(MainActivity.class).setup();
		Activity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, app.getActivityMap().size());
		assertSame(second, app.getActivityMap().get("MainActivity"));

		int found = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.intentFilter.hasAction(AppConstants.ACTION_UPDATE_APP)
					|| wrapper.intentFilter.hasAction(AppConstants.ACTION_LOGIN)) {
				found++;
			}
		}
		// A receiver whose filter lists both actions counts once here, so a total of 2 needs two
		// matching registrations.
		assertEquals(2, found);
	}
}
