/*
 * Per-session countdown: each tick adds 1000 ms to the session's duration, and when it finishes it
 * stamps initTime, sends the duration through reportDuration and starts itself again.
 */
package com.weldania.base.utils.behaviorreport;

import android.os.CountDownTimer;

import com.dralafen.base.utils.LogUtils;

class SessionCountdown extends CountDownTimer {
    private final SessionTicker ticker;

    SessionCountdown(SessionTicker ticker, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.ticker = ticker;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The duration grows by a fixed second per tick, not by measured time.
        ticker.session.setDurationMillis(ticker.session.getDurationMillis() + 1000);
    }

    @Override
    public void onFinish() {
        try {
            ticker.session.setInitTime(System.currentTimeMillis());
            BehaviorReporter.getInstance().reportDuration(ticker.session.getType(), ticker.session.getId(),
                    String.valueOf(ticker.session.getDurationMillis()), String.valueOf(ticker.session.getInitTime()));
            ticker.session.getCountDownTimer().cancel();
            ticker.session.getCountDownTimer().start();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }
    }
}
