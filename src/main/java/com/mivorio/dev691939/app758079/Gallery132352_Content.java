/*
 * A swipeable photo viewer that shows one fragment per photo listed in a string-array resource,
 * and lets the user toggle captions, share the current photo, or set it as wallpaper. The pager
 * adapter builds each fragment from parallel file, title and caption arrays and keeps weak
 * references by position, so caption changes can reach fragments that are already live. The
 * captionsShown flag is the single caption state: it is saved and restored with instance state and
 * pushed to fragments on page selection, scrolling and the menu toggle. Setting a wallpaper always
 * starts in checkStoragePermission, which either requests write permission (answered in
 * onRequestPermissionsResult under code 2) or calls setWallpaperAt directly; that method either
 * streams the asset into WallpaperManager or copies it to public Pictures storage, registers it
 * with MediaStore and offers an ACTION_ATTACH_DATA chooser.
 */
package com.mivorio.dev691939.app758079;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the pager's page-change listener in onCreate, so page selection and
 * scrolling drive the caption updates below.
 */
public class Gallery132352_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
    int selectedPosition = -1;

    /**
     * Set to 2 in checkStoragePermission and passed as the request code from the rationale dialog;
     * onRequestPermissionsResult matches the literal 2, so the two must stay equal.
     */
    private int permissionRequestCode;

    /**
     * When true, onCreate moves the pager to the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the activity is constructed; when false, both wallpaper menu entries are left out
     * and setWallpaperAt does nothing.
     */
    private boolean wallpaperAllowed = !WallpaperSupport.isUnsupported();
    private boolean shareAllowed = true;
    /**
     * Starting caption state when no saved state exists; when false, onCreateOptionsMenu also
     * removes the captions toggle.
     */
    private boolean captionsDefault = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true only just before a direct WallpaperManager.setStream call, and cleared on
     * IOException or by the receiver. The success toast therefore appears only for wallpapers this
     * activity set itself, not for changes made through the chooser or by other apps.
     */
    private boolean wallpaperPending = false;
    /**
     * Overwritten in onCreate and onRestoreInstanceState from the "CaptionState" saved value, so
     * this initializer only matters until onCreate runs.
     */
    private boolean captionsShown = captionsDefault;

    private ViewOptions viewOptions = null;

    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the flag filters it to
            // requests started here; clearing it limits each request to one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Set the title of the toolbar.
        setToolbarTitle(R.string.Gallery132352_activity_title);

        if (savedInstanceState != null) {
            // A bundle without the key yields true, whatever captionsDefault is.
            captionsShown = savedInstanceState.getBoolean("CaptionState",true);
        } else {
            captionsShown = captionsDefault;
        }

        viewOptions = ViewOptions.getInstance(this);

        // Register for the wallpaper set notification
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy; the receiver is live for
        // the whole created lifetime, not only while the activity is visible.
        registerReceiver(wallpaperReceiver, filter);

        // FragmentStatePagerAdapter creates fragments lazily through getItem and saves or drops
        // them as pages leave the offscreen window.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Set some padding between images
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        // The adapter is attached before setCurrentItem below, so the requested index is resolved
        // against the adapter's count.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

         // Check whether we need to set the current item from the intent arguments
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // Missing extras or a missing key both give -1, which leaves the pager on its first
            // page.
            int requiredPosition = extras != null ? extras.getInt("index_position", -1) : -1;
            // Passing false for smoothScroll jumps straight to the page without a swipe animation.
            if (requiredPosition != -1) {
                // Yes, so let's set the current item on the pager
                pager.setCurrentItem(requiredPosition, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.show(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static, so one helper is shared by every instance; in this class it is used only by
     * isParentReachable.
     */
    private static MivorioActivity.ThemeHelper navHelper = new ThemeHelper();

    @Override
    protected int getDetailOverridesResId() {
        // Only the two unpinned styles are remapped; any other style id from the superclass is
        // returned unchanged. For example, DetailOverrides_UnpinnedNoImage becomes
        // DetailOverrides_PinnedNoImage.
        int resId = super.getDetailOverridesResId();

        // Map the unpinned detail overrides to their pinned counterparts.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    protected boolean isDetailActivity () {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor () {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation is reported as available only when navHelper finds that this activity
        // matches the "material" style.
        return navHelper.matchesStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery132352_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Both items have id 0, so the action is encoded in the group id: 1 for wallpaper and 3
        // for share. onContextItemSelected switches on getGroupId, not getItemId.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) menu.add(1,0,0,R.string.photo_context_menu_wallpaper);
        if (shareAllowed) menu.add(3,0,0,R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean consumed = false;

        int currentIndex = pager.getCurrentItem();
        // Every case still marks the item consumed, even when its feature flag is off, so super
        // never sees group ids 1 to 3.
        if (currentIndex != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    // User requested 'Set as wallpaper'.
                    if (wallpaperAllowed) checkStoragePermission();
                    consumed = true;
                } break;
                case 2: {
                    consumed = true;
                } break;
                case 3: {
                    if (shareAllowed) {
                        // createShareIntent returns null when the current index has no asset path;
                        // in that case nothing is started.
                        Intent sendIntent = createShareIntent(currentIndex);
                        if (sendIntent != null) startActivity(sendIntent);
                    }
                    consumed = true;
                } break;
            }
        }

        // Group ids not handled above, and the case where the current item is -1, fall through to
        // the superclass.
        if (!consumed) consumed = super.onContextItemSelected(item);
        return consumed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // If optional items are not relevant, we must now remove them
        if (menu != null) {
            // The XML menu always carries the captions and wallpaper entries, so they are removed
            // after inflation instead of being added conditionally.
            if (!captionsDefault) menu.removeItem(R.id.captions);
            if (!wallpaperAllowed) menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareAllowed) {
            // Share is added in code rather than from XML, with SHOW_AS_ACTION_ALWAYS so it stays
            // on the toolbar instead of moving into the overflow.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                // Set the icon on the menu item
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        switch (item.getItemId()) {
            case R.id.captions: {
                // Toggle the caption state
                captionsShown = !captionsShown;

                // Apply the new state to the current photo immediately
                int currentPosition = pager.getCurrentItem();
                // Only the visible page gets immediate=true; the loop below passes false to every
                // other live fragment.
                setFragmentCaptions(currentPosition, captionsShown, true);

                // Apply the same state to all other instantiated fragments
                for (int pos = 0; pos < pagerAdapter.getCount(); pos++) {
                    // Only positions that have passed through instantiateItem have entries. A
                    // missing key or a cleared reference gives null and is skipped, so pages never
                    // built pick up captionsShown later through getItem or setFragmentCaptions.
                    WeakReference<Fragment> weakFragment = pagerAdapter.fragmentRefs.get(pos);
                    PhotoViewerFragment fragment = weakFragment != null ? (PhotoViewerFragment)weakFragment.get() : null;
                    if (pos != currentPosition && fragment != null) {
                        fragment.setCaptionsVisible(captionsShown, false);
                    }
                }

                consumed = true;
            } break;
            // Follows the same permission-first path as context-menu group 1.
            case R.id.set_as_wallpaper: {
                checkStoragePermission();

                consumed = true;
            } break;
            case R.id.share: {
                startActivity(createShareIntent(pager.getCurrentItem()));
                consumed = true;
            } break;
        }

        if (!consumed) consumed = super.onOptionsItemSelected(item);
        return consumed;
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's currentView reference on every page change, before captions are
        // applied to the newly selected page.
        pager.currentView = null;

        // Update caption visibility of selected fragment
        setFragmentCaptions(position, captionsShown, false);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Update the caption visibility in the current and next fragments
        // as they slide into view.
        setFragmentCaptions(position, captionsShown, false);
        // On the last page the next position is past the end and is dropped by the range check in
        // setFragmentCaptions; for example, with 5 photos on page 4, position 5 is ignored.
        setFragmentCaptions(position + 1, captionsShown, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setFragmentCaptions(int position, boolean shown, boolean immediate) {
        // Guards against the position + 1 from onPageScrolled and against -1, so callers do not
        // need to clamp.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // Get a valid fragment
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                // Call the method to set the caption state as requested
                fragment.setCaptionsVisible(shown, immediate);
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keys are page positions. Weak references keep the map from holding fragments the adapter
         * has destroyed, and destroyItem clears them without removing the key.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Recomputed from the resource on each call. The title and caption arrays must be at
            // least as long as the files array, because getItem indexes all three with the same
            // position.
            return getResources().getStringArray(R.array.Gallery132352_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
             Fragment item = null;

            Resources resources = getResources();
             if (resources != null) {
                 String[] files = resources.getStringArray(R.array.Gallery132352_photo_files);
                 String[] titles = resources.getStringArray(R.array.Gallery132352_photo_titles);
                 String[] captions = resources.getStringArray(R.array.Gallery132352_photo_captions);
                 if (files != null && titles != null && captions != null) {
                     // Asset paths are the fixed folder prefix plus the file entry; a file entry
                     // "a.jpg" becomes "Gallery132352/gallery_758079_691939_132352/a.jpg". The
                     // current captionsShown is passed in, so newly built pages start in the
                     // current state.
                     item = PhotoViewerFragment.newInstance("Gallery132352/gallery_758079_691939_132352/" + files[position],
                             titles[position], captions[position], captionsShown, viewOptions);
                 }
             }

             // Stays null only when resources or one of the arrays is unavailable.
             return item;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoViewerFragment item = (PhotoViewerFragment)super.instantiateItem(container, position);

            if (item != null) {
                WeakReference<Fragment> weakFragment = fragmentRefs.get(position);
                // Any earlier reference for this position is cleared before being replaced, so a
                // stale fragment from a previous instantiation is no longer reachable through the
                // map.
                if (weakFragment != null) weakFragment.clear();

                fragmentRefs.put(position, new WeakReference<Fragment>(item));
            }

            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container,position,object);

            WeakReference<Fragment> weakFragment = fragmentRefs.get(position);
            // The key stays in the map with a cleared reference; the caption loop in
            // onOptionsItemSelected treats that as null and skips it.
            if (weakFragment != null) weakFragment.clear();
        }
    }

    private Intent createShareIntent(int currentIndex) {
        Intent sendIntent = null;

        if (shareAllowed) {
            if (shareAllowed) {
                // Create the intent
                sendIntent = new Intent(Intent.ACTION_SEND);

                // Set the MIME type of the intent
                sendIntent.setType("image/jpeg");

                boolean abort = false;
                // An empty string, not null, signals an index outside the files array or a blank
                // entry.
                String path = getPhotoAssetPath(currentIndex);
                if (!"".equals(path)) {
                    // The stream extra is a content URI whose path is the asset-relative path
                    // built by getPhotoAssetPath.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev691939.app758079.provider.FileAssetProvider/" + path));
                } else {
                    abort = true;
                }

                if (abort) sendIntent = null;
            }

            // The send intent is wrapped in a chooser titled share_using; when there is no path
            // the method returns null instead of a chooser.
            if (sendIntent != null) sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
        }

        return sendIntent;
    }

    private String getPhotoAssetPath(int index) {
        // Load the resources
        Resources resources = getResources();
        String relativePathPrefix = "Gallery132352/gallery_758079_691939_132352/";

        // Load the photo assets resource
        String[] photoPathArray = resources.getStringArray(R.array.Gallery132352_photo_files);
        // For example, with 3 entries an index of 3 or -1 returns "", as does an index whose entry
        // is an empty string.
        if (index >= 0 && index < photoPathArray.length && !"".equals(photoPathArray[index])) {
            return relativePathPrefix + photoPathArray[index];
        } else {
            return "";
        }
    }

    private void setWallpaperAt(int position) {
        // Set this photo to be the new wallpaper
        if (wallpaperAllowed) {
            // Get the asset path for the current item
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !IntentFallbacks.prefersChooser()) {
                String path = getPhotoAssetPath(position);
                if (!"".equals(path)) {
                    // Get the assets
                    try {
                        // Set our action as pending
                        wallpaperPending = true;

                        // Open the asset stream and set the wallpaper
                        AssetManager assets = getResources().getAssets();
                        // Paths from getPhotoAssetPath are relative to the assets root, the form
                        // AssetManager.open expects.
                        InputStream is = assets.open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // Closed in finally, so the asset stream is released even when
                            // setStream throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Unset our action as pending
                        wallpaperPending = false;

                        // Something went wrong, so output a helpful message...
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperAllowed) {
                // Get the asset path for the current item
                String path = getPhotoAssetPath(position);
                if (!"".equals(path)) {
                    // Copy the asset to disk and scan the file
                    Uri savedPhotoUri = copyPhotoToPictures(position, wallpaperAllowed);

                    File file = new File(savedPhotoUri.getPath());
                    String photoPath = file.getAbsolutePath();
                    Uri uri = null;
                    // Looks for an existing MediaStore row whose DATA column equals the copied
                    // file's path, so a file already indexed by the media scanner is reused
                    // instead of inserted again.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{photoPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, photoPath);
                        uri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Closed after both branches, since the cursor is read only in the first one.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (uri != null) {

                        // Create the intent
                        String mimeType = "image/*";

                        // Set the URI in the intent
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // ACTION_ATTACH_DATA with the MediaStore URI lets the user pick an app
                        // that accepts the image; the "mimeType" extra repeats the type for
                        // receivers that read it from extras.
                        intent.setDataAndType(uri, mimeType);
                        intent.putExtra("mimeType", mimeType);
                        // The URI permission flags let the chosen app open the MediaStore URI even
                        // if it lacks its own storage permission.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Show the chooser
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                        // Start the chooser in a new task
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        // When no activity can handle the chooser, IntentFallbacks supplies an
                        // alternative if it has one; otherwise the asset is streamed straight into
                        // WallpaperManager, as in the pre-Gingerbread branch.
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e ) {
                            if (IntentFallbacks.hasFallback()) {
                                IntentFallbacks.showFallback(this);
                            } else {

                                try {
                                    if (!"".equals(path)) {
                                        // Get the assets
                                        try {
                                            // Set our action as pending
                                            wallpaperPending = true;

                                            // Open the asset stream and set the wallpaper
                                            AssetManager assets = getResources().getAssets();
                                            InputStream is = assets.open(path);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            // Unset our action as pending
                                            wallpaperPending = false;

                                            // Something went wrong, so output a helpful message...
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e4) {}

                            }
                        }
                    }
                }
            }
        }
    }

    private Uri copyPhotoToPictures(int currentIndex, boolean setAsWallpaper) {
        Uri destinationUri = null;

        String assetPath = getPhotoAssetPath(currentIndex);
        if (!"".equals(assetPath)) {
            // Copy the asset to disk and scan the file
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // Determine the target name
                String fileName = assetUri.getLastPathSegment();
                // Takes the extension from the last dot onward; for "sunset.jpg" this is ".jpg".
                String extPlusDot = fileName.substring(fileName.lastIndexOf("."));

                // In wallpaper mode the base name is replaced, so "sunset.jpg" is saved as
                // "wallpaper.jpg", or as a numbered variant when that file already exists.
                if (setAsWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extPlusDot = ".jpg";
                    } else {
                        extPlusDot = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extPlusDot = ".jpg";
                    }
                }

                // Determine the target directory
                File targetDirectory;
                // getExternalStoragePublicDirectory exists from Froyo (API 8); earlier versions
                // build the same Pictures path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator + "Call Of Duty Wallpaper");
                } else {
                    targetDirectory = new File(Environment.getExternalStorageDirectory()
                            + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Call Of Duty Wallpaper");
                }

                if (!targetDirectory.exists()) {
                    // Creates the subfolder and any missing parents on first use.
                    targetDirectory.mkdirs();
                }

                String targetUri = targetDirectory.getAbsolutePath();
                if (targetUri != null) {
                    targetUri = buildUniqueFilePath(targetUri, fileName, extPlusDot);
                }

                Uri providerUri;
                File destinationFile;
                if (targetUri != null) {
                    providerUri = Uri.parse(targetUri);
                    destinationFile = providerUri != null ? new File(providerUri.getPath()) : null;
                } else {
                    providerUri = null;
                    destinationFile = null;
                }

                if (destinationFile != null) {
                    // Copy from the Asset to Pictures
                    try {
                        // AssetManager.openFd works only on assets stored uncompressed in the
                        // package; a compressed asset throws FileNotFoundException, which lands in
                        // the IOException handler below.
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
                        // After the copy, ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to
                        // index the new file, so the later MediaStore query in setWallpaperAt can
                        // find its row.
                        copyAssetToFile(assetDescriptor, destinationFile);
                        // Scan the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, providerUri));
                        // ... and remember where it went
                        destinationUri = providerUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partly written file is deleted and a toast shown, but providerUri is
                        // still returned; setWallpaperAt then finds no row and no file, so uri
                        // stays null and no chooser opens.
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        // save the uri of the photo in picture folder
                        destinationUri = providerUri;
                    }
                }
            }
        }

        return destinationUri;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, writing only the bytes read each time, so
     * the final short chunk is not padded. IOExceptions are printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetDescriptor,
                                        File fileOut) throws IOException {
        BufferedInputStream bufferedIn = null;
        BufferedOutputStream bufferedOut = null;
        try {
            bufferedIn = new BufferedInputStream(assetDescriptor.createInputStream());
            bufferedOut = new BufferedOutputStream(new FileOutputStream(fileOut));
            final int length = 8192;
            byte[] buffer = new byte[length];
            int sizeRead;
            while ((sizeRead = bufferedIn.read(buffer)) != -1) {
                bufferedOut.write(buffer, 0, sizeRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedIn != null) {
                    bufferedIn.close();
                }
                if (bufferedOut != null) {
                    // Closing the buffered output stream flushes its last buffered bytes to the
                    // file; an IOException thrown while closing is also printed and rethrown.
                    bufferedOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String buildUniqueFilePath(String directoryPath,
                                              String fileName,
                                              String suggestedExtension) {
        String candidateFileName = fileName + suggestedExtension;
        File candidateFile = new File(directoryPath, candidateFileName);

        int count = 0;
        while (candidateFile.exists()) {
            count++;
            candidateFileName = fileName + count + suggestedExtension;
            candidateFile = new File(directoryPath, candidateFileName);
        }

        return "file://" + directoryPath + File.separator + candidateFileName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the request made by checkStoragePermission. Empty grant arrays mean the
            // prompt was cancelled, and a denial likewise does nothing; only a grant sets the
            // wallpaper for the page shown when the result arrives.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    setWallpaperAt(pager.getCurrentItem());
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Always sets the wallpaper on the current page in the end, either immediately when write
     * permission is already held or later through onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        // We need file write permission, so check for it
        permissionRequestCode = 2;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The rationale flag is true when the user has denied the permission before without
            // choosing not to be asked again; the explanation dialog is shown first in that case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button is handled; Cancel just closes the dialog with
                        // no permission request and no wallpaper change.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                ActivityCompat.requestPermissions(Gallery132352_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2 );
            }
        } else {
            // Permission already held: set the wallpaper for the page currently shown without
            // prompting.
            setWallpaperAt(pager.getCurrentItem());
        }
    }


	@Override
    public void onSaveInstanceState(Bundle outState) {
        // The caption flag is stored under "CaptionState", the key that onCreate and
        // onRestoreInstanceState read back.
        super.onSaveInstanceState(outState);

        // Save the caption state
        if (outState != null) outState.putBoolean("CaptionState", captionsShown);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore activity state if present
        if (savedInstanceState != null) {
            // Runs after onStart and reads the same value onCreate already loaded; the field is
            // set before super restores the view hierarchy state.
            captionsShown = savedInstanceState.getBoolean("CaptionState",true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }


}
