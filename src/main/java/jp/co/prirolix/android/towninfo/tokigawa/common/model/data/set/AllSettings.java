/*
 * Holds the process-wide settings object. getInstance builds it lazily: it parses a system config
 * from the text that HttpUtil.getText returns for Constants.SYSTEMCONFIG_URL, then derives a user
 * config and a tab array from it. As an IAllSettings.Stub, it can be passed as an IBinder and
 * recovered with asInterface.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set;

import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.HttpUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.SystemConfigUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.TabUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.UserConfigUtil;

/**
 * 全設定情報
 * 
 */
public class AllSettings extends IAllSettings.Stub {

	/** 初期設定の生成済みフラグ */
	public static boolean isInit = false;

	/** 初期設定 */
	private static AllSettings instance = null;

	/** システム設定 */
	public SystemConfigData systemConfig;

	/** 前回のシステム設定 */
	public SystemConfigData oldSystemConfig;

	/** ユーザ設定 */
	public UserConfigData userConfig;

	/** タブ */
	public TabData[] tabs = new TabData[Constants.TAB_NUM_MAX];

	/**
	 * 初期設定の取得。初回はリモート設定ファイルから生成する
	 * 
	 * @return 初期設定 取得できなかった場合は null
	 */
	public static synchronized AllSettings getInstance() {
		// A failed build leaves instance null, so the next call tries again. The lock stops two
		// threads from building at once.
		if (instance == null) {
			// setting.txt に書かれたベースURLから setting.ini を読み込む
			SystemConfigData systemConfig = SystemConfigUtil.createData(HttpUtil.getText(Constants.SYSTEMCONFIG_URL));
			if (systemConfig != null) {
				AllSettings settings = new AllSettings();
				settings.systemConfig = systemConfig;
				settings.oldSystemConfig = (SystemConfigData) systemConfig.clone();
				settings.userConfig = UserConfigUtil.load(systemConfig);
				// TabUtil.createTabList gets both systemConfig and the clone taken from it just
				// above.
				settings.tabs = TabUtil.createTabList(systemConfig, settings.oldSystemConfig, settings.userConfig);
				// The object is published only after every field is filled, so no caller sees a
				// partly built one.
				instance = settings;
				isInit = true;
			}
		}
		// Null when no system config could be created.
		return instance;
	}
}
