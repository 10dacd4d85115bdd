/*
 * Static helpers for an image app: scaling and rotating bitmaps, sizing images from free heap
 * memory, mapping a slider to a blur radius, working with files in the app's private storage, and
 * launching share, store and other activities. The class holds no state, so each call stands
 * alone. Orientation flows from readExifOrientation into fixOrientation, which delegates to
 * rotateBitmap. Sharing runs getShareUri, then copyToTempFile, getFileInDirectory,
 * getFilesDirectory, getOrCreateDirectory and copyFile. The size calculators both rest on
 * getAvailableMemory. Activity launches go through the two startActivityLogged helpers, which
 * write a log line before starting.
 */
package app.imageutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.media.FormatRegistry;

import com.google.android.material.tabs.TabLayout;
import com.photo.beauty.plus.filters.pictures.R;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileUtils {

	public static void prepare(Context context) {
	}

	public static Bitmap scaleToWidth500(Bitmap bm) {
		// The ratio scales both sides by the same amount, so the aspect ratio is kept. For
		// example, 2000x1000 gives a ratio of 0.25 and a result of 500x250; a narrower source is
		// scaled up.
		float scaleRatio = 500f / bm.getWidth();
		return Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * scaleRatio),
				(int) (bm.getHeight() * scaleRatio), false);
	}

	public static Bitmap scaleToWidth1500(Bitmap bm) {
		float scaleRatio = 1500f / bm.getWidth();
		return Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * scaleRatio),
				(int) (bm.getHeight() * scaleRatio), false);
	}

	/**
	 * Only 90, 180 and 270 add a rotation; any other nonzero angle still produces a new, unrotated
	 * copy.
	 */
	public static Bitmap rotateBitmap(Bitmap source, int angle) {
		Matrix matrix = new Matrix();

		if (angle == 90) {
			matrix.postRotate(90);
		} else if (angle == 180) {
			matrix.postRotate(180);
		} else if (angle == 270) {
			matrix.postRotate(270);
		}

		if (angle == 0)
			return source;

		// The last argument, true, turns on bilinear filtering for the rotated result.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Only the three pure-rotation EXIF values change the image; mirrored or unknown orientations
	 * fall to the default and return the input as it is.
	 */
	public static Bitmap fixOrientation(Bitmap bmap, String path, int orientation) {
		Bitmap rotatedBmap = null;

		switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				rotatedBmap = bmap;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotatedBmap = rotateBitmap(bmap, 90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotatedBmap = rotateBitmap(bmap, 180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotatedBmap = rotateBitmap(bmap, 270);
				break;
			default:
				rotatedBmap = bmap;
				break;
		}
		return rotatedBmap;
	}

	public static void shareToTwitter(Context activity, String message, Uri uri) {
		// The early return matters because the catch block below needs a non-null context to build
		// its toast.
		if (activity == null || uri == null) return;
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_TEXT, message);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

			// Prefer the Twitter composer directly; otherwise let the user choose
			List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
			boolean openedTwitter = false;
			// If an installed activity's class name contains the composer name, it is targeted
			// directly; otherwise the user gets a chooser.
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.name.contains("twitter.composer.ComposerActivity")) {
					shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					openedTwitter = true;
					break;
				}
			}
			if (!openedTwitter)
				shareIntent = Intent.createChooser(shareIntent, "Choose one");
			FileUtils.startActivityLoggedFromContext(activity, shareIntent);
		} catch (Exception e) {
			Toast toast = Toast.makeText(activity, activity.getString(R.string.save_image_no_twitter_app), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
		}
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.equals("");
	}

	public static boolean isSupportedFile(String s) {
		return true;
	}

	/**
	 * Caps the sample factor both by free heap and by computeSampleDivisor. For example, with
	 * 120,000,000 bytes free, a width of 1000 and a scale of 1000: 120e6 / (1000*30) = 4000, whose
	 * square root truncates to 63, while 1000 / sqrt(1000) truncates to 31, so the result is 31.
	 */
	public static int calculateInSampleSize(Context activity, int width, float scale) {
		double availableMemory = getAvailableMemory();
		float approxBytesPerPixel = 30;
		if (Build.VERSION.SDK_INT <= 11) approxBytesPerPixel = 160;

		float div = (float) width;
		double numPixels = availableMemory / (div * approxBytesPerPixel);
		int factor = (int) Math.sqrt(numPixels);
		// When memory is exhausted, the factor falls back to the divisor alone, and the min below
		// then returns that same divisor.
		if (factor <= 0)
			factor = computeSampleDivisor(width, scale);
		return Math.min(factor, computeSampleDivisor(width, scale));
	}

	public static int computeSampleDivisor(int width, float scale) {
		return (int) (scale / Math.sqrt(width));
	}

	/**
	 * Returns the side of a square that fits in free heap, capped at scale. For example, 120e6 /
	 * 30 = 4e6 gives a square root of 2000, so a scale of 1500 returns 1500; a non-positive factor
	 * returns the scale truncated.
	 */
	public static int calculateMaxSize(Context activity, float scale) {
		double availableMemory = getAvailableMemory();

		float approxBytesPerPixel = 30;
		if (Build.VERSION.SDK_INT <= 11) approxBytesPerPixel = 160;

		double numPixels = availableMemory / (approxBytesPerPixel);
		int factor = (int) Math.sqrt(numPixels);

		if (factor > 0) {
			return (int) Math.min(factor, scale);
		} else {
			return (int) scale;
		}
	}

	public static File getFilesDirectory(Context context, String prefix, String suffix) {
		return getOrCreateDirectory(context, prefix, suffix, true);
	}

	public static String getDataFilesPath(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.applicationInfo.dataDir + "/files";
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * prefix and suffix are joined to the root without a separator, so callers must supply any "/"
	 * themselves; empty strings yield the files directory itself.
	 */
	public static File getOrCreateDirectory(Context context, String prefix, String suffix, boolean bCreate) {
		if (context == null) return null;
		File private_root = context.getFilesDir();
		if (private_root == null) {
			// This fallback path creates only the last directory level, with mkdir, whereas the
			// main path below uses mkdirs.
			String strRoot = getDataFilesPath(context);
			if (strRoot == null) return null;

			File created = new File(strRoot + prefix + suffix);

			if (bCreate && !created.exists()) {
				created.mkdir();
			}

			return created;
		}
		File created = new File(private_root.getAbsolutePath() + prefix + suffix);
		if (bCreate && !created.exists()) {
			created.mkdirs();
		}
		return created;
	}

	public static void tintSeekBar(Context context, SeekBar seekBar) {
		seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			seekBar.getThumb().setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * These two methods are inverse mappings between a 0..100 progress value and a 0..25 blur
	 * radius. For example, a radius of 10 gives a progress of 40, and a progress of 50 gives a
	 * radius of 12.5.
	 */
	public static int toProgressValue(int blurradius) {
		if (blurradius >= 25f) return 100;
		if (blurradius <= 0) return 0;
		return blurradius * 4;
	}

	public static float computeBlurRadius(int selectedValue) {
		float radius = (float) selectedValue / 4;
		if (radius > 25) radius = 25f;
		if (radius < 0) radius = 0f;
		return radius;
	}

	public static void copyFile(File in, File out) throws IOException {
		// Each stream sits in its own try/finally, so the input closes even if opening the output
		// fails. The output file is truncated, not appended to.
		InputStream inStream = new FileInputStream(in);
		try {
			OutputStream outStream = new FileOutputStream(out);
			try {
				byte[] buffer = new byte[1024];
				int length;
				//copy the file content in bytes
				while ((length = inStream.read(buffer)) > 0) {
					outStream.write(buffer, 0, length);
				}
			} finally {
				outStream.close();
			}
		} finally {
			inStream.close();
		}
	}

	public static File getFileInDirectory(String fileName, Context context, String prefix, String suffix) {
		if (context == null) return null;
		File dir = getFilesDirectory(context, prefix, suffix);

		if (dir != null) {
			return new File(dir, fileName);
		}

		return null;
	}

	/**
	 * The condition i > 0 means a name starting with its only dot, like ".hidden", or a name with
	 * no dot, returns "". For example, "a.b.jpg" returns "jpg".
	 */
	public static String getFileExtension(String path) {
		int i = path.lastIndexOf('.');
		String p = "";

		if (i > 0)
			p = path.substring(i + 1);
		return p;
	}

	public static boolean isImageFileName(String fileName) {
		String[] imageSuffixes = new String[]{"png", "jpg", "jpeg", "gif", "bmp"};
		// Matching is case-insensitive and by suffix only, so any string ending in one of these
		// letters passes.
		for (String ext : imageSuffixes)
			if (fileName.toLowerCase().endsWith(ext)) return true;
		return false;
	}

	public static boolean hasKnownImageSuffix(String fileName) {
		for (int i = 0; i < FormatRegistry.suffixes.length; i++) {
			if (fileName.toLowerCase().endsWith(FormatRegistry.suffixes[i])) return true;
		}
		return false;
	}

	/**
	 * The temp name is fixed, so each call overwrites the previous copy. For example, "photo.PNG"
	 * becomes tmppic1412.PNG, while "doc.txt" becomes tmppic1412.jpg.
	 */
	public static File copyToTempFile(File org, Context c) {
		String suffix = getFileExtension(org.getName());
		String tmpFileName = "tmppic" + "1412" + ((!isImageFileName(suffix)) ? ".jpg" : "." + suffix);
		File tmp = getFileInDirectory(tmpFileName, c, "", "");
		try {
			copyFile(org, tmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tmp;
	}

	public static Uri getShareUri(Context c, File currentFilePath, boolean recentGiven) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !recentGiven) {

			File outputFile = currentFilePath;
			// The camera's capture file is shared as it is, and so is a temp copy, which copying
			// onto itself would empty.
			if (!currentFilePath.getName().equals("tmppic" + "141218" + ".jpg") && !currentFilePath.getName().startsWith("tmppic" + "1412" + "."))
				outputFile = copyToTempFile(currentFilePath, c);

			// The authority is the package name plus ".provider" and must match the FileProvider
			// declared for the app.
			return FileProvider.getUriForFile(c, c.getApplicationContext().getPackageName() + ".provider", outputFile);
		}
		return Uri.fromFile(currentFilePath);
	}

	public static void deleteRecursively(String path) {
		File root = new File(path);
		if (root.exists()) {
			// Children are deleted first because File.delete fails on a non-empty directory.
			if (root.isDirectory()) {
				File[] children = root.listFiles();
				for (File child : children)
					deleteRecursively(child.getAbsolutePath());
			}
			root.delete();
		}
	}

	public static boolean hasNoImageFiles(File currentFilePath) {
		boolean bFoundImage = false;
		File root = currentFilePath;
		String[] files = root.list();
		for (String fl : files) {
			// Only exact lowercase "png" or "jpg" extensions count; the method returns true when
			// no entry matches.
			if (getFileExtension(fl).equals("png") || getFileExtension(fl).equals("jpg")) {
				bFoundImage = true;
				break;
			}
		}

		return !bFoundImage;
	}

	public static void applyTabFont(TabLayout tabLayout, Context context) {
		if (context == null) return;
		// This assumes the TabLayout's first child is a ViewGroup holding one ViewGroup per tab,
		// whose TextView children receive the font.
		ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
		int tabsCount = vg.getChildCount();
		for (int j = 0; j < tabsCount; j++) {
			ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
			int tabChildsCount = vgTab.getChildCount();
			for (int i = 0; i < tabChildsCount; i++) {
				View tabViewChild = vgTab.getChildAt(i);
				if (tabViewChild instanceof TextView) {
					TextView ttv = ((TextView) tabViewChild);
					ttv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NunitoSans-Regular.ttf"));
					ttv.setAllCaps(false);
				}
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, getActiveNetworkInfo returns null; the resulting exception
			// is caught and reported as false.
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni.isConnectedOrConnecting();
		} catch (Exception e) {
			return false;
		}
	}

	public static double getAvailableMemory() {
		// Free memory is the maximum heap minus used heap (total minus free), minus native
		// allocations. For example, with a 256 MB max, 100 MB total, 40 MB free and 20 MB native,
		// the result is 256 - 60 - 20 = 176 MB.
		return Double.valueOf(Runtime.getRuntime().maxMemory()) - (Double.valueOf(Runtime.getRuntime().totalMemory()) - Double.valueOf(Runtime.getRuntime().freeMemory())) - Double.valueOf(Debug.getNativeHeapAllocatedSize());
	}

	public static int readExifOrientation(String path) throws IOException {
		FileInputStream fis = new FileInputStream(path);
		int orientation;
		// The stream constructor of ExifInterface exists only from API 24, so older devices read
		// the tag by path. A missing tag reads as ORIENTATION_NORMAL.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			ExifInterface exifInterface = new ExifInterface(fis);
			orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} else {
			ExifInterface exifInterface = new ExifInterface(path);
			orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		}
		fis.close();
		return orientation;
	}

	public static float dpToPixels(float dp, Context context) {
		// DENSITY_DEFAULT is 160, so 10 dp at 480 dpi gives 30 px.
		return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	public static void openPlayStore(String packageName, Activity activity) {
		try {
			// The market: scheme opens the store app. If no activity handles it, the browser URL
			// is tried next, and a toast appears if that also fails.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			FileUtils.startActivityLoggedFromActivity(activity, intent);
		} catch (ActivityNotFoundException anfe) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
				FileUtils.startActivityLoggedFromActivity(activity, intent);
			} catch (Exception e) {
				Toast.makeText(activity, "Can't open browser to go to store", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static void startActivityLoggedFromContext(Context context, Intent intent) {
		// The log line is written even when the intent is null and nothing is started.
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	public static void startActivityLoggedFromActivity(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}
