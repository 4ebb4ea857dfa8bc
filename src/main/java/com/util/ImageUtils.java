/*
 * Saves images into device storage or the media gallery from several sources: bundled asset files,
 * network URLs, downloaded GIFs, comma-separated pixel strings, and bytes returned by
 * NativeBridge. When GameConfig.enabled is set, API 29 and later write through a MediaStore insert
 * under a relative DCIM path, and older releases write a file into the app's external files
 * directory. Otherwise a ScreenRecordPermissions check runs first, and the file goes to a
 * gamephoto folder at the root of external storage. Results reach a DialogCallback whose
 * buttonIndex is 1 for success (or an existing file) and 2 for failure, sometimes with filePath.
 * Download work runs on new threads and posts the callback through MainBaseCore.activity, while
 * the other paths run it on the calling thread.
 */
package com.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.ixrevo.main.MainBaseCore;

import ui.dialog.DialogCallback;
import loader.ImageLoader;
import app.runtime.AppContextHolder;
import app.runtime.GameConfig;
import app.runtime.NativeBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public abstract class ImageUtils {
	/**
	 * Builds an ARGB_8888 bitmap from decimal strings, one signed ARGB int per pixel in row-major
	 * order, and requires at least w*h entries.
	 */
	private static Bitmap pixelDataToBitmap(String[] pixelNums, int w, int h, boolean isFlipY) {
		int[] pixels = new int[w * h];
		// With flipping, output row i reads source row h-1-i. For h=3, row 0 takes source row 2
		// and row 2 takes source row 0.
		if (isFlipY) {
			int i = 0, j = 0;
			for (i = 0; i < h; i++) {
				for (j = 0; j < w; j++) {
					// trim allows spaces around the commas, such as "1, 2".
					pixels[i * w + j] = Integer.parseInt(pixelNums[(h - 1 - i) * w + j].trim(), 10);
				}
			}
		}
		else {
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = Integer.parseInt(pixelNums[i].trim(), 10);
			}
		}

		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Returns null on any exception. If decodeByteArray yields null and flipping is requested,
	 * flipBitmap throws on getWidth, and that also ends in null.
	 */
	public static Bitmap decodeBitmap(final String url, final boolean isPNG) {
		Bitmap dst;
		try {
			// Gets the encoded image bytes for the url from NativeBridge, and BitmapFactory then
			// decodes them.
			byte[] imageData = NativeBridge.decodeBytes(url);
			Bitmap b = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			// flip vertically when requested, the source bitmap is then no longer needed
			dst = isPNG ? ImageUtils.flipBitmap(b, 1, -1) : b;
			// flipBitmap draws into a new bitmap, so the decoded source can be recycled only after
			// the flip. Without a flip, b is the result and must stay alive.
			if (isPNG && b != null)
				b.recycle();
		}catch (Exception e){
			dst = null;
		}
		return dst;
	}

	/**
	 * Mirrors through a Matrix drawn onto a new ARGB_8888 bitmap of the same size. A factor of -1
	 * flips that axis, and 1 leaves it unchanged.
	 */
	private static Bitmap flipBitmap(Bitmap bit, int h, int v) {
		Matrix matrix = new Matrix();
		// Each pivot is set to the centre only for an axis that is not 1, so the image stays in
		// place. For height 100 and v=-1, the pivot is 50 and y maps to 100-y.
		matrix.setScale(h, v, h != 1 ? bit.getWidth() / 2 : 0, v != 1 ? bit.getHeight() / 2 : 0);
		Bitmap flippedBitmap = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(flippedBitmap);
		Paint paint = new Paint();
		canvas.drawBitmap(bit, matrix, paint);
		return flippedBitmap;
	}




	/**
	 * Picks a destination and name, then hands off to downloadGifToGallery. For API 29 and later,
	 * dirName is relative and the name has no extension, because that method adds ".gif" for the
	 * path check.
	 */
	public static void saveGifToGallery(final String url, final Context context, final boolean overwrite, final DialogCallback callback) {
		if (GameConfig.enabled) {
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// The name must contain a dot, otherwise substring(0, -1) throws.
				String baseName=fileName.substring(0,fileName.lastIndexOf("."));
				downloadGifToGallery(url, context, Environment.DIRECTORY_DCIM + File.separator + "gamephoto", baseName, overwrite, callback);
			} else {
				// App-specific external storage does not need the storage permission, so this
				// branch skips the permission check.
				File targetDir = NativeBridge.activity.getExternalFilesDir("gamephoto");
				downloadGifToGallery(url, context, targetDir.getAbsolutePath(), fileName, overwrite, callback);
			}
		}else
			new ScreenRecordPermissions(context, new ScreenRecordPermissions.PermissionCallback() {
				// Runs only after storage permission is granted. The name is a millisecond
				// timestamp with a .jpg ending.
				@Override
				public void onGranted(int requestCode) {
					// Save to local
					String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gamephoto";
					String fileName = System.currentTimeMillis() + ".jpg";
					downloadGifToGallery(url, context, saveDir, fileName, overwrite, callback);
				}
			}).checkStoragePermission(0);
	}

	/**
	 * A ".gif" ending sends the work to the GIF path and keeps the original url. Other images are
	 * fetched only while the network is connected, otherwise nothing runs and the callback is not
	 * invoked.
	 */
	public static void downloadImageToGallery(final Context context, final String url, final boolean overwrite, final DialogCallback callback) {
		// Drops the query string before the name is taken. For "x/a.gif?v=2", purl is "x/a.gif",
		// the name is "a.gif" and the postfix is "gif".
		String purl = url.split("\\?")[0];
		String fileName = purl.substring(purl.lastIndexOf("/") + 1);
		// Takes the last three characters, so the name needs at least three.
		String postfix =fileName.substring(fileName.length() - 3);
		if(postfix.equals("gif")){
			ImageUtils.saveGifToGallery(url,context,overwrite,callback);
		}else if (NativeBridge.isNetworkConnected()){
			// Network reads cannot run on the main thread, so the download and save run on a new
			// thread.
			new Thread(new Runnable() {
				private boolean downloadBitmap() {
					try {
						InputStream in = new URL(purl).openStream();
						Bitmap b = BitmapFactory.decodeStream(in);
						in.close();

						// From API 30, saveToDcim inserts the bitmap through MediaStore and
						// returns its result without showing the toast.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							return ImageUtils.saveToDcim(context, b);
						}
						// Older releases write a JPEG with a timestamp name into the app's
						// external gamephoto directory.
						FileOutputStream os = new FileOutputStream(new File(NativeBridge.activity.getExternalFilesDir("gamephoto"), System.currentTimeMillis() + ".jpg"));
						b.compress(Bitmap.CompressFormat.JPEG, 100, os);
						os.close();
						NativeBridge.showToastSafe("下载成功", Toast.LENGTH_SHORT);
						return true;

					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}

				@Override
				public void run() {
					boolean rc = downloadBitmap();
					if (callback != null) {
						// The callback is posted to the UI thread because this runs on the worker
						// thread.
						callback.buttonIndex = rc ? 1 : 2;
						MainBaseCore.activity.runOnUiThread(callback);
					}
				}
			}).start();
		}
	}

	/**
	 * Copies an asset byte for byte and returns the target File, or null on an I/O error or a
	 * failed MediaStore insert. An existing file with overwrite false is returned without copying.
	 */
	public static File copyAssetToPublicDir(Context context, String url, String dirName, String fileName, boolean overwrite) {
		try {
			// Write file to public folder
			String targetFile = dirName + File.separator + fileName;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// On API 29 and later, fileName has no extension, so the url's extension is added.
				// For url "img/a.png" with fileName "a", the file becomes "<public
				// dirName>/a.png".
				String extension=url.substring(url.lastIndexOf("."));
				File targetDir = Environment.getExternalStoragePublicDirectory(dirName);
				targetFile = targetDir.getAbsolutePath() + File.separator + fileName + extension;
			}
			File outFile = new File(targetFile);
			File outDir = outFile.getParentFile();

			// The parent directory is created before the exists check and the write.
			if (outDir != null && !outDir.exists()) {
				outDir.mkdirs();
			}

			if (outFile.exists()) {
				if (overwrite) {
					outFile.delete();
				} else {
					return outFile;
				}
			}

			InputStream is = context.getAssets().open(url);
			OutputStream fos;
			// On API 29 and later the bytes go through a new MediaStore entry, and outFile is used
			// only for the exists and delete check and as the return value.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ContentResolver resolver = context.getContentResolver();
				String mimeType = "image/gif";
				// The MIME type is chosen from the url text, ".png" before ".jpg", and anything
				// else counts as GIF.
				if (url.indexOf(".png") > 0) {
					mimeType = "image/png";
				}else if (url.indexOf(".jpg") > 0){
					mimeType = "image/jpeg";
				}
				ContentValues imageValue = new ContentValues();
				imageValue.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
				imageValue.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
				imageValue.put(MediaStore.MediaColumns.RELATIVE_PATH, dirName);

				Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValue);
				if (uri == null) {
					// empty Uri
					is.close();
					return null;
				}
				fos = resolver.openOutputStream(uri);
			} else {
				fos = new FileOutputStream(outFile);
			}

			// read returns -1 at the end of the stream, which ends the loop.
			byte[] buff = new byte[1024];
			int rc = 0;
			try {
				while ((rc = is.read(buff)) > 0) {
					fos.write(buff, 0, rc);
				}
			} finally {
				is.close();
				fos.close();
			}

			return outFile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the absolute saved path, or "" when the copy returned null.
	 */
	public static String saveImageAndGetPath(final Context context, final String url, final boolean overwrite) {
		File r = null;
		String saveDir = "";
		String fileName = url.substring(url.lastIndexOf("/") + 1);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// The API 29 copy gets the name without an extension and adds the url's own extension
			// back. For "p/a.b.png", baseName "a.b" plus ".png" matches the returned "a.b.png".
			String baseName=fileName.substring(0,fileName.lastIndexOf("."));
			String targetPath = Environment.DIRECTORY_DCIM + File.separator + "gamephoto";
			r = copyAssetToPublicDir(context, url, targetPath, baseName, overwrite);
			File targetDir = Environment.getExternalStoragePublicDirectory(targetPath);
			saveDir = targetDir.getAbsolutePath();
		} else {
			File targetDir = NativeBridge.activity.getExternalFilesDir("gamephoto");
			saveDir = targetDir.getAbsolutePath();
			r = copyAssetToPublicDir(context, url, targetDir.getAbsolutePath(), fileName, overwrite);
		}
		// An existing file kept with overwrite false also counts as saved.
		if (r != null) {
			return saveDir + File.separator + fileName;
		}

		return "";
	}
/**
 * 保存图片并且放到图片预览目录下面
 **/
	public static void saveBitmapToGallery(final Context context, final Bitmap bitmap, final boolean isPNG, final DialogCallback callback){
		// A null bitmap reports failure straight away on the calling thread.
		if(null==bitmap){
			if (callback != null) {
				callback.buttonIndex = 2;
				callback.run();
			}
			return;
		}
		// The bitmap is recycled by writeBitmapAndScan but not by insertBitmapToMediaStore, so the
		// caller must not assume either way.
		if (GameConfig.enabled) {
			String saveDir = null;
			String fileName = System.currentTimeMillis() + (isPNG ? ".png" : ".jpg");
			boolean rc = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				saveDir = Environment.DIRECTORY_DCIM + File.separator + "gamephoto";
				rc = insertBitmapToMediaStore(context, bitmap, saveDir, fileName);
				// filePath reports the absolute public path, although the write used the relative
				// path.
				saveDir = Environment.getExternalStoragePublicDirectory(saveDir).getAbsolutePath();
			} else {
				File targetDir = NativeBridge.activity.getExternalFilesDir("gamephoto");
				saveDir = targetDir.getAbsolutePath();
				rc = ImageUtils.writeBitmapAndScan(context, bitmap, saveDir,fileName);
			}
			if (callback != null) {
				callback.buttonIndex = rc ? 1 : 2;
				callback.filePath = saveDir + File.separator + fileName;
				callback.run();
			}
		}else {
			// The permission path does not set filePath.
			new ScreenRecordPermissions(context, new ScreenRecordPermissions.PermissionCallback() {
				@Override
				public void onGranted(int requestCode) {
					// Save to local
					String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gamephoto";
					String fileName = System.currentTimeMillis() + (isPNG ? ".png" : ".jpg");
					boolean rc = ImageUtils.writeBitmapAndScan(context, bitmap, saveDir, fileName);
					if (callback != null) {
						callback.buttonIndex = rc ? 1 : 2;
						callback.run();
					}
				}
			}).checkStoragePermission(0);
		}
	}
	/**
	 * Checks for an existing target, then downloads on a new thread and copies the cached file to
	 * the target. On API 29 and later, dirName is relative to shared storage and fileName has no
	 * extension.
	 */
	private static void downloadGifToGallery(final String url, final Context context, final String dirName, final String fileName, final boolean overwrite, final DialogCallback callback) {
		String targetFile = dirName + File.separator + fileName;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			File targetDir = Environment.getExternalStoragePublicDirectory(dirName);
			// On API 29 and later this path is used only for the exists and delete check and for
			// filePath. The write goes through the resolver.
			targetFile = targetDir.getAbsolutePath() + File.separator + fileName + ".gif";
		}

		File file = new File(targetFile);
		File outDir = file.getParentFile();

		if (outDir != null && !outDir.exists()) {
			outDir.mkdirs();
		}

		// With overwrite false, an existing file counts as success, and the callback gets its path
		// without any download.
		if (file.exists()) {
			if (!overwrite) {
				if (callback != null) {
					callback.buttonIndex = 1;
					callback.filePath = targetFile;
					MainBaseCore.activity.runOnUiThread(callback);
				}
				return;
			}
			file.delete();
		}

		// The loader's get() blocks, so the download runs on a new thread.
		new Thread(new Runnable() {
			private boolean downloadToFile() {
				String filePath;
				// Waits for the loader's local copy, and an interrupt or a failed download returns
				// false.
				try {
					// download through the image loader and wait for the local file
					filePath = ImageLoader.with(context).download(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get().getAbsolutePath();
				} catch (InterruptedException | ExecutionException e) {
					e.printStackTrace();
					return false;
				}
				try {
					File fileSource = new File(filePath);
					if (fileSource.exists()) {
						OutputStream os;
						// The MediaStore entry uses fileName as DISPLAY_NAME and dirName as
						// RELATIVE_PATH, so dirName must be relative here.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							ContentResolver resolver = context.getContentResolver();
							String mimeType = "image/gif";
							ContentValues imageValue = new ContentValues();
							imageValue.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
							imageValue.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
							imageValue.put(MediaStore.MediaColumns.RELATIVE_PATH, dirName);

							Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValue);
							if (uri == null) {
								// empty Uri
								return false;
							}
							os = resolver.openOutputStream(uri);
						} else {
							// Before API 29 the bytes go straight to the file at dirName/fileName.
							File targetFile = new File(dirName + File.separator + fileName);
							os = new FileOutputStream(targetFile);
						}
						InputStream is = new FileInputStream(filePath);
						int totalLen = 0;
						int rc = 0;
						// Prints the running byte total after each chunk.
						byte[] buff = new byte[1444];
						try {
							while ((rc = is.read(buff)) != -1) {
								totalLen += rc;
								System.out.println(totalLen);
								os.write(buff, 0, rc);
							}
						} finally {
							is.close();
							os.close();
						}
						return true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				return false;
			}

			@Override
			public void run() {
				boolean rc = downloadToFile();
				if (callback != null) {
					// filePath is filled in whether or not the copy succeeded, and on API 29 it
					// repeats the public path built for the exists check.
					callback.filePath = dirName + File.separator + fileName;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						File targetDir = Environment.getExternalStoragePublicDirectory(dirName);
						callback.filePath =  targetDir.getAbsolutePath() + File.separator + fileName + ".gif";
					}

					callback.buttonIndex = rc ? 1 : 2;
					MainBaseCore.activity.runOnUiThread(callback);
				}
			}
		}).start();
	}

	/**
	 * The url is either a pixel payload "w,h;;pixels;;pngFlag;;path" or a value passed to
	 * decodeBitmap. The isPNG argument applies only to the second form.
	 */
	public static void processAndSaveImage(final Context context, final String url, final boolean overwrite, final DialogCallback callback, final boolean isPNG) {
		Bitmap bitmap;
		String fileName = null;
		boolean isPNG_real = isPNG;
		// idx > 0 needs at least one character before ";;".
		int idx = url.indexOf(";;");
		if (idx > 0) {
			String[] arr = url.split(";;");
			String[] args = arr[0].split(",");
			String[] pixels = arr[1].split(",");
			int w = Integer.parseInt(args[0].trim(), 10);
			int h = Integer.parseInt(args[1].trim(), 10);

			// The PNG flag is true only when a third field equals "1".
			isPNG_real = arr.length >= 3 && arr[2].equals("1");

			String files = context.getFilesDir().toString();
			// A fourth field is used as the target only if it contains the app's files directory
			// path.
			if (arr.length >= 4) {
				if (arr[3].indexOf(files) >= 0) {
					fileName = arr[3];
				}
			}

			// Pixel payloads are always flipped vertically, with the last row first.
			bitmap = ImageUtils.pixelDataToBitmap(pixels, w, h, true);
		}
		else {
			bitmap = ImageUtils.decodeBitmap(url, overwrite);
		}

		if (bitmap == null) {
			if (callback != null) {
				callback.buttonIndex = 2;
				callback.run();
			}
			return;
		}

		if (fileName != null) {
			String files = context.getFilesDir().toString();
			// Strips the files directory prefix. For "<files>/shots/a.png" this leaves
			// "shots/a.png".
			String fullFileName = fileName.replace(files + "/", "");
			// The canonical-path check stops names such as "../x.png" from writing outside the
			// files directory.
			File r = isInsideDir(new File(files), new File(files, fullFileName))
					? ImageUtils.writeBitmapToFile(context, bitmap, files, fullFileName)
					: null;

			if (callback != null) {
				callback.buttonIndex = (r != null) ? 1 : 2;
				// filePath is set even when the write failed.
				callback.filePath = files + File.separator + fullFileName;
				callback.run();
			}
			return;
		}

		// The PNG or JPEG choice here follows isPNG_real through the file ending.
		if (GameConfig.enabled) {
			String saveDir = null;
			fileName = System.currentTimeMillis() + (isPNG_real ? ".png" : ".jpg");
			boolean rc = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				saveDir = Environment.DIRECTORY_DCIM + File.separator + "gamephoto";
				rc = insertBitmapToMediaStore(context, bitmap, saveDir, fileName);
				saveDir = Environment.getExternalStoragePublicDirectory(saveDir).getAbsolutePath();
			} else {
				File targetDir = NativeBridge.activity.getExternalFilesDir("gamephoto");
				saveDir = targetDir.getAbsolutePath();
				rc = ImageUtils.writeBitmapAndScan(context, bitmap, saveDir,fileName);
			}
			if (callback != null) {
				callback.buttonIndex = rc ? 1 : 2;
				callback.filePath = saveDir + File.separator + fileName;
				callback.run();
			}
		}else {
			new ScreenRecordPermissions(context, new ScreenRecordPermissions.PermissionCallback() {
				@Override
				public void onGranted(int requestCode) {
					// Save to local
					String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gamephoto";
					// This path always uses .jpg, so writeBitmapAndScan compresses to JPEG.
					String fileName = System.currentTimeMillis() + ".jpg";
					boolean rc = ImageUtils.writeBitmapAndScan(context, bitmap, saveDir, fileName);
					if (callback != null) {
						callback.buttonIndex = rc ? 1 : 2;
						callback.run();
					}
				}
			}).checkStoragePermission(0);
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, and an IOException counts as outside.
	 */
	private static boolean isInsideDir(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// Adding the separator stops "/data/files2" from matching base "/data/files".
			return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns the written File, or null on IOException. The compress result is not checked.
	 */
	public static File writeBitmapToFile(final Context context, final Bitmap bitmap, final String searchDir, final String fileName) {
		File dir = new File(searchDir);
		// mkdir makes only the last level. The mkdirs below covers subfolders inside fileName, as
		// in "shots/a.png".
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, fileName);
		File outDir = file.getParentFile();

		if (outDir != null && !outDir.exists()) {
			outDir.mkdirs();
		}

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			// The format comes from the last four characters, so fileName needs at least four.
			// Only ".png" gives PNG, and any other ending gives JPEG.
			boolean isPngFile = fileName.substring(fileName.length() - 4).equals(".png");
			bitmap.compress(isPngFile ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// The bitmap is recycled after a successful write, so callers must not draw it
			// afterwards.
			bitmap.recycle();
			System.gc();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Always passes false as the default PNG flag.
	 */
	public static void saveImage(final Context context, final String url, final boolean overwrite, final DialogCallback callback) {

		ImageUtils.processAndSaveImage(context, url, overwrite, callback, false);
	}

	/**
	 * Returns the compress result. On IOException it returns false and leaves the bitmap
	 * unrecycled.
	 */
	public static boolean writeBitmapAndScan(final Context context, final Bitmap bitmap, final String searchDir, final String fileName){
		File dir = new File(searchDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, fileName);
		File outDir = file.getParentFile();

		if (outDir != null && !outDir.exists()) {
			outDir.mkdirs();
		}

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			boolean isPngFile = fileName.substring(fileName.length() - 4).equals(".png");
			boolean rc = bitmap.compress(isPngFile ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			Uri uri = Uri.fromFile(file);
			// The scan broadcast makes the gallery index the new file.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			context.sendBroadcast(intent);
			// The bitmap is recycled even when compress returned false.
			bitmap.recycle();
			System.gc();
			return rc;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Saves as a JPEG with a timestamp name under DCIM/gamephoto through insertBitmapToMediaStore.
	 */
	public static boolean saveToDcim(final Context context, final Bitmap bitmap){
		String targetPath = Environment.DIRECTORY_DCIM + File.separator + "gamephoto";
		String fileName = System.currentTimeMillis() + ".jpg";
		return insertBitmapToMediaStore(context, bitmap, targetPath, fileName);
	}

	/**
	 * Inserts a pending MediaStore entry, writes the compressed bitmap, then publishes the entry.
	 * Returns false if the insert, compress or stream fails, and does not recycle the bitmap.
	 */
	public static boolean insertBitmapToMediaStore(final Context context, final Bitmap bitmap, final String dir, final String fileName){
		long now = System.currentTimeMillis();
		// fileName must end in a four-character extension, which is cut off for DISPLAY_NAME.
		// "a.png" gives PNG with the name "a".
		boolean isPngFile = fileName.substring(fileName.length() - 4).equals(".png");
		String fileNameWithout = fileName.substring(0, fileName.length() - 4);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileNameWithout);
		values.put(MediaStore.Images.Media.MIME_TYPE, isPngFile ? "image/png" : "image/jpeg");
		// MediaStore dates are in seconds, so milliseconds are divided by 1000.
		values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
		// The expiry is set one day ahead, DAY_IN_MILLIS being 86,400,000 ms or 86,400 s, so an
		// entry left pending can expire.
		values.put(MediaStore.Images.Media.DATE_EXPIRES, (now + DateUtils.DAY_IN_MILLIS) / 1000);
		// IS_PENDING 1 hides the entry from other apps while its bytes are written.
		values.put(MediaStore.Images.Media.IS_PENDING, 1);

		ContentResolver resolver = context.getContentResolver();
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			// empty Uri
			return false;
		}

		try {
			try (OutputStream fos = resolver.openOutputStream(uri)) {
				// The stream closes before the entry is published, and a failed compress leaves it
				// pending.
				if (!bitmap.compress(isPngFile ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos)) {
					return false;
				}
			}

			// publish the finished entry
			values.clear();
			// Clearing IS_PENDING and DATE_EXPIRES makes the entry visible and keeps it from
			// expiring.
			values.put(MediaStore.Images.Media.IS_PENDING, 0);
			values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
			resolver.update(uri, values, null, null);

		} catch (IOException e) {
			return false;
		}

		return true;
	}
}
