/*
 * Holds one shared set of per-tab display and reading settings in fixed arrays of MAX_TAB_NUMBER
 * slots, indexed by tab id. createInstance builds a new object and fills every slot with
 * hard-coded defaults through initTabInfo. getInstance then hands out that same object, and
 * returns null until createInstance has run. Callers read and change slots through the public
 * arrays or the per-id accessors, all of which work on the same instance state. Every id argument
 * must lie in 0..MAX_TAB_NUMBER-1, otherwise the array access throws
 * ArrayIndexOutOfBoundsException.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.gui;

import android.graphics.Color;

// test
// for debug
public class SettingsDataTmp {
    
    /**
     * Size ids accepted by setTabButtonTextSize; each maps to one of the TEXT_SIZE_* values below,
     * e.g. TEXT_SIZE_MEDIUM_ID (1) stores 24.
     */
    public static final int TEXT_SIZE_SMALL_ID = 0;
    public static final int TEXT_SIZE_MEDIUM_ID = 1;
    public static final int TEXT_SIZE_LARGE_ID = 2;

    public static final float TEXT_SIZE_SMALL = 18;
    public static final float TEXT_SIZE_MEDIUM = 24;
    public static final float TEXT_SIZE_LARGE = 32;
    
    /**
     * Length of every per-tab array in this class, so valid tab ids run from 0 to 4.
     */
    public static final int MAX_TAB_NUMBER = 5;

    // singleton parameters
    protected static SettingsDataTmp instance = null;

    // general parameters
    // 期間自動切替
    public boolean isInPeriodValid = true;
    // 利用の有効化/無効化
    public boolean[] isTabValids = new boolean[MAX_TAB_NUMBER];
    // タブバー
    // 非選択時の背景色
    public int[] tabButtonBackColors = new int[MAX_TAB_NUMBER];
    // 非選択時の文字色
    public int[] tabButtonTextColors = new int[MAX_TAB_NUMBER];
    // 非選択時の文字列
    public String[] tabButtonTexts = new String[MAX_TAB_NUMBER];
    // 非選択時の文字サイズ
    private float[] tabButtonTextSizes = new float[MAX_TAB_NUMBER];
    // タブページ
    // 背景色
    public int[] tabPageColors = new int[MAX_TAB_NUMBER];
    // 表示倍率
    public float[] webViewScales = new float[MAX_TAB_NUMBER];

    // voice parameters
    // オートパン速度
    private int[] goingRoundSpeedLevels = new int[MAX_TAB_NUMBER];
    // 読み上げるか否か
    public boolean[] isTabToReads = new boolean[MAX_TAB_NUMBER];
    // 音量
    public int[] readingVolumeLevels = new int[MAX_TAB_NUMBER];
    // 読み上げ速度
    public int[] readingSpeedLevels = new int[MAX_TAB_NUMBER];
    // 時間帯指定（始）
    public int readingStartHour = 9; 
    public int readingStartMinute = 0;
    // 時間帯指定（終）
    public int readingEndHour = 22;
    public int readingEndMinute = 0;

    /**
     * to create an instance of this data class.
     *
     * @return initialized or not
     */
    public static boolean createInstance() {
        // initTabInfo as written always returns true, so this returns true; each call discards any
        // earlier instance together with its changes and starts again from the defaults.
        boolean ret = true;

        instance = new SettingsDataTmp(); // create an instance
        if (false == instance.initTabInfo()) {
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * Fills all five slots of each array with fixed defaults and resets the reading window to 9:00
     * to 22:00. Tabs 0 to 3 start enabled and tab 4 starts disabled. Nothing here can fail, so the
     * result is true.
     */
    protected boolean initTabInfo() {
        boolean ret = true;

        // general parameters
        isInPeriodValid = true;         // 期間自動切替
        isTabValids[0] = true;          // 利用の有効化/無効化
        isTabValids[1] = true;          // 利用の有効化/無効化
        isTabValids[2] = true;          // 利用の有効化/無効化
        isTabValids[3] = true;          // 利用の有効化/無効化
        isTabValids[4] = false;         // 利用の有効化/無効化
        tabButtonBackColors[0] = Color.BLUE;      // 非選択時の背景色
        tabButtonBackColors[1] = Color.BLUE;      // 非選択時の背景色
        tabButtonBackColors[2] = Color.RED;       // 非選択時の背景色
        tabButtonBackColors[3] = Color.RED;       // 非選択時の背景色
        tabButtonBackColors[4] = Color.GREEN;     // 非選択時の背景色
        tabButtonTextColors[0] = Color.BLACK;     // 非選択時の文字色
        tabButtonTextColors[1] = Color.BLACK;     // 非選択時の文字色
        tabButtonTextColors[2] = Color.BLACK;     // 非選択時の文字色
        tabButtonTextColors[3] = Color.BLACK;     // 非選択時の文字色
        tabButtonTextColors[4] = Color.BLACK;     // 非選択時の文字色
        tabButtonTexts[0] = "一般";             // 非選択時の文字列
        tabButtonTexts[1] = "情報配信";         // 非選択時の文字列
        tabButtonTexts[2] = "地域観光案内";     // 非選択時の文字列
        tabButtonTexts[3] = "資源ごみの回収車"; // 非選択時の文字列
        tabButtonTexts[4] = "@test";            // 非選択時の文字列
        // Sizes are stored as the float values, not the ids: tabs 0 and 1 get 32, tabs 2 and 4 get
        // 24, tab 3 gets 18.
        tabButtonTextSizes[0] = TEXT_SIZE_LARGE;   // 非選択時の文字サイズ
        tabButtonTextSizes[1] = TEXT_SIZE_LARGE;   // 非選択時の文字サイズ
        tabButtonTextSizes[2] = TEXT_SIZE_MEDIUM;  // 非選択時の文字サイズ
        tabButtonTextSizes[3] = TEXT_SIZE_SMALL;   // 非選択時の文字サイズ
        tabButtonTextSizes[4] = TEXT_SIZE_MEDIUM;  // 非選択時の文字サイズ
        tabPageColors[0] = Color.BLUE;    // 背景色
        tabPageColors[1] = Color.BLUE;    // 背景色
        tabPageColors[2] = Color.RED;     // 背景色
        tabPageColors[3] = Color.RED;     // 背景色
        tabPageColors[4] = Color.GREEN;   // 背景色
        webViewScales[0] = 1.0f;       // 表示倍率
        webViewScales[1] = 2.0f;       // 表示倍率
        webViewScales[2] = 2.0f;       // 表示倍率
        webViewScales[3] = 2.0f;       // 表示倍率
        webViewScales[4] = 2.0f;       // 表示倍率

        // voice parameters
        isTabToReads[0] = true;         // 読み上げるか否か
        isTabToReads[1] = true;         // 読み上げるか否か
        isTabToReads[2] = true;         // 読み上げるか否か
        isTabToReads[3] = true;         // 読み上げるか否か
        isTabToReads[4] = true;         // 読み上げるか否か
        // オートパン速度
        goingRoundSpeedLevels[0] = 50;
        goingRoundSpeedLevels[1] = 50;
        goingRoundSpeedLevels[2] = 50;
        goingRoundSpeedLevels[3] = 50;
        goingRoundSpeedLevels[4] = 50;
        // Volume, reading speed and, just above, panning speed all start at 50 for every tab.
        readingVolumeLevels[0] = 50;  // 音量
        readingVolumeLevels[1] = 50;  // 音量
        readingVolumeLevels[2] = 50;  // 音量
        readingVolumeLevels[3] = 50;  // 音量
        readingVolumeLevels[4] = 50;  // 音量
        readingSpeedLevels[0] = 50;   // 読み上げ速度
        readingSpeedLevels[1] = 50;   // 読み上げ速度
        readingSpeedLevels[2] = 50;   // 読み上げ速度
        readingSpeedLevels[3] = 50;   // 読み上げ速度
        readingSpeedLevels[4] = 50;   // 読み上げ速度
        // 時間帯指定初期表示
        readingStartHour = 9;
        readingStartMinute = 0;
        readingEndHour = 22;
        readingEndMinute = 0;

        return ret;
    }

    /**
     * to get an instance of this test data class.
     *
     * @return instance
     */
    public static SettingsDataTmp getInstance() {
        // Returns null until createInstance has been called; nothing is created lazily here.
        return instance;
    }

    public boolean isTabValid(int id) {
        return isTabValids[id];
    }

    public int getTabButtonBackColors(int id) {
        return tabButtonBackColors[id];
    }
    
    public int getTabButtonTextColors(int id) {
        return tabButtonTextColors[id];
    }
    
    public String getTabButtonText(int id) {
        return tabButtonTexts[id];
    }

    /**
     * Translates a size id into its float size; a textSizeId other than 0, 1 or 2 matches no case
     * and leaves the stored size unchanged. Example: (3, TEXT_SIZE_SMALL_ID) sets tab 3 to 18.
     */
    public void setTabButtonTextSize(int id, int textSizeId) {
        switch (textSizeId) {
        case TEXT_SIZE_SMALL_ID:
            tabButtonTextSizes[id] = TEXT_SIZE_SMALL;
            break;
        case TEXT_SIZE_MEDIUM_ID:
            tabButtonTextSizes[id] = TEXT_SIZE_MEDIUM;
            break;
        case TEXT_SIZE_LARGE_ID:
            tabButtonTextSizes[id] = TEXT_SIZE_LARGE;
            break;
        }
    }
    
    /**
     * Returns the float size (18, 24 or 32 from the defaults or the setter), not a size id.
     */
    public float getTabButtonTextSize(int id) {
        return tabButtonTextSizes[id];
    }

    public int getTabPageColors(int id) {
        return tabPageColors[id];
    }
    
    /**
     * Stores the scale exactly as given, with no range check.
     */
    public void setWebViewScale(int id, float scale) {
        webViewScales[id] = scale;
    }

    public float getWebViewScale(int id) {
        return webViewScales[id];
    }

    /**
     * to accelerate auto panning.
     *
     * @param id
     */
    public void speedUpGoingRound(int id) {
        // Raises the level by one per call from its default of 50; no upper limit is applied here.
        goingRoundSpeedLevels[id]++;
    }

    /**
     * to decelerate auto panning. 
     *
     * @param id
     */
    public void speedDownGoingRound(int id) {
        // Lowers the level by one per call; no lower limit is applied, so repeated calls can take
        // it below zero.
        goingRoundSpeedLevels[id]--;
    }

}
