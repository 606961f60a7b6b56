/*
 * Serves the service's binder interface by wrapping each client call and each fetch callback in a
 * Request handed to one RequestQueueThread, where the private do methods change the shared
 * settings, tab lists and controllers. Registration copies the initial settings, starts a
 * system-config fetch controller and, through checkRenewTabList, one content controller per tab
 * that has a search condition. Each controller is stamped with a serial number from one counter,
 * and a callback whose serial no longer matches the current one is ignored, so results from
 * stopped controllers are dropped. Results are pushed to the registered IActivityManager, and in
 * background mode new-item counts add up into a notification.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.management;

import android.os.RemoteException;

import java.util.LinkedList;

import jp.co.prirolix.android.towninfo.tokigawa.common.aidl.IActivityManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.aidl.IServiceManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.IAllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContentList;
import jp.co.prirolix.android.towninfo.tokigawa.common.queue.Request;
import jp.co.prirolix.android.towninfo.tokigawa.common.queue.RequestQueueThread;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ImageCache;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.TabUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.UserConfigUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.content.TweetUtil;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.ContentsGetController;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.ContentsGetParams;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.ContentsGetState;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.IContentsGetStateListener;
import jp.co.prirolix.android.towninfo.tokigawa.service.systemconfig.ISystemConfigGetStateListener;
import jp.co.prirolix.android.towninfo.tokigawa.service.systemconfig.SystemConfigGetController;
import jp.co.prirolix.android.towninfo.tokigawa.service.systemconfig.SystemConfigGetParams;
import jp.co.prirolix.android.towninfo.tokigawa.service.systemconfig.SystemConfigGetState;
import jp.co.prirolix.android.towninfo.tokigawa.service.util.AllSettingHolder;

public class ServiceManager extends IServiceManager.Stub {

	/**
	 * Sizes every per-tab array; TabUtil.createTabList must return at least this many entries or
	 * checkRenewTabList goes out of bounds.
	 */
	private static final int TAB_COUNT = 5; // タブ数

	private IActivityManager activityManager;

	private RequestQueueThread queue = new RequestQueueThread();

	private AllSettings allSettings = new AllSettings();

	private INotificationListener notificationListener;

	private SystemConfigGetController systemConfigGetController;

	/**
	 * Running total of new items reported while in background mode; cleared when returning to the
	 * foreground.
	 */
	private int newCountForBackground;

	/**
	 * Serial of the live system-config controller, or 0 once unregistered, which no real serial
	 * equals because numbering starts at 1.
	 */
	private int currentSystemSerialNumber;
	
	private SystemConfigGetParams systemConfigGetParam;
	
	/**
	 * Replaced by an array of nulls on unregister and refilled only by doRegisterActivityManager.
	 */
	private TabContentList[] tabContentList = new TabContentList[TAB_COUNT];

	private boolean backgroundMode = false;

	private ContentsGetController[] contentsGetControllers = new ContentsGetController[TAB_COUNT]; // タブ毎のコンテンツ取得コントローラ保持
	
	private ContentsGetParams[] contentsGetParams = new ContentsGetParams[TAB_COUNT]; // タブ毎のコンテンツ取得パラメータ保持
	
	/**
	 * A 0 entry means no controller is accepted for that tab.
	 */
	private int[] currentTabSerialNumber = new int[TAB_COUNT]; // タブ毎の現在のシリアル番号

	/**
	 * Shared by the system-config and tab controllers, so serials are unique across both: on a
	 * first registration the system-config controller gets 1 and the first tab with a search
	 * condition gets 2.
	 */
	private int nextSerialNumber = 1; // 次に割り当てるシリアル番号

	private ISystemConfigGetStateListener systemConfigListener = new ISystemConfigGetStateListener() {

		@Override
		public void noteChanged(final SystemConfigGetState state) {
			String message = "start : syscon noteChanged : serial = " + state.systemSerialNumber;
			LogUtil.instance.log(message, getClass().getName());

			// Only queued, not awaited, so the config controller continues while the update waits
			// its turn.
			Request request = new Request() {
				@Override
				public Object execute(Object param) {
					doSystemConfigNoteChanged(state);
					return null;
				}
			};

			queue.addRequest2Queue(request);

			message = "end : syscon noteChanged : serial = " + state.systemSerialNumber;
			LogUtil.instance.log(message, getClass().getName());
		}
	};

	private IContentsGetStateListener contentsGetListener = new IContentsGetStateListener() {

		@Override
		public void noteChanged(final ContentsGetState state) {
			String message = "start : conget noteChanged : tabIndex = " + state.tabIndex + ", tabSerial = " + state.tabSerialNumber;
			LogUtil.instance.log(message, getClass().getName());

			Request request = new Request() {
				@Override
				public Object execute(Object param) {
					doContentsGetNoteChanged(state);
					return null;
				}
			};

			queue.addRequest2Queue(request);
			// Unlike the system-config callback, this one calls await on the request before
			// returning to the reporting controller.
			request.await();

			message = "end : conget noteChanged : tabIndex = " + state.tabIndex + ", tabSerial = " + state.tabSerialNumber;
			LogUtil.instance.log(message, getClass().getName());
		}
	};

	public ServiceManager() {
		// The holder receives this first AllSettings object; later assignments to allSettings are
		// not passed to it.
		AllSettingHolder.getInstance().setSettings(allSettings);
	}

	@Override
	public void callRegisterActivityManager(final IActivityManager activityManager, final boolean isBackground) {
		String message = "start : callRegisterActivityManager";
		LogUtil.instance.log(message, getClass().getName());

		Request request = new Request() {
			@Override
			public Object execute(Object param) {
				doRegisterActivityManager(activityManager, isBackground);
				return null;
			}
		};

		// Registration happens later on the queue, so any call queued after this one sees the new
		// activity manager.
		queue.addRequest2Queue(request);

		message = "end : callRegisterActivityManager";
		LogUtil.instance.log(message, getClass().getName());
	}

	@Override
	public void callUnregisterActivityManager() {
		String message = "start : callUnregisterActivityManager";
		LogUtil.instance.log(message, getClass().getName());

		Request request = new Request() {
			@Override
			public Object execute(Object param) {
				doUnregisterActivityManager();
				return null;
			}
		};

		queue.addRequest2Queue(request);

		message = "end : callUnregisterActivityManager";
		LogUtil.instance.log(message, getClass().getName());
	}

	@Override
	public void callChangeToBackgroundMode() {
		String message = "start : callChangeToBackgroundMode";
		LogUtil.instance.log(message, getClass().getName());

		Request request = new Request() {
			@Override
			public Object execute(Object param) {
				doChangeToBackgroundMode();
				return null;
			}
		};

		queue.addRequest2Queue(request);

		message = "end : callChangeToBackgroundMode";
		LogUtil.instance.log(message, getClass().getName());
	}

	@Override
	public void callChangeToForegroundMode() {
		String message = "start : callChangeToForegroundMode";
		LogUtil.instance.log(message, getClass().getName());

		Request request = new Request() {
			@Override
			public Object execute(Object param) {
				doChangeToForegroundMode();
				return null;
			}
		};

		queue.addRequest2Queue(request);

		message = "end : callChangeToForegroundMode";
		LogUtil.instance.log(message, getClass().getName());
	}

	@Override
	public void callReset() {
		String message = "start : callRest";
		LogUtil.instance.log(message, getClass().getName());

		Request request = new Request() {
			@Override
			public Object execute(Object param) {
				doReset();
				return null;
			}
		};

		queue.addRequest2Queue(request);

		message = "end : callRest";
		LogUtil.instance.log(message, getClass().getName());
	}

	@Override
	public void callTabReset(final int tabIndex) {
		String message = "start : callRest";
		LogUtil.instance.log(message, getClass().getName());

		Request request = new Request() {
			@Override
			public Object execute(Object param) {
				doReset(tabIndex);
				return null;
			}
		};

		queue.addRequest2Queue(request);

		message = "end : callRest";
		LogUtil.instance.log(message, getClass().getName());
	}

	@Override
	public void callUpdateUserConfig(final IAllSettings allSettings) {
		String message = "start : callUpdateUserSetting";
		LogUtil.instance.log(message, getClass().getName());

		Request request = new Request() {
			@Override
			public Object execute(Object param) {
				// Assumes the caller passed an AllSettings; only its userConfig is used.
				doUpdateUserConfig(((AllSettings) allSettings).userConfig);
				return null;
			}
		};

		queue.addRequest2Queue(request);

		message = "end : callUpdateUserSetting";
		LogUtil.instance.log(message, getClass().getName());
	}
	
	public void setNotificationListener(INotificationListener notificationListener) {
		String message = "start : setNotificationListener";
		LogUtil.instance.log(message, getClass().getName());

		this.notificationListener = notificationListener;

		message = "end : setNotificationListener";
		LogUtil.instance.log(message, getClass().getName());
	}

	/**
	 * Called by MainService, not through the binder interface, but queued the same way.
	 */
	public void callNotificationTapped() {
		String message = "start : callNotificationTapped";
		LogUtil.instance.log(message, getClass().getName());

		Request request = new Request() {
			@Override
			public Object execute(Object param) {
				doNotificationTapped();
				return null;
			}
		};

		queue.addRequest2Queue(request);

		message = "end : callNotificationTapped";
		LogUtil.instance.log(message, getClass().getName());
	}

	/**
	 * Queued by callRegisterActivityManager and runs only on the queue, so it is ordered with
	 * every other queued call.
	 */
	private void doRegisterActivityManager(IActivityManager activityManager, boolean isBackground) {
		String message = "start : doRegisterActivityManager : background = " + isBackground;
		LogUtil.instance.log(message, getClass().getName());

		// アクティビティマネージャが保持されていない場合のみ登録される
		if (this.activityManager == null && activityManager != null) {
			// A second registration while one is held is ignored entirely, including its
			// isBackground, until doUnregisterActivityManager clears the field.
			this.activityManager = activityManager;
			this.backgroundMode = isBackground;

			// 初期設定を複製してサービス側の設定を初期化
			AllSettings initial = AllSettings.getInstance();
			// Cloned so that changes on the service side do not reach the shared initial settings;
			// oldSystemConfig starts equal to systemConfig.
			this.allSettings.systemConfig = (SystemConfigData) initial.systemConfig.clone();
			this.allSettings.oldSystemConfig = (SystemConfigData) this.allSettings.systemConfig.clone();
			this.allSettings.userConfig = initial.userConfig.clone();

			// システムコンフィグ取得コントローラを生成
			currentSystemSerialNumber = nextSerialNumber++; // シリアルナンバーを設定
			systemConfigGetParam = new SystemConfigGetParams();
			systemConfigGetParam.systemSerialNumber = currentSystemSerialNumber;
			systemConfigGetParam.systemConfigURL = "https://www.municipality.example/div/00002/dload/kawaraban/setting.txt";
			// The controller receives the same object as allSettings.systemConfig, not a further
			// copy.
			systemConfigGetParam.initialSystemConfig = this.allSettings.systemConfig;

			systemConfigGetController = new SystemConfigGetController(systemConfigGetParam, systemConfigListener, this);
			systemConfigGetController.start();

			// イメージキャッシュクリア
			ImageCache.getInstance().clearAllImages();

			// コンテンツリスト初期化
			for (int index = 0; index < TAB_COUNT; index++) {
				// Filled before checkRenewTabList, because startContentsGetController writes into
				// these entries for tabs without a search condition.
				this.tabContentList[index] = new TabContentList();
				this.tabContentList[index].tabIndex = index;
			}

			// Each tab whose entry in allSettings.tabs is null and whose new entry is non-null is
			// started here.
			checkRenewTabList(); // ここで各タブのコンテンツコントローラも起動
		}

		message = "end : doRegisterActivityManager : background = " + isBackground;
		LogUtil.instance.log(message, getClass().getName());
	}

	private void doUnregisterActivityManager() {
		String message = "start : doUnregisterActivityManager";
		LogUtil.instance.log(message, getClass().getName());

		// アクティビティ管理マネージャを保持している場合のみ
		if (this.activityManager != null) {
			// Cleared first, so the guard in doRegisterActivityManager accepts the next
			// registration.
			this.activityManager = null;

			// 全てのイメージ開放
			TweetUtil.removeAllImage();

			// 各タブのコンテンツコントローラを停止
			for (int i = 0; i < TAB_COUNT; i++) {
				if (contentsGetControllers[i] != null) {
					stopContentsGetController(i);
					contentsGetControllers[i] = null;
					contentsGetParams[i] = null;
					// Zeroing the serial means any callback still pending from the stopped
					// controller is dropped.
					currentTabSerialNumber[i] = 0;
				}
			}

			if (systemConfigGetController != null) {
				systemConfigGetController.stop();
				systemConfigGetController = null;
				systemConfigGetParam = null;
				// With the serial at 0, a late system-config callback can no longer match.
				currentSystemSerialNumber = 0;
			}

			// 全ての設定と保持値を開放
			allSettings = new AllSettings();
			tabContentList = new TabContentList[TAB_COUNT];
		}

		message = "end : doUnregisterActivityManager";
		LogUtil.instance.log(message, getClass().getName());
	}

	private void doChangeToBackgroundMode() {
		String message = "start : doChangeToBackgroundMode";
		LogUtil.instance.log(message, getClass().getName());

		this.backgroundMode = true;

		message = "end : doChangeToBackgroundMode";
		LogUtil.instance.log(message, getClass().getName());
	}

	private void doChangeToForegroundMode() {
		String message = "start : doChangeToForegroundMode";
		LogUtil.instance.log(message, getClass().getName());

		// バックグラウンド時の通知をキャンセル
		if (notificationListener != null) {
			notificationListener.cancelNotification();
		}
		// Clearing the total makes the next background period count from zero.
		this.newCountForBackground = 0;
		this.backgroundMode = false;

		message = "end : doChangeToForegroundMode";
		LogUtil.instance.log(message, getClass().getName());
	}
	
	private void doReset() {
		String message = "start : doReset";
		LogUtil.instance.log(message, getClass().getName());

		// Restarts every tab unconditionally; each restarted tab gets a fresh serial, so results
		// from the old controllers are ignored.
		for (int i = 0; i < TAB_COUNT; i++) { // 各タブのコントローラをリスタート
			stopContentsGetController(i);
			startContentsGetController(i, allSettings.tabs[i]);
		}

		message = "end : doReset";
		LogUtil.instance.log(message, getClass().getName());
	}

	private void doReset(int tabIndex) {
		String message = "start : doReset tabIndex = " + tabIndex;
		LogUtil.instance.log(message, getClass().getName());

		// タブのインデックスが範囲外
		if (tabIndex < 0 || TAB_COUNT <= tabIndex) {
			LogUtil.instance.log("doReset tabIndex illegal :" + tabIndex, getClass().getName());
		}
		// タブのインデックスが範囲内であればリセット
		else {
			stopContentsGetController(tabIndex);
			startContentsGetController(tabIndex, allSettings.tabs[tabIndex]);
			
			message = "end : doReset";
			LogUtil.instance.log(message, getClass().getName());
		}
	}

	private void doUpdateUserConfig(UserConfigData userConfig) {
		String message = "start : doUpdateUserConfig";
		LogUtil.instance.log(message, getClass().getName());

		// 保持する設定は画面側と同じオブジェクトになり、以後の変更は比較で差が出ないため、毎回保存する
		UserConfigUtil.save(userConfig);

		// ユーザ設定が違う場合
		if (!allSettings.userConfig.checkEquals(userConfig)) {
			// Applied only when it differs from the current user config.
			this.allSettings.userConfig = userConfig;

			// Recomputes the tabs with the new user config, restarting only tabs whose settings
			// require it.
			checkRenewTabList();
			
			// アクティビティへの反映呼び出し
			try {
				// Pushes the whole settings object to the activity after the tabs have been
				// recomputed.
				activityManager.callRenewAllSettings(allSettings);
			}
			catch (RemoteException e) {
			}
		}

		message = "end : doUpdateUserConfig";
		LogUtil.instance.log(message, getClass().getName());
	}

	private void doSystemConfigNoteChanged(SystemConfigGetState state) {
		String message = "start : doSystemConfigNoteChanged : currentSerial = " + currentSystemSerialNumber + ", steteSerial = "
				+ state.systemSerialNumber;
		LogUtil.instance.log(message, getClass().getName());

		// 対象のシリアル番号と一致する場合のみ
		if (currentSystemSerialNumber == state.systemSerialNumber) {
			// The previous config is snapshotted before replacement, so createTabList can compare
			// old and new system config.
			this.allSettings.oldSystemConfig = (SystemConfigData) this.allSettings.systemConfig.clone();
			this.allSettings.systemConfig = state.currentSystemConfigData;

			checkRenewTabList();

			// アクティビティへの反映呼び出し
			try {
				activityManager.callRenewAllSettings(allSettings);
			}
			catch (RemoteException e) {
			}
		}

		message = "end : doSystemConfigNoteChanged : currentSerial = " + currentSystemSerialNumber + ", steteSerial = "
				+ state.systemSerialNumber;
		LogUtil.instance.log(message, getClass().getName());
	}

	private void doContentsGetNoteChanged(ContentsGetState state) {
		// Used directly as an array index; it comes from the tabIndex set in the controller's
		// params by startContentsGetController.
		int tabIndex = state.tabIndex;

		String message = "start : doContentsGetNoteChanged : tabIndex = " + tabIndex + ", currentTabSerial = " + currentTabSerialNumber[tabIndex]
				+ ", tabSerial = " + state.tabSerialNumber;
		LogUtil.instance.log(message, getClass().getName());

		// 対象のシリアル番号と一致する場合のみ
		if (currentTabSerialNumber[tabIndex] == state.tabSerialNumber) {
			// 全体的に内容変更
			TweetUtil.retainAll(state.contentList);
			TweetUtil.releaseAll(tabContentList[tabIndex].contentList);
			tabContentList[tabIndex].contentList = state.contentList;

			tabContentList[tabIndex].newCount = state.newCount;
			tabContentList[tabIndex].deletedCount = state.deletedCount;
			// Taken from allSettings.tabs, which checkRenewTabList has already updated by the time
			// a callback from the new controller arrives.
			tabContentList[tabIndex].tab = allSettings.tabs[tabIndex];
			tabContentList[tabIndex].isFirst = state.firstTime;

			
			// アクティビティへの反映呼び出し
			try {
				activityManager.callRenewTabContentList(tabContentList[tabIndex]);
			}
			catch (RemoteException e) {
				LogUtil.instance.log(e.getMessage(), getClass().getName());
				
				e.printStackTrace();
			}

			// 最初の取得でなければ
			if (!state.firstTime) {
				// ポップアップ対象がある場合
				if (state.wrapper != null) {
					try {
						activityManager.callNewlyPopupList(state.wrapper);
					}
					catch (RemoteException e) {
					}
				}
				// バックグランド、かつ、新着が発生し、通知リスナが設定されている場合に通知
				if (backgroundMode) {
					// 今回の新着カウントを合算
					newCountForBackground += state.newCount;

					if (newCountForBackground > 0 && notificationListener != null) {
						notificationListener.showNotification(newCountForBackground);
					}
				}
			}
		}

		message = "end : doContentsGetNoteChanged : tabIndex = " + tabIndex + ", currentTabSerial = " + currentTabSerialNumber[tabIndex]
				+ ", tabSerial = " + state.tabSerialNumber;
		LogUtil.instance.log(message, getClass().getName());
	}

	public void doNotificationTapped() {
		String message = "start : doNotificationTapped";
		LogUtil.instance.log(message, getClass().getName());

		// アクティビティの通知タップ呼び出し
		try {
			// Asks the registered activity to come to the foreground.
			activityManager.callRequestForeground();
		}
		catch (RemoteException e) {
		}

		message = "end : doNotificationTapped";
		LogUtil.instance.log(message, getClass().getName());
	}

	/**
	 * 現在の設定から新しいタブ一覧を作成し、変更のあったタブのコンテンツ取得コントローラを停止・開始します。
	 */
	private void checkRenewTabList() {
		String message = "start : checkRenewTabList";
		LogUtil.instance.log(message, getClass().getName());

		// The new list is derived from the current and previous system config plus the user
		// config.
		TabData[] newTabList = TabUtil.createTabList(allSettings.systemConfig, allSettings.oldSystemConfig, allSettings.userConfig);
		TabData[] currentTabList = allSettings.tabs;

		for (int index = 0; index < TAB_COUNT; index++) {
			TabData oldTab = currentTabList[index];
			TabData newTab = newTabList[index];

			boolean stop = false;
			boolean start = false;

			// Decision per tab: null to non-null starts, non-null to null stops, both non-null
			// restarts only when TabUtil says so, and both null does nothing.
			if (oldTab == null) {
				if (newTab != null) {
					start = true;
				}
			}
			else {
				if (newTab == null) {
					stop = true;
				}
				else {
					// 設定等が変更されたタブは再起動
					if (TabUtil.checkNeedRestartContentsGet(oldTab, newTab)) {
						stop = true;
						start = true;
					}
					// 間隔、保持時間をパラメータに反映
					if (contentsGetParams[index] != null) {
						contentsGetParams[index].dynamicParams.interval = newTab.interval;
						contentsGetParams[index].dynamicParams.keepingMinutes = newTab.keepMinutes;
					}
				}
			}

			// Stopping runs before starting, so the old serial is cleared before the new one is
			// assigned.
			if (stop) {
				stopContentsGetController(index);
			}
			if (start) {
				startContentsGetController(index, newTab);
			}

			// currentTabList is the allSettings.tabs array itself, so this updates the settings in
			// place, after the controller has already been started.
			currentTabList[index] = newTabList[index];
		}

		message = "end : checkRenewTabList";
		LogUtil.instance.log(message, getClass().getName());
	}
	
	/**
	 * 指定タブのコントローラを停止します。
	 * @param tabIndex インデックス
	 */
	private void stopContentsGetController(int tabIndex) {
		String message = "starg : stopContentsGetController : tabIndex = " + tabIndex + ", currentTabSerial = " + currentTabSerialNumber[tabIndex];
		LogUtil.instance.log(message, getClass().getName());

		ContentsGetController controller = contentsGetControllers[tabIndex];
		if (controller != null) {
			// Stopping clears the controller slot, the params and the serial even when no
			// controller was running.
			contentsGetControllers[tabIndex].stop();
			contentsGetControllers[tabIndex] = null;
		}
		contentsGetParams[tabIndex] = null;
		// Zero makes any queued callback for this tab fail the serial check in
		// doContentsGetNoteChanged.
		currentTabSerialNumber[tabIndex] = 0;

		message = "end : stopContentsGetController : tabIndex = " + tabIndex + ", currentTabSerial = " + currentTabSerialNumber[tabIndex];
		LogUtil.instance.log(message, getClass().getName());
	}

	/**
	 * タブ設定に基づきタブのコントローラを開始します。
	 * @param tabIndex インデックス
	 * @param tab タブ設定
	 */
	private void startContentsGetController(int tabIndex, TabData tab) {
		String message = "start : startContentsGetController : tabIndex = " + tabIndex + ", currentTabSerial = " + currentTabSerialNumber[tabIndex];
		LogUtil.instance.log(message, getClass().getName());

		// 登録解除後（設定を開放した後）のリセットではタブが無いので開始しない
		if (tab == null) {
			return;
		}

		// Only a tab with a non-blank search condition gets a controller; otherwise its list is
		// emptied and pushed to the activity at once.
		if (!StringUtil.isNullBlank(tab.searchCondition)) {
			// Each start takes a fresh serial, so a restart never reuses the number of the
			// controller it replaced.
			currentTabSerialNumber[tabIndex] = nextSerialNumber++;

			contentsGetParams[tabIndex] = new ContentsGetParams();
			contentsGetParams[tabIndex].tabSerialNumber = currentTabSerialNumber[tabIndex];
			contentsGetParams[tabIndex].tabIndex = tabIndex;
			contentsGetParams[tabIndex].type = TabUtil.getContentType(tab);
			contentsGetParams[tabIndex].searchCondition = tab.searchCondition;
			contentsGetParams[tabIndex].dynamicParams.interval = tab.interval;
			contentsGetParams[tabIndex].dynamicParams.keepingMinutes = tab.keepMinutes;

			// The controller reports through contentsGetListener, which queues
			// doContentsGetNoteChanged.
			contentsGetControllers[tabIndex] = new ContentsGetController(contentsGetParams[tabIndex], contentsGetListener);

			contentsGetControllers[tabIndex].start();
		}
		else {
			// No controller runs for this tab, so its serial is 0.
			currentTabSerialNumber[tabIndex] = 0;
			tabContentList[tabIndex].contentList = new LinkedList<>();
			tabContentList[tabIndex].newCount = 0;
			tabContentList[tabIndex].deletedCount = 0;
			// The tab being started, since checkRenewTabList stores it in allSettings.tabs only
			// afterwards.
			tabContentList[tabIndex].tab = tab;
			// Marked as not first, so the activity treats the emptied list as a regular update.
			tabContentList[tabIndex].isFirst = false;
			
			// アクティビティへの反映呼び出し
			try {
				activityManager.callRenewTabContentList(tabContentList[tabIndex]);
			}
			catch (RemoteException e) {
				LogUtil.instance.log(e.getMessage(), getClass().getName());
				
				e.printStackTrace();
			}
		}

		message = "end : startContentsGetController : tabIndex = " + tabIndex + ", currentTabSerial = " + currentTabSerialNumber[tabIndex];
		LogUtil.instance.log(message, getClass().getName());
	}

	@Override
	protected void finalize() throws Throwable {
		String message = "start : finalize";
		LogUtil.instance.log(message, getClass().getName());

		// Adds only logging around the superclass finalization.
		super.finalize();

		message = "end : finalize";
		LogUtil.instance.log(message, getClass().getName());
	}

}
