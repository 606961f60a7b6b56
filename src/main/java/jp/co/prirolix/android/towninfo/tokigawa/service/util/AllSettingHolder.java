/*
 * Holds one shared AllSettings reference in a lazily created singleton. Every accessor is
 * synchronized, so a reader sees the reference last stored by any thread, and getSettings returns
 * null until setSettings is first called.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.util;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;

/**
 * ユーザ設定情報保持クラス
 */
public class AllSettingHolder {

    /**
     * ユーザ設定情報保持
     */
    protected AllSettings allSettings = null;

    /**
     * シングルトンインスタンス
     */
    protected static AllSettingHolder instance = null;

    /**
     * コンストラクタ
     */
    private AllSettingHolder() {
    }

    /**
     * Holderのインスタンスの取得
     * @return Holderインスタンス
     */
    public static synchronized AllSettingHolder getInstance() {
        // The check runs under the class lock, so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new AllSettingHolder();
        }
        return instance;
    }


    /**
     * ユーザ設定情報の取得
     * @return ユーザ設定情報
     */
    public synchronized AllSettings getSettings() {
        return this.allSettings;
    }

    /**
     * ユーザ設定情報のセット
     * @param settings Holderにセットするユーザ設定情報
     */
    public synchronized void setSettings(AllSettings settings) {
        this.allSettings = settings;
    }
}
