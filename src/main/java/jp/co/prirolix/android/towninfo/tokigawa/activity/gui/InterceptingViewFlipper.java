/*
 * Turns a horizontal swipe into a page change. The touch handlers watch every event, including
 * those meant for child views. A down event records the x position, and an up event compares the
 * new position with it. A swipe to the left far enough goes to the next page, and a swipe to the
 * right goes to the previous one. Each page move asks GUIManager for the neighbouring content,
 * updates MainActivity, slides the views, and then starts reading the new content aloud.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import jp.co.prirolix.android.towninfo.tokigawa.R;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContent;

public class InterceptingViewFlipper extends ViewFlipper {

	private float lastTouchX = 0f;
	/**
	 * Distance in event pixels. For example, a press at x=300 released at 240 gives diffX -60,
	 * which is below -50, so the next page is shown. A distance of exactly 50 does nothing.
	 */
	private int thresholdMoveX = 50;
	private MainActivity activity;

	public InterceptingViewFlipper(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		disposeEvent(ev);
		// Returning false lets child views still receive the touch; this method only records it.
		return false;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		disposeEvent(ev);
		// Consuming the event keeps this view receiving the rest of the gesture, so the up event
		// that follows a down event reaches disposeEvent.
		return true;
	}

	/**
	 * 
	 * @param activity
	 *            The activity to set.
	 */
	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}

	private void disposeEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// タッチされた座標を保存
			lastTouchX = ev.getX();
			break;

		case MotionEvent.ACTION_UP:
			// 移動量が閾値を上回った場合のみページを移動
			float currentX = ev.getX();
			int diffX = (int) (currentX - lastTouchX);

			if (diffX < -thresholdMoveX) {
				// nextPageへの移動処理
				moveToNextPage();
			} else if (diffX > thresholdMoveX) {
				// prevPageへの移動処理
				moveToPrevPage();
			}
			break;
		}
	}

	/**
	 * 前画面へ移動します。
	 */
	public void moveToPrevPage() {

		TabContent tabContent = null;

		// When no activity is set, or in test mode, tabContent stays null, so only the views slide
		// and no playback starts.
		if ((activity != null) && (!MainActivity.isTest)) {

			tabContent = GUIManager.instance
					.callGetPreviousContent(activity.nowTabContent);
			// Tabの表示変更とともに前ページのTabをセット
			activity.updateTabAndView(tabContent);
		}

		// 実際のViewのスライド移動
		moveToPrevPagePrimitively();

		// speak開始
		if (tabContent != null) {
			// Reading starts only after the slide has begun, and is skipped when GUIManager
			// returned null.
			GUIManager.instance.callContentPlayStart(tabContent);
		}
	}

	/**
	 * 前画面へ移動するViewのみの処理を行います。
	 */
	public void moveToPrevPagePrimitively() {
		// 実際のViewのスライド移動
		setInAnimation(getContext(), R.anim.animation_from_left);
		setOutAnimation(getContext(), R.anim.animation_to_right);
		// The animations are set before showPrevious, so this transition uses them.
		showPrevious();
	}

	/**
	 * 次画面へ移動します。
	 */
	public void moveToNextPage() {

		TabContent tabContent = null;

		if ((activity != null) && (!MainActivity.isTest)) {

			tabContent = GUIManager.instance
					.callGetNextContent(activity.nowTabContent);
			// Tabの表示変更とともに次ページのTabをセット
			activity.updateTabAndView(tabContent);
		}

		// 実際のViewのスライド移動
		moveToNextPagePrimitively();

		// speak開始
		if (tabContent != null) {
			GUIManager.instance.callContentPlayStart(tabContent);
		}
	}

	/**
	 * 次画面へ移動するViewのみの処理を行います。
	 */
	public void moveToNextPagePrimitively() {
		// 実際のViewのスライド移動
		setInAnimation(getContext(), R.anim.animation_from_right);
		setOutAnimation(getContext(), R.anim.animation_to_left);
		showNext();
	}
}
