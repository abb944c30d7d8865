/*
 * Flush countdown owned by BehaviorReporter: each time it finishes, it caches every session's
 * duration through persistSessions and starts itself again, so caching repeats every flushLevel
 * seconds until it is cancelled.
 */
package com.weldania.base.utils.behaviorreport;

import android.os.CountDownTimer;

class ReportCountdown extends CountDownTimer {
    private final ReportScheduler scheduler;


    ReportCountdown(ReportScheduler scheduler, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.scheduler = scheduler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        scheduler.reporter.persistSessions(scheduler.reporter.getSessions());
        scheduler.reporter.getTimer().cancel();
        scheduler.reporter.getTimer().start();
    }
}
