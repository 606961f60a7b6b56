/*
 * Callbacks by which ServiceManager shows or cancels the new-item notification.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.management;

public interface INotificationListener {

	public void showNotification(int newCount);

	public void cancelNotification();
}
