/*
 * Shows a fixed set of bundled photos in a swipeable pager and lets the user toggle captions,
 * share the current photo or set it as wallpaper. PhotoPagerAdapter builds one fragment per entry
 * of the photo file array, pairing it with the title and caption at the same index. It keeps weak
 * references to live fragments so a caption toggle can reach pages already on screen. Setting a
 * wallpaper checks the storage write permission, copies the asset into public pictures storage,
 * finds or adds its MediaStore row and opens an "attach data" chooser, writing through
 * WallpaperManager when no app can take it. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev691939.app758079;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery132356_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
    int selectedIndex = -1;
	/**
	 * Set to 2 by setAsWallpaper so that the grant comes back to case 2 of
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	/**
	 * When true, onCreate jumps to the page given by the "index_position" extra.
	 */
	private boolean restorePosition = true;
	/**
	 * Decided once when the activity object is built; it gates the wallpaper menu entries and
	 * applyWallpaper.
	 */
	private boolean wallpaperAllowed = !WallpaperSupport.isUnsupported();
	private boolean shareAllowed = true;
	private boolean captionsAllowed = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Set just before a direct WallpaperManager write and cleared by WallpaperChangedReceiver or
	 * by a failed write, so only that write produces the success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Only an initial value: onCreate and onRestoreInstanceState overwrite it from the
	 * "CaptionState" entry when saved state exists.
	 */
	private boolean captionsVisible = captionsAllowed;
	private ViewOptions viewOptions = null;
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery132356_activity_title);
	}
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}
	/**
	 * Maps each unpinned detail style to its pinned counterpart, keeping the background-image
	 * choice, so this pager screen always gets a pinned variant; any other style is returned
	 * unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int detailOverridesResId = super.getDetailOverridesResId();
		if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage)
		{
			detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailOverridesResId;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		// The parent screen counts as reachable only under a theme that matches "material".
		return themeHelper.matchesStyle(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Dispatches on the group ids given in onCreateContextMenu: group 1 sets the wallpaper and
	 * group 3 shares the current photo. Group 2 is reported as handled but does nothing.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled = true;
		int currentIndex = pager.getCurrentItem();
		if (currentIndex == -1)
			return super.onContextItemSelected(item);

		switch (item.getGroupId())
		{
			case 1:
				if (wallpaperAllowed)
					setAsWallpaper();
				break;
			case 2:
				break;
			case 3:
				if (shareAllowed)
				{
					final Intent shareIntent = createShareIntent(currentIndex);
					if (shareIntent != null)
						startActivity(shareIntent);
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        // Caption state is settled before the adapter exists because getItem passes
        // captionsVisible to every fragment it creates.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery132356_activity_title);

		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		else
			captionsVisible = captionsAllowed;

		viewOptions = ViewOptions.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver only acts while
		// wallpaperPending is true.
		registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		
		// set a small margin between pages
		float pxMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());
		pager.setPageMargin((int)pxMargin);

		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		if (restorePosition)
		{
			// With no extras or no "index_position" extra the index stays -1 and the pager opens
			// on page 0; a valid index is shown without a scroll animation.
			int index = -1;
			Bundle bundle = getIntent().getExtras();
			if (bundle != null)
				index = bundle.getInt("index_position", index);
			
			if (index != -1)
				pager.setCurrentItem(index, false /*animate*/);
		}

		LinearLayout adFrame = findViewById(R.id.contentAdLayout);
		AdBanner.show(this, adFrame, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperAllowed)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareAllowed)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Items that are not allowed are removed from the inflated menu. Share is added in code
		// under R.id.share, so onOptionsItemSelected handles it like an inflated item.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null)
		{
			if (!captionsAllowed)
			{
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperAllowed)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		// MenuItem.SHOW_AS_ACTION_ALWAYS keeps share on the toolbar.
		if (shareAllowed)
		{
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		switch (item.getItemId())
		{
			case R.id.captions:
				// The current page animates its caption change; every other live fragment switches
				// at once. Fragments created later pick up the new value through getItem.
				captionsVisible = !captionsVisible;
				int currentItem = pager.getCurrentItem();
				setFragmentCaptions(currentItem, captionsVisible, true /*animate*/);
				
				// update the other live fragments as well
				for (int i = 0; i < adapter.getCount(); i++) {
					// Entries of destroyed fragments hold cleared references, so get() returns
					// null and the loop skips them.
					WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
					PhotoViewerFragment fragment = (PhotoViewerFragment)((ref != null) ? ref.get() : null);
					if (i != currentItem && fragment != null)
						fragment.setCaptionsVisible(captionsVisible, false /*animate*/);
				}
				break;
			case R.id.set_as_wallpaper:
				setAsWallpaper();
				break;
			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public final void onPageScrollStateChanged(int state) { }

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		// During a swipe both the leaving page and the next one are visible, so both get the
		// current caption state. An index past the last page, e.g. 10 when there are 10 photos, is
		// ignored by setFragmentCaptions.
		setFragmentCaptions(position, captionsVisible, false /*animate*/);
		setFragmentCaptions(position+1, captionsVisible, false /*animate*/);
	}

	@Override
	public final void onPageSelected(int position) {
		pager.currentView = null;
		setFragmentCaptions(position, captionsVisible, false /*animate*/);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
				// Nothing happens if the request was cancelled (empty grantResults) or denied. On
				// a grant the wallpaper is taken from the page current when the answer arrives.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					int currentIndex = pager.getCurrentItem();
					applyWallpaper(currentIndex);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null) {
			// A missing key falls back to showing captions.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	/**
	 * Copies the photo at index from assets into a subfolder of the public Pictures directory and
	 * returns its file Uri, or null when the index has no asset path. As a wallpaper the base name
	 * is "wallpaper" plus the asset's extension, e.g. "sunset.png" gives "wallpaper.png", or
	 * "wallpaper1.png" if that file exists. A media scan broadcast lets MediaStore index the copy,
	 * which applyWallpaper then looks up by path.
	 */
	private Uri exportPhotoToStorage(int index, boolean asWallpaper) {
		File destFile = null;
		Uri destFileUri = null;

		String fileName ="";
        String fileExtension ="";
		String assetPath = getPhotoAssetPath(index);
		if (!"".equals(assetPath)) {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String assetName = assetUri.getLastPathSegment();
				// The extension runs from the last dot and keeps the dot, so the asset name is
				// expected to contain one.
				String assetExtension = assetName.substring(assetName.lastIndexOf("."));

				//Set file name for wallpaper image that will be saved on Storage.
				if(asWallpaper) {
					fileName = "wallpaper";
					if(assetName != null && !"".equals(assetName)) {
						fileExtension = assetName.substring(assetName.lastIndexOf("."));
					} else {
						fileExtension = ".jpg";
					}
				} else {
					if(assetName != null && !"".equals(assetName)) {
						fileName = assetName;
						fileExtension = assetExtension;
					} else {
						fileName = "image";
						fileExtension = ".jpg";
					}
				}

				// find the photo album
				File wallpaperDirectory = null;
				// From FROYO on the platform call resolves the public Pictures directory; older
				// versions build the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Call Of Duty Wallpaper");
				} else {
					wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator +
							Environment.DIRECTORY_PICTURES + File.separator + "Call Of Duty Wallpaper");
				}
				// create the folder if it doesn't exist
				if (!wallpaperDirectory.exists()) {
					wallpaperDirectory.mkdirs();
				}
				String saveFileTo = wallpaperDirectory.getAbsolutePath();
				// find uri
				if (saveFileTo != null) {
					saveFileTo = uniqueFileUri(saveFileTo, fileName, fileExtension);
				}
				if (saveFileTo != null) {
					// turn uri into file
					destFileUri = Uri.parse(saveFileTo);
					if (destFileUri != null) {
						destFile = new File(destFileUri.getPath());
					}
				}

				// save file to device storage from assets
				if (destFile != null) {
					try {
						// openFd opens the asset by the same relative path that getPhotoAssetPath
						// returns.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
						// prepare broadcast RESCAN PHOTO for media scanner
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFileUri);
						// broadcast RESCAN PHOTO to add photo to media scanner
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy deletes the partial file and shows a toast, yet the Uri
						// built above is still returned.
						destFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return destFileUri;
			}
		}
		return null;
	}

	private static String uniqueFileUri(String dir, String baseName, String extName) {
		String newFileName = baseName + extName;
		File newFile = new File(dir, newFileName);
		int suffix = 0;
		while (newFile.exists()) {
			suffix++;
			newFileName = baseName + suffix + extName;
			newFile = new File(dir, newFileName);
		}
		return "file://"+dir+File.separator+newFileName;
	}

	/**
	 * Applies the wallpaper at once if storage write is granted. Otherwise it asks for the
	 * permission, first through an explaining dialog when the platform says a rationale should be
	 * shown. The grant arrives in onRequestPermissionsResult, which then calls applyWallpaper.
	 */
	private void setAsWallpaper() {
		int currentIndex = pager.getCurrentItem();
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener yesNoClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int buttonId) {
						switch (buttonId) {
							case DialogInterface.BUTTON_POSITIVE:
								// Yes button clicked
								ActivityCompat.requestPermissions(Gallery132356_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								// No button clicked, do nothing
								break;
						}
					}
				};
				new AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, yesNoClickListener)
						.setNegativeButton(android.R.string.cancel, yesNoClickListener)
						.create()
						.show();
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		} else {
			applyWallpaper(currentIndex);
		}
	}

	private void setFragmentCaptions(int index, boolean visible, boolean animate) {
		// instantiateItem returns the fragment the pager already holds for the index or creates
		// one; indexes outside 0..count-1 are ignored.
		if (index >= 0 && index < adapter.getCount()) {
    	    PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
	        if (fragment != null) {
		        fragment.setCaptionsVisible(visible, animate);
        	}
    	}
	}

    /**
     * Listens for the system wallpaper-changed broadcast. The toast appears only when this
     * activity started a direct write, and clearing the flag keeps it to one toast per write.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {

        @Override
		public final void onReceive(Context context, Intent intent)
        {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
        }

    }
	
	/**
	 * The page count is read from the photo file array on every call. fragmentRefs maps a page
	 * position to its most recent fragment.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			// The map entry stays after destroy; only its reference is cleared, which is why
			// readers must null-check get().
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null)
				ref.clear();
		}

		@Override
		public final int getCount() {
			return getResources().getStringArray(R.array.Gallery132356_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Fragment fragment = null;
			Resources resources = getResources();
			if (resources != null) {
				// The three arrays are indexed by the same position, so the title and caption
				// arrays must be at least as long as the file array.
				String[] fileNames = resources.getStringArray(R.array.Gallery132356_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery132356_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery132356_photo_captions);
				
				if (fileNames != null && titles != null && captions != null) {
					
					// The folder prefix matches getPhotoAssetPath, so the fragment and the share
					// and wallpaper code point at the same asset.
					fragment = PhotoViewerFragment.newInstance("Gallery132356/gallery_758079_691939_132356/" +
							fileNames[position], titles[position], captions[position],
							captionsVisible, viewOptions);
				}
			}
			return fragment;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				// Any earlier reference for this position is cleared and replaced, so the map
				// tracks the fragment last handed to the pager.
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null)
					ref.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return obj;
		}
	}

	/**
	 * Builds an ACTION_SEND intent for a JPEG whose stream is a content Uri on the app's asset
	 * provider with the asset path appended, wrapped in a chooser. Returns null when sharing is
	 * off or the index has no asset path.
	 */
	private Intent createShareIntent(int index) {
		Intent intent = null;
		if (shareAllowed) {
			Intent shareIntent = null;
			if (shareAllowed)
			{
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String assetPath = getPhotoAssetPath(index);
				if (!"".equals(assetPath))
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev691939.app758079.provider.FileAssetProvider/"+assetPath));
				else
					shareIntent = null;
			}

			if (shareIntent != null) {
				intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return intent;
	}

	/**
	 * Returns "" for an index outside the file array or for an empty entry; every caller tests for
	 * "" before using the path.
	 */
	private String getPhotoAssetPath(int index) {
		String assetPath = "";
		
		// get all photo file names
		String[] fileNames = getResources().getStringArray(R.array.Gallery132356_photo_files);
		if (index >= 0 && index < fileNames.length) {
			String fileName = fileNames[index];
			if (!"".equals(fileName)) {
				assetPath = "Gallery132356/gallery_758079_691939_132356/" + fileName;
			}
		}
		return assetPath;
	}

	/**
	 * Streams the asset into dst in 8 KB chunks. Both streams are closed in finally, and any
	 * IOException is printed and rethrown so exportPhotoToStorage can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File dst)
		throws IOException {
			InputStream in = null;
			OutputStream out = null;
			try {
				byte buf[] = new byte[8192];
				in = new BufferedInputStream(fd.createInputStream());
				out = new BufferedOutputStream(new FileOutputStream(dst));
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}


	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
	
	/**
	 * Does nothing unless wallpaper is allowed. From GINGERBREAD on, or when IntentFallbacks
	 * prefers a chooser, it exports the file and offers it to apps through a chooser. On older
	 * versions it writes the asset straight to WallpaperManager.
	 */
	private void applyWallpaper(int index)
	{
		Uri photoUri = null;
		if (wallpaperAllowed)
		{
			if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) || IntentFallbacks.prefersChooser())
			{
				if (wallpaperAllowed)
				{
					String assetPath = getPhotoAssetPath(index);
					if (!"".equals(assetPath)) {
						// wallpaperAllowed is true inside this branch, so the export always uses
						// the "wallpaper" file name.
						Uri exportedUri = exportPhotoToStorage(index, wallpaperAllowed);
						File file = new File(exportedUri.getPath());
						String exportedPath = file.getAbsolutePath();
						ContentResolver cr = getContentResolver();
						String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
						// Looks up the MediaStore row whose DATA column equals the exported path.
						// A match gives a content Uri ending in its id, e.g. ".../42"; with no
						// match a row is inserted, but only if the file exists.
						String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
						String[] selectionArgs = new String[]{exportedPath};
						Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
						if (cursor != null && cursor.moveToFirst()) {
							int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, exportedPath);
							photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (photoUri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(photoUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The chooser runs in a new task, and the grant flags let the
							// receiving app read and write the MediaStore Uri.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							// start the chooser in a new task
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								// launch the chooser
								startActivity(chooser);
							} catch (ActivityNotFoundException ex) {
								// With no app to handle ATTACH_DATA, a fallback screen is shown if
								// one exists; otherwise the asset stream goes straight to
								// WallpaperManager.
								if (IntentFallbacks.hasFallback())
								{
									IntentFallbacks.showFallback(Gallery132356_Content.this);
								}
								else
								{
									// no app can take the image, so set it as wallpaper directly
									try {
										if (!"".equals(assetPath)) {
											// The flag is raised before the write so the
											// wallpaper-changed broadcast that follows produces
											// the success toast; an IOException clears it again.
											wallpaperPending = true;
											InputStream stream = getResources().getAssets().open(assetPath);
											WallpaperManager wpManager = WallpaperManager.getInstance(this);
											try {
												wpManager.setStream(stream);
											} finally {
												stream.close();
											}
											getActivityTitleForAnalytics();
										}
									}
									catch (NullPointerException e)
									{
										// ignored
									}
									catch (IOException e)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}
				}
			}
			else
			{
				try {
					String assetPath = getPhotoAssetPath(index);
					if (!"".equals(assetPath)) {
						// Same direct write as the fallback above; the stream is closed even when
						// setStream throws.
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(assetPath);
						WallpaperManager wpManager = WallpaperManager.getInstance(this);
						try {
							wpManager.setStream(stream);
						} finally {
							stream.close();
						}
						getActivityTitleForAnalytics();
					}
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
