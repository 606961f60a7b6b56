package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;

/**
 * Twitter解析処理基本クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public abstract class AbstractTwitterParser {

	/**
	 * 文字参照置換Map
	 */
	protected static Map<String, String>decodeMap;
	
	/**
	 * 静的イニシャライザ
	 */
	static {
		// Keys include the leading '&' and trailing ';' because enescape looks up the whole span
		// from '&' to the next ';'. Any other reference, numeric ones included, is left unchanged.
		decodeMap = new HashMap<String, String>();
		decodeMap.put("&amp;"  , "&");
		decodeMap.put("&lt;"   , "<");
		decodeMap.put("&gt;"   , ">");
		decodeMap.put("&quot;" , "\"");
		decodeMap.put("&apos;" , "'");
	}
	
	/**
	 * Jsonデータを解析する
	 * 
	 * @param tweetData JSONデータ
	 * 
	 * @return 解析したデータのリスト
	 */
	public abstract List<ContentData> parse(String tweetData);
	
	/**
	 * 文字列の文字参照を実際の文字に直す
	 * 
	 * @param src 文字参照を含む文字列
	 * 
	 * @return 文字参照を実際の文字に直した文字列
	 */
	protected String enescape(String src)
	{
		StringBuffer useBuffer = new StringBuffer();

		String useStr = src;
		boolean isContinue = true;
		int index = 0;
		int semIndex = 0;
		int mark = 0;
		do {
		
			// src must not be null. This is a single pass: "a&amp;lt;b" becomes "a&lt;b", because
			// scanning resumes after the ';' just consumed.
			int ampIndex = useStr.indexOf('&', index);
			if (ampIndex != -1) {
				semIndex = useStr.indexOf(';', ampIndex);
			}

			if ((semIndex != -1) && (ampIndex != -1)) {
				String target = useStr.substring(ampIndex, semIndex + 1);
				String decStr = decodeMap.get(target);
				
				if (decStr != null) {
					String addStr = useStr.substring(mark, ampIndex);
					useBuffer.append(addStr);
					useBuffer.append(decStr);
					index = (semIndex + 1);
					mark  = index;
				} else {
					// On a miss, skip only the '&'. For "&x&amp;", the span "&x&amp;" misses, then
					// "&amp;" at index 2 matches.
					index = (ampIndex + 1);
				}
			} else {
				isContinue = false;
			}
		} while (isContinue);
		
		// When no reference was replaced, src is returned unchanged.
		if (useBuffer.length() == 0) {
			useBuffer.append(useStr);
		} else if (mark < src.length()){
			// 最後に置換した文字参照以降の残りを追加
			useBuffer.append(useStr.substring(mark));
		}
			
		return useBuffer.toString();
	}
}
