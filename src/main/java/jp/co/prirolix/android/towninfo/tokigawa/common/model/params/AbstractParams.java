package jp.co.prirolix.android.towninfo.tokigawa.common.model.params;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.AbstractModel;

/**
 * パラメタ用データモデル基本クラス
 * 
 */
public abstract class AbstractParams extends AbstractModel {

}
