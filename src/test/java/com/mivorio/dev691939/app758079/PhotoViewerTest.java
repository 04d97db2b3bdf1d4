/*
 * Drives each gallery's photo viewer through Robolectric, given the texts its pages should show.
 * checkViewer opens the viewer on page 1, checks the window background and that page's title and
 * caption, and waits for its photo. It then turns captions off from the options menu and recreates
 * the activity to see that the hidden setting is kept. Finally it moves to page 2 and turns
 * captions back on there. page() fetches a page's view through the pager's adapter, and
 * Screens.resetImageLoading has to run before the activity is built.
 */
package com.mivorio.dev691939.app758079;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Test
    public void gallery132352ViewerShowsPhotosAndTogglesCaptions() throws Exception {
        checkViewer(Gallery132352_Content.class, "Green", "A green placeholder photo", "Blue");
    }

    @Test
    public void gallery132356ViewerShowsPhotosAndTogglesCaptions() throws Exception {
        checkViewer(Gallery132356_Content.class, "Purple", "A purple placeholder photo", "Teal");
    }

    private static void checkViewer(Class<? extends MivorioActivity> viewerClass, String title, String caption,
                                    String nextTitle) throws Exception {
        // This test builds its own controller instead of calling Screens.start, so that it can
        // recreate the activity later, and so it resets image loading itself.
        Screens.resetImageLoading();
        // Page 1 has a page on each side, so page 0 can be checked after the toggle and page 2 can
        // be reached by moving on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewerClass).putExtra("index_position", 1);
        ActivityController<? extends MivorioActivity> controller = Robolectric.buildActivity(viewerClass, intent).setup();
        MivorioActivity viewer = controller.get();
        // The viewers are detail screens: the pinned style without image is applied over the theme.
        assertEquals(0xFF000000, ((ColorDrawable) viewer.getWindow().getDecorView().getBackground()).getColor());

        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Final so that the wait condition below can read it.
        final View page = page(pager, 1);
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(caption, ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.captions).getVisibility());
        // Polls until the photo's drawable is set, idling the main looper between tries, and fails
        // after 20 seconds.
        Screens.waitUntil(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);

        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, page.findViewById(R.id.captions).getVisibility());
        // The toggle also reaches the neighbouring page that is already built, not only the page
        // shown.
        assertEquals(View.GONE, page(pager, 0).findViewById(R.id.captions).getVisibility());

        // The old activity and its views are gone after this, so the viewer, the pager and the
        // page are all fetched again below.
        controller.recreate();
        viewer = controller.get();
        pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(View.GONE, page(pager, 1).findViewById(R.id.captions).getVisibility());

        pager.setCurrentItem(2);
        // Lets the pager build page 2 before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        View next = page(pager, 2);
        assertEquals(nextTitle, ((TextView) next.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, next.findViewById(R.id.captions).getVisibility());

        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, next.findViewById(R.id.captions).getVisibility());
    }

    private static View page(ViewPager pager, int position) {
        // Takes the fragment the adapter gives for that position and returns its view, which is
        // null while the fragment has no view yet.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }
}
