/*
 * Checks app start under Robolectric. The manifest's launch intent opens Activity_000, which lists
 * three titles. Tapping them opens Gallery132356 or the market link. A viewer shows Up, with
 * Activity_000 as its parent and its gallery's title.
 */
package com.mivorio.dev691939.app758079;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherListsThePagesAndOpensTheOneTapped() {
        // Resolving through the PackageManager tests the manifest's launcher entry, not just the
        // class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev691939.app758079");
        assertEquals(Activity_000.class.getName(), launch.getComponent().getClassName());
        Activity_000 start = Robolectric.buildActivity(Activity_000.class, launch).setup().get();
        ListView list = (ListView) start.findViewById(R.id.list);
        // ListView creates its row views only on layout; before this getChildCount is 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getChildCount());
        assertEquals("Gallery One", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Gallery Two", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("More Apps", ((TextView) list.getChildAt(2)).getText().toString());

        // Position 1 maps to the second classes entry, which is an Activity and so is started.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Gallery132356.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The third entry is not an Activity, so Market233315 runs; with no installer set it opens
        // the Play market link.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("market://details?id=com.mivorio.dev691939.app758079",
                shadowOf(start).getNextStartedActivity().getDataString());
    }

    @Test
    public void screensShowUpToThePageList() {
        Gallery132352_Content viewer = Screens.start(Gallery132352_Content.class, 0);
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The support parent intent comes from the parent activity declared in the manifest.
        assertEquals(Activity_000.class.getName(),
                viewer.getSupportParentActivityIntent().getComponent().getClassName());
        assertEquals("Gallery One", viewer.getSupportActionBar().getTitle().toString());
    }
}
