/*
 * Starts a session's countdown when timeoutSeconds is non-zero: a SessionCountdown of that many
 * seconds ticking once a second. Before that, it adds the time elapsed since startTime; for
 * example, started at 1000 and run at 1500, it adds 500 ms.
 */
package com.weldania.base.utils.behaviorreport;

class SessionTicker implements Runnable {
    final BehaviorSession session;

    SessionTicker(BehaviorSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        if (session.getTimeoutSeconds() == 0) return;
        session.setCountDownTimer(new SessionCountdown(this, session.getTimeoutSeconds() * 1000, 1000));
        if (session.getStartTime() != 0) {
            session.setDurationMillis(session.getDurationMillis() + (System.currentTimeMillis() - session.getStartTime()));
        }
        session.getCountDownTimer().cancel();
        session.getCountDownTimer().start();
    }
}
