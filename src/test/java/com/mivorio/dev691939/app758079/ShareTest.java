/*
 * Checks every way a photo is shared: from an index screen cell's context menu, from a viewer's
 * share action and from a viewer photo's context menu. Each must start a chooser whose SEND intent
 * carries a content URI under Screens.PROVIDER. assertSharesAsset then reads that URI back through
 * the ContentResolver and compares bytes, type, display name and size with the app asset. Since it
 * consumes the last started chooser, each share is checked before the next one is made. A last
 * test covers a URI that names no asset.
 */
package com.mivorio.dev691939.app758079;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Asset folders of the two galleries; a photo's path is its folder plus "photo_N.jpg", with N
     * counted from 1.
     */
    private static final String FOLDER_52 = "Gallery132352/gallery_758079_691939_132352/";
    private static final String FOLDER_56 = "Gallery132356/gallery_758079_691939_132356/";

    @Test
    public void anIndexCellsContextMenuSharesItsPhoto() throws Exception {
        // -1 leaves out the start position.
        Activity gallery = Screens.start(Gallery132352.class, -1);
        // The file number is the cell position plus one, so cells 0 and 2 must share photo_1.jpg
        // and photo_3.jpg.
        for (int position : new int[]{0, 2}) {
            gallery.onContextItemSelected(Screens.item(Screens.contextMenu(WallpaperTest.cell(gallery, position)),
                    R.string.photo_context_menu_share));
            // Checked inside the loop because chosen() consumes the started activities one at a
            // time.
            assertSharesAsset(gallery, FOLDER_52 + "photo_" + (position + 1) + ".jpg");
        }
        Activity other = Screens.start(Gallery132356.class, -1);
        other.onContextItemSelected(Screens.item(Screens.contextMenu(WallpaperTest.cell(other, 1)),
                R.string.photo_context_menu_share));
        assertSharesAsset(other, FOLDER_56 + "photo_2.jpg");
    }

    @Test
    public void aViewersShareActionAndPhotoShareThePhotoShown() throws Exception {
        checkViewer(Gallery132352_Content.class, FOLDER_52);
        checkViewer(Gallery132356_Content.class, FOLDER_56);
    }

    private static void checkViewer(Class<? extends Activity> screen, String folder) throws Exception {
        // Opened on position 2, so the share action has to send photo_3.jpg.
        Activity viewer = Screens.start(screen, 2);
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharesAsset(viewer, folder + "photo_3.jpg");

        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // No smooth scroll, and the idle after it lets the pager settle on page 0 before its
        // fragment is looked up.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // The long press goes to the photo view of page 0, so photo_1.jpg is expected.
        viewer.onContextItemSelected(Screens.item(Screens.contextMenu(page.getView().findViewById(R.id.photo)),
                R.string.photo_context_menu_share));
        assertSharesAsset(viewer, folder + "photo_1.jpg");
    }

    /** The chooser carries the photo's content URI, and another app reads the asset through it. */
    private static void assertSharesAsset(Activity activity, String assetPath) throws Exception {
        Intent send = Screens.chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The whole URI is compared: the provider prefix followed by the asset path, with nothing
        // added or encoded.
        assertEquals(Screens.PROVIDER + assetPath, uri.toString());

        // The bytes read straight from the app's assets are the reference for both read paths
        // below.
        byte[] asset = WallpaperTest.asset(assetPath);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A plain stream, as a receiving app would open it.
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(asset, in.readAllBytes());
        }
        try (InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()) {
            assertArrayEquals(asset, in.readAllBytes());
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        // Even with a null projection, the row has to expose the OpenableColumns and a mime_type
        // column.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is the last URI segment, for example photo_3.jpg.
            assertEquals(uri.getLastPathSegment(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
    }

    @Test
    public void aPathWithNoAssetFailsWithTheMessageAndHasNoSize() {
        // The failure below shows that photo_9.jpg has no asset in this folder.
        Uri missing = Uri.parse(Screens.PROVIDER + FOLDER_52 + "photo_9.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The exact message is checked: "Unable to open file: " followed by the full URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // With no asset there is no SIZE column at all (index -1), yet the row still holds the
            // display name.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_9.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }
}
