package jp.co.prirolix.android.towninfo.tokigawa.common.util;

/**
 * 文字列ユーティリティ
 *
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * null または空白のみかどうか
	 * @param str 対象文字列
	 * @return null または空白のみの場合 true
	 */
	public static boolean isNullBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 文字列の比較（null 同士は等しい）
	 * @param strA 文字列A
	 * @param strB 文字列B
	 * @return 等しい場合 true
	 */
	public static boolean checkEquals(String strA, String strB) {
		return strA == null ? strB == null : strA.equals(strB);
	}
}
