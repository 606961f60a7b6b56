/*
 * Builds a SystemConfigData from key=value settings text, and tells whether two such objects
 * differ. createData first looks for a fixed local file under SDCARD_DIR and only falls back to an
 * HTTP fetch of the settings file under the given root when that file is absent. Either text goes
 * through convertTextToConfig, which turns lines into a map with createDataMap, then fills the
 * system fields, five tabs through extractTabInfo and up to ten alerts through extractAlertInfo.
 * Parsing also downloads each alert's sound file into the app file directory. Afterwards
 * checkIconsExist sends a HEAD request per tab icon and clears URLs that do not answer 200. Every
 * member is static and the class holds only constants.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util;

import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AlertData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData.GetTime;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.resources.AppResources;
import jp.co.prirolix.android.towninfo.tokigawa.common.sound.MediaPlayerProcess;

/**
 * システム設定クラス
 *
 */
public final class SystemConfigUtil {

	/* 共通定数定義 */
	protected static final String DIVIDER_DATA = ";";

	/* デバッグ用　定数定義 */
	protected static final String BASE_URL = "http://lab.townapp.example/tmp/download/000000/";
	/**
	 * Sub folder placed between the base URL and the icon file name in extractTabInfo; root "R"
	 * and value "a.png" give "R/icon/a.png".
	 */
	protected static final String ICON_URL = "icon/";
	/**
	 * Sub folder placed between the base URL and the alert sound file name in downloadAlertFile.
	 */
	protected static final String SOUND_URL = "sound/";

	/* setting.txtから読み込み定数定義 */
	protected static final String SDCARD_DIR = "/sdcard";
	/**
	 * File looked for directly under SDCARD_DIR by sdRead and protoProc; whether it exists decides
	 * if createData goes to the network at all.
	 */
	protected static final String DUMMY_INI_FILENAME = "setting_tokigawa.ini";
	/**
	 * Appended to the root to form the URL fetched by createData; it starts with "/", so root "R"
	 * gives "R/setting.ini".
	 */
	protected static final String SETTING_INI = "/setting.ini";

	/* iniファイル上の書き方定義 */
	protected static final String COMMENT_HEADER = "//";
	/**
	 * Key/value separator; a line holding more than one "=" splits into more than two parts and
	 * createDataMap drops it, so values cannot contain "=".
	 */
	protected static final String DIVIDER = "=";
	/**
	 * Separates hour and minute inside each SYSTEM_REFRESH entry, as in "12:30".
	 */
	protected static final String DIVIDER_TIME = ":";
	/**
	 * TAB_FONT_SIZE values mapped to fontSizeType 0, 1 and 2; any other value, or none, also gives
	 * 1.
	 */
	protected static final String FONTSIZE_LARGE = "大";
	protected static final String FONTSIZE_NORMAL = "中";
	protected static final String FONTSIZE_SMALL = "小";
	/**
	 * Marker letters searched by strToColorint; the first occurrence of each splits the channel
	 * digits.
	 */
	protected static final String GREEN = "G";
	protected static final String BLUE = "B";
	/**
	 * VIEW_USERNAME values that pick userViewMode 0 or 1; any other value is stored as the tab
	 * owner name instead.
	 */
	protected static final String USER_MODE_ID = "id";
	protected static final String USER_MODE_NAME = "name";

	/* iniファイルKEY値システム */
	protected static final String KEY_INTERVALTIME = "INTERVAL_TIME";
	/**
	 * Value is a list of "H:M" times separated by DIVIDER_DATA.
	 */
	protected static final String KEY_SYSTEM_REFRESH = "SYSTEM_REFRESH";
	/**
	 * Parsed as an int into imageInterval, 0 when absent.
	 */
	protected static final String KEY_ADVERTISEMENT_INTERVAL = "ADVERTISEMENT_INTERVAL";
	protected static final String KEY_ADVERTISEMENT_FILEPATH = "ADVERTISEMENT_FILEPATH";
	/**
	 * Master switch for synthesis playback; it only takes effect together with
	 * MediaPlayerProcess.isUse.
	 */
	protected static final String KEY_USABLE_SYNTHESIS_MASTER = "USABLE_SYNTHESIS_MASTER";
	protected static final String KEY_IS_WRITE_LOG = "IS_WRITE_LOG";

	/* iniファイルKEY値タブ毎 */
	protected static final String KEY_USABLE_SYNTHESIS = "USABLE_SYNTHESIS";
	/**
	 * Per-tab keys are completed with an element of TABS, so tab index 2 reads "IS_MOVE_TAB3".
	 */
	protected static final String KEY_IS_MOVE = "IS_MOVE";
	protected static final String KEY_TWITTER_INTERVAL = "TWITTER_INTERVAL";
	protected static final String KEY_IS_POPUP = "IS_POPUP";
	protected static final String KEY_TAB_NAME = "TAB_NAME";
	protected static final String KEY_TAB_FONT_SIZE = "TAB_FONT_SIZE";
	protected static final String KEY_TAB_BUTTON_FONT_COLOR = "TAB_BUTTON_FONT_COLOR";
	protected static final String KEY_TAB_BUTTON_BG_COLOR = "TAB_BUTTON_BG_COLOR";
	protected static final String KEY_TAB_FONT_COLOR = "TAB_FONT_COLOR";
	protected static final String KEY_TAB_BG_COLOR = "TAB_BG_COLOR";
	protected static final String KEY_IS_USERTAB = "IS_USERTAB";
	protected static final String KEY_SEARCH_KEYWORD = "SEARCH_KEYWORD";
	protected static final String KEY_HOLD_TIME = "HOLD_TIME";
	protected static final String KEY_VIEW_ICON = "VIEW_ICON";
	protected static final String KEY_VIEW_USERNAME = "VIEW_USERNAME";

	/* 警告KEY値 */
	protected static final String KEY_ALERT_LEVEL = "ALERT_LEVEL";
	/**
	 * Alert keys are completed with an element of NUMS, so alert index 9 reads
	 * "ALERT_LEVEL_NUM10".
	 */
	protected static final String KEY_ALERT_SOUND_FILE_NAME = "ALERT_SOUND_FILE_NAME";
	protected static final String KEY_ALERT_SOUND_LOOPNUM = "ALERT_SOUND_LOOPNUM";
	protected static final String KEY_ALERT_VIEWTIME = "ALERT_VIEWTIME";
	protected static final String KEY_ALERT_KEYWORD = "ALERT_KEYWORD";

	/* タブ番号記号 */
	protected static final String[] TABS = new String[]{"_TAB1","_TAB2","_TAB3","_TAB4","_TAB5"};
	/**
	 * TABS length (five) sets how many slots of tabData convertTextToConfig fills, so it must not
	 * exceed that array; NUMS length (ten) caps how many alerts are read.
	 */
	protected static final String[] NUMS = new String[]{"_NUM1","_NUM2","_NUM3","_NUM4","_NUM5","_NUM6","_NUM7","_NUM8","_NUM9","_NUM10"};

	/* ログ用固定文字列 */
	protected static final String SYSTEM_EMPTY = "システム設定用文字列が空でした。";
	/**
	 * TEXT_EMPTY is logged when the root argument is blank, SYSTEM_EMPTY when the downloaded text
	 * is empty.
	 */
	protected static final String TEXT_EMPTY = "setting.txtの中身が空でした";
	/**
	 * Logged with ":" and the rejected fragment appended.
	 */
	protected static final String NO_TIMESTR = "時間として解釈できる文字列ではありませんでした。";

	/**
	 * システム設定データを取得する。
	 * データが無かった場合はnullを返す
	 * @param sDCardRoot 設定ファイルの読み込み元
	 * @return システム設定データ
	 */
	public static SystemConfigData createData(String sDCardRoot){
		// Stays null when the root is blank, when the download returns nothing, or when its text
		// is blank; the Shift_JIS decoding failure returns null early.
		SystemConfigData sdConfig = null;

		/* nullまたはブランクチェック */
		if(StringUtil.isNullBlank(sDCardRoot)){
	        ErrorNotification.noteMessage(TEXT_EMPTY);
		}else{
			/* ①SD直起動 */
			SystemConfigData retData = sdRead(sDCardRoot);
			if(retData != null){
				sdConfig = retData;
				checkIconsExist(sdConfig);
			}else{
				/* ②URLから読み込み */
				String targetUri = sDCardRoot + SETTING_INI;
				// A null and an empty response both leave targetText as "", which ends in the
				// SYSTEM_EMPTY log and a null result.
				byte[] iniData = HttpUtil.getByteArrayFromURL(targetUri);
				String targetText = "";
				if((iniData != null) && (iniData.length != 0)){
					/* SJISのデータをString型に変換 */
					try {
						// The file is decoded as Shift_JIS; if the charset is unsupported the
						// error is reported and null is returned without the blank check.
						targetText = new String(iniData,"sjis");
					} catch (UnsupportedEncodingException e) {

				        ErrorData eData = new ErrorData();
				        eData.throwable = e;
				        eData.message = e.getMessage();

				        ErrorNotification.noteError(eData);
				        return null;
					}
				}
				if(StringUtil.isNullBlank(targetText)){
					ErrorNotification.noteMessage(SYSTEM_EMPTY);
				}else{
					sdConfig = convertTextToConfig(sDCardRoot,targetText);
					// Runs after parsing because the icon URLs it verifies are the ones
					// extractTabInfo built from the root.
					checkIconsExist(sdConfig);
				}
			}
		}

		return sdConfig;
	}

	/**
	 * アイコンURLが取得できないタブのアイコンURLをnullにする
	 * @param sdConfig システム設定データ
	 */
	protected static void checkIconsExist(SystemConfigData sdConfig) {
		// Tolerates a null config, a null tab array and null tab entries by skipping them.
		TabData[] tabDatas = null;
		if(sdConfig != null){
			tabDatas = sdConfig.tabData;
		}

		if(tabDatas != null){
			int iSize = tabDatas.length;
			for(int i=0;i<iSize;i++){
				TabData currentData = tabDatas[i];
				URL iconURL = null;
				if(currentData != null){
					iconURL = currentData.iconUrl;
				}

				if(iconURL != null){
				    // One HEAD request per tab that has an icon; any code other than 200,
				    // redirects included, clears the URL so the tab is shown without an icon.
				    int responseCode = HttpUtil.getHeadResponseCodeFromURL(iconURL.toString());
				    if(responseCode != HttpURLConnection.HTTP_OK){
				    	// Writes through sdConfig.tabData, the same array held in tabDatas, so the
				    	// caller's config is changed in place.
				    	sdConfig.tabData[i].iconUrl = null;
				    }
				}
			}
		}
	}

	/**
	 * SDカードから読み込む
	 * @param sDCardRoot
	 * @return システム設定データ
	 */
	protected static SystemConfigData sdRead(String sDCardRoot) {
		// The root is not used to find the file; it is only passed on as the base URL for icons
		// and alert sounds.
		SystemConfigData retData = null;
		// Fixed path, "/sdcard/" followed by DUMMY_INI_FILENAME.
		File testFile = new File(SDCARD_DIR + "/" + DUMMY_INI_FILENAME);
		if(testFile.exists() == true){
			String iniText = FileUtil.readFile(testFile);
			retData = convertTextToConfig(sDCardRoot,iniText);
		}
		return retData;
	}

	/**
	 * プロトタイプ処理
	 * @param sDCardRoot
	 * @return システム設定データ
	 */
	protected static SystemConfigData protoProc(String sDCardRoot) {
		// Same lookup as sdRead, but uses BASE_URL as the base and falls back to stubCreate, so
		// the result is never null.
		SystemConfigData retData;
		File testFile = new File(SDCARD_DIR + "/" + DUMMY_INI_FILENAME);
		if(testFile.exists() == true){
			String iniText = FileUtil.readFile(testFile);
			retData = convertTextToConfig(BASE_URL,iniText);
		}else{
			retData = stubCreate();
		}
		return retData;
	}

	/**
	 * システム設定ファイル(ini)をシステム設定クラスに変換
	 * @param sDCardRootBaseUrl
	 * @param iniText 設定ファイルのテキスト
	 * @return システム設定クラス
	 */
	protected static SystemConfigData convertTextToConfig(String sDCardRootBaseUrl,String iniText) {
		/* データテーブル作成 */
		Map<String,String> dataMap = createDataMap(iniText);
		/* 戻り地クラス作成 */
		SystemConfigData retData = new SystemConfigData();

		/* 動的にデータ状態を変化させる */
		String intervalStr = dataMap.get(KEY_INTERVALTIME);
		// Integer.parseInt is not guarded here, so a non-numeric value throws
		// NumberFormatException out of the whole conversion; an absent value gives 10.
		if(StringUtil.isNullBlank(intervalStr) == false){
			retData.intervalTime = Integer.parseInt(intervalStr);
		}else{
			retData.intervalTime = 10;
		}

		String sysUpdateTimes = dataMap.get(KEY_SYSTEM_REFRESH);
		if(StringUtil.isNullBlank(sysUpdateTimes) == false){
			// "10:00;12:30" yields two GetTime entries, (10,0) and (12,30); an entry like "9" or
			// "10:00:00" does not have exactly two parts and is only logged.
			String[] splitsData = sysUpdateTimes.split(DIVIDER_DATA);

			int len = splitsData.length;
			for(int i=0;i<len;i++){
				String[] splitsTime = splitsData[i].split(DIVIDER_TIME);
				if(splitsTime.length == 2){
					GetTime getTime = new GetTime();
					getTime.hour = Integer.parseInt(splitsTime[0]);
					getTime.minute = Integer.parseInt(splitsTime[1]);
					retData.sysSettingRefreshTimeList.add(getTime);
				}else{
			        /* ログ記録※デバッグ */
			        ErrorNotification.noteMessage(NO_TIMESTR +":" + splitsData[i]);
				}
			}
		}
		String adIntervalStr = dataMap.get(KEY_ADVERTISEMENT_INTERVAL);
		if(StringUtil.isNullBlank(adIntervalStr) == false){
			retData.imageInterval = Integer.parseInt(adIntervalStr);
		}else{
			retData.imageInterval = 0;
		}

		String adFolderStr = dataMap.get(KEY_ADVERTISEMENT_FILEPATH);

		// Stored as given, so it is null when the key is missing.
		retData.imageDownloadBaseUrl = adFolderStr;

		String useSynthesisMasterStr = dataMap.get(KEY_USABLE_SYNTHESIS_MASTER);
		if(StringUtil.isNullBlank(useSynthesisMasterStr) == false){
			// True only when the value is exactly 1 and MediaPlayerProcess.isUse is also true.
			retData.isUseSynthesis = intToBoolean(Integer.parseInt(useSynthesisMasterStr)) && MediaPlayerProcess.isUse;
		}else{
			retData.isUseSynthesis = false;
		}

		String isWriteLogStr = dataMap.get(KEY_IS_WRITE_LOG);
		if(StringUtil.isNullBlank(isWriteLogStr) == false){
			// Only the value 1 enables log writing; 0, 2 or a missing key disable it.
			retData.isWriteLog = intToBoolean(Integer.parseInt(isWriteLogStr));
		}else{
			retData.isWriteLog = false;
		}

		/* タブデータ */
		int len = TABS.length;
		// Every tab slot is filled even when the text has no keys for it, using the defaults in
		// extractTabInfo.
		for(int i=0;i<len;i++){
			retData.tabData[i] = extractTabInfo(dataMap,i,sDCardRootBaseUrl);
		}

		/* 警告データ */
		int num_len = NUMS.length;
		for(int i= 0;i<num_len;i++){
			// Null when the keyword is missing, so gaps are allowed: only NUM1 and NUM3 present
			// gives a two-element list in that order.
			AlertData alert = extractAlertInfo(dataMap,i);
			if(alert != null){
				retData.aleartDataList.add(alert);

				/* 警告音ファイルのダウンロード */
				downloadAlertFile(sDCardRootBaseUrl,alert);
			}
		}

		return retData;
	}

	/**
	 * 警告音ファイルのダウンロード処理
	 * @param sDCardRootBaseUrl ダウンロード元のベースURL
	 * @param alert 警告データ
	 */
	protected static void downloadAlertFile(String sDCardRootBaseUrl,AlertData alert) {
		// 警告音ファイル名の無い警告はダウンロードしない
		if(StringUtil.isNullBlank(alert.fileName)){
			return;
		}
		// Base "R" and file "a.wav" download "R/sound/a.wav" to "a.wav" inside the app file
		// directory.
		String src = sDCardRootBaseUrl + "/" + SOUND_URL + alert.fileName;
		String baseDir = String.valueOf(AppResources.instance.getFileDir());
		String dest = baseDir + "/" + alert.fileName;
		// A name such as "../x" would resolve outside the file directory; the destination is then
		// logged and nothing is downloaded.
		if(isInsideDir(baseDir, dest) == false){
			ErrorNotification.noteMessage(dest);
			return;
		}
		HttpUtil.download(src, dest);
	}

	/**
	 * パスが指定フォルダ配下にあるかチェックする
	 * @param baseDir フォルダ
	 * @param path 対象パス
	 * @return true：フォルダ配下
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		// Canonical paths resolve ".." segments and symbolic links before the comparison.
		try {
			String base = new File(baseDir + "/").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/data/files2" from matching base
			// "/data/files".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the folder.
			return false;
		}
	}

	/**
	 * 警告情報を抽出する
	 * @param dataMap
	 * @param index
	 * @return 警告情報 キーワードが無い場合はnull
	 */
	protected static AlertData extractAlertInfo(Map<String,String> dataMap,int index){
		// The keyword is the only required field; level, loop count and view time default to 0,
		// and fileName may stay null.
		AlertData data = new AlertData();

		// The alert index picks the NUMS suffix shared by all five keys of one alert.
		String keyAlertKeyword = KEY_ALERT_KEYWORD + NUMS[index];
		String alertKeyword = dataMap.get(keyAlertKeyword);
		if(StringUtil.isNullBlank(alertKeyword) == true){
			data = null;
		}else{
			data.keyword = alertKeyword;

			String keyAlertLevel = KEY_ALERT_LEVEL + NUMS[index];
			String alertLevelStr = dataMap.get(keyAlertLevel);
			if(StringUtil.isNullBlank(alertLevelStr) == false){
				data.aleartLevel = Integer.parseInt(alertLevelStr);
			}else{
				data.aleartLevel = 0;
			}

			String keyAlertFileName = KEY_ALERT_SOUND_FILE_NAME + NUMS[index];
			data.fileName = dataMap.get(keyAlertFileName);

			String keyAlertPlayNum = KEY_ALERT_SOUND_LOOPNUM + NUMS[index];
			String alertPlayNumStr = dataMap.get(keyAlertPlayNum);
			if(StringUtil.isNullBlank(alertPlayNumStr) == false){
				data.alertPlayNum = Integer.parseInt(alertPlayNumStr);
			}else{
				data.alertPlayNum = 0;
			}

			String keyAlertViewTime = KEY_ALERT_VIEWTIME + NUMS[index];
			String alertViewTimeStr = dataMap.get(keyAlertViewTime);
			if(StringUtil.isNullBlank(alertViewTimeStr) == false){
				data.viewTime = Integer.parseInt(alertViewTimeStr);
			}else{
				data.viewTime = 0;
			}
		}

		return data;
	}

	/**
	 * タブ情報を抽出する
	 * @param dataMap
	 * @param tabIndex
	 * @param sDCardRootBaseUrl アイコンのベースURL
	 * @return タブ情報
	 */
	protected static TabData extractTabInfo(Map<String,String> dataMap,int tabIndex,String sDCardRootBaseUrl) {
		// Boolean keys go through intToBoolean; the four colors, isUserTab and keepMinutes are
		// left at TabData's own defaults when their keys are absent.
		TabData tabData = new TabData();
		tabData.index = tabIndex;

		/* キー作成＆データ取得 */
		String keyUsable = KEY_USABLE_SYNTHESIS + TABS[tabIndex];
		String usableStr = dataMap.get(keyUsable);
		if(StringUtil.isNullBlank(usableStr) == false){
			tabData.isSynthesisPlay = intToBoolean(Integer.parseInt(usableStr));
		}else{
			tabData.isSynthesisPlay = false;
		}

		String keyIsMove = KEY_IS_MOVE + TABS[tabIndex];
		String isMoveStr = dataMap.get(keyIsMove);
		if(StringUtil.isNullBlank(isMoveStr) == false){
			tabData.isMove = intToBoolean(Integer.parseInt(isMoveStr));
		}else{
			tabData.isMove = false;
		}

		String keyTwitterInterval = KEY_TWITTER_INTERVAL + TABS[tabIndex];
		String twitterIntervalStr = dataMap.get(keyTwitterInterval);
		if(StringUtil.isNullBlank(twitterIntervalStr) == false){
			tabData.interval = Integer.parseInt(twitterIntervalStr);
		}else{
			tabData.interval = 0;
		}

		String keyIsPopup = KEY_IS_POPUP + TABS[tabIndex];
		String isPopupStr = dataMap.get(keyIsPopup);
		if(StringUtil.isNullBlank(isPopupStr) == false){
			tabData.isPopup = intToBoolean(Integer.parseInt(isPopupStr));
		}else{
			tabData.isPopup = false;
		}

		String keyTabName = KEY_TAB_NAME + TABS[tabIndex];
		tabData.tabName = dataMap.get(keyTabName);

		String keyTabFontSize = KEY_TAB_FONT_SIZE + TABS[tabIndex];
		String fontSizeStr = dataMap.get(keyTabFontSize);
		// Only an exact match of one of the three size words is recognised.
		if(StringUtil.checkEquals(fontSizeStr, FONTSIZE_LARGE) == true){
			tabData.fontSizeType = 0;
		}else if(StringUtil.checkEquals(fontSizeStr, FONTSIZE_NORMAL) == true){
			tabData.fontSizeType = 1;
		}else if(StringUtil.checkEquals(fontSizeStr, FONTSIZE_SMALL) == true){
			tabData.fontSizeType = 2;
		}else{
			/* どれにも無い場合は中サイズ */
			tabData.fontSizeType = 1;
		}

		/* ------------------------------タブの色------------------------------- */
		String keyTabButtonFontColor = KEY_TAB_BUTTON_FONT_COLOR + TABS[tabIndex];
		String tabButtonFontColorStr = dataMap.get(keyTabButtonFontColor);
		if(StringUtil.isNullBlank(tabButtonFontColorStr) == false){
			// Converted by strToColorint, so a value without G and B markers in that order becomes
			// black.
			tabData.tabButtonFontColor = strToColorint(tabButtonFontColorStr);
		}

		String keyTabButtonBGColor = KEY_TAB_BUTTON_BG_COLOR + TABS[tabIndex];
		String tabButtonBGColorStr = dataMap.get(keyTabButtonBGColor);
		if(StringUtil.isNullBlank(tabButtonBGColorStr) == false){
			tabData.tabButtonBackgroundColor = strToColorint(tabButtonBGColorStr);
		}

		String keyTabFontColor = KEY_TAB_FONT_COLOR + TABS[tabIndex];
		String tabFontColorStr = dataMap.get(keyTabFontColor);
		if(StringUtil.isNullBlank(tabFontColorStr) == false){
			tabData.tabFontColor = strToColorint(tabFontColorStr);
		}

		String keyTabBGColor = KEY_TAB_BG_COLOR + TABS[tabIndex];
		String tabBGColorStr = dataMap.get(keyTabBGColor);
		if(StringUtil.isNullBlank(tabBGColorStr) == false){
			tabData.tabBackgroundColor = strToColorint(tabBGColorStr);
		}
		/* ------------------------------タブの色------------------------------- */

		String keyIsUserTab = KEY_IS_USERTAB + TABS[tabIndex];
		String isUserTabStr = dataMap.get(keyIsUserTab);
		if(StringUtil.isNullBlank(isUserTabStr) == false){
			tabData.isUserTab = intToBoolean(Integer.parseInt(isUserTabStr));
		}

		String keySearch = KEY_SEARCH_KEYWORD + TABS[tabIndex];
		tabData.searchCondition = dataMap.get(keySearch);

		String keyHoldTime = KEY_HOLD_TIME + TABS[tabIndex];
		String holdTimeStr = dataMap.get(keyHoldTime);
		if(StringUtil.isNullBlank(holdTimeStr) == false){
			// Unparsable minutes throw NumberFormatException like the other numeric keys.
			tabData.keepMinutes = Integer.parseInt(holdTimeStr);
		}

		String keyIcon = KEY_VIEW_ICON + TABS[tabIndex];
		String iconStr = dataMap.get(keyIcon);
		if(StringUtil.isNullBlank(iconStr) == false){
			try {
				// Base "R" and value "i.png" give "R/icon/i.png"; a malformed result is logged and
				// the tab gets no icon.
				iconStr = sDCardRootBaseUrl + "/" + ICON_URL + iconStr;
				tabData.iconUrl = new URL(iconStr);
			} catch (MalformedURLException e) {
				tabData.iconUrl = null;

				/* エラーログ出す */
		        ErrorData eData = new ErrorData();
		        eData.throwable = e;
		        eData.message = iconStr + ":" + e.getMessage();
		        ErrorNotification.noteError(eData);
			}
		}else{
			tabData.iconUrl = null;
		}

		String keyUser = KEY_VIEW_USERNAME + TABS[tabIndex];
		String userStr = dataMap.get(keyUser);
		// For "id" and "name" the owner name is cleared; for any other value userViewMode keeps
		// its default and the raw value, null when absent, becomes the owner name.
		if(StringUtil.checkEquals(userStr, USER_MODE_ID) == true){
			tabData.tabOwnerName = "";
			tabData.userViewMode = 0;
		}else if(StringUtil.checkEquals(userStr, USER_MODE_NAME) == true){
			tabData.tabOwnerName = "";
			tabData.userViewMode = 1;
		}else{
			tabData.tabOwnerName = userStr;
		}

		return tabData;
	}


	/**
	 * RGBstringColorをcolorintに変更する
	 * @param rgbColorStr "R..G..B.."形式の色文字列
	 * @return colorint GかBが無い場合は黒
	 */
	protected static int strToColorint(String rgbColorStr){
		// "R255G128B0" has G at index 4 and B at index 8, giving red "255" from index 1, green
		// "128" and blue "0", so the result is Color.rgb(255,128,0).
		int red = 0;
		int green = 0;
		int blue = 0;

		int ret = Color.BLACK;

		int greenStartIndex = rgbColorStr.indexOf(GREEN);
		int blueStartIndex = rgbColorStr.indexOf(BLUE);

		// If either marker is missing, or B comes before G, black is returned without parsing.
		if(greenStartIndex >= 0 && blueStartIndex >= 0){
			if(greenStartIndex < blueStartIndex){
				/* 正しい記述 RGB 先頭1文字はRとみなす */
				String redStr = rgbColorStr.substring(1,greenStartIndex);
				String greenStr = rgbColorStr.substring(greenStartIndex+1,blueStartIndex);
				String blueStr = rgbColorStr.substring(blueStartIndex+1);

				/* 10進数としてパースする */
				red = Integer.parseInt(redStr);
				green = Integer.parseInt(greenStr);
				blue = Integer.parseInt(blueStr);

				ret = Color.rgb(red,green,blue);
			}
		}
		return ret;
	}

	/**
	 * int型の設定値をbooleanに変換する。1のみtrue
	 * @param intValue
	 * @return
	 */
	protected static boolean intToBoolean(int intValue){
		boolean ret;
		// Only 1 maps to true; 2 and -1 map to false like 0.
		switch(intValue){
		case 0:
			ret = false;
			break;
		case 1:
			ret = true;
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}


	/**
	 * テキストデータを連想配列とする
	 * @param iniText テキストデータ
	 * @return 連想配列
	 */
	protected static Map<String,String> createDataMap(String iniText){
		Map<String,String> retMap = new HashMap<String,String>();

		// CRLF is turned into LF before splitting; a lone CR is not treated as a line break.
		String[] lines = iniText.replace("\r\n", "\n").split("\n");
		int len = lines.length;
		for(int i=0;i<len;i++){
			// Only lines starting exactly with "//" are comments; an indented "//" line is treated
			// as data.
			if(lines[i].startsWith(COMMENT_HEADER) == false){
				/* コメント行以外 */
				String[] keyValue = lines[i].split(DIVIDER);
				// "KEY=" splits into one part because trailing empty strings are dropped, and
				// "A=B=C" into three, so both are discarded.
				if(keyValue.length == 2){
					// On duplicate keys the later line overwrites the earlier one.
					retMap.put(keyValue[0], keyValue[1]);
				}else{
					/* 正しく読み込めなかった */
				}
			}
		}

		return retMap;
	}

	/**
	 * スタブ情報を作成
	 * @return システム設定クラス
	 */
	protected static SystemConfigData stubCreate(){
		/* 定期更新リスト */
		SystemConfigData systemData = new SystemConfigData();
		// Fixed configuration returned by protoProc when no local file exists; two refresh times,
		// two alerts and five tabs.
		GetTime time1 = new GetTime();
		time1.hour = 10;
		time1.minute = 00;

		GetTime time2 = new GetTime();
		time2.hour = 12;
		time2.minute = 30;

		systemData.sysSettingRefreshTimeList.add(time1);
		systemData.sysSettingRefreshTimeList.add(time2);

		/* 広告　フォルダ情報 */
		systemData.imageDownloadBaseUrl = "http://lab.townapp.example/tmp/download/000000/img";
		systemData.imageInterval = 5;


		/* デフォルト合成再生 */
		systemData.isUseSynthesis = true;

		/* 基本更新インターバル */
		systemData.intervalTime = 30;

		/* 警告データ */
		AlertData data1 = new AlertData();
		data1.aleartLevel = 5;
		data1.alertPlayNum = -1;
		data1.fileName = "chimes.wav";
		data1.viewTime = 0;
		data1.keyword = "<Emer>";

		/* 警告音ファイルのダウンロード */
		String sDCardRootBaseUrl = "http://lab.townapp.example/tmp/download/000000/";
		// Building the stub also downloads both alert sounds from the fixed base URL.
		downloadAlertFile(sDCardRootBaseUrl,data1);

		AlertData data2 = new AlertData();
		data2.aleartLevel = 1;
		data2.alertPlayNum = 2;
		data2.fileName = "chord.wav";
		data2.viewTime = 60;
		data2.keyword = "<Info>";

		/* 警告音ファイルのダウンロード */
		downloadAlertFile(sDCardRootBaseUrl,data2);

		systemData.aleartDataList.add(data1);
		systemData.aleartDataList.add(data2);


		/* タブ　5個ある */
		TabData tab1 = new TabData();
		TabData tab2 = new TabData();
		TabData tab3 = new TabData();
		TabData tab4 = new TabData();
		TabData tab5 = new TabData();

		/* 全般 */
		/* 検索用キーワード */
		tab1.searchCondition = "@townaccount";
		/* 文字移動 */
		tab1.isMove = true;
		/* 保持時間(分) */
		tab1.keepMinutes = 16 * 60;
		/* ユーザータブ */
		tab1.isUserTab = false;
		/* 合成再生 */
		tab1.isSynthesisPlay = true;
		/*ポップアップ */
		tab1.isPopup = true;
		/* Twitter更新周期(分) */
		tab1.interval = 3;
		/* ユーザ表記 */
		tab1.userViewMode = 0;
		/* ユーザー名 ※ユーザータブ以外でも存在       */
		tab1.tabOwnerName = "サンプル町";
		/* タブデータ */
		/* タブの名前 */
		tab1.tabName = "全般\t";
		/* タブの文字色 */
		tab1.tabFontColor = Color.BLACK;
		/* タブのボタン文字色 */
		tab1.tabButtonFontColor = Color.BLACK;
		/* タブのボタン色 */
		tab1.tabButtonBackgroundColor = Color.rgb(240, 0, 0);
		/* ビューの背景色 */
		tab1.tabBackgroundColor = Color.rgb(200, 0, 0);
		/* タブの文字サイズ */
		tab1.fontSizeType = 0;
		/* アイコンデータ */
		try {
			// A malformed URL is silently ignored here and leaves iconUrl at its default; tabs 3
			// to 5 set no icon.
			tab1.iconUrl = new URL("http://lab.townapp.example/tmp/download/000000/icon1.jpg");
		} catch (MalformedURLException e) {
		}



		/* 観光 */
		/* 検索用キーワード */
		tab2.searchCondition = "@town_tourism";
		/* 文字移動 */
		tab2.isMove = true;
		/* 保持時間(分) */
		tab2.keepMinutes = 8 * 60;
		/* ユーザータブ */
		tab2.isUserTab = false;
		/* 合成再生 */
		tab2.isSynthesisPlay = true;
		/*ポップアップ */
		tab2.isPopup = true;
		/* Twitter更新周期(分) */
		tab2.interval = 5;
		/* ユーザ表記 */
		tab2.userViewMode = 0;
		/* ユーザー名 ※ユーザータブ以外でも存在       */
		tab2.tabOwnerName = "サンプル町 観光";
		/* タブデータ */
		/* タブの名前 */
		tab2.tabName = "観光";
		/* タブの文字色 */
		tab2.tabFontColor = Color.BLACK;
		/* タブのボタン文字色 */
		tab2.tabButtonFontColor = Color.BLACK;
		/* タブのボタン色 */
		tab2.tabButtonBackgroundColor = Color.rgb(0, 240, 0);
		/* ビューの背景色 */
		tab2.tabBackgroundColor = Color.rgb(0, 200, 0);
		/* タブの文字サイズ */
		tab2.fontSizeType = 0;
		/* アイコンデータ */
		try {
			tab2.iconUrl = new URL("http://lab.townapp.example/tmp/download/000000/icon2.jpg");
		} catch (MalformedURLException e) {
		}




		/* 住人 */
		/* 検索用キーワード */
		tab3.searchCondition = "@townaccount/juumin";
		/* 文字移動 */
		tab3.isMove = false;
		/* 保持時間(分) */
		tab3.keepMinutes = 4 * 60;
		/* ユーザータブ */
		tab3.isUserTab = false;
		/* 合成再生 */
		tab3.isSynthesisPlay = true;
		/*ポップアップ */
		tab3.isPopup = true;
		/* Twitter更新周期(分) */
		tab3.interval = 5;
		/* ユーザ表記 */
		tab3.userViewMode = 0;
		/* ユーザー名 ※ユーザータブ以外でも存在       */
		tab3.tabOwnerName = "";
		/* タブデータ */
		/* タブの名前 */
		tab3.tabName = "住人";
		/* タブの文字色 */
		tab3.tabFontColor = Color.BLACK;
		/* タブのボタン文字色 */
		tab3.tabButtonFontColor = Color.BLACK;
		/* タブのボタン色 */
		tab3.tabButtonBackgroundColor = Color.rgb(0, 0, 240);
		/* ビューの背景色 */
		tab3.tabBackgroundColor = Color.rgb(0, 0, 200);
		/* タブの文字サイズ */
		tab3.fontSizeType = 0;

		/* ユーザータブ１ */
		/* 検索用キーワード */
		tab4.searchCondition = "";
		/* 文字移動 */
		tab4.isMove = false;
		/* 保持時間(分) */
		tab4.keepMinutes = 2 * 60;
		/* ユーザータブ */
		tab4.isUserTab = true;
		/* 合成再生 */
		tab4.isSynthesisPlay = false;
		/*ポップアップ */
		tab4.isPopup = true;
		/* Twitter更新周期(分) */
		tab4.interval = 1;
		/* ユーザ表記 */
		tab4.userViewMode = 0;
		/* ユーザー名 ※ユーザータブ以外でも存在       */
		tab4.tabOwnerName = "";
		/* タブデータ */
		/* タブの名前 */
		tab4.tabName = "";
		/* タブの文字色 */
		tab4.tabFontColor = Color.WHITE;
		/* タブのボタン文字色 */
		tab4.tabButtonFontColor = Color.WHITE;
		/* タブのボタン色 */
		tab4.tabButtonBackgroundColor = Color.rgb(0, 240, 240);
		/* ビューの背景色 */
		tab4.tabBackgroundColor = Color.rgb(0, 200, 200);
		/* タブの文字サイズ */
		tab4.fontSizeType = 0;


		/* ユーザータブ２ */
		/* 検索用キーワード */
		tab5.searchCondition = "";
		/* 文字移動 */
		tab5.isMove = true;
		/* 保持時間(分) */
		tab5.keepMinutes = 2 * 60;
		/* ユーザータブ */
		tab5.isUserTab = true;
		/* 合成再生 */
		tab5.isSynthesisPlay = true;
		/*ポップアップ */
		tab5.isPopup = false;
		/* Twitter更新周期(分) */
		tab5.interval = 5;
		/* ユーザ表記 */
		tab5.userViewMode = 0;
		/* ユーザー名 ※ユーザータブ以外でも存在       */
		tab5.tabOwnerName = "";
		/* タブデータ */
		/* タブの名前 */
		tab5.tabName = "";
		/* タブの文字色 */
		tab5.tabFontColor = Color.WHITE;
		/* タブのボタン文字色 */
		tab5.tabButtonFontColor = Color.WHITE;
		/* タブのボタン色 */
		tab5.tabButtonBackgroundColor = Color.rgb(240, 240, 0);
		/* ビューの背景色 */
		tab5.tabBackgroundColor = Color.rgb(200, 200, 0);
		/* タブの文字サイズ */
		tab5.fontSizeType = 0;

		// Fills indices 0 to 4, the same slots convertTextToConfig fills from TABS.
		systemData.tabData[0] = tab1;
		systemData.tabData[1] = tab2;
		systemData.tabData[2] = tab3;
		systemData.tabData[3] = tab4;
		systemData.tabData[4] = tab5;

		return systemData;
	}

	/**
	 * 設定ファイルが変更されているかチェックする
	 * @param oldConfig 既存のファイル
	 * @param newConfig 新しいファイル
	 * @return true ：更新されている　falseは更新されていない
	 */
	public static boolean checkChanged(SystemConfigData oldConfig,SystemConfigData newConfig){
		// When only the new config is null no branch matches, so the result stays false.
		boolean result = false;

		if(oldConfig == null && newConfig == null){
			/* 両方ともデータが無い場合は無変更 */
			result = false;
		}else if(oldConfig == null && newConfig != null){
			/* 無し→データに変化=>変更あり */
			result = true;
		}else if(oldConfig != null && newConfig != null){
			/* 両方あるときはファイル内容が異なる場合に変更ありとする */
			if(oldConfig.checkEquals(newConfig) == false){
				/* 違っている場合のみ「変更あり」とする */
				result = true;
			}
		}

		return result;
	}

	/**
	 * プライベート
	 */
	private SystemConfigUtil(){
	}
}
