/*
 * Service whose only code refuses every bind request by returning a null binder.
 */
package com.valvolix.homexpress.loadplatform.server.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CrashService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
