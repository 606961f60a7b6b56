/*
 * Connects the activities to ActivityManager through a single shared instance. The call methods
 * forward requests to ActivityManager.instance. The play-start calls among them also record the
 * serial number the request returns. The note methods can be called from any thread. Each one
 * posts a Runnable to the handler, and the matching do method then runs on the handler's thread.
 * Those do methods pass the event on to currentActivity, which an activity must first register
 * with setCurrentActivity. Progress and end notes reach that activity only when their serial
 * number matches currentSerialNumber.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.gui;

import android.os.Handler;

import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.activity.management.ActivityManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContent;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.state.UseSynthesisMasterState;

/**
 * Activityからの窓口クラス。
 * <p>
 * ActivityManagerをラップしつつ、コールバックとなるノートなどの
 * 機能メソッドを所持します。
 * 
 */
public class GUIManager {

	/**
	 * 外部からアクセスするためのインスタンス。
	 */
	public static final GUIManager instance = new GUIManager();

	/**
	 * Screen that receives the forwarded notes; while it is null, every note is dropped.
	 */
	private AbstractActivity currentActivity;
	/**
	 * Created while the singleton is initialised, so it is bound to the looper of the thread that
	 * loads this class, and all do methods run there.
	 */
	private Handler handler = new Handler();
	private List<TabData> tabList;
	/**
	 * Serial number of the playback the screen follows; 0 means none is followed yet.
	 */
	private int currentSerialNumber;

	private GUIManager() {
	}

	/**
	 * Stays null until the first posted noteNewTabList has run.
	 */
	public List<TabData> getTabList() {
		return tabList;
	}

	public void setCurrentActivity(AbstractActivity activity) {
		currentActivity = activity;
	}

	public void setCurrentSerialNumber(int serialNumber) {
		currentSerialNumber = serialNumber;
	}

	public void callBecomeForeground() {
		ActivityManager.instance.callBecomeForeground();
	}

	public void callBecomeBackground() {
		ActivityManager.instance.callBecomeBackground();
	}

	public TabContent callGetTabFirstContents(TabData tab) {
		return ActivityManager.instance.callGetTabFirstContents(tab);
	}

	public TabContent callGetNextContent(TabContent tabContent) {
		return ActivityManager.instance.callGetNextContent(tabContent);
	}

	public TabContent callGetPreviousContent(TabContent tabContent) {
		return ActivityManager.instance.callGetPreviousContent(tabContent);
	}

	public void callContentPlayStart(TabContent tabContent) {
		int resultSerialNumber = ActivityManager.instance
				.callContentPlayStart(tabContent);
		// Storing the new serial means late progress or end notes from the previous playback no
		// longer match and are ignored.
		currentSerialNumber = resultSerialNumber;
	}

	public void callPlayStop() {
		ActivityManager.instance.callPlayStop();
		// Resetting to 0 lets the next progress or end note adopt whatever serial it carries.
		currentSerialNumber = 0;
	}

	public void callSwitchingTimeReduce() {
		ActivityManager.instance.callSwitchingTimeReduce();
	}

	public void callSwitchingTimeExtend() {
		ActivityManager.instance.callSwitchingTimeExtend();
	}

	public void callAutoPlayStart() {
		int resultSerialNumber = ActivityManager.instance.callAutoPlayStart();
		currentSerialNumber = resultSerialNumber;
	}

	public void callAutoPlayStart(TabContent tabContent) {
		int resultSerialNumber = ActivityManager.instance
				.callAutoPlayStart(tabContent);
		currentSerialNumber = resultSerialNumber;
	}

	public void callAutoPlayStop() {
		ActivityManager.instance.callAutoPlayStop();
	}

	public void callReadOutEnable() {
		ActivityManager.instance.callReadOutEnable();
	}

	public void callReadOutDisable() {
		ActivityManager.instance.callReadOutDisable();
	}

	public void callFontExpand() {
		ActivityManager.instance.callFontExpand();
	}

	public void callFontShrink() {
		ActivityManager.instance.callFontShrink();
	}

	public UserConfigData callGetUserConfig() {
		return ActivityManager.instance.callGetUserConfig();
	}

	public void callUpdateUserConfig(UserConfigData userConfig) {
		ActivityManager.instance.callUpdateUserConfig(userConfig);
	}

	public TabContent callGetPopup() {
		return ActivityManager.instance.callGetPopup();
	}

	public void callPopupPlayStart() {
		int resultSerialNumber = ActivityManager.instance.callPopupPlayStart();
		currentSerialNumber = resultSerialNumber;
	}

	public void callReset() {
		ActivityManager.instance.callReset();
	}

	public void noteContentProgress(final double progress,
			final int serialNumber) {
		// The parameters are final so the Runnable can capture them; posting keeps notes in the
		// order they were sent.
		handler.post(new Runnable() {
			public void run() {
				doContentProgress(progress, serialNumber);
			}
		});
	}

	private void doContentProgress(double progress, int serialNumber) {
		// When nothing is followed, the first note's serial is adopted. For example, after
		// callPlayStop a note with serial 7 sets it to 7 and is delivered, and a later note with
		// serial 6 is ignored.
		if (currentSerialNumber == 0) {
			currentSerialNumber = serialNumber;
		}
		if (currentActivity != null && currentSerialNumber == serialNumber) {
			currentActivity.noteContentProgress(progress);
		}
	}

	public void noteContentEnd(final int serialNumber,
			final TabContent tabContent) {
		handler.post(new Runnable() {
			public void run() {
				doContentEnd(serialNumber, tabContent);
			}
		});
	}

	private void doContentEnd(int serialNumber, TabContent tabContent) {
		if (currentSerialNumber == 0) {
			currentSerialNumber = serialNumber;
		}
		if (currentActivity != null && currentSerialNumber == serialNumber) {
			currentActivity.noteContentEnd(tabContent);
		}
	}

	public void notePopup() {
		// Both Runnables go to the same handler, so the foreground request runs before the popup
		// is shown.
		noteRequestForeground();
		handler.post(new Runnable() {
			public void run() {
				doPopup();
			}
		});
	}

	private void doPopup() {
		if (currentActivity != null) {
			currentActivity.doPopup();
		}
	}

	public void notePopupProgress(final double progress, final int serialNumber) {

		handler.post(new Runnable() {
			public void run() {
				doPopupProgress(progress, serialNumber);
			}
		});
	}

	private void doPopupProgress(double progress, int serialNumber) {
		if (currentSerialNumber == 0) {
			currentSerialNumber = serialNumber;
		}
		if (currentActivity != null && currentSerialNumber == serialNumber) {
			currentActivity.notePopupProgress(progress);
		}
	}

	public void notePopupEnd(final int serialNumber) {
		handler.post(new Runnable() {
			public void run() {
				doPopupEnd(serialNumber);
			}
		});
	}

	private void doPopupEnd(int serialNumber) {
		if (currentSerialNumber == 0) {
			currentSerialNumber = serialNumber;
		}
		if (currentActivity != null && currentSerialNumber == serialNumber) {
			currentActivity.notePopupEnd();
		}
	}

	public void noteNewTabList(final List<TabData> newTabList) {
		handler.post(new Runnable() {
			public void run() {
				doNewTabList(newTabList);
			}
		});
	}

	private void doNewTabList(List<TabData> newTabList) {
		// The list is stored even when no screen is registered, so a screen opened later can still
		// read it through getTabList.
		tabList = newTabList;
		if (currentActivity != null) {
			currentActivity.noteNewTabList(tabList);
		}
	}

	public void noteRequestForeground() {
		handler.post(new Runnable() {
			public void run() {
				doRequestForeground();
			}
		});
	}

	private void doRequestForeground() {
		if (currentActivity != null) {
			currentActivity.noteRequestForeground();
		}
	}

	public void noteUpdateUseSynthesisMasterState(
			final UseSynthesisMasterState newState) {
		handler.post(new Runnable() {
			public void run() {
				doUpdateUseSynthesisMasterState(newState);
			}
		});
	}

	private void doUpdateUseSynthesisMasterState(
			UseSynthesisMasterState newState) {
		if (currentActivity != null) {
			currentActivity.noteUpdateUseSynthesisMasterState(newState);
		}
	}
}
