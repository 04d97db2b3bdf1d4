/*
 * Shared helpers for the Robolectric tests. start builds a screen, with a start position only when
 * one is given, and idles the main looper. resetImageLoading clears Glide's and ViewOptions'
 * singletons by reflection. contextMenu and item rebuild a long press menu and find an entry by
 * its title, and waitUntil polls for work done off the main thread. chosen unwraps the intent
 * inside the last chooser started. PROVIDER is the prefix that share tests expect on every photo
 * URI.
 */
package com.mivorio.dev691939.app758079;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** Test helpers: starting screens, their context menus, waiting for pictures loaded in the background. */
final class Screens {
    /**
     * ShareTest appends an asset path such as a gallery folder plus "photo_3.jpg" to this prefix
     * to get the full expected URI.
     */
    static final String PROVIDER = "content://com.mivorio.dev691939.app758079.provider.FileAssetProvider/";

    private Screens() {
    }

    static <T extends Activity> T start(Class<T> screen, int position) {
        resetImageLoading();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The index screens are started with -1, which leaves the extra out so the screen falls
        // back to its own default.
        if (position >= 0) {
            intent.putExtra("index_position", position);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work posted during setup before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A new Glide and image loader for each test. Robolectric drops the main-looper callback of a
     * load that an earlier test left running, and Glide would then keep that load, and every later
     * load of the same picture, waiting for ever.
     */
    static void resetImageLoading() {
        try {
            // tearDown is not public, so it is found and opened by reflection; it is static, hence
            // the null receiver below.
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            clear(RequestManagerRetriever.class, "applicationManager", RequestManagerRetriever.get());
            // The target is null because instance is a static field of ViewOptions.
            clear(ViewOptions.class, "instance", null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing member fails the test here instead of letting it run with
            // loaders left from earlier tests.
            throw new AssertionError(e);
        }
    }

    /**
     * Only fields declared by owner itself are found, not inherited ones; a null target writes a
     * static field.
     */
    private static void clear(Class<?> owner, String field, Object target) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, null);
    }

    /** The context menu a long press on the view gives, as the window builds it. */
    static ContextMenuBuilder contextMenu(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Fills the menu the way a long press does, through the view's own context menu callbacks.
        view.createContextMenu(menu);
        return menu;
    }

    static MenuItem item(ContextMenuBuilder menu, int titleRes) {
        // Matches by the resource's text rather than by id, and returns the first item whose title
        // equals it.
        String title = menu.getContext().getString(titleRes);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        // Null means no item has that title, which the tests use to check that an item is not
        // offered.
        return null;
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 seconds of wall clock time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Checked on every round, so a load that never ends fails with "timed out" instead of
            // hanging the run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives background threads time; idling the main looper then runs the
            // callbacks they posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The intent inside the chooser the activity started last. */
    static Intent chosen(Activity activity) {
        // Robolectric removes the intent it returns here, so each call yields the next started
        // activity and a repeat call may give null.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share or set-as intent travels in the chooser's EXTRA_INTENT; the result is null
        // when nothing was started.
        return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
