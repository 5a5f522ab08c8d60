/*
 * Sends an uncaught exception to a crash reporting service when one is available, then passes it
 * on to the handler this one wraps.
 */
package com.b.crash;

import android.os.Bundle;
import android.os.RemoteException;

final class CrashReportHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler defaultHandler;

	public CrashReportHandler(Thread.UncaughtExceptionHandler handler) {
		this.defaultHandler = handler;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		CrashReportSender sender = CrashReportSender.getInstance();
		if (sender != null && sender.reportService != null) {
			Bundle bundle = new Bundle();
			// The throwable goes as a Serializable under the key exception, in a reportCrash call
			// that carries the package name.
			bundle.putSerializable("exception", throwable);
			try {
				sender.reportService.call(sender.context.getPackageName(), "reportCrash", bundle);
			} catch (RemoteException ignored) {
			}
		}
		// Because the RemoteException is swallowed, a failed report still lets the wrapped handler
		// run.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
}
