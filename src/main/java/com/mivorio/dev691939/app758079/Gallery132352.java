/*
 * Shows a grid of photo thumbnails taken from bundled assets and lets the user open a photo, share
 * it, or set it as wallpaper from a long-press context menu. onCreate sizes square cells from the
 * display, builds a RecyclerView fed by PhotoAdapter, and registers WallpaperReceiver, which
 * onDestroy unregisters. Each context-menu item carries the adapter position as its item id and
 * the action as its group id. Setting a wallpaper first checks write-storage permission and keeps
 * the position in pendingPosition so onRequestPermissionsResult can resume. The wallpaper path
 * copies the asset to public storage, registers it with MediaStore and offers an ATTACH_DATA
 * chooser, or uses WallpaperManager directly; wallpaperPending links that call to the receiver's
 * success toast.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery132352 extends MivorioActivity {
    /**
     * Static and shared by every instance of this screen; its only use is isParentReachable's
     * check for the "material" style.
     */
    private static MivorioActivity.ThemeHelper appHelper = new MivorioActivity.ThemeHelper();
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Set to 2 before a permission request; the rationale dialog's listener passes it to
     * requestPermissions, and onRequestPermissionsResult handles code 2.
     */
    int permissionRequestCode;
    /**
     * -1 means no id has been fetched yet, so onCreate asks ContentAds for one at most once per
     * instance.
     */
    int contentAdId = -1;
    private int lastIndex = -1;
    /**
     * When WallpaperSupport reports no support, the wallpaper menu item is never added and
     * setAsWallpaper does nothing.
     */
    private boolean canSetWallpaper = !WallpaperSupport.isUnsupported();
    private boolean canShare = true;
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or by
     * WallpaperReceiver, so the success toast follows a change this screen asked for rather than
     * any wallpaper change.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side length in pixels of each square thumbnail, computed in onCreate and applied to every
     * thumbnail's layout params in PhotoViewHolder.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * Adapter position of the photo awaiting permission; read back by onRequestPermissionsResult,
     * because the menu item is gone by then.
     */
    private int pendingPosition;
    @SuppressWarnings("FieldCanBeLocal")
    private int layoutMode = 1;

    private Uri saveImageToGallery(int id, boolean asWallpaper) {
        Uri savedFile = null;
        String assetFile = getPhotoAssetPath(id);
        // getPhotoAssetPath returns "" when there is no file.
        if (!"".equals(assetFile)) {
            Uri assetUri = Uri.parse(assetFile);
            if (assetUri != null) {
                String assetFileName = assetUri.getLastPathSegment();
                // The suffix keeps the dot, so "sunset.png" gives ".png".
                String suffix = assetFileName.substring(assetFileName.lastIndexOf("."));
                String root = assetFileName;
                if (asWallpaper) {
                    root = "wallpaper";
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        suffix = assetFileName.substring(assetFileName.lastIndexOf("."));
                    } else {
                        suffix = ".jpg";
                    }
                } else {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        root = "image";
                        suffix = ".jpg";
                    }
                }
                File galleryFolder;
                // API 8 and later ask the platform for the public Pictures directory. Older builds
                // assemble the same location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    galleryFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Call Of Duty Wallpaper");
                } else {
                    galleryFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Call Of Duty Wallpaper");
                }
                // uniqueFileUri assumes the folder exists, so it is created on first use.
                if (!galleryFolder.exists()) {
                    galleryFolder.mkdirs();
                }
                // A numbered name is picked so earlier saves are never overwritten.
                savedFile = galleryFolder.getAbsolutePath() != null ? Uri.parse(uniqueFileUri(galleryFolder.getAbsolutePath(), root, suffix)) : null;
                if (savedFile != null) {
                    File destFile = savedFile != null ? new File(savedFile.getPath()) : null;
                    if (destFile != null) {
                        try {
                            // AssetManager.openFd works only for assets stored uncompressed.
                            // Otherwise it throws, the copy is skipped and the failure shown; the
                            // URI is still returned, of a file that does not exist.
                            copyAssetTo(
                                    getResources().getAssets().openFd(assetFile),
                                    destFile);
                            // The scan runs asynchronously, so setAsWallpaper's MediaStore lookup
                            // may not see the file yet and then inserts a row itself.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedFile));
                        } catch (IOException ioEx) {
                            ioEx.printStackTrace();
                            // Removes the partial or empty file so no broken image is left in the
                            // gallery folder.
                            destFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
        return savedFile;
    }

    /**
     * Maps a photo index to its asset path inside the fixed gallery folder. An entry "x.jpg"
     * yields "Gallery132352/gallery_758079_691939_132352/x.jpg", and an empty entry yields "".
     * Positions from the thumbnail array are used as indexes here, so the two arrays must stay
     * aligned; an index past the end throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int id) {
        String[] photoFiles =
                getResources().getStringArray(R.array.Gallery132352_photo_files);
        return !"".equals(photoFiles[id]) ? "Gallery132352" + "/gallery_758079_691939" + "_132352" + "/" + photoFiles[id] : "";
    }

    private static String uniqueFileUri(String path, String root, String suffix) {/*--Assume root directory exists.------------*/
        String fileName = root + suffix;
        File userFile = new File(path, fileName);
        int i = 0;
        while (userFile.exists()) {
            i++;
            fileName = root + i + suffix;
            userFile = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into destFile in 8 KB chunks. The input is closed before the output in the
     * finally block; any IOException is logged and rethrown to the caller.
     */
    private static void copyAssetTo(final AssetFileDescriptor assetFd, final File destFile) throws IOException {
        final byte[] buffer = new byte[8192];
        {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new BufferedInputStream(assetFd.createInputStream());
                os = new BufferedOutputStream(new FileOutputStream(destFile));
                int readCount;
                // read returns -1 at end of stream; a shorter read writes only readCount bytes, so
                // the last chunk is not padded.
                while ((readCount = is.read(buffer)) != -1) {
                    os.write(buffer, 0, readCount);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Does nothing when wallpapers are unsupported or the id has no asset. On API 9 and later, or
     * when IntentFallbacks prefers a chooser, it saves a copy, finds or creates its MediaStore row
     * and lets the user pick a wallpaper app. If no app can take the chooser and no fallback
     * exists, the asset is streamed straight to WallpaperManager. Older platforms take that direct
     * path immediately.
     */
    private void setAsWallpaper(int id) {
        Uri mediaStoreUri = null;
        Intent attachIntent = null;
        String assetFile = "";
        if (canSetWallpaper) {
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || IntentFallbacks.prefersChooser()) {
                    if (canSetWallpaper) {
                        assetFile = getPhotoAssetPath(id);
                        if (!"".equals(assetFile)) {
                            Uri galleryFile = saveImageToGallery(id, canSetWallpaper);
                            File destFile = new File(galleryFile.getPath());
                            String savedPath = destFile.getAbsolutePath();
                            // Looks the saved file up by its absolute path in the DATA column,
                            // reusing an existing MediaStore row so no duplicate is created.
                            Cursor cursor = getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{BaseColumns._ID},
                                    MediaStore.Images.ImageColumns.DATA + "=? ",
                                    new String[]{savedPath}, null);
                            // mediaStoreUri stays null if neither the lookup nor the insert
                            // yields a URI. In that case no chooser is shown.
                            if ((cursor != null) && (cursor.moveToFirst())) {
                                int imageId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                                mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                            } else {
                                if (destFile.exists()) {
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.DATA, savedPath);
                                    // Registers the file by hand when the scanner has not indexed
                                    // it yet; the file is checked first because a failed copy
                                    // leaves none.
                                    mediaStoreUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            if (mediaStoreUri != null) {
                                {
                                    attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                    attachIntent.setDataAndType(mediaStoreUri, "image/*");
                                    attachIntent.putExtra("mimeType", "image/*");
                                    // The grant flags let the chosen app open the MediaStore URI.
                                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                                    {
                                        // NEW_TASK starts the chooser in its own task.
                                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getActivityTitleForAnalytics();
                                        try {
                                            startActivity(chooser);
                                        } catch (ActivityNotFoundException ex) {
                                            // Reached when no activity can handle the chooser.
                                            // IntentFallbacks gets the first chance before the
                                            // wallpaper is set directly.
                                            if (IntentFallbacks.hasFallback()) {
                                                IntentFallbacks.showFallback(this);
                                            } else {

                                                assetFile = getPhotoAssetPath(id);
                                                try {
                                                    if (!"".equals(assetFile)) {
                                                        try {
                                                            // Set before setStream so the WALLPAPER_CHANGED
                                                            // broadcast that follows finds it true and shows the
                                                            // success toast.
                                                            wallpaperPending = true;
                                                            InputStream wallpaperInputStream =
                                                                    getResources().getAssets().open(assetFile);
                                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                            try {
                                                                wallpaperManager.setStream(wallpaperInputStream);
                                                            } finally {
                                                                // The stream is closed even when setStream throws.
                                                                wallpaperInputStream.close();
                                                            }
                                                            getActivityTitleForAnalytics();
                                                        } catch (IOException ioEx) {
                                                            wallpaperPending = false;
                                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                } catch (NullPointerException npe) {
                                                    // Leave the wallpaper unchanged.
                                                }
                                            }

                                        }


                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Pre-Gingerbread path with no chooser preference: the asset goes straight to
                    // WallpaperManager, and failure shows the same toast as the copy path.
                    assetFile = getPhotoAssetPath(id);
                    try {
                        if (!"".equals(assetFile)) {
                            wallpaperPending = true;
                            InputStream wallpaperInputStream =
                                    getResources().getAssets().open(assetFile);
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            try {
                                wallpaperManager.setStream(wallpaperInputStream);
                            } finally {
                                wallpaperInputStream.close();
                            }
                            getActivityTitleForAnalytics();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } // end if setAs wallpaper
        } // end if setting wallpaper
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Supplies the screen title from resources as the analytics label.
        return getString(R.string.Gallery132352_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent classes come from a resource array rather than code, so navigation targets can
        // change without touching this class.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation to a parent is offered only when the current style is "material".
        return appHelper.matchesStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group id picks the action: 1 sets the wallpaper, 3 shares, and 2 is consumed with no
     * effect. Other groups, and items without a position, go to the superclass. Sharing starts at
     * once, while wallpaper may first wait for permission.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        // The item id carries the adapter position set in onCreateContextMenu.
        // RecyclerView.NO_POSITION goes to the superclass.
        int photoId = item.getItemId();
        if (photoId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Code 2 matches the case in onRequestPermissionsResult, which resumes the
                        // wallpaper action.
                        permissionRequestCode = 2;
                        // Stored because the permission callbacks receive no menu item.
                        pendingPosition = photoId;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user; the permission is requested
                                // again once the user confirms.

                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery132352.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);

                                                break;
                                            default:
                                                // do nothing
                                                break;
                                        }

                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                // Both buttons share the listener; only the positive one requests
                                // permission, so cancel leaves everything unchanged.
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener) ;
                                AlertDialog confirmDialog = builder.create();
                                confirmDialog.show();
                            } else {

                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission already granted, so the wallpaper is set right away.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                case 3:
                    if (canShare) {
                        {
                            Intent shareIntent = null;
                            if (canShare) {
                                {
                                    // The type is image/jpeg whatever the asset's extension.
                                    shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("image/jpeg");
                                    String imagePath = getPhotoAssetPath(photoId);
                                    if (!"".equals(imagePath)) {
                                        shareIntent.putExtra(
                                                Intent.EXTRA_STREAM,
                                                Uri.parse("content://com.mivorio.dev691939.app758079.provider.FileAssetProvider/" + imagePath));
                                        shareIntent = Intent.createChooser(
                                                shareIntent,
                                                getString(R.string.share_using));
                                    } else {
                                        // An index with no asset shares nothing.
                                        shareIntent = null;
                                    }
                                }

                            }
                            if (shareIntent != null) {
                                startActivity(shareIntent);
                            }
                        }

                    }
                    break;
                case 2:
                    // Group 2 has no menu item here; it reports handled without acting.
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }

        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy; the two must stay paired.
        super.onCreate(savedInstanceState);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (contentAdId == -1) {
            contentAdId = ContentAds.getId(this);
        }
        setToolbarTitle(R.string.Gallery132352_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // A third of the shorter side sets the first size, then columns are rounded up and the
            // size shrunk to fill the width exactly. For 1080x1920: min(360, 640)=360, 3 columns,
            // 360 px. For 1920x1080: 360, 1920/360=5 but 5 < 5.33 so 6 columns, size 1920/6=320.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            if (columnCount < (((double) display.getWidth()) / thumbSize)) {
                columnCount++;
            }
            thumbSize = display.getWidth() / columnCount;
            // Item changes never resize the RecyclerView itself, which saves layout passes.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this);
            if (layoutMode == 1) {
                // Spacing is added only for the grid, with 4.0 passed as its size.
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad banner is attached even when the layout has no recycler.
        AdBanner.attach(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes with the position saved before the request. A denial does nothing.
                    setAsWallpaper(pendingPosition);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void setContentView() {
        // onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout; without the
        // recycler the grid is skipped.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED while registered. The toast appears only while a request
     * is pending, and clearing the flag gives one toast per request.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Each item is one entry of photo_index_files, shown as a thumbnail loaded through the shared
     * ViewOptions loader. Field initializers use the outer activity's resources, so the adapter
     * must be built after the activity exists, as onCreate does.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        int fileArrayId = R.array.Gallery132352_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(fileArrayId);
        private final LayoutInflater inflater;
        private ViewOptions imageLoader = null;
        private Context context;

        public PhotoAdapter(final Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ViewOptions.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PhotoAdapter.PhotoViewHolder vh = (PhotoAdapter.PhotoViewHolder) holder;
            if (vh != null) {
                if (vh.thumbnail != null) {
                    // Same folder as getPhotoAssetPath but a different array, so thumbnail
                    // position n must match full photo n.
                    String imageLocation = "Gallery132352" + "/gallery_758079_691939" + "_132352" + "/" + photoFiles[position];
                    ThumbnailCallback callback = new ThumbnailCallback(vh.thumbnail, imageLocation);
                    // The view is tagged with the location before loading. A drawable returned
                    // right away is shown and the tag cleared; otherwise the tag stays and display
                    // is left to the callback, which holds the same view and location.
                    vh.thumbnail.setTag(imageLocation);
                    BitmapDrawable drawable = imageLoader.loadDrawable(imageLocation, callback);
                    if (drawable != null) {
                        vh.thumbnail.setImageDrawable(drawable);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflates from the parent's context, and attachToRoot is false because RecyclerView
            // adds the view itself.
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView);
        }

        /**
         * Holds one grid cell and answers both a tap, which opens the photo, and a long press,
         * which builds the context menu.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // With neither action available no menu listener is set, so a long press shows
                // nothing.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of thumbSize computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                int position = getAdapterPosition();
                try {
                    {
                        // The content screen is found by class name; when absent, the tap does
                        // nothing. CLEAR_TOP and "index_position" tell it which photo to open.
                        Class<?> contentClass = Class.forName("com.mivorio.dev691939.app758079.Gallery132352_Content");
                        Intent intent = new Intent(Gallery132352.this, contentClass);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("index_position", position);
                        ActivityLauncher.start(Gallery132352.this, intent);
                    }
                } catch (final ClassNotFoundException e) {
                    // No content screen to open.
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes into each item's id and the action into its group id;
                // onContextItemSelected reads them back, so the group ids 1 and 3 must match its
                // cases.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }
}
