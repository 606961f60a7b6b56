package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.AbstractModel;

/**
 * AbstractData
 * 
 *
 */
public abstract class AbstractData extends AbstractModel {
}
