/*
 * Defines the Binder interface an activity uses to control a service. Through it the activity
 * registers or unregisters its IActivityManager callback, switches the service between background
 * and foreground modes, resets one tab's area data or all of it, and sends updated user settings.
 * Stub decodes incoming transactions by code in onTransact and calls the matching method. Proxy
 * encodes each call as the descriptor token followed by its arguments and sends it one-way, so no
 * method returns a result. The callback binder passed at registration is the channel the service
 * then uses to call back through IActivityManager.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.IAllSettings;

/**
 * Activity から Service へのリクエスト用 AIDL IF
 * 
 */
public interface IServiceManager extends IInterface {
	/**
	 * Service への ActivityManager の登録
	 * 
	 * @param activityManager
	 * @param background
	 * @throws RemoteException
	 */
	public void callRegisterActivityManager(IActivityManager activityManager,
			final boolean background) throws RemoteException;

	/**
	 * Service からの ActivityManager の登録解除
	 * 
	 * @throws RemoteException
	 */
	public void callUnregisterActivityManager() throws RemoteException;

	/**
	 * Service をバックグラウンドモードに切り替える
	 * 
	 * @throws RemoteException
	 */
	public void callChangeToBackgroundMode() throws RemoteException;

	/**
	 * Service をフォアグラウンドモードに切り替える
	 * 
	 * @throws RemoteException
	 */
	public void callChangeToForegroundMode() throws RemoteException;

	/**
	 * Service のエリア情報をリセットする
	 * 
	 * @param tabIndex
	 *            エリア情報をリセットするエリアを表す値。
	 * @throws RemoteException
	 */
	public void callTabReset(final int tabIndex) throws RemoteException;

	/**
	 * Service の全エリア情報をリセットする
	 * 
	 * @throws RemoteException
	 */
	public void callReset() throws RemoteException;

	/**
	 * Service のユーザー設定情報を更新する
	 * 
	 * @param allSettings
	 * @throws RemoteException
	 */
	public void callUpdateUserConfig(final IAllSettings allSettings)
			throws RemoteException;

	/**
	 * @category IServiceManager.Stub
	 */
	public abstract static class Stub extends Binder implements IServiceManager {
		/**
		 * The token written by Proxy must equal this string, or enforceInterface rejects the call.
		 */
		private static final String DESCRIPTOR = "jp.co.prirolix.android.towninfo.tokigawa.common.aidl.IServiceManager";

		/**
		 * The seven codes run from offset 0 to 6 in declaration order, and the sender and receiver
		 * must share this numbering.
		 */
		static final int TRANSACTION_callRegisterActivityManager = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_callUnregisterActivityManager = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_callChangeToBackgroundMode = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_callChangeToForegroundMode = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_callTabReset = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_callReset = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_callUpdateUserConfig = IBinder.FIRST_CALL_TRANSACTION + 6;

		public Stub() {
			// After this call, queryLocalInterface returns this object for same-process callers.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IServiceManager asInterface(final IBinder obj) {
			if (obj == null) {
				return null;
			}
			// The local object is returned when it is in this process. Otherwise a Proxy forwards
			// each call across the binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IServiceManager) {
				return (IServiceManager) iin;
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
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_callRegisterActivityManager: {
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a binder. IActivityManager.Stub.asInterface turns it
				// into the local object or a proxy, and a null binder stays null.
				IActivityManager _arg0 = IActivityManager.Stub
						.asInterface(data.readStrongBinder());
				boolean _arg1;
				// The boolean travels as an int, and any nonzero value reads as true. Proxy writes
				// 1 for true and 0 for false.
				_arg1 = 0 != data.readInt();
				this.callRegisterActivityManager(_arg0, _arg1);
				return true;
			}
			case TRANSACTION_callUnregisterActivityManager: {
				data.enforceInterface(DESCRIPTOR);
				this.callUnregisterActivityManager();
				return true;
			}
			case TRANSACTION_callChangeToBackgroundMode: {
				data.enforceInterface(DESCRIPTOR);
				this.callChangeToBackgroundMode();
				return true;
			}
			case TRANSACTION_callChangeToForegroundMode: {
				data.enforceInterface(DESCRIPTOR);
				this.callChangeToForegroundMode();
				return true;
			}
			case TRANSACTION_callTabReset: {
				data.enforceInterface(DESCRIPTOR);
				// The tab index is passed through exactly as sent, with no range check at this
				// layer.
				int _arg0 = data.readInt();
				this.callTabReset(_arg0);
				return true;
			}
			case TRANSACTION_callReset: {
				data.enforceInterface(DESCRIPTOR);
				this.callReset();
				return true;
			}
			case TRANSACTION_callUpdateUserConfig: {
				data.enforceInterface(DESCRIPTOR);
				IAllSettings _arg0 = IAllSettings.Stub.asInterface(data
						.readStrongBinder());
				this.callUpdateUserConfig(_arg0);
				return true;
			}
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IServiceManager {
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
			public void callRegisterActivityManager(
					final IActivityManager activityManager, final boolean background)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((activityManager != null) ? activityManager
							.asBinder() : null);
					// The write order must match the read order in onTransact, binder first and
					// then the int. Swapping them would make the receiver misread both values.
					_data.writeInt((background) ? 1 : 0);
					// Because the call is one-way, it returns before the service has handled the
					// registration. The caller cannot assume the callback is already registered
					// when this method returns.
					this.mRemote.transact(
							Stub.TRANSACTION_callRegisterActivityManager,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// The Parcel is released in finally so that a failed transact does not leak
					// it.
					_data.recycle();
				}
			}

			/**
			 * {@inheritDoc}
			 */
			public void callUnregisterActivityManager()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(
							Stub.TRANSACTION_callUnregisterActivityManager,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			/**
			 * {@inheritDoc}
			 */
			public void callChangeToBackgroundMode() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(
							Stub.TRANSACTION_callChangeToBackgroundMode, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			/**
			 * {@inheritDoc}
			 */
			public void callChangeToForegroundMode() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(
							Stub.TRANSACTION_callChangeToForegroundMode, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			/**
			 * {@inheritDoc}
			 */
			public void callTabReset(final int tabIndex) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// callTabReset(2) sends the token and then 2, which onTransact reads back with
					// readInt before calling callTabReset.
					_data.writeInt(tabIndex);
					this.mRemote.transact(Stub.TRANSACTION_callTabReset, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			/**
			 * {@inheritDoc}
			 */
			public void callReset() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the token is written, because the receiving case reads no arguments.
					this.mRemote.transact(Stub.TRANSACTION_callReset, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			/**
			 * {@inheritDoc}
			 */
			public void callUpdateUserConfig(final IAllSettings allSettings)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null settings object is sent as a null binder, and the receiver gets null
					// after asInterface.
					_data.writeStrongBinder((allSettings != null) ? allSettings
							.asBinder() : null);
					this.mRemote.transact(
							Stub.TRANSACTION_callUpdateUserConfig, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		}
	}
}
