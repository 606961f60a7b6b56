package jp.co.prirolix.android.towninfo.tokigawa.service.systemconfig;

/**
 * システム設定状態変更時コールバック
 */
public interface ISystemConfigGetStateListener {
    /**
     * 状態変更時コールバック
     * @param state 変更状態
     */
    void noteChanged(SystemConfigGetState state);
}
