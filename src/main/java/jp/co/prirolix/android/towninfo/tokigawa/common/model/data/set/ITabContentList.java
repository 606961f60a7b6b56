/*
 * Binder marker for the tab content list holder, with no methods. Stub lets the object travel as
 * an IBinder and be recovered locally by asInterface.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * タブコンテンツデータリスト 受け渡し用 AIDL IF
 * 
 */
public interface ITabContentList extends IInterface {

	/**
	 * @category ITabContentList.Stub
	 */
	public abstract static class Stub extends Binder implements ITabContentList {
		private static final String DESCRIPTOR = "jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.ITabContentList";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ITabContentList asInterface(final IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Service と Activity は同一プロセスなのでローカルオブジェクトを返す
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// The instanceof test rejects a local object registered under this descriptor that
			// does not implement ITabContentList.
			if (iin != null && iin instanceof ITabContentList) {
				return (ITabContentList) iin;
			}
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
