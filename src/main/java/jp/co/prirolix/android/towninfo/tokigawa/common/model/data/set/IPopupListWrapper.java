/*
 * Binder marker for the popup list holder. Stub registers itself under DESCRIPTOR, so asInterface
 * can hand the same local object back from an IBinder.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 新着ポップアップリスト 受け渡し用 AIDL IF
 * 
 */
public interface IPopupListWrapper extends IInterface {

	/**
	 * @category IPopupListWrapper.Stub
	 */
	public abstract static class Stub extends Binder implements IPopupListWrapper {
		private static final String DESCRIPTOR = "jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.IPopupListWrapper";

		public Stub() {
			// Without this call, queryLocalInterface below returns null and asInterface gives null
			// for every binder.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IPopupListWrapper asInterface(final IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Service と Activity は同一プロセスなのでローカルオブジェクトを返す
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IPopupListWrapper) {
				return (IPopupListWrapper) iin;
			}
			// No proxy is built, so only a binder from the same process works.
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
