/*
 * Catches exceptions that no other code handled. It logs each one twice, to the Android log and to
 * LogUtil, and posts an error dialog through a Handler. It then asks the main activity to restart
 * the app, or exits the process. The dialog and the restart both use the activity passed at
 * construction. The Handler field binds to the Looper of the thread that builds this object, so
 * the dialog runs on that thread.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.exception;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;

/**
 * MyUncaughtExceptionHandler
 * 
 *
 *
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /** 汎用例外メッセージ */
    private static final String DEFAULT_ERROR_MESSAGE = "エラーが発生しました。アプリケーションを終了します。";

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public MyUncaughtExceptionHandler(Context context){
       // The argument must be a MainActivity, or the cast below throws ClassCastException.
       // ダイアログはアクティビティのウィンドウにしか出せないので、メイン画面で組み立てる
       this.context = context;
       // Casting null yields null, so a null context leaves main null and later sends
       // uncaughtException down the System.exit path.
       this.main = (MainActivity) context;
    }

    /** ハンドラ */
    Handler handler = new Handler();

    /** コンテキスト */
    protected Context context;

    /** メイン画面 */
    protected MainActivity main;

    @Override
    public void uncaughtException(Thread th, Throwable ex) {
       String message = ex.getMessage();
       // An exception with a null or blank message, such as a bare NullPointerException, gets the
       // fixed message instead, so the dialog never shows empty text.
       if (message==null || message.trim().length()==0) {
           message = DEFAULT_ERROR_MESSAGE;
       }
       Log.e("", message, ex);

       // This call passes the exception's class name as the message, so LogUtil records the type
       // even when getMessage() returned null.
       LogUtil.instance.log("" ,ex.getClass().getName(), ex);

       // 例外の起きたスレッドには Looper が無いので、ダイアログはメインスレッドのハンドラで表示する
       final String dialogMessage = message;
       // The dialog text is copied into a final local because the anonymous Runnable can only
       // capture final locals.
       handler.post(new Runnable() {
           public void run() {
               // Dialog failures are only logged.
               try {
                   // ダイアログを表示
                   AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                   dialog.setMessage(dialogMessage);
                   dialog.setTitle("異常終了");
                   dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                       // The listener does nothing, so pressing OK only dismisses the dialog.
                       public void onClick(DialogInterface dialogInterface, int id) {

                       }
                   });
                   dialog.show();
               } catch (final Exception e) {
                   Log.e("", e.getMessage(), e);
               }
           }
       });

       // The restart or exit runs right after posting, on the crashing thread, and does not wait
       // for the dialog to be shown or closed.
       if (main!=null) {
           main.reStartApp();
       } else {
           // Exit status -1 ends the process when no activity is available to restart.
           System.exit(-1);
       }
    }
}
