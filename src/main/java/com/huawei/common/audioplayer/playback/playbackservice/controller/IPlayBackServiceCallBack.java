package com.huawei.common.audioplayer.playback.playbackservice.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface the player engine reports through, written by hand in the shape aidl
 * generates (no .aidl file exists). It is passed within one process, so the Stub is used locally.
 */
public interface IPlayBackServiceCallBack extends IInterface {

	public static abstract class Stub extends Binder implements IPlayBackServiceCallBack {
		private static final String DESCRIPTOR = "com.huawei.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPlayBackServiceCallBack asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IPlayBackServiceCallBack) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	public void notifyPlaying() throws RemoteException;

	public void notifyPaused() throws RemoteException;

	public void notifySeeking() throws RemoteException;

	public void notifySeeked() throws RemoteException;

	public void notifyStoped() throws RemoteException;

	public void notifyPlayComplete() throws RemoteException;

	public void notifyError(int id, int extra) throws RemoteException;

	public void notifyPlayTime(int pos, int dur) throws RemoteException;

	public void notifyBuffering(int persent) throws RemoteException;
}
