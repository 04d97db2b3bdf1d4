/*
 * Checks both gallery indexes under Robolectric with native graphics. Each shows three cells,
 * loads the first thumbnail through Glide with the app's module, and opens its viewer at the
 * tapped position. The grid's spacing decoration is also checked against its offsets.
 */
package com.mivorio.dev691939.app758079;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryIndexTest {

    @Test
    public void gallery132352ShowsItsThumbnailsAndATapOpensTheViewer() throws Exception {
        // The expected colour is the centre of the gallery's first picture, within assertColour's
        // tolerance.
        checkGallery(Gallery132352.class, Gallery132352_Content.class, Color.rgb(0xC6, 0x28, 0x28));
    }

    @Test
    public void gallery132356ShowsItsThumbnailsAndATapOpensTheViewer() throws Exception {
        checkGallery(Gallery132356.class, Gallery132356_Content.class, Color.rgb(0xEF, 0x6C, 0x00));
    }

    private static void checkGallery(Class<? extends Activity> index, Class<?> viewer, int firstColour) throws Exception {
        Activity gallery = Screens.start(index, -1);
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Three items in the adapter, and after layout all three are on screen.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        assertEquals(3, grid.getChildCount());

        final ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
        // Loading runs through Glide and finishes later, so the test polls until the drawable is
        // set.
        Screens.waitUntil(() -> thumbnail.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // GlideConfiguration, found through the manifest, asks for four bytes a pixel.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        assertColour(firstColour, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));

        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(viewer.getName(), opened.getComponent().getClassName());
        // The viewer gets the tapped position in the "index_position" extra.
        assertEquals(1, opened.getIntExtra("index_position", -1));
    }

    /**
     * Accepts a difference of up to 7 in each channel, leaving room for decoding and scaling.
     */
    static void assertColour(int expected, int actual) {
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    @Test
    public void glideFindsTheAppsModuleInTheManifest() {
        // ManifestParser reads GlideModule meta-data entries, and exactly one must be the app's.
        List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
    }

    @Test
    public void gridSpacingIsEvenBetweenCellsAndAtTheEdges() {
        Activity gallery = Screens.start(Gallery132352.class, -1);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // Matches the 4dp spacing, rounded the same way the decoration rounds it.
        int spacing = Math.round(4 * gallery.getResources().getDisplayMetrics().density);
        int columns = ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount();
        // At least two columns are needed for the gap between cells to exist.
        assertTrue(columns > 1);
        GridSpacingItemDecoration decoration = (GridSpacingItemDecoration) grid.getItemDecorationAt(0);
        Rect first = new Rect();
        Rect second = new Rect();
        // null works as the state because getItemOffsets never reads it.
        decoration.getItemOffsets(first, grid.getChildAt(0), grid, null);
        decoration.getItemOffsets(second, grid.getChildAt(1), grid, null);
        // Rect takes left, top, right, bottom: the first cell is in column 0 and row 0, so it gets
        // full left, top and bottom, and spacing/columns on the right.
        assertEquals(new Rect(spacing, spacing, spacing / columns, spacing), first);
        // With spacing 8 and 3 columns, first.right is 8/3=2 and second.left is 8-8/3=6, which add
        // up to 8.
        assertEquals(spacing, first.right + second.left);
    }
}
