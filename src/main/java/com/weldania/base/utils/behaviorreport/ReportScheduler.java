/*
 * Runs on the AppUtils handler and replaces the reporter's flush timer with a ReportCountdown
 * lasting flushLevel seconds, or leaves the old timer cancelled when flushLevel is 0.
 */
package com.weldania.base.utils.behaviorreport;

class ReportScheduler implements Runnable {
    final BehaviorReporter reporter;

    ReportScheduler(BehaviorReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        if (reporter.getTimer() != null) {
            reporter.getTimer().cancel();
        }
        if (reporter.getFlushLevel() == 0) return;
        reporter.setTimer(new ReportCountdown(this, reporter.getFlushLevel() * 1000, reporter.getFlushLevel() * 1000));
        reporter.getTimer().start();
    }
}
