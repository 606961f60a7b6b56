/*
 * Keeps Context references in a process-wide singleton so that code with no Context of its own,
 * such as the MediaPlayerProcess static initializer, can reach resources and the app files
 * directory. setResources puts a Context into one of three slots: Activity, Service or anything
 * else. Both getters check those slots in that order under the same lock. A Context must be
 * registered first, because the getters return null while all three slots are empty.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.resources;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.Resources;

/**
 * リソースを管理する共通処理。Activity、Service、その他のContextの順に優先してリソースを返す。
 *
 */
public class AppResources {

	public static AppResources instance = new AppResources();

	private Resources activityResources;
	private Context activityContext;
	private Resources serviceResources;
	private Context serviceContext;
	private Context otherContext;

	/**
	 * A later Context of the same kind replaces the earlier one, so the most recent Activity or
	 * Service is the one used.
	 */
	public synchronized void setResources(Context context) {
		if (context instanceof Activity) {
			this.activityResources = context.getResources();
			this.activityContext = context;
		} else if (context instanceof Service) {
			this.serviceResources = context.getResources();
			this.serviceContext = context;
		} else {
			this.otherContext = context;
		}

	}

	public synchronized Resources getResources() {
		Resources result = null;
		if (activityResources != null) {
			result = activityResources;
		} else if (serviceResources != null) {
			result = serviceResources;
		} else if (otherContext != null) {
			result = otherContext.getResources();
		}

		return result;

	}

	/**
	 * Each resources field is set together with its context, so a non-null activityResources means
	 * activityContext is also set.
	 */
	public synchronized String getFileDir() {
		String result = null;
		if (activityResources != null) {
			result = activityContext.getFilesDir().getAbsolutePath();
		} else if (serviceResources != null) {
			result = serviceContext.getFilesDir().getAbsolutePath();
		} else if (otherContext != null) {
			result = otherContext.getFilesDir().getAbsolutePath();
		}

		return result;

	}

	private AppResources() {
		// 外部からインスタンス化しない
	}

}
