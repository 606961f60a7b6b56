/*
 * Runs a tab-based content viewer. onCreate shows a spinner and prepares a reading dictionary file
 * and shared settings on a worker thread. It then posts all view wiring back to the UI thread.
 * Tab, page, zoom, mute and pause controls send user actions to GUIManager, and the public note*
 * methods receive updates that redraw tabs and content. The shared flags isInit, isPausing, isMute
 * and isDialogShow, together with nowTabIndex and nowTabContent, decide whether auto-play is
 * restarted on resume, stopped on stop or left alone. onDestroy schedules a relaunch through
 * AlarmManager when the screen was recently in the foreground and the restart limits still allow
 * it.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.main;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.R;
import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.AbstractActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.BrowserActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.FullscreenActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.GUIManager;
import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.InterceptingViewFlipper;
import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.ReadingSettingsActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.SettingsDataTmp;
import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.TabButton;
import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.TabsSettingsActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.management.ActivityManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.aidl.IServiceManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.exception.MyUncaughtExceptionHandler;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AdvertisementData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.RSSData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContent;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.state.UseSynthesisMasterState;
import jp.co.prirolix.android.towninfo.tokigawa.common.resources.AppResources;
import jp.co.prirolix.android.towninfo.tokigawa.common.sound.MediaPlayerProcess;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.HttpUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.TabUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.content.TweetUtil;
import jp.co.prirolix.android.towninfo.tokigawa.service.main.MainService;

/**
 * メインアクティビティクラス
 */
public class MainActivity extends AbstractActivity {

	/** ブラウザテストモード デバッグ用 */
	private static final boolean BROWSER_TEST_MODE = false;

	/** 初期値 */
	protected static final int DEFAULT_WIDTH = 45;

	/** MainActivity処理フロー デバッグ用 */
	public static boolean isTest = false;

	/** 画面タッチ禁止持続時間 ms */
	private static final long TOUCH_CONTINUOUS = 400;

	/** ブラウザ画面遷移定数 */
	public static final String CONTENT_URL = "ContentUrl";

	/** タブ設定画面遷移定数 タブのIndex */
	public static final String TAB_INDEX = "TabIndex";

	/** タブ設定画面遷移定数 ユーザタブのIndex */
	public static final String USER_TAB_INDEX = "UserTabIndex";

	/** 設定メニューID */
	private static final int SETTINGS_MENU_ID = Menu.FIRST;
	/** ブラウザメニューID */
	private static final int BROWSER_MENU_ID = Menu.FIRST + 1;

	/** テストURL */
	private static final String TEST_URL = "http://10.145.176.4/atom_1.jpg";

	/** 画像タップ判定用のダミーリンク */
	private static final String DUMMY_STR_IMAGE_TAG = "imagetag";

	/** HTML置換タグ 色 */
	protected static final String COLOR = "__COLOR__";

	/** HTML置換タグ 画像パス */
	protected static final String IMAGE_FILE_PATH = "IMAGE_FILE_PATH";

	/** HTML置換タグ 幅 */
	protected static final String WIDTH_TAG = "WIDTH_TAG";

	/** アイコン表示用HTML */
	protected static final String ICON_BASE_URL = "<html><head></head><body topmargin=\"0\" leftmargin=\"0\" bgcolor=\"#__COLOR__\"><img src=\"IMAGE_FILE_PATH\" width=\"WIDTH_TAG\"></body></html>";

	/** 背景色のみのHTML */
	protected static final String ICON_BG_COLOR_BASE_URL = "<html><head></head><body topmargin=\"0\" leftmargin=\"0\" bgcolor=\"#__COLOR__\"></body></html>";

	/** 初期化エラーメッセージ */
	protected static final String ERROR_MESSAGE_INIT = "初期化エラーです。アプリを終了します。";

	/** 初期化エラータイトル */
	protected static final String ERROR_TITLE_INIT = "初期化エラー";

	/** 再起動用Intentキー 再起動回数 */
	public static final String RESTART_NUM = "RESTART_NUM";
	/** 再起動用Intentキー 再起動時刻 */
	public static final String RESTART_TIME = "RESTART_TIME";

	/** 最大再起動回数 */
	private static final int MAX_RESTART_NUM = 3;

	/** 再起動を続ける最大間隔 */
	private static final long MAX_RESTART_TIME = 20000;

	/** 自身が最前面どうかを判断する為の間隔 */
	private static final long MAX_FOREGROUND_JUDGE_TIME = 5000;

	/** 読み上げ辞書DBのURL */
	private static final String DB_URL = "http://downloads.example/app2/tweet/db/tts_single_db_misaki.vtdb";

	/** 読み上げ辞書DBのファイル名 */
	private static final String READING_DB_FILE_NAME = "tts_single_db_misaki.vtdb";

	/** 自身のインスタンス保持 */
	public static Context context;

	/** GUIスレッド holder */
	private Handler handler = new Handler();

	/** 設定データ 暫定用 */
	private SettingsDataTmp settingsData;

	/** タブボタン */
	private TabButton[] tabButtons = new TabButton[Constants.TAB_NUM_MAX];

	/** WebView Now */
	private WebView webViewNow;

	/** 自分自身に付けるView */
	private InterceptingViewFlipper viewFlipper;

	/** アカウントテキストビュー */
	private TextView accountTextView;

	/** 時間テキストビュー */
	private TextView timeTextView;

	/** 次ページに行くボタン */
	private Button nextButton;

	/** 前ページに行くボタン */
	private Button prevButton;

	/** プログレスダイアログ */
	private ProgressDialog progressDialog;

	/** TabDataリスト */
	private List<TabData> tabDataList = null;

	/** 今使っているtabのIndex */
	private int nowTabIndex = 0;

	/** 今選択中のTabContent */
	public TabContent nowTabContent;

	/** アカウント情報web 表示 */
	private WebView accountWebView;

	/** プログレスバー */
	private ProgressBar progressBar;

	/** ミュート中か */
	private boolean isMute = false;

	/** 巡回途中終了中か */
	private boolean isPausing = false;

	/** 巡回ボタン */
	private Button buttonGoRound;

	/** ユーザ設定データ */
	private UserConfigData userConfigData;

	/** 切り替え時間表示テキスト */
	private TextView switchTimeTextView;

	/** 読み上げボタン */
	private Button buttonPlay;

	/** 設定画面ボタン */
	private Button tabsSettingsButton;

	/** 設定画面タブダイアログ */
	private AlertDialog dialogTab;

	/** 設定画面タブダイアログ表示中か */
	private boolean isDialogShow = false;

	/** 設定画面ボタン ダイアログ生成 */
	private AlertDialog.Builder dialogBuilder;

	/** ダイアログ表示用タブリスト */
	List<String> items = null;
	/** ダイアログ表示用Intデータ */
	List<Integer> integerItems = null;

	/**
	 * サービス接続
	 */
	private ServiceConnection serviceConn = new ServiceConnection() {

		// Left empty, so a dropped connection leaves whatever service manager ActivityManager
		// already holds in place.
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the raw binder in the AIDL proxy and hands it to the ActivityManager
			// singleton, so other code reaches the service through that singleton rather than
			// through this activity.
			ActivityManager.instance.setServiceManager(IServiceManager.Stub
					.asInterface(service));
		}
	};

	/** タッチ連打防止用 */
	private DispatchWatcher dispatchWatcher;

	/**
	 * タッチ連打防止用 クラス
	 */
	class DispatchWatcher {
		/** 前回の処理時間 */
		private long preTime = 0;

		/**
		 * タッチ連打を判断する
		 *
		 * @return 前回からTOUCH_CONTINUOUS以内 false それ以外 true
		 */
		public boolean isEnableDispatchTouchEvent() {
			// Accepts a touch only when more than TOUCH_CONTINUOUS ms have passed since the last
			// recorded press.
			boolean isResult = false;
			// A preTime of 0 means no press has been recorded yet, so the first press always
			// passes.
			if (preTime == 0) {
				isResult = true;
			} else {
				// Example: with the last press at 1000 ms, a press at 1300 gives tmp 300, which is
				// not above 400, so it is rejected; a press at 1401 gives 401 and passes.
				long tmp = System.currentTimeMillis() - preTime;
				if (TOUCH_CONTINUOUS < tmp) {
					isResult = true;
				}
			}
			return isResult;
		}

		/**
		 * プレ時間をセットする
		 */
		public void setPretime() {
			// The listeners call this after every press, accepted or not, so a steady stream of
			// fast taps keeps restarting the 400 ms window and stays rejected.
			preTime = System.currentTimeMillis();
		}
	}

	/**
	 * 初期化
	 *
	 * @param savedInstanceState
	 *            savedInstanceState
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 例外ハンドルを登録します
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(this));

		// Must run before the posted runnable calls findViewById, because all the views come from
		// this layout.
		setContentView(R.layout.main);

		// ---------- スプラッシュ表示 ----------
		progressDialog = new ProgressDialog(this);
		// The spinner is not cancelable, so the user cannot reach half-built views; it is
		// dismissed only at the end of the posted UI setup.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("アプリケーションを起動中です。暫くお待ちください。");
		progressDialog.setCancelable(false); // キャンセル可能か
		progressDialog.show(); // 表示

		// 別スレッドで初期化を実行する
		Thread startThread = new Thread() {
			@SuppressWarnings("unused")
			@Override
			public void run() {

				Log.v("kita", "start");

				// Created on the worker thread before the UI runnable is posted, so it exists
				// before any button listener that reads it can fire.
				dispatchWatcher = new DispatchWatcher();

				// ---------- 自分を登録 ----------
				context = MainActivity.this;

				// Outside test mode, resources are registered first and the reading dictionary
				// must exist in the app's private files directory before startup continues.
				if (!isTest) {
					// ---------- リソースの登録 ----------
					AppResources.instance.setResources(MainActivity.this);

					// Readingの辞書が存在しない場合ダウンロード
					String strFile = getFilesDir().getAbsolutePath();
					strFile = strFile + "/" + READING_DB_FILE_NAME;
					File fdb = new File(strFile);
					// The dictionary is downloaded only when the file is missing; an existing file
					// is reused as it is.
					boolean isResult = fdb.exists();
					if (isResult == false) {

						isResult = HttpUtil.download(DB_URL, strFile);
						if (isResult == false) {
							Log.e("MainActivity", "--- file copying failed ---");
							String str = "起動に失敗しました。\nWi-fi接続の確認を行った後もう一度起動し直してください。";
							// showDialog posts to the handler because this is the worker thread;
							// the return ends the thread before the UI runnable is posted, so the
							// spinner stays up under the dialog until its button exits the
							// process.
							showDialog(str);
							return;
						}
					}
					Log.v("kita", "download db");
				}

				// ---------- SettingsDataのインスタンス作成 ----------
				if (SettingsDataTmp.getInstance() == null) {
					SettingsDataTmp.createInstance();
				}
				settingsData = SettingsDataTmp.getInstance();

				// ---------- TabDataリスト ----------
				tabDataList = new ArrayList<TabData>();

				if (!isTest) {
					// ---------- userConfigDataを取得する ----------
					try {
						// userConfigDataを共通データから取得する
						userConfigData = AllSettings.getInstance().userConfig;
					} catch (Exception e) {
						// Any exception from AllSettings.getInstance() ends startup through the
						// same exit dialog used for a failed download.
						Log.e("MainActivity",
								"--- AllSettings.getInstance() failed ---");
						e.printStackTrace();
						String str = "起動に失敗しました。\nWi-fi接続の確認を行った後もう一度起動し直してください。";
						showDialog(str);
						return;
					}
				}
				Log.v("kita", "download userConfigData");

				// handlerを使って、くるくるを除去
				handler.post(new Runnable() {
					public void run() {
						Log.v("kita", "post start");
						// Registers this activity with GUIManager before any control can trigger
						// GUIManager calls.
						GUIManager.instance.setCurrentActivity(MainActivity.this);
						int i;

						// ---------- データtabすべて取得して格納 ----------
						for (i = 0; i < AllSettings.getInstance().tabs.length; i++) {
							tabDataList.add(AllSettings.getInstance().tabs[i]);
						}

						// ---------- レイアウトビューを取得 ----------
						webViewNow = (WebView) findViewById(R.id.webNow);
						webViewNow.getSettings().setJavaScriptEnabled(true);

						WebView.enablePlatformNotifications();
						// MyWebViewClient intercepts every link in the body view and opens it in
						// another activity instead.
						webViewNow.setWebViewClient(new MyWebViewClient());
						webViewNow.setVerticalScrollbarOverlay(true);

						if (isTest) {

							// ---------- ウェブビュー設定 ----------
							webViewNow.setInitialScale((int) (settingsData.webViewScales[0] * 100));
							// The sample page wraps an image in a link to the dummy href
							// "imagetag", so a tap exercises the full-screen image path in
							// MyWebViewClient.
							String htmlStr = "<table><tr valign=\"top\"><td><a href=\"imagetag\"><img src=\""
									+ TEST_URL
									+ "\" width=\"200\"></a></td><td><a href=\""
									+ TEST_URL
									+ "\">xxxxxxxxxxxxxxxxxx</a><br>y<br>z<br>a<br>b<br>c<br>d</td></tr></table>";

							webViewNow.loadDataWithBaseURL("about:blank", htmlStr,
									"text/html", "utf-8", null);
						}

						// アカウント情報web
						accountWebView = (WebView) findViewById(R.id.webViewAccount);
						accountWebView.getSettings().setJavaScriptEnabled(true);

						// Hides the icon view if its page fails to load, rather than showing an
						// error page.
						accountWebView.setWebViewClient(new WebViewClientForAccount());

						accountTextView = (TextView) findViewById(R.id.textViewAccount);

						timeTextView = (TextView) findViewById(R.id.textViewTime);
						viewFlipper = (InterceptingViewFlipper) findViewById(R.id.viewFlipper);
						// Gives the flipper a back-reference to this activity.
						viewFlipper.setActivity(MainActivity.this);

						progressBar = (ProgressBar) findViewById(R.id.progressBar);
						// A range of 0..10000 matches noteContentProgress, which multiplies its
						// input by 100.
						progressBar.setMax(10000);
						progressBar.setProgress(0);

						switchTimeTextView = (TextView) findViewById(R.id.textViewSwitchTime);

						// 切り替え時間表示に値セット
						if (userConfigData != null) {
							updateSwitchTimeTextView(userConfigData);
						}

						// ------------------- タブボタンを取得 -------------------
						tabButtons[0] = (TabButton) findViewById(R.id.button01);
						tabButtons[1] = (TabButton) findViewById(R.id.button02);
						tabButtons[2] = (TabButton) findViewById(R.id.button03);
						tabButtons[3] = (TabButton) findViewById(R.id.button04);
						tabButtons[4] = (TabButton) findViewById(R.id.button05);

						for (i = 0; i < tabButtons.length; i++) {
							// The index stored as a tag is read back by the click listeners as the
							// tab id.
							tabButtons[i].setTag(new Integer(i));
						}

						// テストモードの色設定データ
						if (!isTest) {
							// タブデータをビューに反映する
							if (tabDataList != null) {
								// Sets colors, clipped labels and the shared click listener on
								// each tab button.
								setTabDataListToView(tabDataList);
							} else {
								Log.e("MainActivity", "--- tabDataList == null ---");
							}
						} else {
							// テストモード動作
							OnClickListener clickListener = new OnClickListener() {
								public void onClick(View v) {
									int id = (Integer) v.getTag();
								}
							};

							for (i = 0; i < tabButtons.length; i++) {

								tabButtons[i].setBackgroundColorHighlighted(settingsData
										.getTabButtonBackColors(i));
								tabButtons[i].setTextColorHighlighted(settingsData
										.getTabButtonTextColors(i));

								tabButtons[i].setText(settingsData.getTabButtonText(i));

								tabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,
										settingsData.getTabButtonTextSize(i));
								tabButtons[i].setOnClickListener(clickListener);

								// -------------------
								// タブボタンの有効, 無効状態をセット
								if (!settingsData.isTabValid(i)) {
									tabButtons[i].setVisibility(View.INVISIBLE);
								}
							}
						}

						// Opens tab 0 and shows its first content without starting playback;
						// auto-play is started later in this runnable.
						if (!isTest) {
							// 開始画面
							tabClicked2NoPlay(0);
						}

						if (isTest) {
							// ------------------- 有効な最初のタブを探す -------------------
							int j = 0;
							for (i = 0; i < tabButtons.length; i++) {
								if (settingsData.isTabValid(i)) {
									j = i;
									break;
								}
							}
						}

						// ------------------- 文頭に行くボタン -------------------
						Button upButton = (Button) findViewById(R.id.buttonUp);

						// pageUp(false) scrolls by half the view height instead of jumping to the
						// top.
						upButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								webViewNow.pageUp(false);
							}
						});

						// ------------------- 文尾に行くボタン -------------------
						Button downButton = (Button) findViewById(R.id.buttonDown);

						// pageDown(false) scrolls by half the view height instead of jumping to
						// the bottom.
						downButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								webViewNow.pageDown(false);
							}
						});

						// ------------------- 設定ボタン -------------------
						dialogBuilder = new AlertDialog.Builder(MainActivity.this);

						tabsSettingsButton = (Button) findViewById(R.id.buttonSettings);
						tabsSettingsButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// Builds the rows fresh on each click: items holds the labels and
								// integerItems holds each row's position in tabDataList, so a
								// tapped row maps back to its tab.
								int i;
								items = new ArrayList<String>();
								integerItems = new ArrayList<Integer>();
								int userTabCount = 0;
								// タブリストを表示リストに追加
								if (tabDataList != null) {
									for (i = 0; i < tabDataList.size(); i++) {
										TabData tabData = tabDataList.get(i);
										// Example: tabs [named non-user, unnamed, user tab "A"]
										// give two rows, label 1 and label 2 followed by "（A）",
										// with integerItems [1, 2]; named tabs that are not user
										// tabs are left out.
										if (tabData == null
												|| tabData.tabName == null
												|| tabData.tabName.equals("")) {
											items.add(getString(R.string.tabTabsSettings)
													+ (userTabCount + 1));
											integerItems.add(i);
											userTabCount++;
										} else {
											if (tabData.isUserTab) {
												items.add(getString(R.string.tabTabsSettings)
														+ (userTabCount + 1)
														+ "（" + tabData.tabName
														+ "）");
												integerItems.add(i);
												userTabCount++;
											}
										}
									}
								}

								String tabTitle = "ユーザタブ設定";
								dialogBuilder.setTitle(tabTitle);

								// 決定ボタン処理
								DialogInterface.OnClickListener sListener = new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										int tappedItemIndex = which;
										// which is the row index; integerItems turns it into the
										// tab's position, and both numbers are passed on to
										// TabsSettingsActivity.
										int tappedTabIndex = integerItems.get(tappedItemIndex);

										Intent intent = new Intent(getApplicationContext(),
												TabsSettingsActivity.class);
										intent.putExtra(TAB_INDEX,
												tappedTabIndex);
										intent.putExtra(
												USER_TAB_INDEX,
												tappedItemIndex);
										startActivity(intent);
										// Marks the main screen as no longer current before
										// leaving; onResume sets it back to true on return.
										ActivityManager.instance.setMainActivity(false);
										dialogTab.cancel();
										// Clearing the flag lets onResume restart auto-play when
										// the settings screen closes.
										isDialogShow = false;
									}
								};

								// キャンセルボタン処理
								DialogInterface.OnClickListener cListener = new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										// Opening the dialog stopped auto-play unless it was
										// paused, so Cancel restarts it under the same condition.
										dialogTab.cancel();
										if (!isPausing) {

											GUIManager.instance.callAutoPlayStart();
										}
										isDialogShow = false;
									}
								};

								DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
									public boolean onKey(DialogInterface dialog,
											int keyCode, KeyEvent event) {
										// 戻るキーを無効にする
										if (keyCode == KeyEvent.KEYCODE_BACK) {
											// Consuming the back key forces the dialog to close
											// through one of its buttons, which are the only paths
											// that reset isDialogShow.
											return true;
										}
										return false;
									}

								};

								if (items.size() != 0) {
									String[] strs = new String[items.size()];
									for (i = 0; i < items.size(); i++) {
										strs[i] = items.get(i);
									}
									// A checked index of -1 leaves no row preselected, and tapping
									// a row fires sListener at once.
									dialogBuilder.setSingleChoiceItems(strs, -1, sListener);

									dialogBuilder.setNegativeButton("Cancel", cListener);
								} else {
									dialogBuilder
											.setMessage(R.string.settingsButtonDialogNoItemMain);
									dialogBuilder.setNegativeButton("OK", cListener);
								}
								dialogBuilder.setOnKeyListener(onKeyListener);
								dialogTab = dialogBuilder.show();
								// While this flag is true, onResume returns early, so auto-play is
								// not restarted behind the open dialog.
								isDialogShow = true;

								if (!isPausing) {
									// ----- 自動巡回を停止する -----
									GUIManager.instance.callAutoPlayStop();
								}
							}
						});

						// ------------------ 時間短縮ボタン -------------------
						Button timeReduceButton = (Button) findViewById(R.id.buttonTimeReduce);

						// 設置
						timeReduceButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								// Test mode adjusts the local settings; otherwise the change goes
								// through GUIManager.
								if (isTest) {
									settingsData.speedDownGoingRound(nowTabIndex);
								} else {
									// A time change first pauses auto-play if it is running, then
									// shortens the interval and rereads the config so the label
									// shows the new value.
									if (dispatchWatcher.isEnableDispatchTouchEvent()) {
										if (!isPausing) {
											switchPauseMode();
										}

										GUIManager.instance.callSwitchingTimeReduce();
										userConfigData = GUIManager.instance.callGetUserConfig();
										// 時間表示更新
										updateSwitchTimeTextView(userConfigData);
									}
									// Recorded even for a rejected press, which keeps fast
									// repeated taps inside the 400 ms window.
									dispatchWatcher.setPretime();

								}
							}
						});

						// ------------------ 時間延長ボタン -------------------
						Button timeExtendButton = (Button) findViewById(R.id.buttonTimeExtend);

						// 設置
						timeExtendButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								if (isTest) {
									settingsData.speedUpGoingRound(nowTabIndex);
								} else {
									// Same flow as the reduce button: pause if running, extend,
									// reread the config, refresh the label.
									if (dispatchWatcher.isEnableDispatchTouchEvent()) {
										if (!isPausing) {
											switchPauseMode();
										}
										// userConfigData取得 成功時更新
										GUIManager.instance.callSwitchingTimeExtend();
										userConfigData = GUIManager.instance.callGetUserConfig();
										// 時間表示更新
										updateSwitchTimeTextView(userConfigData);
									}
									dispatchWatcher.setPretime();

								}

							}
						});

						// ------------------- 音声ボタン -------------------
						buttonPlay = (Button) findViewById(R.id.buttonRead);
						// isMute is set to the opposite of the stored value because switchMuteMode
						// flips it: a stored true gives false here, and the call below mutes and
						// disables read-out.
						if (!isTest && userConfigData != null) {
							isMute = !userConfigData.isMute;
						} else {
							// In test mode isMute starts true, so the call below switches to the
							// reading state.
							isMute = true;
						}
						switchMuteMode();

						// ----- 設置 -----
						buttonPlay.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								switchMuteMode();
							}
						});

						// ----- 表示, 非表示 -----
						if (!isTest) {
							// The read button is shown only when both the system setting and
							// MediaPlayerProcess.isUse are true; changeViewForSynthesis also
							// stores both values for menu visibility.
							boolean isUseSynthesis = false;
							// SystemConfigDataを取得する
							AllSettings allSettings = AllSettings.getInstance();
							SystemConfigData systemConfigData = null;
							if (allSettings != null) {
								systemConfigData = allSettings.systemConfig;
							}
							if (systemConfigData != null) {
								isUseSynthesis = systemConfigData.isUseSynthesis;
							}
							// true:有効、false:無効
							boolean isValidSynthesis = MediaPlayerProcess.isUse;
							changeViewForSynthesis(isUseSynthesis, isValidSynthesis);
						} else {
							// Test mode hides the button when the settings period is not valid.
							if (!settingsData.isInPeriodValid) {
								buttonPlay.setVisibility(View.INVISIBLE);
							}
						}

						// ------------------- 巡回ボタン -------------------
						buttonGoRound = (Button) findViewById(R.id.buttonGoRound);
						// A saved paused state is reset to running at startup, and the shared
						// config object is changed in place.
						if (!isTest && userConfigData != null) {
							isPausing = userConfigData.isPause;
							// 個別画面で巡回途中終了した場合でも起動時は表示、読み上げ両方有効に戻す
							if (isPausing) {
								userConfigData.isPause = false;
								isPausing = false;
							}
						} else {
							isPausing = false;
						}

						// isPausing is false on every path above, so the running label and pause
						// icon set here match the state.
						onCreateSetGoRound(); // ここで一回だけ上記の初期化を行う

						// ----- 設置 -----
						buttonGoRound.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// Pause toggling is debounced like the tab and page buttons.
								if (dispatchWatcher.isEnableDispatchTouchEvent()) {
									switchPauseMode();
								}
								dispatchWatcher.setPretime();
							}
						});

						// ------------------- 戻るボタン -------------------
						prevButton = (Button) findViewById(R.id.buttonPrev);
						// 設置
						prevButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// Page moves go through the flipper and are debounced by the same
								// watcher as the other buttons.
								if (dispatchWatcher.isEnableDispatchTouchEvent()) {
									prev();
								}
								dispatchWatcher.setPretime();
							}
						});

						// ------------------- 進むボタン -------------------
						nextButton = (Button) findViewById(R.id.buttonNext);

						// 設置
						nextButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (dispatchWatcher.isEnableDispatchTouchEvent()) {
									next();
								}
								dispatchWatcher.setPretime();
							}
						});

						// -------------------ズームコントロール
						// ------------------- ----------------------------------------------------------------
						ZoomControls zoomControls = (ZoomControls) findViewById(R.id.zoomcontrols);
						// 設置
						zoomControls.setOnZoomInClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (!isTest) {
									// 文字サイズを拡大する
									GUIManager.instance.callFontExpand();
									// Compares the int-truncated font scale before and after the
									// expand call and reloads the body only if it grew; for
									// example, 1.0 to 2.0 reloads, while 1.0 to 1.5 truncates to 1
									// both times and does not.
									int prevFont = (int) userConfigData.viewFontScale;
									userConfigData = GUIManager.instance.callGetUserConfig();
									int nowFont = (int) userConfigData.viewFontScale;
									if (nowFont > prevFont) {
										String textSizeStr = TweetUtil
												.replaceTextSizeToHtmlString(nowTabContent.content.htmlString);
										webViewNow.loadDataWithBaseURL(
												"about:blank",
												textSizeStr,
												"text/html",
												"utf-8", null);
									}

								} else {
									webViewNow.zoomIn();

									// setInitialScale takes a percentage, so a scale of 1.5
									// becomes 150, and the scale is saved per tab in settingsData.
									float scale = webViewNow.getScale();
									webViewNow.setInitialScale((int) (scale * 100));

									settingsData.setWebViewScale(nowTabIndex,
											webViewNow.getScale());
								}
							}
						});
						// 設置
						zoomControls.setOnZoomOutClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (!isTest) {
									// 文字サイズを縮小する
									GUIManager.instance.callFontShrink();
									// Mirror of zoom-in: the body is reloaded only if the
									// truncated font scale dropped.
									int prevFont = (int) userConfigData.viewFontScale;
									userConfigData = GUIManager.instance.callGetUserConfig();
									int nowFont = (int) userConfigData.viewFontScale;
									if (nowFont < prevFont) {
										String textSizeStr = TweetUtil
												.replaceTextSizeToHtmlString(nowTabContent.content.htmlString);
										webViewNow.loadDataWithBaseURL(
												"about:blank",
												textSizeStr,
												"text/html",
												"utf-8", null);
									}
								} else {
									webViewNow.zoomOut();

									float scale = webViewNow.getScale();
									webViewNow.setInitialScale((int) (scale * 100));

									settingsData.setWebViewScale(nowTabIndex,
											webViewNow.getScale());
								}
							}
						});
						// Shows the zoom controls at once.
						zoomControls.show();

						// ------------------- インスタンス解放 -------------------
						userConfigData = null;
						tabDataList = null;

						// ---------- サービス取得 ----------
						Intent intent = new Intent(MainService.class.getName()); // サービスのIntent作成
						intent.setPackage(getPackageName()); // 暗黙的Intentでのバインドは拒否されるため自パッケージに限定
						// bindService returns false when the service cannot be bound, and in that
						// case the process exits right after the error message.
						if (!bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
							// サービス接続に失敗した場合
							showErrorMessage(ERROR_MESSAGE_INIT, ERROR_TITLE_INIT);
							System.exit(-1);
						}

						// ------------------- 巡回状態設定 -------------------

						isInit = true;
						Log.v("kita", "init end");
						// Removes the startup spinner now that every view and listener is wired.
						progressDialog.dismiss();

						// onResume returns early while isInit is false, so this block repeats its
						// start-up work once, after setup is finished.
						if (isInit && !isPopUp && !isTest) {
							GUIManager.instance.setCurrentActivity(MainActivity.this);

							userConfigData = GUIManager.instance.callGetUserConfig(); // アクティビティ戻り時にセットする

							// tabDataList was cleared just above, so startup takes the else branch
							// and starts auto-play from nowTabContent when tab 0 supplied it.
							if (tabDataList != null) {
								tabDataList = GUIManager.instance.getTabList();

								setTabDataListToView(tabDataList);

								if (nowTabContent != null) {
									GUIManager.instance
											.callAutoPlayStart(nowTabContent);
								} else {
									GUIManager.instance.callAutoPlayStart();
								}
							} else {
								if (!isPausing) {
									// 巡回途中終了では無い
									if (nowTabContent != null) {
										GUIManager.instance
												.callAutoPlayStart(nowTabContent);
									} else {
										GUIManager.instance.callAutoPlayStart();
									}
								}
							}
						}

						// Tells ActivityManager the main screen is current once setup ends.
						ActivityManager.instance.setMainActivity(true);
					}

				});
			}// run
		};// start
		startThread.start();
	}

	/**
	 * ダイアログ表示
	 *
	 * @param msg
	 *            メッセージ
	 */
	private void showDialog(final String msg) {

		// Posted to the handler so it can be called from the worker thread; its only button ends
		// the process.
		handler.post(new Runnable() {
			public void run() {

				new AlertDialog.Builder(MainActivity.this).setMessage(msg)
						.setNeutralButton("YES", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// アプリを終了する
								System.exit(-1);
							}
						}).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Marks the main screen as current again on return, but only after setup has completed.
		if (isInit) {
			ActivityManager.instance.setMainActivity(true);
		}

		// ---------- ダイアログ表示中では無い ----------
		if (isDialogShow || !isInit || isPopUp || isTest) {
			// Returns early while the user-tab dialog is open, before init, while a popup is
			// showing or in test mode, so auto-play is not restarted in those states.
			return;
		}
		GUIManager.instance.setCurrentActivity(MainActivity.this);

		// Rereads the user config, which may have changed on another screen.
		userConfigData = GUIManager.instance.callGetUserConfig(); // アクティビティ戻り時にセットする

		// With a tab list present, the tab views are refreshed from GUIManager and auto-play
		// restarts even if paused; without a list, auto-play restarts only when not paused.
		if (tabDataList != null) {
			tabDataList = GUIManager.instance.getTabList();

			setTabDataListToView(tabDataList);

			if (nowTabContent != null) {
				GUIManager.instance.callAutoPlayStart(nowTabContent);
			} else {
				GUIManager.instance.callAutoPlayStart();
			}
		} else {
			if (!isPausing) {
				// 巡回途中終了では無い
				if (nowTabContent != null) {
					GUIManager.instance.callAutoPlayStart(nowTabContent);
				} else {
					GUIManager.instance.callAutoPlayStart();
				}
			}

		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// ---------- 巡回途中終了中でなければ自動巡回を停止する ----------
		if (!isTest) {
			// When paused, auto-play is already stopped by switchPauseMode; otherwise it is
			// stopped here and restarted by onResume.
			if (isPausing) {
				;
			} else {
				GUIManager.instance.callAutoPlayStop();
			}
		}
	}

	/** 読み上げ機能が有効かどうか */
	private boolean isUseSynthesis = false;
	/** 合成エンジンのライセンスが有効かどうか */
	private boolean isValidSynthesis = false;

	/**
	 * 読み上げ機能設定が有効かどうか ・読み上げないの場合のみ無効
	 *
	 * @return 有効な場合 true
	 */
	protected boolean isValidReadingSettingsMenu() {
		// Outside test mode, both flags stored by changeViewForSynthesis must be true; in test
		// mode, the settings period must be valid.
		boolean isValid = false;

		if (!isTest) {
			if (isUseSynthesis && isValidSynthesis) {
				isValid = true;
			} else {
				isValid = false;
			}
		} else {
			if (settingsData != null && settingsData.isInPeriodValid) {
				isValid = true;
			}
		}
		return isValid;
	}

	/** オプションメニュー */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the single reading-settings item; its visibility is decided each time the menu
		// opens.
		menu.add(0, SETTINGS_MENU_ID, 0, R.string.settingsMenuMain);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Visibility is recomputed on each menu open, because the synthesis flags can change while
		// the activity runs.
		if (isValidReadingSettingsMenu()) {
			if (menu.findItem(SETTINGS_MENU_ID) != null) {
				menu.findItem(SETTINGS_MENU_ID).setVisible(true);
			}
		} else {
			if (menu.findItem(SETTINGS_MENU_ID) != null) {
				menu.findItem(SETTINGS_MENU_ID).setVisible(false);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent intent = null;
		switch (item.getItemId()) {
		case SETTINGS_MENU_ID:
			// Rechecked on selection, so a state change after the menu opened does not open the
			// reading settings.
			if (!isValidReadingSettingsMenu()) {
				return super.onOptionsItemSelected(item);
			}

			intent = new Intent(this, ReadingSettingsActivity.class);
			startActivity(intent);
			// Marks the main screen as not current before the settings screen covers it.
			ActivityManager.instance.setMainActivity(false);
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Noteタブリスト
	 *
	 * @param newTablist
	 *            newTablist
	 */
	public void noteNewTabList(List<TabData> newTablist) {
		// Ignored until setup is done, because the tab buttons may not exist before then.
		if (isInit) {
			// The buttons are redrawn from the new list before it replaces tabDataList.
			setTabDataListToView(newTablist);

			tabDataList = newTablist;
			// Only a current index inside the new list refreshes nowTabContent.tab, so later
			// same-tab checks in updateTabAndView compare against the new data.
			if (nowTabIndex >= 0 && nowTabIndex < tabDataList.size()) {
				// 現在選択中のTabContentのデータを更新する
				if (nowTabContent != null) {
					if (tabDataList != null) {
						nowTabContent.tab = tabDataList.get(nowTabIndex);
					}
				}
			} else {
				Log.i("MainActivity", " --- nowTabIndex OutOfIndex : " + nowTabIndex + " --- ");
			}

		}
	}

	/**
	 * 合成機能の使用設定の変更が通知されたとき通る
	 */
	@Override
	public void noteUpdateUseSynthesisMasterState(UseSynthesisMasterState newState) {
		// A null state is ignored, which leaves the read button as it was.
		if (newState != null) {
			changeViewForSynthesis(newState.systemConfigUseSynthesis, newState.lisenceEnabled);
		}
	}

	/**
	 * 合成機能のOn/Off が変更されたとき、対応した動きをする
	 *
	 * @param isUseSynthesis
	 *            読み上げ機能を使うか
	 * @param isValidSynthesis
	 *            合成エンジンのライセンスが有効か
	 */
	public void changeViewForSynthesis(boolean isUseSynthesis, boolean isValidSynthesis) {
		// Stored so isValidReadingSettingsMenu can use the same values when the menu opens.
		this.isUseSynthesis = isUseSynthesis;
		this.isValidSynthesis = isValidSynthesis;

		// 読み上げボタン
		if (isUseSynthesis && isValidSynthesis) {
			// buttonPlay is null until the UI runnable in onCreate has run, so the button is only
			// updated once it exists.
			if (buttonPlay != null) {
				buttonPlay.setVisibility(View.VISIBLE);
			}
		} else {
			if (buttonPlay != null) {
				buttonPlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 今あるTabListをViewにセットする 巡回動作ではない
	 *
	 * @param tabDataList
	 *            タブデータリスト
	 */
	protected void setTabDataListToView(List<TabData> tabDataList) {

		// One listener serves all tab buttons; the tab id comes from each button's tag.
		OnClickListener clickListener = new OnClickListener() {
			public void onClick(View v) {
				if (dispatchWatcher.isEnableDispatchTouchEvent()) {
					int id = (Integer) v.getTag();
					// While paused, tapping the current tab reloads it and starts its content;
					// while running, a tap on the current tab is ignored.
					if (isPausing) {
						// 巡回途中終了中は同じタブでも切り替える
						tabClicked2(id);
					} else {
						if (id != nowTabIndex) {
							// 同じタブを弾く
							tabClicked2(id);
						}
					}
				}
				// Recorded for every tap, keeping rapid taps inside the debounce window.
				dispatchWatcher.setPretime();

			}
		};

		if (tabDataList != null) {

			// ---------- 各タブボタンに設定 ----------
			for (int i = 0; i < tabButtons.length; i++) {

				// ---------- タブ特性取得 ----------
				TabData newTabData = tabDataList.get(i);

				// Each button takes its colors, size and clipped label from the entry at the same
				// index.
				tabButtons[i].setBackgroundColorHighlighted(newTabData.tabButtonBackgroundColor);
				tabButtons[i].setTextColorHighlighted(newTabData.tabButtonFontColor);

				// Maps the size type to a text size, then clips the name so it fits that size.
				int fontSize = fontSizeTypeToFontSize(newTabData.fontSizeType);

				// タブ名のClip処理
				String tabButtonText = clipTextWithFontSize(newTabData.tabName, fontSize);
				tabButtons[i].setText(tabButtonText);

				tabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				tabButtons[i].setOnClickListener(clickListener);

			}

			// アカウント名だけを変更する
			if (nowTabContent != null) {
				ContentData replaceContent = nowTabContent.content;

				if (nowTabIndex >= 0 && nowTabIndex < tabDataList.size()) {
					if (replaceContent instanceof TweetData) {
						TabData nowTabData = tabDataList.get(nowTabIndex);
						String accountName = getDisplayAccountName(
								(TweetData) replaceContent, nowTabData);
						accountTextView.setText(accountName);
					}
				} else {
					Log.i("MainActivity", " --- nowTabIndex OutOfIndex : "
							+ nowTabIndex + " --- ");
				}
			}
		}
	}

	/**
	 * TabTypeから, フォントサイズ取得
	 *
	 * @param fontSizeType
	 *            フォントサイズ種別
	 * @return 対応サイズ
	 */
	protected int fontSizeTypeToFontSize(int fontSizeType) {
		// Any type other than large or small falls back to the medium size.
		int tmpSize = Constants.TEXT_SIZE_MEDIUM; // 中
		if (fontSizeType == TabData.FONT_TYPE_LARGE) {
			tmpSize = Constants.TEXT_SIZE_LARGE; // 大
		} else if (fontSizeType == TabData.FONT_TYPE_SMALL) {
			tmpSize = Constants.TEXT_SIZE_SMALL; // 小
		}
		return tmpSize;
	}

	/** タブボタンテキストをクリップする際の最大文字数（大） */
	private static final int MAX_NUMBER_TAB_BUTTON_TEXT_LARGE = 4;
	/** タブボタンテキストをクリップする際の最大文字数（中） */
	private static final int MAX_NUMBER_TAB_BUTTON_TEXT_MEDIUM = 6;
	/** タブボタンテキストをクリップする際の最大文字数（小） */
	private static final int MAX_NUMBER_TAB_BUTTON_TEXT_SMALL = 8;

	/**
	 * タブ名をフォントサイズに応じて適切な長さに切り詰める
	 *
	 * @param text
	 *            タブ名のテキスト
	 * @param fontSize
	 *            フォントサイズ
	 * @return 切り詰めたテキスト
	 */
	protected String clipTextWithFontSize(final String text, final int fontSize) {
		// A null name stays null.
		String ret = null;
		if (text == null) {
			ret = null;
		} else {
			// The character limit is 4 for large, 6 for medium and 8 for small text, and any other
			// size gets the large limit; the byte budget is twice that.
			int maxFontNumber = MAX_NUMBER_TAB_BUTTON_TEXT_LARGE; // 大
			if (fontSize == Constants.TEXT_SIZE_SMALL) {// 小
				maxFontNumber = MAX_NUMBER_TAB_BUTTON_TEXT_SMALL;
			} else if (fontSize == Constants.TEXT_SIZE_MEDIUM) {// 中
				maxFontNumber = MAX_NUMBER_TAB_BUTTON_TEXT_MEDIUM;
			}
			ret = text;

			try {
				// １文字ずつ

				byte[] strBuf = text.getBytes("MS932");// 有効バイト数取得
				int len = strBuf.length;

				if (len > maxFontNumber * 2) {

					int num = 0;
					int lenStr = text.length();

					// 0からiまでの文字列が取得したい範囲
					int i = 0;
					// Adds byte widths one character at a time and stops at the first character
					// that exceeds the budget; the characters before it are kept.
					for (; i < lenStr; i++) {

						// 逐次文字サイズを取得
						String srcSub = text.substring(i, i + 1);
						num += srcSub.getBytes("MS932").length;

						// Example: medium gives 12 bytes; 15 ASCII letters reach 13 at i = 12,
						// giving 12 letters; 7 full-width characters reach 14 at i = 6, giving 6.
						if (num > maxFontNumber * 2) {
							break;
						}
					}

					int retStrNum = i;

					ret = text.substring(0, retStrNum);

				}

			} catch (UnsupportedEncodingException e) {
				// If MS932 is unavailable, the name is cut by character count alone instead.
				e.printStackTrace();

				if (ret.length() > maxFontNumber) {
					ret = text.substring(0, maxFontNumber);
				}
			}

		}

		return ret;
	}

	/**
	 * Noteプログレス
	 *
	 * @param progress
	 *            進捗
	 */
	public void noteContentProgress(double progress) {
		// Scaled by 100 against the bar's maximum of 10000; for example, 25.0 sets 2500, a quarter
		// of the bar.
		progressBar.setProgress((int) (100.0 * progress));
	}

	/**
	 * Noteコンテント終了
	 *
	 * @param tabContent
	 *            タブコンテント
	 */
	public void noteContentEnd(TabContent tabContent) {
		// Content that has finished playing moves on the same way as a next-page move.
		viewContents(tabContent); // タブ・Tw本文の処理 次ページに移る関数と同じ
	}

	/**
	 * 次ページに移る関数とNoteコンテント終了が同じ
	 *
	 * @param tabContent
	 *            タブコンテント
	 */
	private void viewContents(TabContent tabContent) {
		// Does nothing while paused; otherwise it starts the new content, redraws the tab and
		// body, and flips the page without the flipper's own navigation.
		if (!isPausing) {

			// 指定したタブのタブ本文コンテンツの再生を開始する
			if (tabContent != null) {
				GUIManager.instance.callContentPlayStart(tabContent);
			}
			updateTabAndView(tabContent); // タブ情報表示、本文表示
			viewFlipper.moveToNextPagePrimitively();
		}
	}

	/**
	 * ポップアップを閉じる
	 *
	 * @return super.closePopup()の結果
	 */
	@Override
	protected boolean closePopup() {
		// When the superclass reports success and auto-play is not paused, playback restarts from
		// the content on screen.
		boolean nextPopUp = super.closePopup();
		if (nextPopUp && !isPausing) {
			// ---------- 巡回途中終了状態でなければ自動巡回を開始する ----------
			if (nowTabContent != null) {
				GUIManager.instance.callAutoPlayStart(nowTabContent);
			}
		}

		return nextPopUp;
	}

	/**
	 * タブ情報表示、 タブ本文表示
	 *
	 * @param tabContent
	 *            タブコンテント
	 */
	public void updateTabAndView(TabContent tabContent) {
		// Ignored in test mode and for null content.
		if (isTest || tabContent == null) {
			return;
		}

		// The previous tab is kept before nowTabContent is replaced, so the two tabs can be
		// compared.
		TabData newTabData = tabContent.tab;
		TabData nowTabData = null;
		if (nowTabContent != null) {
			nowTabData = nowTabContent.tab;
		}

		nowTabContent = tabContent;

		// 同じタブなら本文のみ更新する
		if (nowTabData != null && TabUtil.checkEquals(nowTabData, newTabData)) {
			ContentData contentData = tabContent.content;
			viewContent(contentData);
		} else {
			int newTabIndex = newTabData.index;

			// A negative index means the tab was not found, and nothing is switched.
			if (newTabIndex >= 0) {

				tabClicked2NoPlay(newTabIndex, tabContent.content);
			} else {
				Log.e("MainActivity", "not found tabData");
			}
		}
	}

	/**
	 * 切替時間設定形式の処理 表示切替する
	 *
	 * @param newUserConfigData
	 *            userConfigData
	 */
	protected void updateSwitchTimeTextView(UserConfigData newUserConfigData) {
		// For example, an interval of 15 shows as "15秒".
		String timeStr = "" + newUserConfigData.scrollInterval + "秒";
		switchTimeTextView.setText(timeStr);
	}

	/**
	 * Tabボタンクリック処理.<br>
	 * 表示するタブを切り替え,タブ本文コンテンツの再生を開始する.
	 *
	 * @param tabId
	 *            タブID
	 */
	protected void tabClicked2(int tabId) {
		// ---------- TabContentを切り替える ----------
		if (tabId < 0 && tabId >= tabButtons.length) {
			// Returns without switching tabs.
			return;
		}

		// nowTabIndexに代入
		nowTabIndex = tabId;

		// 選択中のタブをハイライトする
		highlightTabButton(tabId);

		// When tabDataList is null, nowTabData stays null and only the index and highlight change.
		if (!isTest) {
			// ---------- タブ情報を更新する ----------
			TabData nowTabData = null;
			if (tabDataList != null) {
				nowTabData = tabDataList.get(tabId);
			}

			if (nowTabData != null) {

				// Creates the holder on the first switch, so later code can set its tab and
				// content.
				if (nowTabContent == null) {
					nowTabContent = new TabContent();
				}
				nowTabContent.tab = nowTabData;

				// ---------- タブの背景色,文字色の設定 ----------
				updateTabBackgroundColor(nowTabData.tabBackgroundColor);
				viewFlipper.setBackgroundColor(nowTabData.tabBackgroundColor);

				accountTextView.setTextColor(nowTabData.tabFontColor); // タブ本文と同色
				timeTextView.setTextColor(nowTabData.tabFontColor); // タブ本文と同色

				// ---------- 本文コンテンツを表示する ----------
				TabContent tabContent = GUIManager.instance.callGetTabFirstContents(nowTabData);
				if (!TabUtil.checkEquals(nowTabContent.tab, nowTabData)) {
					Log.e("MainActivity", "failure GetTabFirstContents");
				}

				ContentData contentData = null;
				if (tabContent != null) {
					contentData = tabContent.content;
				}
				if (contentData != null) {
					viewContent(contentData);
				}

				// 指定したタブのタブ本文コンテンツの再生を開始する
				if (tabContent != null) {
					GUIManager.instance.callContentPlayStart(tabContent);
				}
			}
		} else {
			viewFlipper.setBackgroundColor(settingsData.getTabPageColors(tabId));
		}
	}

	/**
	 * Tabボタンクリック処理.<br>
	 * タブの再生状態(再生中/停止中)はそのままで,表示するタブのみ切り替える.
	 *
	 * @param tabId
	 *            タブID
	 */
	protected void tabClicked2NoPlay(int tabId) {
		// ---------- TabContentを切り替える ----------
		if (tabId < 0 && tabId >= tabButtons.length) {
			// Returns without switching tabs.
			return;
		}

		// nowTabIndexに代入
		nowTabIndex = tabId;

		// 選択中のタブをハイライトする
		highlightTabButton(tabId);

		if (!isTest) {
			// ---------- タブ情報を更新する ----------
			TabData nowTabData = null;
			if (tabDataList != null) {
				nowTabData = tabDataList.get(tabId);
			}

			// Same as tabClicked2 except that playback is not started, so the auto-play state is
			// unchanged.
			if (nowTabData != null) {

				if (nowTabContent == null) {
					nowTabContent = new TabContent();
				}
				nowTabContent.tab = nowTabData;

				// ---------- タブの背景色,文字色の設定 ----------
				updateTabBackgroundColor(nowTabData.tabBackgroundColor);

				accountTextView.setTextColor(nowTabData.tabFontColor); // タブ本文と同色
				timeTextView.setTextColor(nowTabData.tabFontColor); // タブ本文と同色

				// ---------- 本文コンテンツを表示する ----------
				TabContent tabContent = GUIManager.instance.callGetTabFirstContents(nowTabData);
				if (!TabUtil.checkEquals(nowTabContent.tab, nowTabData)) {
					Log.e("MainActivity", "failure GetTabFirstContents");
				}

				ContentData contentData = null;
				if (tabContent != null) {
					contentData = tabContent.content;
				}
				if (contentData != null) {
					viewContent(contentData);
				}

			}
		} else {
			// Test mode only recolors the flipper from the local settings.
			viewFlipper.setBackgroundColor(settingsData.getTabPageColors(tabId));
		}
	}

	/**
	 * Tabボタンクリック処理.<br>
	 * タブの再生状態(再生中/停止中)はそのままで,表示するタブのみ切り替える.
	 *
	 * @param tabId
	 *            タブID
	 * @param input
	 *            表示するコンテンツ nullの場合はタブの先頭コンテンツを表示する
	 */
	protected void tabClicked2NoPlay(int tabId, ContentData input) {
		// ---------- TabContentを切り替える ----------
		if (tabId < 0 && tabId >= tabButtons.length) {
			// Returns without switching tabs.
			return;
		}

		// nowTabIndexに代入
		nowTabIndex = tabId;

		// 選択中のタブをハイライトする
		highlightTabButton(tabId);

		if (!isTest) {
			// ---------- タブ情報を更新する ----------
			TabData nowTabData = null;
			if (tabDataList != null) {
				nowTabData = tabDataList.get(tabId);
			}

			if (nowTabData != null) {

				if (nowTabContent == null) {
					nowTabContent = new TabContent();
				}
				// 設定
				nowTabContent.tab = nowTabData;

				// ---------- タブの背景色,文字色の設定 ----------
				updateTabBackgroundColor(nowTabData.tabBackgroundColor);

				accountTextView.setTextColor(nowTabData.tabFontColor); // タブ本文と同色
				timeTextView.setTextColor(nowTabData.tabFontColor); // タブ本文と同色

				// ---------- 本文コンテンツを表示する ----------
				// コンテンツの指定が無い場合のみ、先頭コンテンツを取得する
				TabContent tabContent = null;

				// The tab's first content is fetched only when no content is given; otherwise the
				// given content is shown.
				if (input == null) {
					tabContent = GUIManager.instance.callGetTabFirstContents(nowTabData);
				}
				if (!TabUtil.checkEquals(nowTabContent.tab, nowTabData)) {
					Log.e("MainActivity", "failure GetTabFirstContents");
				}

				// When no content is given and GUIManager returns none, the body keeps its
				// previous content.
				if (tabContent != null) {
					ContentData contentData = tabContent.content;
					viewContent(contentData);
				} else if (input != null) {
					viewContent(input);
				}

			}
		} else {
			viewFlipper.setBackgroundColor(settingsData.getTabPageColors(tabId));
		}
	}

	/**
	 * タブ背景色の変更
	 *
	 * @param tabBackgroundColor
	 *            color
	 */
	protected void updateTabBackgroundColor(int tabBackgroundColor) {
		// Loads a background-only page into the icon view so its color matches the tab; both views
		// may still be null during early setup.
		if (accountWebView != null) {
			String htmlImageString = getColorHtml(tabBackgroundColor);
			accountWebView.loadDataWithBaseURL("about:blank",
					htmlImageString, "text/html", "utf-8", null);
		}
		if (viewFlipper != null) {
			viewFlipper.setBackgroundColor(tabBackgroundColor);
		}
	}

	/** 選択中のタブを変更し, タブボタンをハイライトする */
	protected void highlightTabButton(int tabId) {

		// Out-of-range ids are ignored; otherwise every button is shadowed and then one is
		// highlighted, so only the chosen tab is lit.
		if (tabId < 0 || tabId >= tabButtons.length) {
			return;
		}

		// ---------- 選択中のタブをハイライトする ----------
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].shadow();
		}
		tabButtons[tabId].highlight();
	}

	/**
	 * ミュートモード切替
	 *
	 * @return ミュート状態か
	 */
	protected boolean switchMuteMode() {
		// Toggles the state, swaps the button icon and notifies GUIManager outside test mode; the
		// return value is the new state.
		if (!isMute) {
			// ---------- MUTEモードに移行する ----------
			buttonPlay.setCompoundDrawablesWithIntrinsicBounds(0,
					android.R.drawable.ic_lock_silent_mode_off,
					0, 0);
			if (!isTest) {
				GUIManager.instance.callReadOutDisable();
			}
			isMute = true;

		} else {
			// ---------- 読み上げを開始する ----------
			buttonPlay.setCompoundDrawablesWithIntrinsicBounds(0,
					android.R.drawable.ic_lock_silent_mode,
					0, 0);
			if (!isTest) {
				GUIManager.instance.callReadOutEnable();
			}
			isMute = false;
		}
		return isMute;
	}

	/**
	 * 停止モード切替
	 *
	 * @return 停止状態か
	 */
	protected boolean switchPauseMode() {
		// Pausing sets the start label with a play icon and stops auto-play; resuming sets the
		// stop label with a pause icon and starts it; the return value is the new state.
		if (!isPausing) {
			// ---------- 巡回途中終了状態に移行する ----------
			buttonGoRound.setText(R.string.startButtonToGoRoundMain);
			buttonGoRound.setCompoundDrawablesWithIntrinsicBounds(
					android.R.drawable.ic_media_play,
					0, 0, 0);

			if (!isTest) {
				GUIManager.instance.callAutoPlayStop();
			}
			isPausing = true;

		} else {
			// ---------- 自動巡回を開始する ----------
			buttonGoRound.setText(R.string.stopButtonToGoRoundMain);
			buttonGoRound.setCompoundDrawablesWithIntrinsicBounds(
					android.R.drawable.ic_media_pause,
					0, 0, 0);
			if (!isTest) {
				GUIManager.instance.callAutoPlayStart();
			}
			isPausing = false;
		}
		return isPausing;
	}

	/** 巡回ボタンの表示を初期化する */
	protected boolean onCreateSetGoRound() {
		// Sets the running look only; neither isPausing nor GUIManager is touched.
		buttonGoRound.setText(R.string.stopButtonToGoRoundMain);
		buttonGoRound.setCompoundDrawablesWithIntrinsicBounds(
				android.R.drawable.ic_media_pause,
				0, 0, 0);
		return isPausing;
	}

	/** 次ページに行く処理 */
	protected void next() {
		// The flipper handles the page move.
		viewFlipper.moveToNextPage();
	}

	/** 前ページに行く処理 */
	protected void prev() {
		// The flipper handles the page move.
		viewFlipper.moveToPrevPage();
	}

	/** viewContent */
	protected void viewContent(ContentData content) {

		// Stores the content before drawing, so link handling and zoom reload use what is on
		// screen.
		if (nowTabContent != null) {
			// 設定
			nowTabContent.content = content;
		}

		// Content of any other type is stored but not drawn.
		if (content != null) {
			if (content instanceof TweetData) {
				viewTweet((TweetData) content);
			} else if (content instanceof AdvertisementData) {
				viewAdvertisement((AdvertisementData) content);
			} else if (content instanceof RSSData) {
				viewRSS((RSSData) content);
			}
		}
	}

	/**
	 * アカウント名を取得 表示だけなのでstringで
	 *
	 * @param tweetData
	 *            ツイートデータ
	 * @param tabData
	 *            タブデータ
	 * @return name 名前
	 */
	protected String getDisplayAccountName(TweetData tweetData, TabData tabData) {

		// Priority: a non-blank tab owner name; else userId in ID mode; userName in name mode, or
		// userId when the name is blank; userId in any other mode. With no tabData, userName is
		// used.
		String name = "";
		if (tweetData != null) {
			name = tweetData.userName;
		}

		if (tabData != null) {
			if (StringUtil.isNullBlank(tabData.tabOwnerName)) {
				if (tabData.userViewMode == TabData.VIEW_MODE_ID) {
					name = tweetData.userId;
				} else if (tabData.userViewMode == TabData.VIEW_MODE_NAME) {
					// tweetData userName null check
					if (StringUtil.isNullBlank(tweetData.userName)) {
						name = tweetData.userId;
					} else {
						name = tweetData.userName;
					}
				} else {
					name = tweetData.userId;
				}
			} else {
				name = tabData.tabOwnerName;
			}
		}

		return name;
	}

	/**
	 * ツイートを表示する
	 *
	 * @param tweetData
	 *            ツイートデータ
	 */
	protected void viewTweet(TweetData tweetData) {

		if (tweetData != null) {

			// ---------- 時間 表示 ----------
			timeTextView.setText(tweetData.dateStr);

			// ---------- 統合アカウント画像 ----------
			int width = accountWebView.getWidth();
			int height = accountWebView.getHeight();

			// A zero size is only logged; the page is still built with that width.
			if (width == 0 || height == 0) {
				Log.e("MainActivity", " --- the width or height of accountWebView is 0 ---");
			}
			String imageStr = null;
			// The tab's own icon takes priority over the poster's image; with neither, the icon
			// view is hidden.
			if (nowTabContent.tab.iconUrl != null) {
				imageStr = getKeepMaxImageHtml(width, height, nowTabContent.tab.iconUrl);
			} else if (tweetData.userImageUrl != null) {
				imageStr = getKeepMaxImageHtml(width, height, tweetData.userImageUrl);
			}

			if (imageStr != null) {
				accountWebView.setVisibility(View.VISIBLE);
				accountWebView.loadDataWithBaseURL("about:blank",
						imageStr, "text/html", "utf-8", null);
			} else {
				accountWebView.setVisibility(View.INVISIBLE);
			}

			// ---------- 名前表示 ----------
			String accountName = getDisplayAccountName(tweetData, nowTabContent.tab);
			accountTextView.setText(accountName);

			// ---------- 本文WebViewの表示 ----------
			webViewNow.setVerticalScrollBarEnabled(true);

			// TweetUtil applies the current text size to the body HTML before it is loaded.
			String textSizeStr = TweetUtil.replaceTextSizeToHtmlString(tweetData.htmlString);
			webViewNow.loadDataWithBaseURL("about:blank",
					textSizeStr, "text/html", "utf-8", null);

		}
	}

	/**
	 * 広告を表示する
	 *
	 * @param advertisementData
	 *            広告データ
	 */
	protected void viewAdvertisement(AdvertisementData advertisementData) {
		// Clears the time and account labels, turns off the body scrollbar and hides the icon
		// view.
		if (advertisementData != null) {
			timeTextView.setText("");
			accountTextView.setText("");

			// ---------- 本文WebViewの表示 ----------
			webViewNow.setVerticalScrollBarEnabled(false);

			String content = getAdvertisementHtml(advertisementData);
			webViewNow.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);

			int width = accountWebView.getWidth();
			int height = accountWebView.getHeight();

			if (width == 0 || height == 0) {
				Log.e("MainActivity", " --- the width or height of accountWebView is 0 ---");
			}
			accountWebView.setVisibility(View.INVISIBLE);
			accountTextView.setText("");
		}

	}

	/**
	 * RSSの本文WebViewの表示
	 *
	 * @param data
	 *            RSSデータ
	 */
	protected void viewRSS(RSSData data) {
		// Shows the date and loads the description as HTML, with no account icon or name.
		if (data != null) {
			// ---------- 時間 表示 ----------
			timeTextView.setText(data.dateStr);

			accountWebView.setVisibility(View.INVISIBLE);
			accountTextView.setText("");

			// ---------- 本文WebViewの表示 ----------
			webViewNow.setVerticalScrollBarEnabled(true);

			// descriptionを表示
			webViewNow.loadDataWithBaseURL("about:blank", data.description, "text/html", "utf-8",
					null);

		}

	}

	/**
	 * 広告HTMLを返す
	 *
	 * @param data
	 *            AdvertisementData
	 * @return 広告HTML
	 */
	protected String getAdvertisementHtml(AdvertisementData data) {
		// A null ad becomes an empty page.
		return data == null ? "" : data.htmlString;
	}

	/** colorToStr */
	protected String colorToStr(int colorInt) {
		// Drops alpha and keeps RGB; for example, 0xFF336699 becomes "336699".
		int r = (colorInt >> 16) & 0xff;
		int g = (colorInt >> 8) & 0xff;
		int b = colorInt & 0xff;

		return String.format("%02x%02x%02x", r, g, b);
	}

	/** getKeepMaxImageHtml */
	protected String getKeepMaxImageHtml(int width, int height, URL url) {

		// Fills the icon template with the URL, the view width and the current tab's background
		// color; for example, width 90 gives width="90". nowTabContent.tab must be set.
		String result = "";
		String imageFilePath = "";

		if (url != null) {
			imageFilePath = url.toString();
		}
		String colorStr = colorToStr(nowTabContent.tab.tabBackgroundColor);

		result = ICON_BASE_URL.replace(IMAGE_FILE_PATH, imageFilePath);
		result = result.replace(WIDTH_TAG, String.valueOf(width));
		result = result.replace(COLOR, colorStr);
		return result;
	}

	/** getColorHtml */
	protected String getColorHtml(int colorInt) {

		// Fills only the color slot of the background-only template.
		String result = "";

		String colorStr = colorToStr(colorInt);

		result = ICON_BG_COLOR_BASE_URL.replace(COLOR, colorStr);

		return result;
	}

	/** 巡回途中終了中か */
	public boolean isPausing() {
		return isPausing;
	}

	/**
	 * WebViewClient
	 */
	protected class MyWebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// An empty href is consumed with no navigation.
			if (StringUtil.checkEquals(url, Constants.EMPTY_HREF)) {
				return true;
			}

			String loadURL = url;

			// Every path returns true, so the WebView never navigates by itself; links open in
			// another activity instead.
			if (!isTest) {

				// With no current content, the tap is consumed and nothing opens.
				if (nowTabContent == null || nowTabContent.content == null) {
					return true;
				}

				if (nowTabContent.content instanceof TweetData) {

					TweetData tweetData = (TweetData) nowTabContent.content;

					Intent intent;
					// The dummy "imagetag" href opens the first image URL full screen; any other
					// link opens in BrowserActivity.
					if (url != null && url.equals(DUMMY_STR_IMAGE_TAG)) {

						intent = new Intent(getApplicationContext(), FullscreenActivity.class);

						// 画像を選択した場合
						loadURL = tweetData.imagePicUrls[0];

					} else {

						intent = new Intent(getApplicationContext(), BrowserActivity.class);
					}

					intent.putExtra(CONTENT_URL, loadURL);
					// Marks the main screen as not current before the new activity covers it.
					ActivityManager.instance.setMainActivity(false);
					startActivity(intent);

				} else if (nowTabContent.content instanceof AdvertisementData) {
					Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);

					intent.putExtra(CONTENT_URL, loadURL);
					ActivityManager.instance.setMainActivity(false);
					startActivity(intent);

				}

			} else {
				Intent intent;

				// In test mode, the dummy href opens the fixed test image full screen.
				if (url.equals(DUMMY_STR_IMAGE_TAG)) {

					intent = new Intent(getApplicationContext(), FullscreenActivity.class);

					loadURL = TEST_URL;

				} else {

					intent = new Intent(getApplicationContext(), BrowserActivity.class);
				}

				intent.putExtra(CONTENT_URL, loadURL);
				ActivityManager.instance.setMainActivity(false);
				startActivity(intent);
			}
			return true;
		}

	}

	/**
	 * WebViewClientForAccount
	 */
	protected class WebViewClientForAccount extends WebViewClient {

		/**
		 * Hides the icon view when its page fails to load.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {

			// ---------- ロードエラーになった場合 非表示にする ----------
			view.setVisibility(View.INVISIBLE);

		}
	}

	// ---------- onPause記憶用 ----------
	/** 自身が最前面になっているときに記録した時間 */
	private long foregroundTime = 0;

	/** 再起動回数 */
	private int restartNum = 0;

	/** 再起動時間 */
	private long restartTime = 0;

	/** プロセスの再起動が行われた */
	private boolean isRestartApp = false;

	// ---------- 自身が最前面かどうかを判断する ----------
	@Override
	protected void onPause() {

		// 自身が最前面どうかを判断する
		android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Stamps foregroundTime when this app's process is at foreground importance; reStartApp
		// uses that stamp.
		List<android.app.ActivityManager.RunningAppProcessInfo> listRap = am
				.getRunningAppProcesses();
		for (android.app.ActivityManager.RunningAppProcessInfo rap : listRap) {
			if (rap.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& rap.processName
							.equals("jp.co.prirolix.android.towninfo.tokigawa")) {
				foregroundTime = System.currentTimeMillis();
			}
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Logs the destroy call before the restart logic runs.
		LogUtil.instance.log("onDestroy", getClass().getName());

		// ---------- 再起動処理 ----------
		reStartApp();

		// The process exits right after destroy, so any scheduled relaunch starts a new process.
		super.onDestroy();
		System.exit(-1);

	}

	/**
	 * ---------- 直前まで自身が最前面にあった場合、AlarmManagerで再起動する ----------
	 */
	public void reStartApp() {

		// The flag limits scheduling to one alarm per instance.
		if (isRestartApp) {
			return;
		} else {
			isRestartApp = true;
		}

		// AlarmManagerでMainActivityを起動する場合
		if ((System.currentTimeMillis() - foregroundTime < MAX_FOREGROUND_JUDGE_TIME)
				&& isRestart()) {
			LogUtil.instance.log("process restart :", getClass().getName());

			AlarmManager mng = (AlarmManager) getSystemService(ALARM_SERVICE);

			// 再起動用のIntentを作成
			Intent in = new Intent(getApplicationContext(), MainActivity.class);

			// Carries the incremented count and the scheduling time into the next launch, where
			// isRestart reads them.
			in.putExtra(RESTART_NUM, restartNum);
			in.putExtra(RESTART_TIME, System.currentTimeMillis());

			PendingIntent pi = PendingIntent.getActivity(this, 0, in,
					PendingIntent.FLAG_UPDATE_CURRENT); // 前回の再起動回数・時刻を残さない
			// The alarm fires 5000 ms later and wakes the device if needed.
			long time = System.currentTimeMillis() + 5000;
			mng.set(AlarmManager.RTC_WAKEUP, time, pi);

		}
	}

	/**
	 * 再起動判断
	 *
	 * @return valid 再起動可能時間内か
	 */
	private boolean isRestart() {

		// An intent without extras counts as a first start and allows a restart, leaving
		// restartNum at 0.
		Intent myIntent = getIntent();
		int tmprestartNum;
		long tmprestartTime = 0;

		if (myIntent != null && myIntent.getExtras() != null) {
			// A missing key reads as 0.
			tmprestartNum = myIntent.getExtras().getInt(RESTART_NUM);
			tmprestartTime = myIntent.getExtras().getLong(RESTART_TIME);
			Log.v("kita", "process restart tmprestartNum = " + tmprestartNum
					+ ", tmprestartTime = " + tmprestartTime);

			// Example: relaunches carrying 0, 1 and 2 give 1, 2 and 3; at 3 the limit is reached,
			// so at most three relaunches happen in a row.
			tmprestartNum++;

			// ---------- 再起動記録保持 ----------
			restartNum = tmprestartNum;
			LogUtil.instance.log("process restart tmprestartNum = " + tmprestartNum
					+ ", tmprestartTime = " + tmprestartTime, getClass().getName());

			// MAX_RESTART_NUM 回再起動していればもう再起動しない
			if (MAX_RESTART_NUM <= tmprestartNum) {
				return false;
			}

			// 前回の再起動から MAX_RESTART_TIME を超えていれば再起動しない
			if ((tmprestartTime != 0)
					&& (MAX_RESTART_TIME < (System.currentTimeMillis() - tmprestartTime))) {
				Log.v("kita", tmprestartTime + "");
				return false;
			}
		}

		return true;
	}
}
