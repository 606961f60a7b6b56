/*
 * Keeps downloaded images on disk under the app's img folder, keyed by image URL, each with a
 * reference count. The first downloadImage call for a URL downloads the file; concurrent callers
 * for the same URL wait on that entry's latch and then share the path. retainImage and
 * releaseImage adjust the count. When a count reaches zero, the entry leaves the map and its path
 * joins a queue. Queued files are deleted only by the timer task that scheduleDelayDelete starts,
 * and only after they have waited at least 30 seconds. The map lock guards entries and counts, a
 * separate monitor guards the queue, and the instance lock guards the file serial number.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import jp.co.prirolix.android.towninfo.tokigawa.common.resources.AppResources;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.content.TweetUtil;

public class ImageCache {

	private static final String ERROR_DELETE_FILE = "ファイルの削除に失敗しました。";

	private static final int DELETE_DELAY_SEC = 30;

	private static final String IMAGE_FOLDER_PATH_SUFFIX = "/img/";

	/**
	 * Pattern: folder path, "img", a five-digit zero-padded serial, "_", then the last URL path
	 * segment. Serial 7 with ".../photo.png" gives img00007_photo.png inside the img folder.
	 */
	private static final String IMAGE_FILE_NAME_FORMAT = "%simg%05d_%s";

	private static final ImageCache instance = new ImageCache();

	private Map<String, ImageCacheInfo> imageCacheMap = new HashMap<String, ImageCacheInfo>();

	/**
	 * Serial for the next file name, read and advanced only under the instance lock in
	 * createFilePath.
	 */
	private long nextSerialNumber = 0;

	/**
	 * Lock that guards delayDeleteQueue, separate from the map lock.
	 */
	private Object delayDeleteMonitor = new Object();

	private Timer delayDeleteTimer = new Timer();

	/**
	 * Paths waiting for deletion, in the order their counts reached zero. This keeps deletedTime
	 * ascending, so the timer task can stop at the first entry that is too new.
	 */
	private LinkedList<DelayDeleteInfo> delayDeleteQueue = new LinkedList<DelayDeleteInfo>();

	private ImageCache() {
	}

	public static ImageCache getInstance() {
		return instance;
	}

	/**
	 * Returns the local path of the image for imageUrl and adds one reference, or returns null on
	 * failure. The caller that creates the map entry downloads outside the lock, so requests for
	 * other URLs are not blocked. A caller that finds the entry already present waits until that
	 * download finishes. A failed or empty download removes the entry, so callers waiting at that
	 * moment get null, while the next call starts a fresh download.
	 */
	public String downloadImage(String imageUrl) {

		String result = null;
		final ImageCacheInfo info;

		boolean cached = false;

		synchronized (imageCacheMap) {
			if (imageCacheMap.containsKey(imageUrl)) {
				LogUtil.instance.log("#### ImageCache exist : " + imageUrl, ImageCache.class.getName());
				cached = true;
				info = imageCacheMap.get(imageUrl);
			} else {
				LogUtil.instance.log("#### ImageCache non exist : " + imageUrl, ImageCache.class.getName());
				info = new ImageCacheInfo();
				imageCacheMap.put(imageUrl, info);
			}
		}

		if (cached) {
			try {
				// The wait happens outside the map lock because the downloading thread needs that
				// lock to publish its result.
				info.downloadLatch.await();
			} catch (InterruptedException e) {
				ErrorData eData = new ErrorData();
				eData.throwable = e;
				eData.message = e.getMessage();
				ErrorNotification.noteError(eData);
			}
			synchronized (imageCacheMap) {
				// filePath stays null when the download failed, and the file may have been deleted
				// since; both are checked before a reference is taken.
				if (info.filePath != null) {
					File imageFile = new File(info.filePath);
					if (imageFile.exists() && 0 < imageFile.length()) {
						info.referenceCount++;
						result = info.filePath;
					}
				}
			}
		} else {
			boolean downloadResult = false;
			String filePath = null;
			try {
				// TweetUtil supplies the address actually fetched for this key; a blank result
				// skips the download and ends in the failure path below.
				String downloadUrl = TweetUtil.extractImageSrc(imageUrl);
				if (!StringUtil.isNullBlank(downloadUrl)) {
					filePath = createFilePath(downloadUrl);
					downloadResult = HttpUtil.download(downloadUrl, filePath);
					String message = "### Image Download : url = " + downloadUrl + ", filePath = " + filePath
							+ ", result = " + downloadResult;
					LogUtil.instance.log(message, getClass().getName());
				}
			} catch (Exception e) {
				ErrorData eData = new ErrorData();
				eData.throwable = e;
				eData.message = e.getMessage();
				ErrorNotification.noteError(eData);
			} finally {
				synchronized (imageCacheMap) {
					if (downloadResult) {
						File imageFile = new File(filePath);
						if (imageFile.exists() && 0 < imageFile.length()) {
							info.referenceCount++;
							info.filePath = filePath;
							result = filePath;
						} else {
							// 空のファイルも失敗と同じく、次の呼び出しでダウンロードし直す
							imageCacheMap.remove(imageUrl);
						}
					} else {
						imageCacheMap.remove(imageUrl);
					}
				}
				// wake up threads waiting for this download
				info.downloadLatch.countDown();
			}
		}

		return result;
	}

	/**
	 * Adds a reference to an entry already in the map; URLs not in the map are ignored.
	 */
	public void retainImage(String imageUrl) {

		synchronized (imageCacheMap) {
			if (imageCacheMap.containsKey(imageUrl)) {
				final ImageCacheInfo info = imageCacheMap.get(imageUrl);
				if (info != null) {
					info.referenceCount++;
				}
			}
		}
	}

	/**
	 * Drops one reference. At zero the entry leaves the map at once, so a later downloadImage
	 * fetches a new file under a new serial while the old file waits in the delete queue. Nothing
	 * else removes queued files, so scheduleDelayDelete has to be called for them to be deleted.
	 */
	public void releaseImage(String imageUrl) {

		synchronized (imageCacheMap) {
			if (imageCacheMap.containsKey(imageUrl)) {
				final ImageCacheInfo info = imageCacheMap.get(imageUrl);
				if (info != null) {
					info.referenceCount--;
					if (info.referenceCount == 0) {
						imageCacheMap.remove(imageUrl);
						synchronized (delayDeleteMonitor) {
							final DelayDeleteInfo delayDeleteInfo = new DelayDeleteInfo();
							delayDeleteInfo.filePath = info.filePath;
							delayDeleteInfo.deletedTime = System.currentTimeMillis();
							delayDeleteQueue.add(delayDeleteInfo);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs a DelayDeleteTimerTask after 30 seconds. If the Timer no longer accepts tasks, a new
	 * Timer is created and the task is scheduled on it.
	 */
	public void scheduleDelayDelete() {

		synchronized (delayDeleteMonitor) {
			final TimerTask delayDeleteTask = new DelayDeleteTimerTask();
			try {
				delayDeleteTimer.schedule(delayDeleteTask, (long) DELETE_DELAY_SEC * 1000);
			} catch (Exception e) {
				delayDeleteTimer = new Timer();
				delayDeleteTimer.schedule(delayDeleteTask, (long) DELETE_DELAY_SEC * 1000);
			}
		}
	}

	/**
	 * Deletes every file in the img folder and empties the map, leaving the delete queue as it is.
	 * Queued paths whose files are already gone are passed over by removeFile's existence check.
	 */
	public void clearAllImages() {

		synchronized (imageCacheMap) {
			final String imgFolderPath = AppResources.instance.getFileDir() + IMAGE_FOLDER_PATH_SUFFIX;
			final File imgFolder = new File(imgFolderPath);
			if (imgFolder.exists() && imgFolder.isDirectory()) {
				File[] files = imgFolder.listFiles();
				for (int i = 0; i < files.length; i++) {
					LogUtil.instance.log("### clearAllImages : i = " + i + ", file = " + files[i].getAbsolutePath(),
							getClass().getName());
					files[i].delete();
				}
			}
			imageCacheMap.clear();
		}
	}

	private void removeFile(String imagePath) {

		final File file = new File(imagePath);
		if (file.exists()) {
			if (!file.delete()) {
				ErrorNotification.noteMessage(ERROR_DELETE_FILE + ":" + imagePath);
			}
			LogUtil.instance.log("### File Deleted : " + imagePath, getClass().getName());
		}
	}

	/**
	 * Creates the img folder if it is missing and builds a unique file name; the serial wraps back
	 * to 0 if the long counter overflows.
	 */
	private String createFilePath(String downloadUrl) {

		final String imgFolderPath = AppResources.instance.getFileDir() + IMAGE_FOLDER_PATH_SUFFIX;
		final File imgFolder = new File(imgFolderPath);
		if (!imgFolder.exists()) {
			imgFolder.mkdir();
		}
		final long serialNumber;
		synchronized (this) {
			serialNumber = nextSerialNumber;
			nextSerialNumber++;
			if (nextSerialNumber < 0) {
				nextSerialNumber = 0;
			}
		}
		String downloadFileName = HttpUtil.extractFilePath(downloadUrl);
		return String.format(IMAGE_FILE_NAME_FORMAT, imgFolderPath, serialNumber, downloadFileName);
	}

	/**
	 * Per-URL entry; referenceCount counts downloadImage and retainImage calls that have not yet
	 * been released.
	 */
	private class ImageCacheInfo {

		public String filePath = null;

		public int referenceCount = 0;

		/**
		 * Opened once by the downloading thread; the callers waiting on this URL block on it until
		 * then.
		 */
		public CountDownLatch downloadLatch = new CountDownLatch(1);

		@Override
		protected void finalize() {
			downloadLatch.countDown();
		}
	}

	private class DelayDeleteInfo {

		public String filePath = null;

		public long deletedTime = 0L;
	}

	private class DelayDeleteTimerTask extends TimerTask {

		@Override
		public void run() {
			// The cutoff is now minus 30 seconds. An entry released at time T is deleted by the
			// first run at or after T + 30 s, so a run 30 s after scheduling covers every release
			// made before the schedule call.
			Calendar limitDate = Calendar.getInstance();
			limitDate.add(Calendar.SECOND, -DELETE_DELAY_SEC);
			long limit = limitDate.getTimeInMillis();

			synchronized (delayDeleteMonitor) {
				DelayDeleteInfo info = delayDeleteQueue.peek();
				while (info != null && info.deletedTime <= limit) {
					removeFile(info.filePath);
					delayDeleteQueue.remove();
					info = delayDeleteQueue.peek();
				}
			}
		}

	}
}
