package com.weldatix.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weldatix.mobile.common.AppState;
import com.weldatix.mobile.task.sync.NoticeSyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background service of a logged-in session: ServerApi.doLogin starts it at every login and
 * doLogout stops it. Each start refreshes the badge counts (NoticeSyncTask) on its worker thread.
 * While it runs, AppState.runningService holds it.
 */
public class MainService extends Service {

	private ExecutorService worker;

	@Override
	public void onCreate() {
		super.onCreate();
		worker = Executors.newSingleThreadExecutor();
		AppState.runningService = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		worker.execute(new NoticeSyncTask());
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		worker.shutdownNow();
		if (AppState.runningService == this) {
			AppState.runningService = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
