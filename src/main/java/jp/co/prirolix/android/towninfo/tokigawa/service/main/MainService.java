/*
 * Runs as an Android service that hands its ServiceManager binder only to clients whose bind
 * intent action equals this class's name, and turns the manager's notification callbacks into one
 * status-bar notification. onCreate fetches the NotificationManager and registers the listener, so
 * it runs before any callback can arrive. The notification's content intent starts this same
 * service again, and once a bind has happened, every onStart is forwarded to the manager as a
 * notification tap.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Formatter;

import jp.co.prirolix.android.towninfo.tokigawa.R;
import jp.co.prirolix.android.towninfo.tokigawa.service.management.INotificationListener;
import jp.co.prirolix.android.towninfo.tokigawa.service.management.ServiceManager;

public class MainService extends Service {

	private NotificationManager notificationManager;

	private ServiceManager serviceManager = new ServiceManager();

	/**
	 * Set by onBind; onStart uses it to tell a tap on the notification apart from a start that
	 * came before any bind.
	 */
	private boolean binded = false;

	protected INotificationListener listener = new INotificationListener() {

		@Override
		public void showNotification(int newCount) {
			doShowNotification(newCount);
		}

		@Override
		public void cancelNotification() {
			doCancelNotification();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		serviceManager.setNotificationListener(listener);
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder ret = null;
		// Any other action gets null, so such a bind receives no binder and leaves binded
		// unchanged.
		if (MainService.class.getName().equals(intent.getAction())) {
			binded = true;
			ret = serviceManager;
		}
		return ret;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// バインド済みであれば通知タップとして処理
		if (binded) {
			serviceManager.callNotificationTapped();
		}
	}

	public void doShowNotification(int newCount) {
		// The id must equal the one in doCancelNotification, so a new notification replaces the
		// previous one and cancel removes it.
		final int NOTIFY_ID = 0;

		Notification notification = new Notification();
		Intent intent = new Intent(this, MainService.class);
		// FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and only updates it.
		PendingIntent contentIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Formatter tickerFormatter = new Formatter();
		tickerFormatter.format(getString(R.string.notificationTickerText), newCount);
		String tickerText = tickerFormatter.toString();
		String contentTitle = getString(R.string.app_name);
		Formatter contentFormatter = new Formatter();
		contentFormatter.format(getString(R.string.notificationContentText), newCount);
		String contentText = contentFormatter.toString();

		notification.icon = R.drawable.icon;
		notification.tickerText = tickerText;
		notification.when = System.currentTimeMillis();
		// The number badge carries the accumulated count the manager passes in, not a per-fetch
		// count.
		notification.number = newCount;
		notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentIntent);

		notificationManager.notify(NOTIFY_ID, notification);
	}

	public void doCancelNotification() {
		final int NOTIFY_ID = 0;
		notificationManager.cancel(NOTIFY_ID);
	}
}
