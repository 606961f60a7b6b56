package jp.co.prirolix.android.towninfo.tokigawa.common.model.state;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.AbstractModel;

/**
 * 状態保持用データモデル基本クラス
 * 
 */
public abstract class AbstractState extends AbstractModel {

}
