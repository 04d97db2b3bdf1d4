/*
 * Checks Market233315's store link under Robolectric, for each installer: Play's market link with
 * a web fallback, Amazon's link, a known alternate store's link, and nothing for an unknown store.
 * It also checks how StoreUtils takes the id from a target.
 */
package com.mivorio.dev691939.app758079;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private static final String APP = "com.mivorio.dev691939.app758079";

    /**
     * Sets the installer only when one is given, runs the market action from a fresh launcher
     * activity, and returns the intent it started, or null when none was started.
     */
    private static Intent openStoreLink(String installer) {
        if (installer != null) {
            RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(APP, installer);
        }
        Activity activity = Robolectric.setupActivity(Activity_000.class);
        new Market233315().runIntent(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void playOpensTheMarketLink() {
        // No installer is recorded, so the Play path runs.
        Intent link = openStoreLink(null);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=" + APP, link.getDataString());
    }

    @Test
    public void withNoStoreAppPlayFallsBackToTheWebLink() {
        // checkActivities(true) makes starting an unresolved intent throw, so the market link
        // fails; the browser entry then lets the web link resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        String web = "http://play.google.com/store/apps/details?id=" + APP;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        assertEquals(web, openStoreLink(null).getDataString());
    }

    @Test
    public void amazonsStoreOpensItsAppLink() {
        assertEquals("amzn://apps/" + APP, openStoreLink("com.amazon.venezia").getDataString());
    }

    @Test
    public void anotherStoreOpensItsOwnLinkOrNothing() {
        assertEquals("samsungapps://ProductDetail/" + APP,
                openStoreLink("com.sec.android.app.samsungapps").getDataString());
        // An unknown store has no link prefix, so nothing is started.
        assertNull(openStoreLink("org.example.unknownstore"));
    }

    @Test
    public void thePackageNameIsTheTargetsId() {
        // Only the id query parameter counts; a target without one gives "".
        assertEquals("com.example.app", StoreUtils.extractPackageName("details?id=com.example.app&hl=en"));
        assertEquals("", StoreUtils.extractPackageName("developer?name=Example"));
    }
}
