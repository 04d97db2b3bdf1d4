/*
 * Tests setting a photo as wallpaper from index cells and viewer pages of both galleries. It
 * covers the storage permission flow, copies saved under the public Pictures folder and a
 * MediaStore row made through a fake provider registered under the "media" authority. It also
 * covers the set-as chooser, the WallpaperManager fallback and its toast, the rationale dialog and
 * the wallpaper picker route. Further tests check that a change no screen started shows nothing,
 * that screens hide the item where setting is not allowed, and that an empty photo_files entry is
 * neither set nor shared. cell and asset are also used by ShareTest.
 */
package com.mivorio.dev691939.app758079;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The permission that the screens request with request code 2 before copying a photo.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The device's MediaStore images table, for the rows the screens look up and insert. */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * Inserted paths in order; a path's index plus one is its row id, so the first insert gets
         * id 1.
         */
        final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // Only the first selection argument is read, taken as the file path; the selection
            // text is ignored. An unknown path gives an empty cursor.
            if (paths.contains(args[0])) {
                // For example, the first inserted path yields _id 1, the same id that insert
                // returned for it.
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the _data path is kept; inserting the same path again adds another row, while
            // query still finds the first one.
            paths.add(values.getAsString("_data"));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MediaStoreImages mediaStore;

    @Before
    public void setUp() {
        // A new provider for every test, so rows and ids start again from 1.
        mediaStore = Robolectric.setupContentProvider(MediaStoreImages.class, "media");
    }

    @Test
    public void gallery132352SetsTwoPhotosInTurn() throws Exception {
        setsTwoPhotosInTurn(Gallery132352.class, "Gallery132352/gallery_758079_691939_132352/");
    }

    @Test
    public void gallery132356SetsTwoPhotosInTurn() throws Exception {
        setsTwoPhotosInTurn(Gallery132356.class, "Gallery132356/gallery_758079_691939_132356/");
    }

    @Test
    public void gallery132352ViewerSetsTwoPhotosInTurn() throws Exception {
        setsTwoPhotosInTurn(Gallery132352_Content.class, "Gallery132352/gallery_758079_691939_132352/");
    }

    @Test
    public void gallery132356ViewerSetsTwoPhotosInTurn() throws Exception {
        setsTwoPhotosInTurn(Gallery132356_Content.class, "Gallery132356/gallery_758079_691939_132356/");
    }

    /**
     * A denied permission copies nothing; the grant resumes the same photo: a copy, its MediaStore
     * row, the set-as chooser. When no app takes the chooser, WallpaperManager sets the next photo
     * and its change gets the toast.
     */
    private void setsTwoPhotosInTurn(Class<? extends Activity> screen, String folder) throws Exception {
        Activity activity = Screens.start(screen, -1);
        // Position 1 is photo_2.jpg; without the permission the screen only asks for it.
        setWallpaper(activity, 1);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(Screens.chosen(activity));
        // Nothing was copied, so copy() finds no folder under Pictures and returns a path under
        // "none", which does not exist.
        assertFalse(copy("wallpaper.jpg").exists());

        // The grant is recorded in the application shadow before the result is delivered with the
        // same request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        activity.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The photo from the denied attempt is copied byte for byte as wallpaper.jpg once the
        // grant arrives.
        assertArrayEquals(asset(folder + "photo_2.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        // The copy's absolute path is the first MediaStore row, which is why the set-as URI below
        // ends in /1.
        assertEquals(copy("wallpaper.jpg").getAbsolutePath(), mediaStore.paths.get(0));
        Intent setAs = Screens.chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("content://media/external/images/media/1", setAs.getDataString());

        // From here Robolectric throws when no activity resolves a started intent, so the next
        // set-as chooser finds no app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        setWallpaper(activity, 2);
        // Position 2 is photo_3.jpg, saved as wallpaper1.jpg because wallpaper.jpg already exists;
        // the first copy is left unchanged.
        assertArrayEquals(asset(folder + "photo_3.jpg"), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
        assertArrayEquals(asset(folder + "photo_2.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        // With no app for the chooser, the bitmap was set through WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The test sends the change broadcast itself; the screen that began the change answers it
        // with the toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRationaleDialogsPositiveButtonRequestsThePermission() {
        // With a rationale due, the click below shows a dialog and requests nothing yet.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(PERMISSION, true);
        Activity viewer = Screens.start(Gallery132356_Content.class, 0);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the dialog's positive button, after the looper runs, sends the request with code 2.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperPickerOpens() {
        // Granted in advance so that the click goes straight to setting the wallpaper, with
        // unresolvable intents throwing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The test's picker is the only activity registered for ACTION_SET_WALLPAPER.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "com.example.wallpapers";
        picker.activityInfo.name = "Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Activity viewer = Screens.start(Gallery132352_Content.class, 0);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
        // The picker was started and no bitmap was set directly, so the picker route takes the
        // place of the WallpaperManager one.
        assertNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void aWallpaperChangeTheScreenDidNotBeginGetsNoToast() {
        Activity gallery = Screens.start(Gallery132356.class, -1);
        // No set was started before this broadcast, so no toast may follow it.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void whereTheAppMayNotSetTheWallpaperNoScreenOffersIt() {
        // Set before the screens are built, so the menus they create already leave the wallpaper
        // item out.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
        Activity gallery = Screens.start(Gallery132352.class, -1);
        ContextMenuBuilder cellMenu = Screens.contextMenu(cell(gallery, 0));
        assertNull(Screens.item(cellMenu, R.string.photo_context_menu_wallpaper));
        assertNotNull(Screens.item(cellMenu, R.string.photo_context_menu_share));
        Activity viewer = Screens.start(Gallery132356_Content.class, 0);
        // A fresh options menu for the viewer to fill through its own onCreateOptionsMenu.
        RoboMenu options = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.captions));
    }

    /** A gallery whose photo_files resource holds an empty first entry. */
    public static class Gallery132352WithAnEmptyEntry extends Gallery132352 {
        /**
         * Built on the first call and reused, so every getResources call returns the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            return resources != null ? resources
                    : (resources = withAnEmptyFirstEntry(super.getResources(), R.array.Gallery132352_photo_files));
        }
    }

    /**
     * The same as the class above, for the other gallery's photo_files array.
     */
    public static class Gallery132356WithAnEmptyEntry extends Gallery132356 {
        private Resources resources;

        @Override
        public Resources getResources() {
            return resources != null ? resources
                    : (resources = withAnEmptyFirstEntry(super.getResources(), R.array.Gallery132356_photo_files));
        }
    }

    /**
     * Uses base's assets, metrics and configuration, and returns only the given array with its
     * first entry blanked; every other id is passed through unchanged.
     */
    private static Resources withAnEmptyFirstEntry(final Resources base, final int array) {
        return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                // Writing entries[0] assumes the array has at least one entry.
                String[] entries = base.getStringArray(id);
                if (id == array) {
                    // As the platform reads an empty item: a new string, not the literal "".
                    entries[0] = new String();
                }
                return entries;
            }
        };
    }

    @Test
    public void anEmptyPhotoEntryIsNoPhotoToSetOrShare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        for (Class<? extends Activity> screen : List.of(Gallery132352WithAnEmptyEntry.class, Gallery132356WithAnEmptyEntry.class)) {
            Activity gallery = Screens.start(screen, -1);
            // Position 0 is the empty entry; the permission is already granted, so only the empty
            // entry can keep the copy from being made.
            setWallpaper(gallery, 0);
            gallery.onContextItemSelected(Screens.item(Screens.contextMenu(cell(gallery, 0)),
                    R.string.photo_context_menu_share));
            // Neither the wallpaper attempt nor the share started any activity.
            assertNull(shadowOf(gallery).getNextStartedActivity());
            assertFalse(copy("wallpaper.jpg").exists());
        }
    }

    /** A long press on the index cell and its wallpaper item; on a viewer, the page and the menu item. */
    private static void setWallpaper(Activity activity, int position) {
        // The two gallery classes and their subclasses, such as the empty entry ones, count as
        // index screens; any other activity is handled as a viewer.
        if (activity instanceof Gallery132352 || activity instanceof Gallery132356) {
            activity.onContextItemSelected(Screens.item(Screens.contextMenu(cell(activity, position)),
                    R.string.photo_context_menu_wallpaper));
        } else {
            ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        }
        // Runs the work the action posted before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View cell(Activity gallery, int position) {
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Measuring with 0, an unspecified spec, and laying out at 480 by 800 creates the grid's
        // child views so that getChildAt finds the cell.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // Child index matches adapter position only while the grid shows its first rows and the
        // cell lies within 480 by 800.
        return grid.getChildAt(position);
    }

    private static File copy(String name) {
        // The screens save copies in a folder under the public Pictures directory, and the first
        // folder listed is taken.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // When no folder exists yet, this gives a path in a relative "none" folder, which the
        // tests expect not to exist.
        return new File(folders == null || folders.length == 0 ? new File("none") : folders[0], name);
    }

    static byte[] asset(String path) throws IOException {
        // Reads the whole app asset, which serves as the reference bytes for copies and shares.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }
}
