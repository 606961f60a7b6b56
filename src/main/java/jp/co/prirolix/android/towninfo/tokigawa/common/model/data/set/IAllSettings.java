/*
 * Marker binder interface with no methods. Stub registers itself under DESCRIPTOR, so an IBinder
 * handed to a client resolves back to the same object.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 全設定情報 受け渡し用 AIDL IF
 * 
 */
public interface IAllSettings extends IInterface {

	/**
	 * @category IAllSettings.Stub
	 */
	public abstract static class Stub extends Binder implements IAllSettings {
		private static final String DESCRIPTOR = "jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.IAllSettings";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IAllSettings asInterface(final IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Service と Activity は同一プロセスなのでローカルオブジェクトを返す
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IAllSettings) {
				return (IAllSettings) iin;
			}
			// A binder from another process, or one with another descriptor, gives null rather
			// than a proxy.
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
