/*
 * Singleton AIDL stub that coordinates content display between the GUI side and a remote
 * IServiceManager. Each public call method wraps its do method in a Request on one
 * RequestQueueThread; most wait for the result, while setServiceManager and the four AIDL
 * callbacks return at once. Shared state includes a settings copy, per-tab content lists, a popup
 * queue, and a double position where a .5 value marks an advertisement between items.
 * startPagePlay issues a serial and runs a PageController whose listener queues progress and end
 * events back, and these reach GUIManager only when their serial matches the current one.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.management;

import android.os.RemoteException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.GUIManager;
import jp.co.prirolix.android.towninfo.tokigawa.activity.util.PopupUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.aidl.IActivityManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.aidl.IServiceManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AdvertisementData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetDataWait;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.IAllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.IPopupListWrapper;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.ITabContentList;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.PopupListWrapper;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContent;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContentList;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.state.UseSynthesisMasterState;
import jp.co.prirolix.android.towninfo.tokigawa.common.page.IPageStateListener;
import jp.co.prirolix.android.towninfo.tokigawa.common.page.PageController;
import jp.co.prirolix.android.towninfo.tokigawa.common.page.PageData;
import jp.co.prirolix.android.towninfo.tokigawa.common.page.PageState;
import jp.co.prirolix.android.towninfo.tokigawa.common.queue.Request;
import jp.co.prirolix.android.towninfo.tokigawa.common.queue.RequestQueueThread;
import jp.co.prirolix.android.towninfo.tokigawa.common.resources.AppResources;
import jp.co.prirolix.android.towninfo.tokigawa.common.sound.MediaPlayerProcess;
import jp.co.prirolix.android.towninfo.tokigawa.common.sound.SoundData;
import jp.co.prirolix.android.towninfo.tokigawa.common.synthesis.SynthesisData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.SynthesisUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.TabUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.UserConfigUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.content.AdvertisementUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.content.ContentUtil;

/**
 * <b>機　能　名：</b>   <br>画面管理
 */
public class ActivityManager  extends IActivityManager.Stub {
    
    /** インスタンス */
    public static final ActivityManager instance = new ActivityManager();
    
    /** 実行順保証キュー */
    private RequestQueueThread queue = new RequestQueueThread();
    
    /** サービス管理 */
    private IServiceManager serviceManager;
    
    /** バックグラウンドモード */
    private boolean backgroundMode;

    /** 全体設定 */
    private AllSettings allSettings = new AllSettings();

    /** コンテンツ情報 */
    private TabContentList[] tabContentList = new TabContentList[Constants.TAB_NUM_MAX];

    /** ポップアップ情報 */
    private LinkedList<TabContent> popupList = new LinkedList<TabContent>();

    /** 現在のタブコンテンツ */
    private TabContent currentTabContent;

    /** 現在のコンテンツ位置 */
    private double currentContentIndex;

    /** コンテンツカウント */
    private int contentCount;

    /** 直前の広告コンテンツIndex */
    private int previousAdvertisementIndex = 0;

    /** 次回通知用シリアル番号 */
    private int nextSerialNumber = 1;
    
    /** 現在のページシリアル */
    private int currentSerialNumber;
    
    /** 画面制御 */
    private PageController pageController;
    
    /** 音声合成使用マスターステータス */
    private UseSynthesisMasterState useSynthesisMasterState = new UseSynthesisMasterState();
    
    /** 再生中ページデータ */
    private PageData pageData;
    
    /** 再生対象ポップアップデータ（再生しているものも含む） */
    private TabContent targetPopup;
    
    /** ポップアップ再生状態 */
    private boolean popupPlaying;
    
    /** メインActivityかどうか */
    private boolean isMainActivity = true;

    /** コンストラクタ */
    private ActivityManager() {
        // Every slot gets an empty TabContentList tagged with its own index, so code that indexes
        // tabContentList by tab index finds an object even before the service has sent any list;
        // doRenewTabContentList later swaps whole slots.
        for(int i = 0; i < Constants.TAB_NUM_MAX; i++) {
            tabContentList[i] = new TabContentList();
            tabContentList[i].tabIndex = i;
        }
        
        // 全体設定インスタンスがある場合はコピーする
        if(AllSettings.getInstance() != null) {
            // 全体設定
            allSettings.systemConfig = (SystemConfigData) AllSettings.getInstance().systemConfig.clone();
            // Works on clones of the global instance's config and tabs, so settings edits made
            // here go to these copies; doRenewAllSettings later replaces them with the service's
            // values.
            allSettings.userConfig = AllSettings.getInstance().userConfig.clone();

            // Empty tab slots stay null in the copy, and later loops skip null slots when building
            // the GUI tab list.
            for(int i = 0; i < Constants.TAB_NUM_MAX; i++) {
                if(AllSettings.getInstance().tabs[i] != null) {
                    allSettings.tabs[i] = (TabData) AllSettings.getInstance().tabs[i].clone();
                }
            }
            // 音声合成使用条件
            useSynthesisMasterState.systemConfigUseSynthesis = allSettings.systemConfig.isUseSynthesis;
        }
        // lisenceEnabled is read once from MediaPlayerProcess.isUse at construction; only the
        // system-config half of useSynthesisMasterState is refreshed later, by doRenewAllSettings.
        useSynthesisMasterState.lisenceEnabled = MediaPlayerProcess.isUse;
    }
    
    /**
     * メインActivityかどうか取得
     * @return メインActivityかどうか
     */
    public boolean isMainActivity() {
        return isMainActivity;
    }

    /**
     * メインActivityかどうかセット
     * @param isMainActivity    メインActivityかどうか
     */
    public void setMainActivity(boolean isMainActivity) {
        // doNotePageEnd reads this flag: a finished content page fetches the next content on its
        // own only while it is true.
        this.isMainActivity = isMainActivity;
    }
    
    /**
     * 
     * サービス管理登録処理<br>
     * @param serviceManager サービス管理
     */
    public void setServiceManager(final IServiceManager serviceManager) {
        String tmpStr = "start : setServiceManager";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // ServiceManager登録
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doSetServiceManager(serviceManager);
                return null;
            }
        };
        // Queued without await, so this returns before the service is set; requests queued
        // afterwards run after it in queue order and so see serviceManager assigned.
        this.queue.addRequest2Queue(request);
        
        tmpStr = "end : setServiceManager";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * フォアグラウンド移行呼び出し処理<br>
     */
    public void callBecomeForeground() {
        String tmpStr = "start : callBecomeForeground ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 実際の非同期処理
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doBecomeForeground();
                return null;
            }
        };
        this.queue.addRequest2Queue(request);
        // Blocks the caller until the queued doBecomeForeground has run, so backgroundMode is
        // already false on return.
        request.await();

        tmpStr = "end : callBecomeForeground ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * リセット呼び出し処理<br>
     */
    public void callReset() {
        String tmpStr = "start : callReset ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 実際の非同期処理
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doReset();
                return null;
            }
        };
        this.queue.addRequest2Queue(request);
        // Waits for doReset, which forwards to the service only when one has been registered.
        request.await();

        tmpStr = "end : callReset ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * バックグラウンド移行呼び出し処理<br>
     */
    public void callBecomeBackground() {
        String tmpStr = "start : callBecomeBackground ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 実際の処理
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doBecomeBackground();
                return null;
            }
        };
        this.queue.addRequest2Queue(request);
        // Waits until backgroundMode is true and the service, if any, has been told.
        request.await();

        tmpStr = "end : callBecomeBackground ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * サービス呼び出し処理<br>
     * @param tabData タブ
     * @return タブコンテンツ
     */
    public TabContent callGetTabFirstContents(final TabData tabData) {
        // tabData must not be null, because its index is read for the log line before anything is
        // queued.
        String tmpStr = "start : callGetTabFirstContents : index = " + tabData.index;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 実際の非同期処理
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                TabContent retDataText = doGetTabFirstContents(tabData);
                
                return retDataText;
            }
        };
        this.queue.addRequest2Queue(request);
        request.await();

        // doGetTabFirstContents returns a TabContent object, but its content may be null when even
        // the forced advertisement lookup fetched nothing; the branches below only shape the log
        // text.
        TabContent retDataText = (TabContent) request.getResult();
        
        if(retDataText != null) {
            if(retDataText.content != null) {
                tmpStr = "end : callGetTabFirstContents : index = " + tabData.index + ", retDataText = " + retDataText.content.text;
            } else {
                tmpStr = "end : callGetTabFirstContents : index = " + tabData.index + ", retDataText.content = " + retDataText.content;
            }
            
        } else {
            tmpStr = "end : callGetTabFirstContents : index = " + tabData.index + ", retDataText = " + retDataText;
        }
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // 戻り値
        return retDataText;
    }
    
    /**
     * 
     * サービス呼び出し処理<br>
     * @param tabContent 現在のタブコンテンツ
     * @return タブコンテンツ
     */
    public TabContent callGetNextContent(final TabContent tabContent) {
        // tabContent and its tab must be non-null, as tab.index is read here and again by
        // doGetNextContent.
        String tmpStr = "start : callGetNextContents : tabIndex = " + tabContent.tab.index;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // 実際の非同期処理
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                TabContent ret = doGetNextContent(tabContent);
                
                return ret;
            }
        };
        this.queue.addRequest2Queue(request);
        request.await();

        // The returned object is the one now held as currentTabContent, carrying an
        // HTML-configured clone of the content.
        TabContent ret = (TabContent) request.getResult();
        
        if(ret != null) {
            if(ret.content != null) {
                tmpStr = "end : callGetTabFirstContents : index = " + tabContent.tab.index + ", retDataText = " + ret.content.text;
            } else {
                tmpStr = "end : callGetTabFirstContents : index = " + tabContent.tab.index + ", retDataText.content = null";
            }
            
        } else {
            tmpStr = "end : callGetTabFirstContents : index = " + tabContent.tab.index + ", ret = null";
        }
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // 戻り値
        return ret;
    }
    
    /**
     * 
     * サービス呼び出し処理<br>
     * @param tabContent 現在のタブコンテンツ
     * @return タブコンテンツ
     */
    public TabContent callGetPreviousContent(final TabContent tabContent) {
        // Mirrors callGetNextContent but moves backward; the same non-null rules for tabContent
        // and its tab apply.
        String tmpStr = "start : callGetPreviousContents : tabIndex = " + tabContent.tab.index;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // 実際の非同期処理
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                TabContent ret = doGetPreviousContent(tabContent);
                
                return ret;
            }
        };
        this.queue.addRequest2Queue(request);
        request.await();

        // As in the forward case, the content inside may be null when no item and no advertisement
        // was found.
        TabContent ret = (TabContent) request.getResult();
        if(ret != null) {
            if(ret.content != null) {
                tmpStr = "end : callGetTabFirstContents : index = " + tabContent.tab.index + ", retDataText = " + ret.content.text;
            } else {
                tmpStr = "end : callGetTabFirstContents : index = " + tabContent.tab.index + ", retDataText.content = null";
            }
        } else {
            tmpStr = "end : callGetTabFirstContents : index = " + tabContent.tab.index + ", ret = null";
        }
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // 戻り値
        return ret;
    }
    
    /**
     * 
     * サービス呼び出し処理<br>
     * @param tabContent タブ
     * @return ページシリアル
     */
    public int callContentPlayStart(final TabContent tabContent) {
        // tabContent must be non-null here because of the log line, although doContentPlayStart
        // itself accepts null.
        String tmpStr = "start : callContentPlayStart : tabIndex = " + tabContent.tab.index;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 画面切り替えタイマー開始
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                int ret = doContentPlayStart(tabContent);
                
                return ret;
            }
        };
        this.queue.addRequest2Queue(request);
        request.await();

        Object obj = request.getResult();
        // A missing result becomes 0, the same serial startPagePlay returns when nothing was
        // started, so callers can treat 0 as no page.
        int ret = obj == null ? 0 : (Integer) obj;
        
        tmpStr = "end : callContentPlayStart : tabIndex = " + tabContent.tab.index + ", ret = " + ret;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        return ret;
    }
    
    /**
     * 
     * 再生停止呼び出し処理<br>
     */
    public void callPlayStop() {
        String tmpStr = "start : callPlayStop";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    
        // 画面切り替え停止
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doPlayStop();
                return null;
            }
        };
    
        this.queue.addRequest2Queue(request);
        // Waits until the PageController is stopped and currentSerialNumber has been reset to 0.
        request.await();

        tmpStr = "end : callPlayStop";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * 切り替え時間短縮呼び出し処理<br>
     * @return 変更有無
     */
    public boolean callSwitchingTimeReduce() {
        String tmpStr = "start : callSwitchingTimeReduce";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                boolean ret = doSwitchingTimeReduce();
                
                return ret;
            }
        };
        this.queue.addRequest2Queue(request);
        request.await();

        Object obj = request.getResult();
        // A missing result counts as no change. The value reflects UserConfigUtil's report, while
        // page data and the service are updated either way.
        boolean ret = obj == null ? false : ((Boolean) obj).booleanValue();
        
        tmpStr = "start : callSwitchingTimeReduce : ret = " + ret;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        
        return ret;
    }


    /**
     * 
     * 切り替え時間延長呼び出し処理<br>
     * @return 変更有無
     */
    public boolean callSwitchingTimeExtend() {
        String tmpStr = "start : callSwitchingTimeExtend";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                boolean ret = doSwitchingTimeExtend();
                
                return ret;
            }
        };
        this.queue.addRequest2Queue(request);
        request.await();

        Object obj = request.getResult();
        // Same rule as the reduce call: a null result means false.
        boolean ret = obj == null ? false : ((Boolean) obj).booleanValue();
        
        tmpStr = "end : callSwitchingTimeExtend : ret = " + ret;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        return ret;
    }

    /**
     * 
     * サービス呼び出し処理<br>
     * @return ページシリアル
     */
    public int callAutoPlayStart() {
        String tmpStr = "start : callAutoPlayStart ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                // Plays whatever currentTabContent was last set by a content fetch; with none, the
                // serial is 0, yet isPause has still been cleared.
                int ret = doAutoPlayStart();
                
                return ret;
            }
        };
        this.queue.addRequest2Queue(request);
        request.await();

        Object obj = request.getResult();
        int ret = obj == null ? 0 : (Integer) obj;
        
        tmpStr = "end : callAutoPlayStart : ret = " + ret;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        return ret;
    }

    /**
     * 
     * 指定コンテンツから自動再生を開始する<br>
     * @param content 現在のタブコンテンツとするコンテンツ
     * @return ページシリアル
     */
    public int callAutoPlayStart(TabContent content) {
        String tmpStr = "start : callAutoPlayStart ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // AutoPlayRequest sets currentTabContent inside execute, so the swap happens on the queue
        // in order with other work instead of on the calling thread.
        AutoPlayRequest request = new AutoPlayRequest();
        request.setContent(content);
        this.queue.addRequest2Queue(request);
        request.await();

        Object obj = request.getResult();
        int ret = obj == null ? 0 : (Integer) obj;
        
        tmpStr = "end : callAutoPlayStart : ret = " + ret;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        return ret;
    }

    /**
     * 
     * 自動再生停止呼び出し処理<br>
     */
    public void callAutoPlayStop() {
        String tmpStr = "start : callAutoPlayStop ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doAutoPlayStop();
                return null;
            }
        };
        this.queue.addRequest2Queue(request);
        // Waits until isPause is true, the service has been notified and playback has stopped.
        request.await();

        tmpStr = "end : callAutoPlayStop ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * 読み上げ有効呼び出し処理<br>
     */
    public void callReadOutEnable() {
        String tmpStr = "start : callReadOutEnable ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doReadOutEnable();
                return null;
            }
        };
        this.queue.addRequest2Queue(request);
        // Only the stored mute flag and the service change; a page already running keeps the sound
        // data built when it started.
        request.await();

        tmpStr = "end : callReadOutEnable ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * 読み上げ無効呼び出し処理<br>
     */
    public void callReadOutDisable() {
        String tmpStr = "start : callReadOutDisable ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doReadOutDisable();
                return null;
            }
        };
        this.queue.addRequest2Queue(request);
        request.await();

        tmpStr = "end : callReadOutDisable ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * 文字拡大呼び出し処理<br>
     */
    public void callFontExpand() {
        String tmpStr = "start : callFontExpand";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    
        // 文字拡大
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doFontExpand();
                return null;
            }
        };
    
        this.queue.addRequest2Queue(request);
        // The new level lives in allSettings.userConfig and reaches the service through
        // updateUserConfig.
        request.await();

        tmpStr = "end : callFontExpand";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * 文字縮小呼び出し処理<br>
     */
    public void callFontShrink() {
        String tmpStr = "start : callFontShrink";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    
        // 文字縮小
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doFontShrink();
                return null;
            }
        };
    
        this.queue.addRequest2Queue(request);
        request.await();

        tmpStr = "end : callFontShrink";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * サービス呼び出し処理<br>
     * @return ユーザ設定データ
     */
    public UserConfigData callGetUserConfig() {
        String tmpStr = "start : callGetUserConfig ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                UserConfigData ucd = doGetUserConfig();
                return ucd;
            }
        };
        this.queue.addRequest2Queue(request);
        request.await();
        
        tmpStr = "end : callGetUserConfig ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // The result is the clone made by doGetUserConfig, not the held object itself.
        return (UserConfigData) request.getResult();
    }

    /**
     * 
     * サービス呼び出し処理<br>
     * @param userConfig ユーザ設定データ
     */
    public void callUpdateUserConfig(final UserConfigData userConfig) {
        String tmpStr = "start : callUpdateUserConfig ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doUpdateUserConfig(userConfig);
                return null;
            }
        };
        this.queue.addRequest2Queue(request);
        // Waits until the held user config is replaced and sent to the service.
        request.await();
        
        tmpStr = "end : callGetUserConfig ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * サービス呼び出し処理<br>
     * @return ポップアップ情報
     */
    public TabContent callGetPopup() {
        String tmpStr = "start : callGetPopup ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 実際の処理
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                TabContent popup = doGetPopup();
                
                return popup;
            }
        };
        
        this.queue.addRequest2Queue(request);
        request.await();

        // A returned popup must carry a tab, since its searchCondition is logged; null means a
        // popup is playing or none is queued.
        TabContent ret = (TabContent) request.getResult();
        if(ret != null) {
            tmpStr = "end : callGetPopup : keyword = " + ret.tab.searchCondition;
        } else {
            tmpStr = "end : callGetPopup : ret = null";
        }
        
        // 戻り値
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        return ret;
    }
    
    /**
     * 
     * サービス呼び出し処理<br>
     * @return ページシリアル
     */
    public int callPopupPlayStart() {
        String tmpStr = "start : callPopupPlayStart ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 画面切り替えタイマー開始
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                int ret = doPopupPlayStart();
                
                return ret;
            }
        };
        this.queue.addRequest2Queue(request);
        request.await();

        Object obj = request.getResult();
        // 0 means no popup was targeted or it had no content to play.
        int ret = obj == null ? 0 : (Integer) obj;
        
        tmpStr = "end : callPopupPlayStart : ret = " + ret;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        return ret;
    }
    
    /**
     * 
     * サービス呼び出し処理<br>
     * @see jp.co.prirolix.android.towninfo.tokigawa.common.aidl.IActivityManager#callRenewAllSettings(jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.IAllSettings)
     */
    @Override
    public void callRenewAllSettings(final IAllSettings allSettings) {
        String tmpStr = "start : callRenewAllSettings ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                // The argument must be an AllSettings instance because of this cast, which runs on
                // the queue rather than in the caller.
                doRenewAllSettings((AllSettings) allSettings);
                return null;
            }
        };
        // Not awaited: the callback returns to its caller while the update is still queued.
        this.queue.addRequest2Queue(request);

        tmpStr = "end : callRenewAllSettings ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * サービス呼び出し処理<br>
     * @see jp.co.prirolix.android.towninfo.tokigawa.common.aidl.IActivityManager#callRenewTabContentList(jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.ITabContentList)
     */
    @Override
    public void callRenewTabContentList(final ITabContentList tabContentList) {
        String tmpStr = "start : callRenewTabContentList ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                // Same pattern: cast to TabContentList and applied later on the queue.
                doRenewTabContentList((TabContentList) tabContentList);
                return null;
            }
        };
        this.queue.addRequest2Queue(request);

        tmpStr = "end : callRenewTabContentList ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * サービス呼び出し処理<br>
     * @see jp.co.prirolix.android.towninfo.tokigawa.common.aidl.IActivityManager#callNewlyPopupList(jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.IPopupListWrapper)
     */
    @Override
    public void callNewlyPopupList(final IPopupListWrapper popupListWrapper) {
        String tmpStr = "start : callNewlyPopupList ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                // The wrapper must be a PopupListWrapper; its popupList may be null, which
                // doNewlyPopupList accepts.
                doNewlyPopupList(((PopupListWrapper)popupListWrapper).popupList);
                return null;
            }
        };
        this.queue.addRequest2Queue(request);
        
        tmpStr = "end : callNewlyPopupList ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * サービス呼び出し処理<br>
     * @see jp.co.prirolix.android.towninfo.tokigawa.common.aidl.IActivityManager#callRequestForeground()
     */
    @Override
    public void callRequestForeground() {
        String tmpStr = "start : callRequestForeground ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        Request request = new Request() {
            @Override
            public Object execute(Object obj) {
                doRequestForeground();
                return null;
            }
        };

        // Queued without waiting; the GUI is asked to come forward only when this request is run
        // by the queue.
        this.queue.addRequest2Queue(request);
   
        tmpStr = "end : callRequestForeground ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * サービス管理登録処理<br>
     * @param serviceManager サービス管理
     */
    public void doSetServiceManager(final IServiceManager serviceManager) {
        String tmpStr = "start : doSetServiceManager";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // ServiceManager登録
        this.serviceManager = serviceManager;
        
        // 画面管理をサービス管理に登録する
        try {
            // Passes the current backgroundMode so the service learns the mode set by any earlier
            // foreground or background call; a RemoteException is ignored and the GUI still
            // receives the tab list.
            this.serviceManager.callRegisterActivityManager(this, this.backgroundMode);
        } catch (RemoteException e) {
        }
        
        // 初期タブリスト作成
        LinkedList<TabData> newTabList = new LinkedList<TabData> ();
        // Only non-null settings tabs are listed, in index order, so a gap leaves the GUI list
        // shorter than TAB_NUM_MAX and list positions need not match tab indexes.
        for(int i = 0; i < Constants.TAB_NUM_MAX; i++) {
            if(this.allSettings.tabs[i] != null) {
                newTabList.add(this.allSettings.tabs[i]);
            }
        }
        GUIManager.instance.noteNewTabList(newTabList);
        
        tmpStr = "end : doSetServiceManager";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * フォアグラウンド移行処理<br>
     */
    public void doBecomeForeground() {
        String tmpStr = "start : doBecomeForeground";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
 
        // The flag is stored even with no service yet, so a later doSetServiceManager registers in
        // the right mode.
        this.backgroundMode = false;
        if(this.serviceManager != null) {
            try {
                this.serviceManager.callChangeToForegroundMode();
            } catch (RemoteException e) {
            }
        }
        
        tmpStr = "end : doBecomeForeground";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * リセット処理<br>
     */
    public void doReset() {
        String tmpStr = "start : doReset";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
 
        // Without a registered service the reset does nothing; a failing remote call is ignored.
        if(this.serviceManager != null) {
            try {
                this.serviceManager.callReset();
            } catch (RemoteException e) {
            }
        }
        
        tmpStr = "end : doReset";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

    }
    
    /**
     * 
     * タブリセット<br>
     * <br>[機  能] タブリセット処理
     * <br>[解  説] 
     * <br>[備  考] 
     * @param tabIndex
     */
    public void doTabReset(int tabIndex) {
        String tmpStr = "start : doReset tabIndex = " + tabIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
 
        if(this.serviceManager != null) {
            try {
                // Forwards only the tab index; like doReset it does nothing until a service is
                // registered.
                this.serviceManager.callTabReset(tabIndex);
            } catch (RemoteException e) {
            }
        }
        
        tmpStr = "end : doReset";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * バックグラウンド移行処理<br>
     */
    public void doBecomeBackground() {
        String tmpStr = "start : doBecomeBackground";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // Stored before the service call for the same reason as in doBecomeForeground.
        this.backgroundMode = true;
        if(this.serviceManager != null) {
            try {
                this.serviceManager.callChangeToBackgroundMode();
            } catch (RemoteException e) {
            }
        }
        
        tmpStr = "end : doBecomeBackground";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * サービス呼び出し処理<br>
     * @param tabData タブ
     * @return タブコンテンツ
     */
    private TabContent doGetTabFirstContents(TabData tabData) {
        // tabData must be non-null; the log records the position before it is reset.
        String tmpStr = "start : doGetTabFirstContent : index = " + tabData.index + ", currentIndex = " + this.currentContentIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // 広告情報
        this.currentContentIndex = -1;
        // The position is reset to -1 above so an advertisement shown before the first item
        // records preTweetIndex -1 and moves the position to -0.5; the next forward step then
        // computes (int)(-0.5 + 0.5) = 0, the first item.
        TabContent retDataText = new TabContent();
        retDataText.tab = tabData;
        
        // 広告取得
        retDataText.content = this.checkAdvertisement(true, false);
     
        // 広告無い場合
        if(retDataText.content == null) {
            // タブから取得
            int tabIndex = tabData.index;
            if(this.tabContentList[tabIndex].contentList != null && !this.tabContentList[tabIndex].contentList.isEmpty()) {
                // With no advertisement due, the first item of the requested tab is shown at
                // position 0; other tabs are not searched here.
                retDataText.content = this.tabContentList[tabIndex].contentList.get(0);
                this.currentContentIndex = 0;
            } else {
                // When advertisements are enabled, checkAdvertisement has just incremented
                // contentCount for this step; an empty tab takes that count back so showing
                // nothing does not bring the next advertisement closer.
                this.contentCount--;
            }

        }
        
        // 広告無い場合
        if(retDataText.content == null) {
            // Forced lookup: an advertisement, or a TweetDataWait wait screen when advertisements
            // are disabled; this can still be null if the advertisement fetch fails.
            retDataText.content = this.checkAdvertisement(true, true);
        }
        
        // 現在のコンテンツ設定
        this.setCurrentTabContent(retDataText);

        // 戻り値
        tmpStr = "end : doGetTabFirstContent : index = " + tabData.index + ", currentIndex = " + this.currentContentIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        // The same object is now currentTabContent, its content swapped for an HTML-configured
        // clone by setCurrentTabContent.
        return retDataText;
    }

    /**
     * 
     * サービス呼び出し処理<br>
     * @param tabContent 現在のタブコンテンツ
     * @return タブコンテンツ
     */
    private TabContent doGetNextContent(TabContent tabContent) {
        String tmpStr = "start : doGetNextContent : index = " + tabContent.tab.index + ", currentIndex = " + this.currentContentIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // 戻り値
        TabContent retDataText = new TabContent();
        // Starts on the caller's tab; doGetDisplayContents may replace the whole object with one
        // from another tab.
        retDataText.tab = tabContent.tab;
        // 広告取得
        retDataText.content = this.checkAdvertisement(true, false);
     
        // 広告無い場合
        if(retDataText.content == null) {
            // 広告時は広告のタイミングにより加算変更
            int nextContentIndex;
            // While an advertisement is showing the position sits halfway, e.g. 2.5 after item 2,
            // so adding 0.5 and truncating gives 3; from a plain item at 2, adding 1 also gives 3,
            // so the advertisement does not skip an item.
            if(this.currentTabContent != null && this.currentTabContent.content != null && this.currentTabContent.content instanceof AdvertisementData) {
                // 半分
                nextContentIndex = (int)(this.currentContentIndex + 0.5);
            } else {
                // 通常+1
                nextContentIndex = (int)(this.currentContentIndex + 1);
            }
            
            // 表示対象のコンテンツを取得
            retDataText = this.doGetDisplayContents(tabContent, nextContentIndex);
        }
        
        // 広告無い場合
        if(retDataText.content == null) {
            // The search inside doGetDisplayContents already forces a lookup when nothing is
            // found, so this second forced lookup only matters when an earlier one returned null.
            retDataText.content = this.checkAdvertisement(true, true);
        }

        // 現在のコンテンツ設定
        this.setCurrentTabContent(retDataText);
        
        // 戻り値
        tmpStr = "end : doGetNextContent : index = " + tabContent.tab.index + ", currentIndex = " + this.currentContentIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        return retDataText;
    }

    /**
     * 
     * <br>[機  能] 取得コンテンツ判定処理
     * <br>[解  説] 
     * <br>[備  考] 
     * @param tabContent
     * @param contentsIndex
     * @return null > タブコンテンツ
     */
    private TabContent doGetDisplayContents(TabContent tabContent, int contentsIndex) {
        TabContent retTabContent = null;
        
        // 表示対象のコンテンツを取得
        //   現在位置以下なら前方向、より大きければ次方向に検索
        if(contentsIndex <= this.currentContentIndex) {
            // Indexes at or below the current position search backward, larger ones forward. For
            // example, from 2.5 index 2 goes backward and 3 goes forward; from 2, index 1 goes
            // backward.
            retTabContent = this.searchPreviousContent(tabContent, contentsIndex);
        } else if(this.currentContentIndex < contentsIndex) {
            retTabContent = this.searchNextContent(tabContent, contentsIndex);
        }
        
        return retTabContent;
    }

    /**
     * 
     * <br>[機  能] 次コンテンツ検索処理
     * <br>[解  説] 
     * <br>[備  考] 
     * @param tabContent
     * @param contentsIndex
     * @return
     */
    private TabContent searchNextContent(TabContent tabContent, int contentsIndex) {
        // 現在のIndex取得
        int tabIndex = tabContent.tab.index;
        
        // 戻り値
        TabContent retDataText = new TabContent();
        // Starts on the caller's tab; the search below may switch it to another tab.
        retDataText.tab = tabContent.tab;
        
        // コンテンツ取得
        List<ContentData> contentList = this.tabContentList[tabIndex].contentList;
        // Both bounds are checked, so -1 or an index past the end falls through to the
        // neighbouring-tab search.
        if(contentList != null && contentsIndex < contentList.size() && contentsIndex >= 0) {
            // 同じタブ内にコンテンツある場合
            retDataText.content = contentList.get(contentsIndex);
            this.currentContentIndex = contentsIndex;
        }

        if(retDataText.content == null) {
            // 次のタブに検索
            int index = tabIndex;
            // Checks the next six slots in turn, wrapping from TAB_NUM_MAX back to 0. The starting
            // tab itself qualifies even if not marked isMove, so a lone tab wraps to its own first
            // item. A slot whose content list has a tab must also have a settings tab, as isMove
            // is read from allSettings.tabs.
            for(int i = 0; i <= 5; i++) {
                index += 1;
                // 端まで行ったら先頭に
                if(Constants.TAB_NUM_MAX <= index) {
                    index = 0;
                }
                
                // 読込先Tabがnull以外
                if(this.tabContentList[index].tab != null) {
                    // 移動対象のTabの場合、コンテンツ有無
                    if(this.allSettings.tabs[index].isMove || index == tabIndex) {
                        // コンテンツ設定
                        if(this.tabContentList[index].contentList != null && !this.tabContentList[index].contentList.isEmpty()) {
                            retDataText.content = this.tabContentList[index].contentList.get(0);
                            retDataText.tab = this.tabContentList[index].tab;
                            // Moving forward into a tab always starts at its first item.
                            this.currentContentIndex = 0;
                            // ループを抜ける
                            break;
                        }
                    }
                }
            }
        }
        
        // コンテンツがない場合、待ち画面
        if(retDataText.content == null) {
            // No tab had content: a forced forward lookup gives an advertisement, which moves an
            // integer position up by 0.5, or the wait screen.
            retDataText.content = this.checkAdvertisement(true, true);
        }
        
        // Stored as current here and again by the calling do method, each time with a fresh
        // HTML-configured clone.
        this.setCurrentTabContent(retDataText);
        
        return retDataText;
    }

    /**
     * 
     * <br>[機  能] 前コンテンツ検索処理
     * <br>[解  説] 
     * <br>[備  考] 
     * @param tabContent
     * @param contentsIndex
     * @return
     */
    private TabContent searchPreviousContent(TabContent tabContent, int contentsIndex) {
        // 現在のIndex取得
        int tabIndex = tabContent.tab.index;
        
        // 戻り値
        TabContent retDataText = new TabContent();
        retDataText.tab = tabContent.tab;
        
        // コンテンツ取得
        List<ContentData> contentList = this.tabContentList[tabIndex].contentList;
        // Same bounds check as the forward search.
        if(contentList != null && (contentsIndex >= 0 && contentsIndex < contentList.size())) {
            // 同じタブ内にコンテンツある場合
            retDataText.content = contentList.get(contentsIndex);
            this.currentContentIndex = contentsIndex;
        }

        if(retDataText.content == null) {
            // 前のタブを検索
            int index = tabIndex;
            // Steps backward through up to six slots, wrapping below 0 to slot 4; the starting tab
            // qualifies as in the forward search.
            for(int i = 0; i <= 5; i++) {
                index -= 1;
                // 端まで行ったら最後に
                if(index < 0) {
                    index = 4;
                }
                
                // 読込先Tabがnull以外
                if(this.tabContentList[index].tab != null) {
                    // 移動対象のTabの場合、コンテンツ有無
                    if(this.allSettings.tabs[index].isMove || index == tabIndex) {
                        // コンテンツ設定
                        if(this.tabContentList[index].contentList != null && !this.tabContentList[index].contentList.isEmpty()) {
                            // Entering a tab from behind lands on its last item, e.g. a list of 3
                            // gives position 2, so further backward steps continue with 1 and 0.
                            int last = this.tabContentList[index].contentList.size() - 1;
                            retDataText.content = this.tabContentList[index].contentList.get(last);
                            retDataText.tab = this.tabContentList[index].tab;
                            this.currentContentIndex = last;
                            // ループを抜ける
                            break;
                        }
                    }
                }
            }
        }
        
        // コンテンツがない場合、待ち画面
        if(retDataText.content == null) {
            // isNext is false here, so a forced advertisement moves an integer position down by
            // 0.5, e.g. 0 becomes -0.5.
            retDataText.content = this.checkAdvertisement(false, true);
        }
        
        this.setCurrentTabContent(retDataText);
        
        return retDataText;
    }
    
    /**
     * 
     * サービス呼び出し処理<br>
     * @param tabContent 現在のタブコンテンツ
     * @return タブコンテンツ
     */
    private TabContent doGetPreviousContent(TabContent tabContent) {
        String tmpStr = "start : doGetPreviousContent : index = " + tabContent.tab.index + ", currentIndex = " + this.currentContentIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // 戻り値
        TabContent retDataText = new TabContent();
        // checkAdvertisement is called with isNext false, so an advertisement due on a backward
        // step places the position 0.5 below the current item.
        retDataText.tab = tabContent.tab;
        
        // 広告取得
        retDataText.content = this.checkAdvertisement(false, false);
        
        // 広告無い場合
        if(retDataText.content == null) {
            // 広告時は広告のタイミングにより加算変更
            int preContentIndex;
            // From an advertisement at 2.5, (int)(2.0) = 2 returns to the item it followed.
            // Otherwise the position is rounded toward zero before subtracting, e.g. 3.0 gives 2.
            if(this.currentTabContent != null && this.currentTabContent.content != null && this.currentTabContent.content instanceof AdvertisementData) {
                // 半分
                preContentIndex = (int)(this.currentContentIndex - 0.5);
            } else {
                // 通常-1
                //   +/-の意味を合わせるのでRoundDownで小数点を切り捨てる
                preContentIndex = (int)(this.scaleNum(this.currentContentIndex, BigDecimal.ROUND_DOWN, 0) - 1);
            }
            
            // 表示対象のコンテンツを取得
            retDataText = this.doGetDisplayContents(tabContent, preContentIndex);
        }
        
        // 広告無い場合
        if(retDataText.content == null) {
            // Only reached when the forced lookups inside the search also returned nothing.
            retDataText.content = this.checkAdvertisement(true, true);
        }
        
        // 現在のコンテンツ設定
        this.setCurrentTabContent(retDataText);
        
        // 戻り値
        tmpStr = "end : doGetPreviousContent : index = " + tabContent.tab.index + ", currentIndex = " + this.currentContentIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        return retDataText;
    }
    
    /**
     * 
     * サービス呼び出し処理<br>
     * @param tabContent タブ
     * @return ページシリアル
     */
    private int doContentPlayStart(TabContent tabContent) {
        // A null tabContent gives serial 0 and starts nothing; a non-null one must have a tab.
        int tabIndex = tabContent != null ? tabContent.tab.index : 0;
        String tmpStr = "start : doContentPlayStart : tabIndex = " + tabIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // 画面切り替えタイマー開始
        int serialNumber = 0;
        if(tabContent != null) {
            serialNumber = this.startPagePlay(tabContent);
        }
        
        tmpStr = "end : doContentPlayStart : tabIndex = " + tabIndex + ", serialNumber = " + serialNumber;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        return serialNumber;
    }
    
    /**
     * 
     * 再生停止処理<br>
     */
    private void doPlayStop() {
        String tmpStr = "start : doPlayStop : ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // ページコントロール停止
        this.stopPagePlay();
        
        tmpStr = "end : doPlayStop : ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * <br>[機  能] スクロール間隔短縮
     * <br>[解  説] 
     * <br>[備  考] 
     */
    private boolean doSwitchingTimeReduce() {
        String tmpStr = "start : doSwitchingTimeReduce";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 時間減少
        boolean ret = UserConfigUtil.reduceScrollInterval(this.allSettings.userConfig);
        // Both steps run even when the utility reports no change: updatePageData pushes the
        // interval to a running page, and updateUserConfig sends all settings to the service.
        this.updatePageData();
        this.updateUserConfig();
        
        tmpStr = "end : doSwitchingTimeReduce : ret = " + ret;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        
        return ret;
    }
    
    /**
     * 
     * <br>[機  能] スクロール間隔延長
     * <br>[解  説] 
     * <br>[備  考] 
     */
    private boolean doSwitchingTimeExtend() {
        String tmpStr = "start : doSwitchingTimeExtend";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 時間延長
        boolean ret = UserConfigUtil.extendScrollInterval(this.allSettings.userConfig);
        // ページ制御とユーザ設定に反映
        this.updatePageData();
        // Same order as the reduce path.
        this.updateUserConfig();
        
        // 戻り値
        tmpStr = "end : doSwitchingTimeExtend : ret = " + ret;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        return ret;
    }
    
    /**
     * 
     * <br>[機  能] 自動再生開始処理
     * <br>[解  説] 
     * <br>[備  考] 
     * @return ページシリアル
     */
    private int doAutoPlayStart() {
        String tmpStr = "start : doAutoPlayStart : ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
 
        // 自動再生設定
        this.allSettings.userConfig.isPause = false;
        this.updateUserConfig();
        
        // isPause is cleared before starting because startPagePlay picks the display time from it,
        // scrollInterval rather than 0.
        int ret = this.doContentPlayStart(this.currentTabContent);
        
        // 戻り値
        tmpStr = "end : doAutoPlayStart : ret = " + ret;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        return ret;
    }
    
    /**
     * 
     * <br>[機  能] 自動再生停止処理
     * <br>[解  説] 
     * <br>[備  考] 
     */
    private void doAutoPlayStop() {
        String tmpStr = "start : doAutoPlayStop : ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
 
        // 自動再生停止設定
        this.allSettings.userConfig.isPause = true;
        this.updateUserConfig();
 
        // isPause is stored and sent before stopping; stopping also clears popup state if a popup
        // page was playing.
        this.doPlayStop();
        
        tmpStr = "end : doAutoPlayStop : ";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * <br>[機  能] 読み上げ有効設定
     * <br>[解  説] 
     * <br>[備  考] 
     */
    private void doReadOutEnable() {
        String tmpStr = "start : doReadOutEnable";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
 
        // 読み上げ有効設定
        this.allSettings.userConfig.isMute = false;
        // Only the stored flag and the service change; a page already running keeps the sound data
        // built when it started.
        this.updateUserConfig();
 
        tmpStr = "end : doReadOutEnable";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * <br>[機  能] 読み上げ無効設定
     * <br>[解  説] 
     * <br>[備  考] 
     */
    private void doReadOutDisable() {
        String tmpStr = "start : doReadOutDisable";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 読み上げ無効設定
        this.allSettings.userConfig.isMute = true;
        this.updateUserConfig();
        
        tmpStr = "end : doReadOutDisable";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 文字サイズ拡大処理
     */
    private void doFontExpand() {
        String tmpStr = "start : doFontExpand";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 設定レベル取得
        int index = (int) this.allSettings.userConfig.viewFontScale;
        // viewFontScale is a 0-based index into TEXT_SIZES_WEBVIEW; with 5 sizes, for example,
        // level 4 is the top, and a further call changes nothing and sends nothing.
        if(index < Constants.TEXT_SIZES_WEBVIEW.length - 1) {
            // 一段階大　※0オリジン
            this.allSettings.userConfig.viewFontScale = ++index;
            this.updateUserConfig();
        }
        
        tmpStr = "end : doFontExpand";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 文字サイズ縮小処理
     */
    private void doFontShrink() {
        String tmpStr = "start : doFontShrink";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // 設定レベル取得
        int index = (int) this.allSettings.userConfig.viewFontScale;
        // Level 0 is the bottom; at 0 nothing changes and the service is not called.
        if(index > 0) {
            // 一段階小　※0オリジン
            this.allSettings.userConfig.viewFontScale = --index;
            this.updateUserConfig();
        }
        
        tmpStr = "end : doFontShrink";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * <br>[機  能] ユーザ設定取得
     * <br>[解  説] 
     * <br>[備  考] 
     * @return ユーザ設定オブジェクト
     */
    private UserConfigData doGetUserConfig() {
        String tmpStr = "start : doGetUserConfig";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        tmpStr = "end : doGetUserConfig";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // Hands out a clone, not the held object.
        return this.allSettings.userConfig.clone();
    }
    
    /**
     * 
     * <br>[機  能] ユーザ設定更新処理
     * <br>[解  説] 
     * <br>[備  考] 
     * @param userConfig ユーザ設定オブジェクト
     */
    private void doUpdateUserConfig(UserConfigData userConfig) {
        // Replaces the whole held user config with a clone of the caller's, then sends all
        // settings to the service.
        String tmpStr = "start : doUpdateUserConfig";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 送信されてきたユーザ設定で上書きする
        this.allSettings.userConfig = userConfig.clone();
        // ユーザ設定更新
        this.updateUserConfig();

        tmpStr = "end : doUpdateUserConfig";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }

    /**
     * 
     * <br>[機  能] ポップアップ情報取得処理
     * <br>[解  説] 
     * <br>[備  考] 
     * @return ポップアップ情報（再生中の場合null）
     */
    private TabContent doGetPopup() {
        String tmpStr = "start : doGetPopup : isPlay = " + this.popupPlaying;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        TabContent ret;
        // ポップアップ未再生の場合
        if(!this.popupPlaying) {
            // ターゲットが無い場合、リストから取得
            if(this.targetPopup == null) {
                // An already chosen target is kept until stopPagePlay clears it after that popup
                // plays, so repeated calls before playback return the same popup instead of taking
                // another from the queue; with an empty queue the result is null.
                this.targetPopup = this.popupList.poll();
            }
            tmpStr = "end : doGetPopup : isPlay = " + this.popupPlaying;
            LogUtil.instance.log(tmpStr, this.getClass().getName());
            
            ret = this.targetPopup;
        } else {
            tmpStr = "end : doGetPopup : isPlay = " + this.popupPlaying + ", null Route";
            LogUtil.instance.log(tmpStr, this.getClass().getName());
            
            // While a popup page is playing no popup is handed out.
            ret = null;
        }
        
        return ret;
    }

    /**
     * 
     * <br>[機  能] ポップアップ画面切り替え開始処理
     * <br>[解  説] 
     * <br>[備  考] 
     * @return ページシリアル
     */
    private int doPopupPlayStart() {
        String tmpStr = "start : doPopupPlayStart";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        int serial = 0;
        // Plays the popup picked by doGetPopup or doNewlyPopupList; startPagePlay marks it as a
        // popup only when it carries an alert.
        if(this.targetPopup != null) {
            // ポップアップ再生
            serial = this.startPagePlay(this.targetPopup);
        }
        
        tmpStr = "start : doPopupPlayStart : serial = " + serial;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        return serial;
    }
    
    /**
     * 画面進捗処理
     * @param state 画面ステータス
     */
    private void doNotePageProgress(PageState state) {
        // A zero serial means playback was stopped; it is replaced by the last serial issued,
        // nextSerialNumber - 1, e.g. 7 after page 7 started, so events of that last page still
        // match.
        if(this.currentSerialNumber == 0){
            LogUtil.instance.log("currentSerialNumber= " + currentSerialNumber + " ,currentSerialNumber  = " + state.serialNumber, this.getClass().getName());
            this.currentSerialNumber = nextSerialNumber - 1;
        }
        // 完了通知ステータスかどうかチェック
        if(this.currentSerialNumber == state.serialNumber) {
            // Progress for any other serial, such as a replaced page, is dropped. Routing follows
            // popupPlaying, which startPagePlay set from the page's alert.
            if(this.popupPlaying) {
                // ポップアップ再生
                GUIManager.instance.notePopupProgress(state.progress, state.serialNumber);
            } else {
                // コンテンツ再生
                GUIManager.instance.noteContentProgress(state.progress, state.serialNumber);
            }
        }
    }
    
    /**
     * 画面終了処理
     * @param state 画面ステータス
     */
    private void doNotePageEnd(PageState state) {
        // Runs on the queue after a PageController reports its end; ends carrying an older serial
        // from a replaced page are ignored.
        String tmpStr = "start : doNotePageEnd : currentSerial = " + this.currentSerialNumber + ", stateSerial = " + state.serialNumber;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // Same zero-serial substitution as in doNotePageProgress.
        if(this.currentSerialNumber == 0){
            LogUtil.instance.log("currentSerialNumber= " + currentSerialNumber + " ,currentSerialNumber  = " + state.serialNumber, this.getClass().getName());
            this.currentSerialNumber = nextSerialNumber - 1;    
        }

        // 完了通知ステータスかどうかチェック
        if(this.currentSerialNumber == state.serialNumber) {
            // doPlayStop clears popupPlaying, so it is read before stopping.
            boolean isPopupEnd = this.popupPlaying;
            // 停止
            this.doPlayStop();
            
            // コンテンツ再生の場合
            if(!isPopupEnd) {
                // A next content is fetched only while auto play is on and this is the main
                // activity. Otherwise noteContentEnd receives null.
                TabContent tc = null;
                
                // 自動再生かつ画面がメインの場合
                if (!this.allSettings.userConfig.isPause && this.isMainActivity) {
                    // 次コンテンツ要求
                    tc = this.doGetNextContent(this.currentTabContent);
                }
                
                // GUIManagerにコンテンツ完了通知
                GUIManager.instance.noteContentEnd(state.serialNumber, tc);
            }
        }
        // A finished popup is only stopped, which clears it so doGetPopup can take the next one;
        // no end notice goes to GUIManager for it.
        tmpStr = "end : doNotePageEnd : currentSerial = " + this.currentSerialNumber + ", stateSerial = " + state.serialNumber;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 全体設定通知
     * @param allSettings
     */
    private void doRenewAllSettings(AllSettings allSettings) {
        String tmpStr = "start : doRenewAllSettings";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
     
        // 音声合成使用設定が変わった場合
        if(this.allSettings.systemConfig.isUseSynthesis != allSettings.systemConfig.isUseSynthesis) {
            // 状態管理用に保持する
            this.useSynthesisMasterState.systemConfigUseSynthesis = allSettings.systemConfig.isUseSynthesis;
            // Only a change of isUseSynthesis notifies the GUI, which receives a clone of the
            // combined state rather than the held object.
            GUIManager.instance.noteUpdateUseSynthesisMasterState((UseSynthesisMasterState) this.useSynthesisMasterState.clone());
        }
        
        // 更新前TabData
        TabData[] oldTabs = this.allSettings.tabs;
        
        // 更新後TabData
        TabData[] newTabs = allSettings.tabs;
        
        // タブ変更有無
        boolean hasChanged = false;
        // Compares before copying: oldTabs is the same array the copy loop below overwrites, so
        // comparing afterwards would see the new tabs on both sides. Stops at the first differing
        // slot.
        for(int i = 0; i < Constants.TAB_NUM_MAX; i++) {
            if(!TabUtil.checkEquals(oldTabs[i], newTabs[i])) {
                hasChanged = true;
                break;
            }
        }
        
        // システム設定は複製せず参照を保持する
        this.allSettings.systemConfig = allSettings.systemConfig;
        this.allSettings.userConfig = allSettings.userConfig.clone();

        for(int i = 0; i < Constants.TAB_NUM_MAX; i++) {
            if(allSettings.tabs[i] != null) {
                // Null slots are cleared too, so a tab removed by the service disappears from the
                // held settings.
                this.allSettings.tabs[i] = (TabData) allSettings.tabs[i].clone();
            } else {
                this.allSettings.tabs[i] = null;
            }
        }
        
        // タブが変更されていた場合、画面全タブ切り替え
        if(hasChanged) {
            // The GUI gets a fresh tab list only when some slot changed, built the same way as the
            // initial one in doSetServiceManager.
            LinkedList<TabData> newTabList = new LinkedList<TabData> ();
            
            for(int i = 0; i < Constants.TAB_NUM_MAX; i++) {
                if(this.allSettings.tabs[i] != null) {
                    newTabList.add(this.allSettings.tabs[i]);
                }
            }
            // GUIManagerにタブリスト更新通知
            GUIManager.instance.noteNewTabList(newTabList);
        }
        
        tmpStr = "end : doRenewAllSettings";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * <br>[機  能] コンテンツ通知
     * <br>[解  説] 
     * <br>[備  考] 
     * @param tabContentList
     */
    private void doRenewTabContentList(TabContentList tabContentList) {

        // The incoming list's own tabIndex picks the slot to replace; the position is adjusted
        // only if that tab is the one currently shown.
        int tabIndex = tabContentList.tabIndex;
        String tmpStr = "start : doRenewTabContentList : tabIndex = " + tabIndex + "currentContentIndex = " + this.currentContentIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // 現在表示中のタブが更新された場合、現在位置を調整する
        if(this.currentTabContent != null 
                && this.currentTabContent.tab != null
                && this.currentTabContent.tab.index == tabIndex) {
            // - 強制変更判定
            if(tabContentList.isFirst 
                    && this.tabContentList[tabIndex] != null 
                    && this.tabContentList[tabIndex].contentList != null) {
                // 強制変更（Index変わる）場合は、最新に
                if(this.currentTabContent != null 
                        && this.currentTabContent.content != null ) {
                    // The old list is still in this.tabContentList at this point, since the slot
                    // is replaced only at the end, so the item the advertisement followed is
                    // looked up there and then matched by id in the new list.
                    TweetData tmpTD = null;
                    ContentData tmpData = this.currentTabContent.content;
                    // ContentsにはTweetDataか、AdvertisementDataが入る
                    // AdvertisementDataはIDがないためpreTweetIndexの位置のデータを代替とする
                    if(tmpData instanceof TweetData) {
                        // ツイート表示中は位置を変更しない
                        TweetData data = (TweetData) tmpData;
                    } else if(tmpData instanceof AdvertisementData) {
                        // 広告前の位置、なければ現在位置の小数点以下を切り捨てた位置
                        int index = 0.0 <= ((AdvertisementData)tmpData).preTweetIndex ? (int) ((AdvertisementData)tmpData).preTweetIndex : (int)this.scaleNum(this.currentContentIndex, BigDecimal.ROUND_DOWN, 0);
                        // 通常ないけど配列を超えちゃった場合は0
                        if(index < 0 || this.tabContentList[tabIndex].contentList == null || this.tabContentList[tabIndex].contentList.size() <= index) {
                            // An index outside the old list resets to 0; tmpTD stays null, so the
                            // check below sets 0 again.
                            this.currentContentIndex = 0;
                        } else {
                            // The old list's entry at this index is assumed to be a TweetData.
                            tmpTD = (TweetData) this.tabContentList[tabIndex].contentList.get(index);
                        }
                    
                        // リスト検索 IDがあるなら
                        if(tmpTD == null || tmpTD.id == 0) {
                            // No item, or an id of 0, leaves nothing to match, so the position
                            // falls back to the first item.
                            this.currentContentIndex = 0;
                        } else {
                            // Finds the same id, or else the first larger one, in the new list:
                            // old id 120 against new ids 100, 130 gives position 1. If every new
                            // id is smaller the position is left unchanged.
                            for(int i = 0; i < tabContentList.contentList.size(); i++) {
                                TweetData newData = (TweetData) tabContentList.contentList.get(i);
                                // 同じIDが見つかったら
                                if(newData.id == tmpTD.id) {
                                    this.currentContentIndex = i;
                                    break;
                                    // より大きいIDが見つかったら、その位置を設定
                                } else if(tmpTD.id < newData.id) {
                                    this.currentContentIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // ないなら強制的に0を指す
                    this.currentContentIndex = 0;
                }
            } else {
                // 事前に削除されたコンテンツを減算する
                int subtractionMax = (int) (this.currentContentIndex + 1);
                // Removes deletions counted before the current item, capped at current + 1: from 5
                // with 2 deleted the position becomes 3; from 1 with 4 deleted the cap of 2 gives
                // -1, clamped to 0 below. A half position stays half, e.g. 2.5 minus 1 is 1.5.
                int subtraction = Math.min(subtractionMax, tabContentList.deletedCount);
                this.currentContentIndex -= subtraction;
                // 0未満にならん
                if(this.currentContentIndex < 0) {
                    this.currentContentIndex = 0;
                }
            }
        }
        
        // Installed last because the adjustment above reads the previous list.
        this.tabContentList[tabIndex] = tabContentList;
        tmpStr = "end : doRenewTabContentList : tabIndex = " + tabIndex + "currentContentIndex = " + this.currentContentIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

    }
    
    /**
     * 旧リストにのみ含まれる画像URLの一覧を作成する
     * @param newTabContentList 新しいコンテンツ情報
     * @param oldTabContentList 古いコンテンツ情報
     * @return 削除対象の画像URLリスト
     */
    private LinkedList<String> getImgDeleteList(TabContentList newTabContentList, TabContentList oldTabContentList){
        // The map serves as a set of URLs found in the new list; key and value are the same
        // string.
        HashMap<String, String> newUrlMap = new HashMap<String, String>();
        LinkedList<String> result = new LinkedList<String>();
        // With no new list nothing is reported, even if the old list has images.
        if (newTabContentList == null || newTabContentList.contentList == null) {
            return result;
        }
        
        for (ContentData tmp : newTabContentList.contentList) {
            // Each item is cast to TweetData, so both lists must hold only TweetData entries.
            TweetData data = (TweetData) tmp;
            String[] urls = data.imagePicSrcUrls;
            
            if (urls == null || urls.length == 0) {
                continue;
            }

            for (int i = 0; i < urls.length; i++) {
                newUrlMap.put(urls[i], urls[i]);
            }
        }
        
        if (oldTabContentList == null || oldTabContentList.contentList == null) {
            return result;
        }
        
        for (ContentData tmp : oldTabContentList.contentList) {
            TweetData data = (TweetData) tmp;
            String[] urls = data.imagePicSrcUrls;
            
            if (urls == null || urls.length == 0) {
                continue;
            }
            
            for (int i = 0; i < urls.length; i++) {
                String tmpStr = newUrlMap.get(urls[i]);
                
                if (tmpStr == null) {
                    // An old-only URL that appears several times is added once per appearance.
                    result.add(urls[i]);
                }
            }
        }
        
        return result;
    }
    
    /**
     * 
     * 新規ポップアップ情報リスト受信<br>
     * nullの場合あり<br>
     * @param popupList ポップアップ情報リスト
     */
    private void doNewlyPopupList(List<TabContent> popupList) {
        String tmpStr = "start : doNewlyPopupList";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // A null list is allowed; the existing queue is still sorted and checked.
        if(popupList != null) {
            this.popupList.addAll(popupList);
        }
        
        // ソート
        this.popupList = PopupUtil.sortPopupList(this.popupList);
        
        // 対象ポップアップ未設定ならリストから渡す
        if(this.targetPopup == null) {
            // Takes a new target only when none is set, so a popup already chosen or playing keeps
            // its place ahead of newly sorted ones.
            this.targetPopup = this.popupList.poll();
        }
        
        // ポップアップ状態（画面）に通知
        this.checkAndNotePopup();
        
        tmpStr = "end : doNewlyPopupList";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * フォアグランド通知<br>
     */
    private void doRequestForeground() {
        String tmpStr = "start : doRequestForeground";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // Only tells GUIManager; no local state changes.
        GUIManager.instance.noteRequestForeground();
        
        tmpStr = "end : doRequestForeground";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * <br>[機  能] ページ再生開始
     * <br>[解  説] 
     * <br>[備  考] 
     * @param tabContent 再生するタブコンテンツ
     * @return ページシリアル（再生しない場合0）
     */
    private int startPagePlay(TabContent tabContent) {
        // A non-null tabContent must have a tab; its index also selects the settings tab merged in
        // below.
        int tabIndex = tabContent != null ? tabContent.tab.index : 0;
        String tmpStr = "start : startPagePlay : tabindex = " + tabIndex + ", serial = " + this.currentSerialNumber;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        int serialNumber;
        // Without content nothing changes: any page already playing keeps running and 0 is
        // returned.
        if(tabContent != null && tabContent.content != null) {
            // 新規ページ
            // 停止
            if(this.pageController != null) {
                // Stopping the old page first resets currentSerialNumber and, if it was a popup,
                // clears popupPlaying and targetPopup.
                this.stopPagePlay();
            }
            
            // 再生処理開始
            // ユーザ設定、全体設定とタブを合成
            TabUtil.mixTabData(tabContent.tab, this.allSettings.tabs[tabIndex]);
            
            // ページデータ生成
            this.pageData = new PageData();
            
            // シリアル番号発行
            this.currentSerialNumber = this.nextSerialNumber++;
            // Serials start at 1 and grow by one per started page, leaving 0 to mean no page.
            this.pageData.serialNumber = this.currentSerialNumber;
            
            // 表示時間設定
            this.pageData.displayTime = this.allSettings.userConfig.isPause ? 0 : this.allSettings.userConfig.scrollInterval;
            
            // アラート有無
            boolean hasAlert = tabContent.alert == null || StringUtil.isNullBlank(tabContent.alert.fileName) ? false : true;
            // 音声再生有無
            boolean playSynthesis = SynthesisUtil.useSynthesis(tabContent.content, tabContent.tab, this.allSettings.userConfig, this.allSettings.systemConfig);
            
            // Sound data is attached only when there is an alert file or synthesis to play. The
            // display time chosen above is 0 while paused, otherwise scrollInterval.
            if(hasAlert || playSynthesis) {
                this.pageData.soundData = new SoundData();
                
                // アラート
                if(hasAlert) {
                    // The alarm path joins the app file directory and the alert's file name.
                    this.pageData.soundData.alarmFile = AppResources.instance.getFileDir() + "/" + tabContent.alert.fileName;
                    this.pageData.soundData.synthesisDelay = Constants.ALERT_SYNTHESIS_DELAY;
                    this.pageData.soundData.repeat = tabContent.alert.alertPlayNum;
                    // An alert's viewTime replaces the display time chosen above, even the 0 used
                    // while paused.
                    this.pageData.displayTime = tabContent.alert.viewTime;
                }
                
                // 読み上げ
                if(playSynthesis) {
                    this.pageData.soundData.synthesisData = new SynthesisData();
                    // The spoken text is the content's readString, voiced with the user's volume
                    // and speed.
                    this.pageData.soundData.synthesisData.text = tabContent.content.readString;
                    this.pageData.soundData.synthesisData.volume = this.allSettings.userConfig.volume;
                    this.pageData.soundData.synthesisData.speed = this.allSettings.userConfig.speed;
                }
                
            }
            
            // 画面表示処理開始
            this.pageController = new PageController(this.pageData, this.pageListener);
            // The controller reports through pageListener, which queues its events back onto the
            // same request queue.
            this.pageController.start();
            
            // アラート再生状態
            this.popupPlaying = tabContent.alert != null;
            tmpStr = "end : startPagePlay : tabindex = " + tabIndex + ", serial = " + this.currentSerialNumber;
            LogUtil.instance.log(tmpStr, this.getClass().getName());
            // popupPlaying, set above from alert presence, makes any content with an alert count
            // as a popup for progress and end routing.
            serialNumber = this.currentSerialNumber;
        } else {
            tmpStr = "start : startPagePlay : tabindex = " + tabIndex + ", serial = 0";
            LogUtil.instance.log(tmpStr, this.getClass().getName());
            serialNumber = 0;
        }
        
        return serialNumber;
    }

    /**
     * <br>[機  能] ページ停止
     * <br>[解  説] 
     * <br>[備  考] 
     */
    private void stopPagePlay() {

        String tmpStr = "start : stopPagePlay";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // pageControllerがnullの場合既に停止後のため処理スキップ
        if(this.pageController != null) {
            // Guarded so a repeated stop does nothing.
            this.pageController.stop();
            
            this.pageController = null;
            // pageDataも破棄
            this.pageData = null;
            // serialNをクリア
            this.currentSerialNumber = 0;
            // PopupStateもポップアップならクリア
            if(this.popupPlaying) {
                // Content pages leave targetPopup alone; only a finished or interrupted popup is
                // discarded, letting doGetPopup take the next from the queue.
                this.popupPlaying = false;
                // 対象ポップアップ破棄
                this.targetPopup = null;
            }
        }
        tmpStr = "end : stopPagePlay";
        LogUtil.instance.log(tmpStr, this.getClass().getName());


    }
    
    /**
     * 
     * 再生中ページの表示時間更新<br>
     */
    private void updatePageData() {
        String tmpStr = "start : updatePageData";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // ※PageController、pageDataが無い場合自動再生停止状態
        if(this.pageController != null) {
            // 表示時間設定
            this.pageData.displayTime = this.allSettings.userConfig.isPause ? 0 : this.allSettings.userConfig.scrollInterval;
            
            // The same PageData object is changed and handed back to the controller; with no
            // controller, for example while stopped, nothing is updated.
            this.pageController.change(pageData);
        }
        
        tmpStr = "end : updatePageData";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * ポップアップ有無を確認し、あれば画面に通知<br>
     * @return 通知した場合true
     */
    private boolean checkAndNotePopup() {
        String tmpStr = "start : checkAndNotePopup : size = " + this.popupList.size();
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        boolean ret = false;
        // Notifies when a popup is queued or targeted and none is playing; while one plays, the
        // queue waits and false is returned.
        if(0 < this.popupList.size() || this.targetPopup != null) {
            // ポップアップ未再生の場合ポップアップ表示
            if(!this.popupPlaying) {
                // ポップアップ表示
                GUIManager.instance.notePopup();
                ret = true;
            }
        }
        
        tmpStr = "end : checkAndNotePopup : size = " + this.popupList.size() + ", result = " + ret;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        return ret;
    }
    
    /**
     * 
     * 広告取得処理<br>
     * @param isNext 次Index使用しない場合False
     * @param force 強制取得
     * @return 広告データ
     */
    private ContentData checkAdvertisement(boolean isNext, boolean force) {
        String tmpStr = "start : checkAdvertisement : isNext = " + isNext + ", force = " + force + ", currentContentIndex = " + this.currentContentIndex + ", previousIndex = " + this.previousAdvertisementIndex + ", this.contentCount = " + this.contentCount;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        ContentData result = null;
        // 広告有効な場合コンテンツ広告挟み
        if(0 < this.allSettings.systemConfig.imageInterval) {
            // 広告切り替えタイミング　もしくは強制指定
            if(force || this.allSettings.systemConfig.imageInterval < ++this.contentCount) {
                // Force short-circuits the test, so a forced lookup does not increment
                // contentCount. Otherwise every call counts: with imageInterval 3, the fourth call
                // makes the count 4, which exceeds 3, so an advertisement is fetched and the count
                // restarts at 0.
                this.contentCount = 0;

                // 広告データ取得
                result = AdvertisementUtil.getAdvertisementData(this.allSettings.systemConfig.imageDownloadBaseUrl, this.previousAdvertisementIndex);
                if(result != null) {
                    // The next fetch is passed this advertisement's index.
                    this.previousAdvertisementIndex = ((AdvertisementData) result).index;
                }

                // 取得成功
                if(result != null) {
                    // 現在位置が整数（広告表示中でない）場合
                    if(this.scaleNum(this.currentContentIndex, BigDecimal.ROUND_UP, 0) == this.scaleNum(this.currentContentIndex, BigDecimal.ROUND_DOWN, 0)) {
                        ((AdvertisementData) result).preTweetIndex = this.currentContentIndex;
                        // 次Index
                        if(isNext) {
                            // An integer position, where rounding up and down agree (2.0, not
                            // 2.5), becomes preTweetIndex and then moves half a step so the
                            // advertisement sits between items: 2 becomes 2.5 forward or 1.5
                            // backward. A second advertisement in a row keeps the position,
                            // inherits the first one's preTweetIndex, and needs currentTabContent
                            // set.
                            this.currentContentIndex += 0.5;
                        } else {
                            this.currentContentIndex -= 0.5;
                        }
                        // 連続する場合広告以前のデータの位置を引き継ぐ
                    } else if(this.currentTabContent.content != null && this.currentTabContent.content instanceof AdvertisementData) {
                        ((AdvertisementData) result).preTweetIndex = ((AdvertisementData) this.currentTabContent.content).preTweetIndex;
                    }
                }
            }
        } else if(force) {
            // 広告無効で強制指定の場合、待ち画面用データを作り表示させる
            result = new TweetDataWait();
        }
        
        tmpStr = "end : checkAdvertisement : isNext = " + isNext + ", force = " + force + ", currentContentIndex = " + this.currentContentIndex + ", previousIndex = " + this.previousAdvertisementIndex + ", this.contentCount = " + this.contentCount;
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // Null when advertisements are enabled but none is due or the fetch fails, or when they
        // are disabled and force is false.
        return result;
    }
    
    /**
    * 
    * <p>タイトル　丸め計算処理</p>
    * <p>説明: </p>
    * @param su 対象数値
    * @param roundingMode 丸め方法
    * @param cutNum 小数点以下桁数
    */
    private double scaleNum(double su, int roundingMode, int cutNum) {
        // BigDecimal適用
        BigDecimal bi = new BigDecimal(String.valueOf(su));
        // double変換　指定の丸め方法で丸める
        double rounded = bi.setScale(cutNum, roundingMode).doubleValue();
        
        // The value goes through String.valueOf into BigDecimal so rounding works on the decimal
        // shown, e.g. 2.5; with scale 0, ROUND_DOWN moves toward zero and ROUND_UP away, giving 2
        // and 3 for 2.5, and 0 and -1 for -0.5.
        return rounded;
        
    }
    
    /**
     * 
     * <br>[機  能] ユーザ設定更新
     * <br>[解  説] 
     * <br>[備  考] 
     */
    private void updateUserConfig() {
        String tmpStr = "start : updateUserConfig";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
        
        // Sends the whole AllSettings, not just the user config; without a service nothing is
        // sent, and a RemoteException is ignored.
        if(this.serviceManager != null) {
            try {
                // 現在の設定を渡す
                this.serviceManager.callUpdateUserConfig(this.allSettings);
            } catch (RemoteException e) {
            }
        }
        
        tmpStr = "end : updateUserConfig";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 
     * <br>[機  能] 現在のタブコンテンツ設定
     * <br>[解  説] コンテンツを複製してHTMLを設定したものを現在のタブコンテンツとする
     * <br>[備  考] 
     * @param tabContent タブコンテンツ
     */
    private void setCurrentTabContent(TabContent tabContent) {
        // A null tabContent leaves the current content unchanged; a non-null one must have a tab.
        int tabIndex = tabContent != null ? tabContent.tab.index : 0;
        String tmpStr = "start : setCurrentTabContent : tabindex = " + tabIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // HTMLとか入れ込む
        if(tabContent != null) {
            // タブコンテンツ配列の実態を切り離す
            ContentData content = tabContent.content;
            if(content != null) {
                // The clone, not the list entry, receives the HTML, so items in tabContentList
                // stay as received; the passed TabContent itself is modified and kept as current.
                ContentData clonedContent = (ContentData) content.clone();
                ContentUtil.configureHtml(clonedContent);
                tabContent.content = clonedContent;
            }
            
            this.currentTabContent = tabContent;
        }
        tmpStr = "end : setCurrentTabContent : tabindex = " + tabIndex;
        LogUtil.instance.log(tmpStr, this.getClass().getName());

    }
    
    /**
     * finalize
     * @throws Throwable 例外
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable {
        String tmpStr = "start : finalize";
        LogUtil.instance.log(tmpStr, this.getClass().getName());

        // Only adds log lines around the superclass finalize.
        super.finalize();
        
        tmpStr = "end : finalize";
        LogUtil.instance.log(tmpStr, this.getClass().getName());
    }
    
    /**
     * 画面通知リスナ
     */
    private IPageStateListener pageListener = new IPageStateListener() {
        /**
         * 画面経過時間
         * @param state 画面ステータス
         */
        @Override
        public void noteProgress(final PageState state) {
            // 実際の非同期処理
            Request request = new Request() {
                @Override
                public Object execute(Object obj) {
                    doNotePageProgress(state);
                    return null;
                }
            };
            // Progress is queued without waiting; by the time it runs a newer page may have
            // started, which the serial check in doNotePageProgress filters out.
            queue.addRequest2Queue(request);
        }
        
        /**
         * 画面完了
         * @param state 画面ステータス
         */
        @Override
        public void noteEnd(final PageState state) {
            String tmpStr = "start : noteEnd : serial = " + state.serialNumber;
            LogUtil.instance.log(tmpStr, this.getClass().getName());

            // 非同期処理始動
            Request request = new Request() {
                @Override
                public Object execute(Object obj) {
                    doNotePageEnd(state);
                    return null;
                }
            };
            // Queued like progress so the end is handled in order with any play or stop request
            // already waiting.
            queue.addRequest2Queue(request);
            
            tmpStr = "end : noteEnd : serial = " + state.serialNumber;
            LogUtil.instance.log(tmpStr, this.getClass().getName());

        }
    };
    
    /**
    * 
    * autoPlayStart非同期用クラス<br>
    */
    class AutoPlayRequest extends Request {
        private TabContent content;
        
        public Object execute(Object obj) {
            // Assigned as given, without the clone and HTML step of setCurrentTabContent, and then
            // played; a null content yields serial 0.
            currentTabContent = this.content;
                    
            // 実処理呼び出し
            int ret = doAutoPlayStart();
            return ret;
        }

        /**
         * contentのsetter
         * @param content 
         */
        public void setContent(TabContent content) {
            // Must be called before the request is queued, since execute reads the field on the
            // queue.
            this.content = content;
        }
    }
    
}
