/*
 * Starts the app on Robolectric the way the system would. launch creates MainService, registers
 * its binder for the app's bind intent and starts MainActivity. runLooper and runLooperUntil
 * advance the main looper in step with wall-clock time. The run test drives a timed session
 * against the stub server, optionally sending the app to the background and tapping its
 * notifications, then prints the screen texts and saves a screenshot. The service controller is
 * kept in a static field so tapNotification can deliver start commands to that same service.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import jp.co.prirolix.android.towninfo.tokigawa.R;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.service.main.MainService;
import stubs.StubServer;

/**
 * アプリの起動（Robolectric 上）。Android システムの役目だけを行い、処理はすべてアプリのクラスに任せる。
 * <p>
 * mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.seconds=60 [-Dstart.background=20]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** MainService のコントローラ（通知タップ時の再起動に使う） */
	public static ServiceController<MainService> service;

	/**
	 * MainService をバインド先に登録して MainActivity を起動する
	 * @return MainActivity のコントローラ
	 */
	public static ActivityController<MainActivity> launch() {
		// アプリは SD カードのパスを /sdcard に固定している
		new File("/sdcard").mkdirs();
		// Robolectric の MediaPlayer に再生するファイルの長さを与える
		DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
		// Media durations come from the real file: the fd transform turns a descriptor into its
		// path, which lengthOf reads as audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(lengthOf(source.toString()), 0));

		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(MainService.class.getName()).setPackage(app.getPackageName());
		service = Robolectric.buildService(MainService.class, intent).create();
		// A bindService call with this intent then receives the binder from this very service
		// instance's onBind.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, MainService.class), service.get().onBind(intent));
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * メインルーパーを実時間に合わせて回す
	 * @param millis 回す時間
	 */
	public static void runLooper(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Advances the looper clock by 50 ms and sleeps 50 ms, so posted delays track real
			// time; an interrupt ends the run early.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * 条件が満たされるまでメインルーパーを回す
	 * @param condition 条件
	 * @param millis 最長時間
	 * @return 条件が満たされたか
	 */
	public static boolean runLooperUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// A condition that became true during the last run still yields true, even past the
		// deadline; otherwise the result is false once the deadline has passed.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			runLooper(100);
		}
		return true;
	}

	private static String pathOf(FileDescriptor fd) {
		try {
			Field field = FileDescriptor.class.getDeclaredField("fd");
			field.setAccessible(true);
			// Reads the private descriptor number and resolves /proc/self/fd/<n>, which works only
			// on Linux; otherwise the descriptor's string form is returned.
			return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + field.getInt(fd))).toString();
		} catch (Exception e) {
			return String.valueOf(fd);
		}
	}

	private static int lengthOf(String path) {
		try {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
			// Milliseconds = frames * 1000 / frame rate; for example, 44100 frames at 22050 frames
			// per second gives 2000. Unreadable files give 1000.
			return (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
		} catch (Exception e) {
			return 1000;
		}
	}

	@Test
	public void run() throws Exception {
		StubServer.start();
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		long seconds = Long.getLong("start.seconds", 60);
		long background = Long.getLong("start.background", 0);
		// Background mode runs only when 0 < background < seconds; otherwise the whole time is
		// spent in the foreground.
		if (0 < background && background < seconds) {
			// ホームボタンでバックグラウンドへ移し、通知が来ればタップしてアプリを前面に戻す
			runLooper(background * 1000);
			controller.pause().stop();
			ShadowNotificationManager notices = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
			// Waits at most the remaining time; if no notification arrives, the loop below does
			// nothing.
			runLooperUntil(() -> notices.size() > 0, (seconds - background) * 1000);
			for (Notification notice : notices.getAllNotifications()) {
				System.out.println("notification: " + notice.tickerText);
				tapNotification(notice);
				runLooper(1000);
			}
			controller.restart().resume();
			runLooper(1000);
		} else {
			runLooper(seconds * 1000);
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog) {
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
			}
		}

		View root = activity.getWindow().getDecorView();
		// Draws the laid-out decor view into a bitmap; the NATIVE graphics mode on the class makes
		// this real rendering.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		int[] ids = { R.id.button01, R.id.button02, R.id.button03, R.id.button04, R.id.button05,
				R.id.textViewAccount, R.id.textViewTime, R.id.textViewSwitchTime };
		for (int id : ids) {
			TextView view = activity.findViewById(id);
			System.out.println(activity.getResources().getResourceEntryName(id) + ": " + view.getText());
		}
		WebView web = activity.findViewById(R.id.webNow);
		System.out.println("webNow: " + (shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf(web).getLastLoadDataWithBaseURL().data));
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/**
	 * 通知のタップ（システムの役目）: 通知の PendingIntent が開始したサービスの開始を MainService に届ける
	 * @param notification 通知
	 */
	public static void tapNotification(Notification notification) throws Exception {
		notification.contentIntent.send();
		// Under Robolectric, sending the PendingIntent does not run the service, so a start aimed
		// at MainService is delivered here with flags 0 and start id 1.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		if (shadowOf(notification.contentIntent).isServiceIntent()
				&& MainService.class.getName().equals(intent.getComponent().getClassName())) {
			service.withIntent(intent).startCommand(0, 1);
		}
	}
}
