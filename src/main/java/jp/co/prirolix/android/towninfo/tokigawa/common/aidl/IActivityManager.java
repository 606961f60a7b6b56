/*
 * Defines the Binder interface a service uses to push settings, tab content lists and new popups
 * to an activity, and to ask the activity to come to the foreground. Stub is the receiving side:
 * the local object extends it, and onTransact maps each transaction code back to the matching
 * method. Proxy is the sending side: asInterface wraps a remote binder in it, and each of its
 * methods writes the descriptor token plus any binder argument into a Parcel and sends it one-way.
 * Both sides must agree on the descriptor and on the code numbering.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.IAllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.IPopupListWrapper;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.ITabContentList;

/**
 * Service から Activity への通知用 AIDL IF
 * 
 */
public interface IActivityManager extends IInterface {
	/**
	 * 全設定情報を通知する
	 * 
	 * @param allSettings
	 *            全設定情報
	 * @throws RemoteException
	 */
	public void callRenewAllSettings(final IAllSettings allSettings)
			throws RemoteException;

	/**
	 * タブコンテンツデータリストを通知する
	 * 
	 * @param tabContentList
	 *            タブコンテンツデータリスト
	 * @throws RemoteException
	 */
	public void callRenewTabContentList(final ITabContentList tabContentList)
			throws RemoteException;

	/**
	 * 新着ポップアップリストを通知する
	 * 
	 * @param popupList
	 *            新着ポップアップリスト
	 * @throws RemoteException
	 */
	public void callNewlyPopupList(final IPopupListWrapper popupList)
			throws RemoteException;

	/**
	 * Activity を Forground に持ってくるようリクエストする
	 * 
	 * @throws RemoteException
	 */
	public void callRequestForeground() throws RemoteException;

	/**
	 * @category IActivityManager.Stub
	 */
	public abstract static class Stub extends Binder implements IActivityManager {
		/**
		 * Proxy writes this string as the interface token, and enforceInterface checks it in
		 * onTransact. Changing it on one side only makes every call fail that check.
		 */
		private static final String DESCRIPTOR = "jp.co.prirolix.android.towninfo.tokigawa.common.aidl.IActivityManager";
		/**
		 * Codes are plain offsets from FIRST_CALL_TRANSACTION. Reordering or inserting a method
		 * shifts the meaning of the codes for any peer that still uses the old numbering.
		 */
		static final int TRANSACTION_callRenewAllSettings = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_callRenewTabContentList = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_callNewlyPopupList = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_callRequestForeground = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
			// returns the object itself.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IActivityManager asInterface(final IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A caller in the same process gets the local object directly and skips parceling. Any
			// other caller talks through a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IActivityManager) {
				return (IActivityManager) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(final int code, final Parcel data,
				final Parcel reply, final int flags) throws RemoteException {
			switch (code) {
			// INTERFACE_TRANSACTION is the framework's descriptor query. Answering with DESCRIPTOR
			// lets a peer confirm which interface this binder serves.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_callRenewAllSettings: {
				data.enforceInterface(DESCRIPTOR);
				// The argument arrives as a binder and is wrapped by the settings interface's own
				// asInterface, so a null binder becomes a null argument.
				IAllSettings _arg0 = IAllSettings.Stub.asInterface(data
						.readStrongBinder());
				this.callRenewAllSettings(_arg0);
				return true;
			}
			case TRANSACTION_callRenewTabContentList: {
				data.enforceInterface(DESCRIPTOR);
				ITabContentList _arg0 = ITabContentList.Stub.asInterface(data
						.readStrongBinder());
				this.callRenewTabContentList(_arg0);
				return true;
			}
			case TRANSACTION_callNewlyPopupList: {
				data.enforceInterface(DESCRIPTOR);
				IPopupListWrapper _arg0 = IPopupListWrapper.Stub
						.asInterface(data.readStrongBinder());
				this.callNewlyPopupList(_arg0);
				return true;
			}
			case TRANSACTION_callRequestForeground: {
				data.enforceInterface(DESCRIPTOR);
				this.callRequestForeground();
				return true;
			}
			}
			// Codes not listed here fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IActivityManager {
			private IBinder mRemote;

			Proxy(final IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * {@inheritDoc}
			 */
			public void callRenewAllSettings(final IAllSettings allSettings)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((allSettings != null) ? allSettings
							.asBinder() : null);
					// FLAG_ONEWAY makes transact return without waiting for the receiver. That is
					// why no reply Parcel is passed, and why exceptions thrown by the receiving
					// method never reach this caller.
					this.mRemote.transact(Stub.TRANSACTION_callRenewAllSettings,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the Parcel to the pool even when transact
					// throws.
					_data.recycle();
				}
			}

			/**
			 * {@inheritDoc}
			 */
			public void callRenewTabContentList(final ITabContentList tabContentList)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((tabContentList != null) ? tabContentList
							.asBinder() : null);
					this.mRemote.transact(
							Stub.TRANSACTION_callRenewTabContentList, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			/**
			 * {@inheritDoc}
			 */
			public void callNewlyPopupList(final IPopupListWrapper popupList)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((popupList != null) ? popupList
							.asBinder() : null);
					this.mRemote.transact(
							Stub.TRANSACTION_callNewlyPopupList, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			/**
			 * {@inheritDoc}
			 */
			public void callRequestForeground() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the token is written, because the receiving case reads nothing after
					// enforceInterface.
					this.mRemote.transact(
							Stub.TRANSACTION_callRequestForeground, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		}
	}
}
