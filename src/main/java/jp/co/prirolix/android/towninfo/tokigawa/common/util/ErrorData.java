/*
 * Mutable holder handed to ErrorNotification, pairing a message with an optional throwable.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util;

/**
 * エラー情報モデルクラス（構造体）
 */
public class ErrorData {
	public String    message;
	public Throwable throwable;
}
