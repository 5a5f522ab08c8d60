package com.b.crash;

import android.content.ContentProviderClient;
import android.content.Context;

/**
 * Holds what CrashReportHandler needs to send a crash report. No report service is bound here, so
 * reportService stays null and every crash goes on to the previous default handler.
 */
public final class CrashReportSender {
    private static CrashReportSender instance;

    final Context context;
    ContentProviderClient reportService;

    private CrashReportSender(Context context) {
        this.context = context;
    }

    public static CrashReportSender getInstance() {
        return instance;
    }

    /**
     * Wraps the current default uncaught exception handler with a CrashReportHandler.
     */
    public static void install(Context context) {
        instance = new CrashReportSender(context.getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }
}
