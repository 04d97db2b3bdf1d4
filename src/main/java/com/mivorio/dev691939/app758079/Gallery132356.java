/*
 * Shows the photos named in a string-array resource as a grid of square thumbnails loaded from the
 * app's assets, and lets the user open, share or set each one as wallpaper. Tapping a thumbnail
 * starts a content activity with the item's position, and long-pressing opens a context menu whose
 * item id carries that position and whose group id picks the action. Setting a wallpaper first
 * asks for storage write permission, keeping the position in pendingItemId across the request.
 * setAsWallpaper then either streams the asset straight into WallpaperManager or copies it to
 * public storage and offers it through an ACTION_ATTACH_DATA chooser. The wallpaperPending flag is
 * shared with a receiver, registered in onCreate and unregistered in onDestroy, which shows a
 * success toast for a wallpaper change this activity started.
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

public class Gallery132356 extends MivorioActivity {
    /**
     * One static ThemeHelper serves every instance; isParentReachable uses it to test for the
     * "material" style.
     */
    private static MivorioActivity.ThemeHelper helper = new MivorioActivity.ThemeHelper();

    /**
     * -1 means no id yet; onCreate fetches it from ContentAds only while it is still -1.
     */
    int adId = -1;
    /**
     * Set to 2 before a permission request; the rationale dialog's OK button passes it on, and
     * onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;

    /**
     * Adapter position of the photo chosen for wallpaper, kept so the permission result callback
     * can finish the job later.
     */
    private int pendingItemId;
    private int selectedIndex = -1;
    /**
     * Fixed when the activity object is built; it gates both the context-menu entry and the
     * wallpaper handler.
     */
    private boolean wallpaperAllowed = !WallpaperSupport.isUnsupported();
    private boolean shareAllowed = true;
    /**
     * True only between a direct WallpaperManager.setStream call and the following
     * ACTION_WALLPAPER_CHANGED broadcast, or until that call fails.
     */
    private boolean wallpaperPending = false;

    /**
     * Must stay registered exactly from onCreate to onDestroy, since onDestroy unregisters it
     * unconditionally.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Thumbnail side in pixels and grid column count, both worked out from the display size in
     * onCreate.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value falls back to a plain vertical
     * list.
     */
    private int layoutMode = 1;

    private Uri exportPhotoToStorage( int itemId, boolean wallpaper ) {
        String photoFile = getPhotoAssetPath( itemId );
        Uri exportedImage = null;
        File outputDir;

        if ( !"".equals( photoFile ) ) {
            Uri assetUri = Uri.parse( photoFile );

            if ( assetUri != null ) {
                String fileName = assetUri.getLastPathSegment();

                File outputFile = null;

                String baseName = "image";
                // The extension includes the dot, so "Gallery132356/.../sunset.png" gives last
                // segment "sunset.png" and extension ".png".
                String extension = fileName.substring( fileName.lastIndexOf( "." ) );

                if ( wallpaper ) {
                    baseName = "wallpaper";

                    if ( fileName != null && !fileName.equals( "" ) ) {
                        extension = fileName.substring( fileName.lastIndexOf( "." ) );
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    if ( fileName != null && !fileName.equals( "" ) ) {
                        baseName = fileName;
                    } else {
                        extension = ".jpg";
                    }

                }

                // getExternalStoragePublicDirectory exists only from API 8 (Froyo), so older
                // devices build the same Pictures path by hand.
                if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ) {
                    outputDir = new File( Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Call Of Duty Wallpaper" ); //$NON-NLS-0$
                } else {
                    outputDir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "Call Of Duty Wallpaper" );
                }

                // Creates Pictures and the app folder together if they are missing; the copy below
                // cannot open its output file without them.
                if ( !outputDir.exists() ) {
                    outputDir.mkdirs();
                }

                String filePath = outputDir.getAbsolutePath();

                if ( filePath != null ) {
                    filePath = uniqueFileUri( filePath, baseName, extension );
                }

                if ( filePath != null ) {
                    exportedImage = Uri.parse( filePath );

                    if ( exportedImage != null ) {
                        outputFile = new File( exportedImage.getPath() );
                    }
                }

                if ( outputFile != null ) {
                    try {
                        // openFd needs an uncompressed asset; otherwise it throws, and this is
                        // handled like any other copy failure in the catch below.
                        copyAssetToFile( getResources().getAssets().openFd( photoFile ), outputFile );
                        // Indexing the new file lets setAsWallpaper later find its MediaStore row
                        // by path.
                        sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedImage ) );
                    } catch ( IOException e ) {
                        e.printStackTrace();
                        // Removes the partly written copy so no broken image stays in the public
                        // folder.
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return exportedImage;
    }

    /**
     * Maps a position to "Gallery132356/gallery_758079_691939_132356/<entry>" using the full-size
     * array; for example, entry "p1.jpg" at position 0 gives ".../p1.jpg". An empty entry yields
     * "", which every caller treats as no photo. Positions outside the array throw.
     */
    private String getPhotoAssetPath( int itemId ) {
        int photoFilesArrayId = R.array.Gallery132356_photo_files;
        Resources resources = getResources();
        String folderRoot = "Gallery132356/gallery_758079_691939_132356"; //$NON-NLS-0$

        String files[] = resources.getStringArray( photoFilesArrayId );
        String fileUri = "";

        if ( !"".equals( files[itemId] ) ) {
            fileUri = folderRoot + "/" + files[itemId];                    }

        return fileUri;
    }

    private static String uniqueFileUri( String directory, String baseName, String extension ) {
        int count = 0;
        String fileName = baseName + extension;

        File file = new File( directory, fileName );

        while ( file.exists() ) {
            count++;
            fileName = baseName + count + extension;
            file = new File( directory, fileName );
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks, writing only the bytesRead bytes of each read so the last
     * partial chunk is not padded. Any IOException is printed and thrown again so the caller can
     * delete the file and warn the user. Both streams are closed in finally, the input first.
     */
    private static void copyAssetToFile( AssetFileDescriptor assetFile, File toFile ) throws IOException {
        int bytesRead;
        byte[] buffer = new byte[8192];
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream( assetFile.createInputStream() );
            outputStream = new BufferedOutputStream( new FileOutputStream( toFile ) );

            while ( ( bytesRead = inputStream.read( buffer ) ) != -1 ) {
                outputStream.write( buffer, 0, bytesRead );
            }
        } catch ( IOException e ) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if ( inputStream != null ) {
                    inputStream.close();
                }

                if ( outputStream != null ) {
                    outputStream.close();
                }
            } catch ( IOException e ) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Two routes: before Gingerbread, unless IntentFallbacks.prefersChooser() is true, the asset
     * is streamed straight into WallpaperManager; otherwise it is exported, given a MediaStore
     * content Uri and offered to other apps to "set as". Nothing happens when wallpaper is
     * disabled or the item has no asset path.
     */
    private void setAsWallpaper( int itemId ) {
        if ( wallpaperAllowed ) {
            if ( ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ) && !IntentFallbacks.prefersChooser() ) {
                String file = getPhotoAssetPath( itemId );

                if ( !"".equals( file ) ) {
                    try {
                        // Raised before setStream so the receiver can tell this wallpaper change
                        // apart from others; the catch lowers it again on failure.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open( file );
                        WallpaperManager wm = WallpaperManager.getInstance( this );

                        try {
                            // The asset stream is closed in finally whether or not setStream
                            // succeeds.
                            wm.setStream( is );
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();

                    } catch ( IOException e ) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if ( wallpaperAllowed ) {
                    String file = getPhotoAssetPath( itemId );

                    if ( !"".equals( file ) ) {
                        // Passes true for wallpaper, since wallpaperAllowed must be true here, so
                        // the copy is named "wallpaper<ext>".
                        Uri photoUri = exportPhotoToStorage( itemId, wallpaperAllowed );
                        File photoFile = new File( photoUri.getPath() );
                        String filePath = photoFile.getAbsolutePath();

                        // Looks for a MediaStore image row whose DATA column equals the exported
                        // file's path; the scan request sent during export may not have finished
                        // yet.
                        Cursor imagesCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=? ",
                                new String[] { filePath }, null);

                        Uri mediaStoreUri = null;

                        // An existing row becomes a content Uri by its _ID; id 42, for example,
                        // gives EXTERNAL_CONTENT_URI followed by "/42".
                        if ( imagesCursor != null && imagesCursor.moveToFirst() ) {
                            int id = imagesCursor.getInt( imagesCursor.getColumnIndex( MediaStore.MediaColumns._ID ) );
                            mediaStoreUri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ) );

                        } else if ( photoFile.exists() ) {
                            // No row yet: a row holding only the file path is inserted directly,
                            // and the returned Uri is used instead.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);

                            mediaStoreUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        if ( imagesCursor != null ) {
                            imagesCursor.close();
                        }

                        if ( mediaStoreUri != null ) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick an app that
                            // uses the photo, such as a wallpaper setter. Read and write grants
                            // let that app open the content Uri.
                            Intent attachIntent = new Intent( Intent.ACTION_ATTACH_DATA );
                            attachIntent.setDataAndType( mediaStoreUri, "image/*" );
                            attachIntent.putExtra( "mimeType", "image/*" );
                            attachIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );

                            Intent chooser = Intent.createChooser( attachIntent, getString( R.string.set_as_chooser_title ) );
                            // NEW_TASK lets the chosen app start in its own task.
                            chooser.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                            getActivityTitleForAnalytics();

                            try {
                                startActivity( chooser );

                            } catch ( ActivityNotFoundException e ) {
                                // With no app to handle the chooser, a fallback screen is shown if
                                // one exists; otherwise the asset is streamed into
                                // WallpaperManager as on the older-device route.
                                if ( IntentFallbacks.hasFallback() ) {
                                    IntentFallbacks.showFallback( this );

                                } else {
                                    try {
                                        if ( !"".equals( file ) ) {
                                            try {
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open( file );
                                                WallpaperManager wm = WallpaperManager.getInstance( this );

                                                try {
                                                    wm.setStream( is );
                                                } finally {
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();

                                            } catch ( IOException e2 ) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    } catch ( NullPointerException e3 ) {
                                        // Ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Title shown for this screen, taken from a string resource.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString( R.string.Gallery132356_activity_title );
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
        return getResources().getStringArray( R.array.activity_000_classes );
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The parent screen is reachable only when the current style matches "material".
     */
    @Override
    protected boolean isParentReachable() {
        return helper.matchesStyle( this, "material" );
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * The item id holds the adapter position set in onCreateContextMenu, and the group id selects
     * the action. Group 1 sets wallpaper after the permission check, group 3 shares, group 2 does
     * nothing, and other groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected( MenuItem item ) {
        boolean handledItem = false;
        int itemId = item.getItemId();

        // getAdapterPosition gives RecyclerView.NO_POSITION when the holder has no current
        // position, so such an item is passed to the superclass.
        if (itemId != RecyclerView.NO_POSITION) {
            handledItem = true;

            switch ( item.getGroupId() ) {
                case 1: {
                    if ( wallpaperAllowed ) {
                        permissionRequestCode = 2;
                        pendingItemId = itemId;

                        // Without write permission: if Android advises a rationale, a dialog
                        // explains it and only its OK button asks again; otherwise the request is
                        // made at once. The result arrives in onRequestPermissionsResult.
                        if ( ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE )
                                != PackageManager.PERMISSION_GRANTED ) {
                            if ( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString( R.string.file_save_permission_request );

                                final DialogInterface.OnClickListener rerequest = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch ( which ) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery132356.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            }

                                            default:
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this );
                                alertDialogBuilder.setMessage( message ).setPositiveButton( android.R.string.ok, rerequest ).setNegativeButton( android.R.string.cancel, rerequest ).create().show();

                            } else {
                                // Literal 2 matches permissionRequestCode set above and the case
                                // handled in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }

                        } else {
                            // Permission already granted, so the wallpaper is set straight away.
                            setAsWallpaper( pendingItemId );
                        }
                    }
                    break;
                }

                case 2: {

                    break;
                }

                case 3: {
                    if ( shareAllowed ) {
                        Intent shareBinaryIntent = null;

                        if ( shareAllowed ) {
                            // Sends the photo as image/jpeg through a content Uri made of the
                            // app's FileAssetProvider authority plus the asset path, wrapped in a
                            // chooser. An empty asset path leaves the intent null, so nothing
                            // starts.
                            shareBinaryIntent = new Intent( Intent.ACTION_SEND );
                            shareBinaryIntent.setType( "image/jpeg" ); //$NON-NLS-0$

                            String photoFile = getPhotoAssetPath( itemId );

                            if ( !"".equals( photoFile ) ) {
                                shareBinaryIntent.putExtra( Intent.EXTRA_STREAM,
                                        Uri.parse( "content://com.mivorio.dev691939.app758079.provider.FileAssetProvider/" + photoFile ) ); //$NON-NLS-0$
                                shareBinaryIntent = Intent.createChooser( shareBinaryIntent, getString( R.string.share_using ) );
                            } else {
                                shareBinaryIntent = null;
                            }
                        }

                        if ( shareBinaryIntent != null ) {
                            startActivity( shareBinaryIntent );
                        }
                    }
                    break;
                }

                default: {
                    handledItem = super.onContextItemSelected( item );
                }
            }

        } else {
            handledItem = super.onContextItemSelected( item );
        }

        return handledItem;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Listens for every wallpaper change; the receiver itself decides whether to react.
        IntentFilter intentFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );

        registerReceiver( wallpaperReceiver, intentFilter );

        if ( adId == -1 ) {
            adId = ContentAds.getId( this );
        }

        setToolbarTitle( R.string.Gallery132356_activity_title );

        recyclerView = findViewById( R.id.recycler );

        if ( recyclerView != null ) {
            // Thumbnails start at a third of the shorter side; columns are the width divided by
            // that, rounded up, and the side is then shrunk to fill the width exactly. For
            // 1000x1800: min(333, 600) = 333, 1000/333 = 3, and 3 < 3.003 gives 4 columns, so the
            // side is 1000/4 = 250. For 1080x1920 it stays 3 columns of 360.
            Display display = ( (WindowManager) getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();
            thumbnailSize = Math.min( display.getWidth() / 3, display.getHeight() / 3 );
            columnCount = display.getWidth() / thumbnailSize;

            if ( columnCount < (double) display.getWidth() / (double) thumbnailSize ) {
                columnCount++;
            }

            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize( true );

            switch ( layoutMode ) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }

                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }

            recyclerView.setLayoutManager( layoutManager );
            adapter = new PhotoAdapter( this );

            // Spacing is added only in grid mode; the list layout has no gaps.
            if ( layoutMode == 1 ) {
                recyclerView.addItemDecoration( new GridSpacingItemDecoration( this, 4f ) );
            }

            recyclerView.setAdapter( adapter );
        }

        // Attaches the ad banner whether or not the grid view was found.
        AdBanner.attach(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registration in onCreate; without it the receiver would leak beyond the
        // activity.
        unregisterReceiver( wallpaperReceiver );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        switch ( requestCode ) {
            case 2: {
                // Only a grant continues with the stored position; a denial or an empty result
                // silently drops the request.
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    setAsWallpaper( pendingItemId );
                }

                break;
            }

            default: {
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        setContentView( R.layout.photo_index_main );
    }

    /**
     * Serves thumbnails from a separate thumbnail array whose positions match the full-size array
     * used by getPhotoAssetPath. Item count is that array's length, read once when the adapter is
     * built.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        private ViewOptions imageLoader = null;
        int photoFilesArrayId = R.array.Gallery132356_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray( photoFilesArrayId );

        public PhotoAdapter( Context ctx ) {
            context = ctx;

            inflater = LayoutInflater.from( context );
            imageLoader = ViewOptions.getInstance( context );
        }

        /**
         * Each holder handles taps and long presses for one grid cell and sizes its ImageView to
         * the square thumbnail side.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder( View itemView ) {
                super( itemView );

                itemView.setOnClickListener( this );

                // No context-menu listener is set when neither wallpaper nor share is enabled, so
                // long presses then show no menu.
                if ( wallpaperAllowed || shareAllowed ) {
                    itemView.setOnCreateContextMenuListener( this );
                }

                thumbnail = itemView.findViewById( R.id.thumbnail );

                if ( thumbnail != null ) {
                    thumbnail.setLayoutParams( new LinearLayout.LayoutParams( thumbnailSize, thumbnailSize ) );
                }
            }

            @Override
            public final void onClick( View v ) {
                // Looks up the detail activity by name and passes the tapped position as
                // "index_position"; CLEAR_TOP brings an existing instance forward. If the class is
                // absent, the tap does nothing.
                int position = getAdapterPosition();

                try {
                    Class<?> targetClass = Class.forName("com.mivorio.dev691939.app758079.Gallery132356_Content");
                    Intent intent = new Intent(Gallery132356.this, targetClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);

                    ActivityLauncher.start(Gallery132356.this, intent);

                } catch ( ClassNotFoundException e ) {

                }
            }

            @Override
            public final void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
                // The position goes into each item's id; groups 1 and 3 must match the cases in
                // onContextItemSelected.
                int itemId = getAdapterPosition();

                menu.setHeaderTitle( R.string.photo_context_menu_title );

                if ( wallpaperAllowed ) {
                    menu.add( 1, itemId, 0, R.string.photo_context_menu_wallpaper );
                }

                if ( shareAllowed ) {
                    menu.add( 3, itemId, 0, R.string.photo_context_menu_share );
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
            PhotoViewHolder pvh = (PhotoViewHolder) holder;

            if ( pvh != null && pvh.thumbnail != null ) {
                String folderRoot = "Gallery132356/gallery_758079_691939_132356"; //$NON-NLS-0$
                String photoUri = folderRoot + "/" + photoFiles[ position ];
                ThumbnailCallback callback = new ThumbnailCallback( pvh.thumbnail, photoUri );

                // The tag records the asset this view is waiting for; when loadDrawable returns a
                // drawable at once, it is shown immediately and the tag cleared.
                pvh.thumbnail.setTag( photoUri );

                BitmapDrawable drawable = imageLoader.loadDrawable( photoUri, callback );

                if ( drawable != null ) {
                    pvh.thumbnail.setImageDrawable( drawable );
                    pvh.thumbnail.setTag( null );
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            // Inflated against the parent for correct layout params but not attached, since
            // RecyclerView attaches it itself.
            View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.index_grid_entry, parent, false );
            return new PhotoViewHolder( view );
        }
    }

    /**
     * Reports success only for a change this activity started through setStream, then lowers the
     * flag so a change gives a single toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive( Context context, Intent intent ) {
            if ( wallpaperPending ) {
                Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();

                wallpaperPending = false;
            }
        }
    }
}
