package com.huawei.common.audioplayer.playback.playbackservice.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the playback service's binder, written by hand in the shape aidl generates (no .aidl
 * file exists). The service runs in the caller's process, so the Stub is handed out locally.
 */
public interface IPlayBackServiceController extends IInterface {

	public static abstract class Stub extends Binder implements IPlayBackServiceController {
		private static final String DESCRIPTOR = "com.huawei.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceController";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPlayBackServiceController asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IPlayBackServiceController) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	public void init(IPlayBackServiceCallBack notify) throws RemoteException;

	public void ready() throws RemoteException;

	public void play() throws RemoteException;

	public void pause() throws RemoteException;

	public void seek(int time) throws RemoteException;

	public void stop() throws RemoteException;

	public void setDataSource(String path) throws RemoteException;

	public void refreshTime() throws RemoteException;

	public void setVolume(float value) throws RemoteException;
}
