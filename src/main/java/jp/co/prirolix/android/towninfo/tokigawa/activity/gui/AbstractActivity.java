/*
 * Base activity that reports its lifecycle to GUIManager.instance and shows popups as alert
 * dialogs. onResume sets running and calls callBecomeForeground only after a subclass has set
 * isInit. onPause stops playback and reports background. doPopup takes the next popup from
 * GUIManager, replaces any open dialog, arms an auto-close timer and starts popup playback.
 * Closing by OK or by timer goes through closePopup and then popupClosed, which calls doPopup
 * again, so queued popups appear one after another.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContent;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.state.UseSynthesisMasterState;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;

public abstract class AbstractActivity extends Activity
{
	/**
	 * The popup dialog on screen, or null. doPopup cancels it before showing a new one, so only
	 * one popup dialog is held at a time.
	 */
	private AlertDialog dialogNow;
	/**
	 * Auto-close timer. cancelTimer sets it to null, and doPopup creates a fresh one for each
	 * popup, because a cancelled Timer cannot schedule again.
	 */
	private Timer timer = new Timer();
	/**
	 * Created on the thread that builds the activity. TimerCloser uses it to run closePopup back
	 * on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * True from onResume (once initialized) until onPause. noteRequestForeground checks it to
	 * decide whether to relaunch this screen.
	 */
	private boolean running;

	/** GUIManager初期化後の処理を定義 */
	protected boolean isInit = false;
	/** ポップアップ表示中か否かを表す */
	protected boolean isPopUp = false;

	public boolean isInit()
	{
		return isInit;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(isInit)
		{
			running = true;
			GUIManager.instance.callBecomeForeground();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		running = false;
		GUIManager.instance.callPlayStop();
		GUIManager.instance.callBecomeBackground();
	}

	public void noteRequestForeground()
	{
		if(!running)
		{
			// Starts an activity of the same concrete class to bring the screen back. running is
			// set at once, so repeated requests before onResume start only one.
			Intent intent = new Intent(this, this.getClass());
			startActivity(intent);
			running = true;
		}
	}

	public void noteContentProgress(final double progress)
	{
	}

	public void noteContentEnd(final TabContent content)
	{
	}

	public boolean doPopup()
	{
		// Stays true when a popup is found and is reset below only when callGetPopup returns null.
		isPopUp = true;	//強制上書き
		// アラート情報取得
		TabContent result = GUIManager.instance.callGetPopup();
		if(result != null)
		{
			final TabContent currentPopup = result;
			final ContentData content = result.content;
			// これから読み上げを開始するので、読み上げを停止しておく
			GUIManager.instance.callPlayStop();

			if(dialogNow != null)
			{
				dialogNow.cancel();
			}

			DialogInterface.OnKeyListener back = new DialogInterface.OnKeyListener ()
			{
		        public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event)
		        {
					// Returning true consumes the back key, so only OK or the timer can close the
					// dialog; other keys get default handling.
					return keyCode == KeyEvent.KEYCODE_BACK;
		        }
			};

			// ダイアログ表示
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			String dialogMessage = content.text;
			dialogBuilder.setMessage(dialogMessage);
			dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick (DialogInterface dialog, final int id)
				{
					cancelTimer();
					closePopup();

					// At the maximum alert level, OK also calls callReset, after closePopup has
					// already tried to show the next popup.
					if(currentPopup.alert.aleartLevel == Constants.ALERT_LEVEL_MAX)
					{
						GUIManager.instance.callReset();
					}
				}
			});
			dialogBuilder.setOnKeyListener(back);
			dialogNow = dialogBuilder.show();

			// 自動クローズのタイマーセット
			// 前のポップアップのタイマーは、このポップアップの自動クローズ時間に関わらず止める
			cancelTimer();
			// viewTime is converted to milliseconds for schedule, e.g. 5 gives 5000. A value of
			// zero or less leaves the dialog open until OK.
			long time = result.alert.viewTime * 1000;
			if(time > 0)
			{
				timer = new Timer();
				TimerCloser tc = new TimerCloser();
				timer.schedule(tc, time);
			}
			// ポップアップ読み上げ開始
			GUIManager.instance.callPopupPlayStart();
		}
		else
		{
			isPopUp = false;
		}
		// True when a popup was shown. notePopupEnd and popupClosed invert it, so true there means
		// nothing more is queued.
		return (result != null);
	}

	public void notePopupProgress(double progress)
	{
	}

	public boolean notePopupEnd()
	{
		return !doPopup();
	}

	protected boolean popupClosed()
	{
		GUIManager.instance.callPlayStop();
		return !doPopup();
	}

	public void noteNewTabList(List<TabData> newTabList)
	{
	}

	public void noteUpdateUseSynthesisMasterState(UseSynthesisMasterState newState)
	{
	}

	/**
	 * Runs on the Timer's own thread, so it posts closePopup to handler instead of touching the
	 * dialog directly.
	 */
	class TimerCloser extends TimerTask
	{
		@Override
		public void run()
		{
			LogUtil.instance.log("run start", TimerCloser.class.getName());
			handler.post(new Runnable()
			{
				public void run()
				{
					// ダイアログ非表示
					closePopup();
				}
			});
			LogUtil.instance.log("run end", TimerCloser.class.getName());
		}
	}

	/**
	 * Cancels and forgets the current dialog if there is one, then continues to popupClosed, which
	 * may show the next popup at once. Returns true when none followed.
	 */
	protected boolean closePopup()
	{
		// ポップアップ画面を閉じる
		if(dialogNow != null)
		{
			dialogNow.cancel();
			dialogNow = null;
		}
		return popupClosed();
	}
	
	/**
	 * Setting timer to null makes later calls do nothing until doPopup creates a new timer.
	 */
	protected void cancelTimer()
	{
		//タイマーのキャンセル
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * A standalone dialog whose OK only dismisses it. It is not stored in dialogNow, so doPopup
	 * never cancels it.
	 */
	public void showErrorMessage(String body, String title)
	{
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(body);
		dialogBuilder.setTitle(title);
		dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick (DialogInterface dialog, final int id)
			{
			}
		});
		dialogBuilder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the back key so the activity cannot be left this way; all other keys go to the
		// default handler.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// 戻るボタン処理を抑制
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode,event);
		}
	}
}
