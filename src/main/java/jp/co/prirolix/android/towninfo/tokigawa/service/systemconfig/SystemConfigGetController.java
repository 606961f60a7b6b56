/*
 * Keeps the system configuration current by fetching it at configured refresh times of day. start
 * picks the nearest time with searchNext and schedules a one-shot SystemConfigGetTask on the
 * shared Timer. Each run copies user settings, downloads and parses the configuration, and resets
 * the service manager. If the new data differs, the run swaps it in and reports it to the
 * listener, then schedules the next run itself. The controller and its tasks share state, params
 * and timer, and tasks run on the Timer's single background thread. Once stop cancels the timer it
 * cannot schedule again, so a stopped controller cannot be restarted.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.systemconfig;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData.GetTime;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.DateUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.HttpUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.SystemConfigUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.UserConfigUtil;
import jp.co.prirolix.android.towninfo.tokigawa.service.management.ServiceManager;

/**
 * システム設定最新化ロジック
 */
public class SystemConfigGetController {

    private SystemConfigGetState state = new SystemConfigGetState();

    private SystemConfigGetParams params;

    private ISystemConfigGetStateListener listener;

    private ServiceManager serviceManager;

    private Timer timer = new Timer();

    /**
     * コンストラクタ
     * @param params システム設定取得パラメータ
     * @param listener システム設定状態チェンジリスナ
     * @param serviceManager サービス管理オブジェクト
     */
    public SystemConfigGetController(
            SystemConfigGetParams params,
            ISystemConfigGetStateListener listener,
            ServiceManager serviceManager) {
        // The controller keeps the object returned by params.clone(), not the caller's instance,
        // and reads URL and initial data from it.
        this.params = (SystemConfigGetParams)params.clone();
        this.listener = listener;
        this.state.systemSerialNumber = this.params.systemSerialNumber;
        // currentSystemConfigData must be non-null here, because searchNext reads its refresh time
        // list without a null check.
        this.state.currentSystemConfigData = this.params.initialSystemConfig;
        this.serviceManager = serviceManager;
    }

    /**
     * 次回実行予定日時を取得する。
     * @return 次回設定情報取得日時情報
     */
    protected GetTime searchNext() {
        GetTime result;
        int len = this.state.currentSystemConfigData.sysSettingRefreshTimeList.size();
        // With no refresh times the result is null, and neither start nor a running task schedules
        // anything.
        if (len == 0) {
            result = null;
        } else if(len == 1) {
            // A single entry is returned without comparing it to the current time.
            result = this.state.currentSystemConfigData.sysSettingRefreshTimeList.get(0);
        } else {
            Date now = new Date();
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTime(now);
            GetTime nextTimeCandidate;
            int i;
            long minInterval = Long.MAX_VALUE;
            result = null;
            for (i = 0; i < len; i++) {
                nextTimeCandidate = this.state.currentSystemConfigData.sysSettingRefreshTimeList.get(i);
                Date nextCandidateDate =
                    DateUtil.getNextDayTime(nextTimeCandidate.hour, nextTimeCandidate.minute);

                Calendar targetCal = Calendar.getInstance();
                targetCal.setTime(nextCandidateDate);
                long sub = DateUtil.compare(targetCal, nowCal);
                // Keeps the candidate with the smallest positive DateUtil.compare result against
                // now; if no candidate gives a positive value, result stays null.
                if (sub > 0 && sub < minInterval) {
                    result = nextTimeCandidate;
                    minInterval = sub;
                }
            }
        }

        return result;
    }

    /**
     * システム設定情報最新化プロセスの開始
     */
    public void start() {
        GetTime nextTime = searchNext();
        if (nextTime != null) {
            SystemConfigGetTask task = new SystemConfigGetTask();
            Date date = DateUtil.getNextDayTime(nextTime.hour, nextTime.minute);
            // Timer.schedule with a Date runs the task once; a date already past runs it
            // immediately.
            this.timer.schedule(task, date);
        }
    }

    /**
     * プロセスの終了
     */
    public void stop() {
        // Cancelling drops pending tasks but does not interrupt one already running.
        this.timer.cancel();
    }

    @Override
    protected void finalize() throws Throwable {
        this.stop();
        super.finalize();
    }

    /**
     * システム設定取得タスククラス
     * 指定の時間毎にシステム設定を取得するためのタイマタスク
     */
    private class SystemConfigGetTask extends TimerTask {

        @Override
        public void run() {

            //ユーザ設定のコピーは無条件に実施
            LogUtil.instance.log("run start", SystemConfigGetTask.class.getName());
            UserConfigUtil.copySD();

            String systemConfigText = HttpUtil.getText(params.systemConfigURL);

            //システム設定情報を生成。
            SystemConfigData systemConfigData = SystemConfigUtil.createData(systemConfigText);

            // Runs on every pass, even when the download or parse produced no data.
            serviceManager.callReset();

            //システム設定情報が生成できなかった場合チェックを行わない。
            if (systemConfigData != null) {
                //差分のチェック
                if (SystemConfigUtil.checkChanged(
                        state.currentSystemConfigData, systemConfigData)) {
                    //差異があった場合、フィールドのシステム設定情報を書き換え、
                    //リスナにコールバック。
                    state.currentSystemConfigData = systemConfigData;
                    // The listener receives state.clone() rather than the live state object, and
                    // is called on the timer thread.
                    listener.noteChanged((SystemConfigGetState)state.clone());
                }
            }

            //次回タスクのセット（取得に失敗しても次の時刻に取得し直す）
            GetTime nextTime = searchNext();
            // Recomputed after any update, so the next run follows the new refresh list; an empty
            // list ends the cycle.
            if (nextTime != null) {
                SystemConfigGetTask task = new SystemConfigGetTask();
                Date nextDate = DateUtil.getNextDayTime(nextTime.hour, nextTime.minute);
                timer.schedule(task, nextDate);
            }

            LogUtil.instance.log("run end", SystemConfigGetTask.class.getName());
        }
    }
}
