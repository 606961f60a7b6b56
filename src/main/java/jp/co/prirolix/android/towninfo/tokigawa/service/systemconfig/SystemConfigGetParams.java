package jp.co.prirolix.android.towninfo.tokigawa.service.systemconfig;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.params.AbstractParams;

/**
 * システム設定状態取得パラメータ
 */
public class SystemConfigGetParams extends AbstractParams {
    /**
     * システム設定情報取得URL
     */
    public String systemConfigURL;
    /**
     * 初期システム設定情報
     */
    public SystemConfigData initialSystemConfig;
    /**
     * システム番号
     */
    public int systemSerialNumber;
}
