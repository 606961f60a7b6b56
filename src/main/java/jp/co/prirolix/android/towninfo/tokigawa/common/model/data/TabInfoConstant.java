package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

/**
 * TabInfoConstant
 * 
 *
 */
public interface TabInfoConstant {

    /** タブ最大数 */
    static final int MAX_TAB_NUM = 5;
}
