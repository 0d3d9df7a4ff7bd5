/*
 * A process-wide singleton used as the default uncaught-exception handler. init must be called
 * with a context before any crash; it keeps the application context and installs itself,
 * remembering the previous default handler. On a crash it stores the device model, Android release
 * and stack trace through DBManager, then passes the crash on to the previous handler.
 */
package com.valvolix.homexpress.loadplatform.server.app;

import android.content.Context;
import android.os.Build;

import com.valvolix.homexpress.loadplatform.server.db.DBManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常捕捉：未捕获的异常存入 crash 表，下次启动时上传，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		// Makes repeated init calls harmless. Without this check, a second call would record this
		// handler as its own predecessor and delegate to itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		writer.append(Build.MODEL).append(" Android ").append(Build.VERSION.RELEASE).append('\n');
		ex.printStackTrace(new PrintWriter(writer));
		DBManager dbManager = new DBManager(context);
		try {
			dbManager.addCrash(writer.toString());
		} finally {
			dbManager.closeDB();
		}
		// Hands the crash to the earlier handler after the record is stored; when there was none,
		// this method simply returns.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
