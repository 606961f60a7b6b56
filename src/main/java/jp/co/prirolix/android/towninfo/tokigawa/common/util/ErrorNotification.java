/*
 * Writes errors to the Android log under an empty tag and to LogUtil.instance. The call form
 * depends on whether a throwable is attached. noteMessage wraps a bare message into an ErrorData
 * and delegates to noteError.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util;

import android.util.Log;

/**
 * エラー通知クラス
 */
public class ErrorNotification {
	/**
	 * エラー通知を行う
	 */
	public static void noteError(ErrorData data) {
		if (null == data.throwable) {
			Log.e("", data.message);
	        // ロギング
	        LogUtil.instance.log(data.message, ErrorNotification.class.getName());
		} else {
			Log.e("", data.message, data.throwable);
	        // ロギング
			LogUtil.instance.log("", ErrorNotification.class.getName(), data.throwable);
		}

	}

	/**
	 * エラー通知を行う（Messageのみ指定したい場合にはこっちを使用）
	 */
	public static void noteMessage(String errorMessage) {
		ErrorData eData = new ErrorData();
		eData.throwable = null;
		eData.message = errorMessage;
		ErrorNotification.noteError(eData);
	}

	private ErrorNotification() {}
}
