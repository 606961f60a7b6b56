package jp.co.prirolix.android.towninfo.tokigawa.service.systemconfig;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.state.AbstractState;

/**
 * システム設定取得状態
 */
public class SystemConfigGetState extends AbstractState {
    /**
     * システム設定情報
     */
    public SystemConfigData currentSystemConfigData = null;
    /**
     * システム番号
     */
    public int systemSerialNumber;
}
