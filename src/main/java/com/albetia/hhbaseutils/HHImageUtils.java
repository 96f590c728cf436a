/*
 * Loads images from a network address or a local path into ImageViews. load records the latest
 * path for each view and checks a shared memory cache keyed by path and target size. On a cache
 * miss it shows the default image and runs getBitmap on a three-thread pool. getBitmap stores
 * network images on disk under the MD5 of their address, using HHDownLoadHelper, and decodes files
 * with power-of-two sampling. The result is posted to the main thread. Instances differ only in
 * their cache directory; the memory cache, thread pool and view map are shared by all of them.
 */
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.albetia.hhbaseutils.imp.LoadImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：从网络地址或本地文件加载图片到ImageView。网络图片下载后保存在缓存目录中，
 * 解码后的图片保存在内存缓存中。读取和解码在后台线程执行，结果在主线程设置
 */
public class HHImageUtils {

	private static final Map<String, HHImageUtils> instances = new HashMap<String, HHImageUtils>();

	/**
	 * 内存缓存，最多占用可用内存的八分之一
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Sizes are counted in bytes, so the limit is a byte budget. A 64 MB heap gives an 8
			// MB cache, which holds four 1024x512 ARGB bitmaps of 2 MB each.
			return value.getByteCount();
		}
	};

	/**
	 * At most three images are read and decoded at once, and further requests wait in the queue.
	 * Daemon threads do not keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HHImageUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * 每个ImageView最后一次请求的地址，列表复用条目时旧请求的结果不会显示到新的条目上
	 */
	private static final Map<ImageView, String> viewPaths = new WeakHashMap<ImageView, String>();

	/**
	 * 网络图片的保存目录
	 */
	private String cachePath;

	private HHImageUtils(String cachePath) {
		this.cachePath = cachePath;
	}

	/**
	 * @param cachePath
	 *            网络图片的保存目录
	 */
	public static synchronized HHImageUtils getInstance(String cachePath) {
		// Instances are looked up by the exact cachePath string, so equal strings share one
		// instance.
		HHImageUtils imageUtils = instances.get(cachePath);
		if (imageUtils == null) {
			imageUtils = new HHImageUtils(cachePath);
			instances.put(cachePath, imageUtils);
		}
		return imageUtils;
	}

	/**
	 * 加载图片，使用内存缓存
	 */
	public void loadImage(int defaultImage, String path, ImageView imageView) {
		loadImage(defaultImage, path, imageView, true);
	}

	/**
	 * 加载图片，最大为屏幕尺寸
	 * 
	 * @param defaultImage
	 *            加载完成前和加载失败时显示的图片
	 * @param path
	 *            网络地址（http://、https://）或者本地文件路径
	 * @param isCache
	 *            是否使用内存缓存，为false时每次都重新读取文件
	 */
	public void loadImage(int defaultImage, String path, ImageView imageView, boolean isCache) {
		// The default target is the screen size in pixels, so large images are sampled down only
		// while they stay at least as big as the screen.
		DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
		load(defaultImage, path, imageView, metrics.widthPixels, metrics.heightPixels, isCache, null);
	}

	/**
	 * 加载图片，解码时按照给定的尺寸缩小
	 */
	public void loadImage(int defaultImage, String path, ImageView imageView, int width, int height, boolean isCache) {
		load(defaultImage, path, imageView, width, height, isCache, null);
	}

	/**
	 * 加载图片，结果交给listener（失败时为null），不设置到ImageView上
	 */
	public void loadImage(int defaultImage, String path, ImageView imageView, LoadImageListener listener) {
		DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
		// This variant always uses the memory cache.
		load(defaultImage, path, imageView, metrics.widthPixels, metrics.heightPixels, true, listener);
	}

	/**
	 * 压缩图片：按比例缩小到不超过给定的宽高，以JPEG格式保存
	 * 
	 * @return 是否保存成功
	 */
	public boolean compressImageFile(String srcPath, int maxWidth, int maxHeight, String savePath, int quality) {
		Bitmap bitmap = decodeFile(srcPath, maxWidth, maxHeight);
		if (bitmap == null) {
			return false;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The smaller ratio makes both sides fit. Trace 1600x1200 into 800x800: decodeFile keeps
		// sample size 1 because 1200/2 < 800. The scale is min(0.5, 0.667) = 0.5, giving 800x600.
		// A scale of 1 or more leaves the image at its size, so images are never enlarged.
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
					Math.max(1, Math.round(height * scale)), true);
			// createScaledBitmap may return the same object, and recycling it then would destroy
			// the result.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		File file = new File(savePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			// The bitmap is recycled here because it came straight from decodeFile and is not held
			// by the memory cache.
			bitmap.recycle();
		}
	}

	private void load(int defaultImage, final String path, final ImageView imageView, final int width,
			final int height, final boolean isCache, final LoadImageListener listener) {
		// The path is recorded before any early return, so a view's newest request, even an empty
		// one, makes any pending older result be ignored.
		viewPaths.put(imageView, path);
		if (TextUtils.isEmpty(path)) {
			imageView.setImageResource(defaultImage);
			if (listener != null) {
				listener.onGetBitmap(null);
			}
			return;
		}
		// The target size is part of the key, so one path loaded at two sizes is cached twice, for
		// example "a.jpg_720x1280".
		final String key = path + "_" + width + "x" + height;
		if (isCache) {
			Bitmap bitmap = memoryCache.get(key);
			if (bitmap != null) {
				showBitmap(imageView, bitmap, listener);
				return;
			}
		}
		imageView.setImageResource(defaultImage);
		// A Handler on the main looper makes the result be applied on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(path, width, height);
				// A failed load returns null and is not cached, so the next request tries again.
				if (bitmap != null && isCache) {
					memoryCache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 监听者总会得到结果；直接设置时只设置到仍在等待这个地址的ImageView上
						if (listener != null || path.equals(viewPaths.get(imageView))) {
							showBitmap(imageView, bitmap, listener);
						}
					}
				});
			}
		});
	}

	/**
	 * When a listener is given, it receives the result and the view is left alone. Without a
	 * listener, a null bitmap leaves the default image in place.
	 */
	private void showBitmap(ImageView imageView, Bitmap bitmap, LoadImageListener listener) {
		if (listener != null) {
			if (bitmap != null) {
				listener.onSizeChangedListener(bitmap.getWidth(), bitmap.getHeight());
			}
			listener.onGetBitmap(bitmap);
		} else if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 在后台线程中读取图片，网络图片先下载到缓存目录
	 */
	private Bitmap getBitmap(String path, int width, int height) {
		// A downloaded file that is already on disk is reused without contacting the network.
		if (path.startsWith("http://") || path.startsWith("https://")) {
			File file = new File(cachePath, md5(path));
			if (!file.exists() && !HHDownLoadHelper.download(path, file.getPath())) {
				return null;
			}
			return decodeFile(file.getPath(), width, height);
		}
		return decodeFile(path, width, height);
	}

	/**
	 * 解码图片文件，按2的倍数缩小到不小于给定宽高的最小尺寸
	 */
	private static Bitmap decodeFile(String path, int width, int height) {
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// An unreadable or non-image file leaves the bounds at 0 or -1, which ends here with null.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// The sample size doubles while halving again still keeps both sides at or above the
		// target. Trace 4000x3000 to 1000x700: /2 gives 2000x1500 (ok) and /4 gives 1000x750 (ok).
		// At /8 the width 500 is below 1000, so the result is 4 and the decoded image is 1000x750.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	private static String md5(String text) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			// Masking with 0xff turns each signed byte into 0..255, so every byte gives exactly
			// two hex digits and the name has 32 characters.
			for (byte b : bytes) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// If MD5 or UTF-8 is unavailable, the decimal hashCode of the address is used as the
			// file name instead.
			return String.valueOf(text.hashCode());
		} catch (IOException e) {
			return String.valueOf(text.hashCode());
		}
	}
}
