/*
 * Holds the user's own settings: per-user tabs, which tab slots are spoken, pause and mute, scroll
 * interval, speech speed and volume, the daily speech time window and the view zoom, plus default
 * values for them. It is Serializable. clone copies deeply enough that the tab list and speech
 * flags can change without touching the original, and checkEquals compares two configs field by
 * field.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * UserConfigData.java
 * 
 *
 */
public class UserConfigData extends AbstractData implements TabInfoConstant, Serializable {

    /**
     * A fixed serialVersionUID keeps saved instances readable while the field layout stays
     * compatible; changing it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -1925275936648925000L;
    
    /** デフォルト音声再生速度 */
    public static final int DEFAULT_SPEED = 100;
    /** デフォルト音量  */
    public static final int DEFAULT_VOLUME = 100;
    /** 音声再生開始時間（開始時） */
    public static final int DEFAULT_START_HOUR = 7;
    /** 音声再生開始時間（開始分） */
    public static final int DEFAULT_START_MINIUTE = 0;
    /** 音声再生終了時間（終了時） */
    public static final int DEFAULT_END_HOUR = 23;
    /** 音声再生終了時間（終了分） */
    public static final int DEFAULT_END_MINIUTE = 0;
    /** 表示フォントスケール */
    public static final int DEFAULT_FONT_SCALE = 0;
    /** 一時停止 */
    public static final boolean DEFAULT_PAUSE = false;
    /** ミュート */
    public static final boolean DEFAULT_MUTE = false;

    /** マイタブ情報リスト */
    public List<UserTabData>      userTabDataList = new ArrayList<UserTabData>();
    /** 音声再生 */
    public boolean[]        isSpeechTabs    = new boolean[MAX_TAB_NUM];
    /** 一時停止 */
    public boolean            isPause;
    /** ミュート */
    public boolean            isMute;
    /** スクロールインターバル */
    public int                scrollInterval;
    /** 読み上げ速度 */
    public int                speed;
    /** ボリューム */
    public int                volume;
    /** 読み上げ時間帯開始（時） */
    public int                speechStartHour;
    /** 読み上げ時間帯開始（分） */
    public int                speechStartMiniute;
    /** 読み上げ時間帯終了（時） */
    public int                speechEndHour;
    /** 読み上げ時間帯終了（分） */
    public int                speechEndMiniute;
    /** 表示ズームスケール */
    public double             viewFontScale;

    /**
     * super.clone is AbstractModel's Object.clone copy, which shares the list and the array with
     * this object, so both are replaced below.
     */
    @Override
    public UserConfigData clone(){
        
        // Shallow Copy
        UserConfigData clone = (UserConfigData) super.clone();
        
        // 独自処理
        List<UserTabData> clonedUserTabDataList = new ArrayList<UserTabData>();
        // The loop bound comes from this object but reads from the clone's list; both are the same
        // list at this point, because the shallow copy still holds this object's reference. Each
        // UserTabData is cloned shallowly, and its shared Strings cannot change, so sharing them
        // does not link the two copies. Null entries stay null.
        for(int i = 0; i < this.userTabDataList.size(); i++){
            UserTabData originalUserTabData = clone.userTabDataList.get(i);
            UserTabData clonedUserTabData = null;
            if(originalUserTabData != null){
                clonedUserTabData = (UserTabData) originalUserTabData.clone();
            }
            clonedUserTabDataList.add(clonedUserTabData);
        }
        clone.userTabDataList = clonedUserTabDataList;
        
        // Cloning the array gives the copy its own booleans, so toggling a tab's speech flag in
        // one config leaves the other unchanged.
        clone.isSpeechTabs = clone.isSpeechTabs.clone();
            
        return clone;
    }
    
    /**
     * Checks the tab list size, then each tab in order, then the speech flags, then the scalars,
     * stopping at the first mismatch. Each element of this list must be non-null, while a null
     * element on the target side yields false. The speech flag loop runs to this array's length,
     * five by default, so the target's array must be at least that long.
     */
    public boolean checkEquals(UserConfigData target) {
        boolean ret = true;

        if (target == this) {
            ret = true;
        } else if (target == null) {
            ret = false;
        } else {
            if (this.userTabDataList.size() == target.userTabDataList.size()) {
                ret = true;
            } else {
                ret = false;
            }
            if (ret) {
                for (int i=0; i<this.userTabDataList.size(); i++) {
                    UserTabData src = this.userTabDataList.get(i);
                    UserTabData dest = target.userTabDataList.get(i);
                    if (!ret) {
                        break;
                    }
                    ret = src.checkEquals(dest);
                }
            }


            if (ret) {
                for (int i=0; i<this.isSpeechTabs.length; i++) {
                    if (!ret) {
                        break;
                    }
                    if (this.isSpeechTabs[i] == target.isSpeechTabs[i]) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
            }

            if (ret) {
                if (this.isMute == target.isMute) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.isPause == target.isPause) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.scrollInterval == target.scrollInterval) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            if (ret) {
                if (this.speechEndHour == target.speechEndHour) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.speechEndMiniute == target.speechEndMiniute) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.speechStartHour == target.speechStartHour) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.speechStartMiniute == target.speechStartMiniute) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.speed == target.speed) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            // viewFontScale is a double compared exactly, so 1.5 and 1.50001 count as different.
            if (ret) {
                if (this.viewFontScale == target.viewFontScale) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.volume == target.volume) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

        }
        return ret;
    }
}
