/*
 * Holds one behavior session: its server config, its activity and its accumulated duration.
 * Construction posts a SessionTicker, which adds the time since beginTime and starts a
 * SessionCountdown that grows the duration and reports it every timeoutSeconds. pause and resume
 * switch the active flag and stop or restart that countdown on the AppUtils handler. A resume
 * after a pause longer than idleThresholdMillis makes BehaviorReporter end this session and begin
 * a new one.
 */
package com.weldania.base.utils.behaviorreport;

import android.app.Activity;
import android.os.CountDownTimer;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.LogUtils;

import bean.BehaviorConfig;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BehaviorSession {
    /**
     * Weak, so the session does not keep its activity alive; getActivity can return null.
     */
    private WeakReference<Activity> activityRef;
    private CountDownTimer countDownTimer;

    /**
     * Report period in seconds; 0 means no countdown is started.
     */
    private int timeoutSeconds;
    /**
     * Accumulated duration in ms.
     */
    private long durationMillis;
    /**
     * Flush interval in seconds that BehaviorReporter reads; 0 means this session sets none.
     */
    private int level;
    /**
     * Longest pause in ms that resume still treats as the same session.
     */
    private long idleThresholdMillis;
    /**
     * Time of the last pause, which resolveTimestamp returns while the session is paused.
     */
    private long stopTimeMillis;
    private long startTime;
    /**
     * Starts equal to startTime and becomes the time of each periodic report; 0 turns off the idle
     * restart in resume.
     */
    private long initTime;
    private String behaviorType;
    private String behaviorId;
    private String groupId;
    private String typeRelateId;
    private String behaviorSource;
    private String sessionTag;
    private Map<String, String> extendData;
    /**
     * Set by a user pause; blocks lifecycle resumes until a user resume.
     */
    private boolean pausedByUser = false;
    private boolean active = true;

    public BehaviorSession(Activity activity, String groupId, String type, String behaviorSource, String sessionTag, String beginTime, String typeRelateId, BehaviorConfig config, Map<String, String> extendData) {
        // A null config leaves every field at its default and starts no tick.
        if (config == null) return;
        this.behaviorType = type;
        this.behaviorSource = behaviorSource;
        this.behaviorId = config.behaviorId;
        this.timeoutSeconds = config.getTimeoutSeconds();
        this.level = config.getLevel();
        this.activityRef = new WeakReference<>(activity);
        this.idleThresholdMillis = config.getIdleThreshold();
        this.groupId = groupId;
        this.typeRelateId = typeRelateId;
        this.sessionTag = sessionTag;
        this.extendData = extendData;
        try {
            // beginTime must be a millisecond count; if it is not, both times stay 0 and the
            // ticker adds no elapsed time.
            initTime = startTime = Long.parseLong(beginTime);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }
        scheduleTick();
    }

    private void scheduleTick() {
        AppUtils.getHandler().post(new SessionTicker(this));
    }

    public void pause(boolean byUser) {
        if (!active) return;
        active = false;
        // The pause time is taken at once, and the countdown is cancelled later on the handler.
        stopTimeMillis = System.currentTimeMillis();
        if (byUser) {
            pausedByUser = true;
        }
        AppUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
    }

    public void resume(boolean byUser) {
        // A lifecycle resume cannot undo a user pause, and a session that is already active is
        // left as it is.
        if ((!byUser && pausedByUser) || active) return;
        active = true;
        if (byUser) {
            pausedByUser = false;
        }
        AppUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // The length of this pause. Example: paused at 6000, now 9000 gives an idle time of
                // 3000 ms.
                long idleTime = currentTime - stopTimeMillis;
                // Idle for too long: close this session and begin a new one
                if (initTime != 0 && idleTime > idleThresholdMillis) {
                    // The old session is closed at its pause time, and the new one begins now with
                    // the same parameters.
                    BehaviorReporter.getInstance().endReport(behaviorType, String.valueOf(stopTimeMillis));
                    BehaviorReporter.getInstance().beginSession(getActivity(), groupId, behaviorType, behaviorSource, sessionTag, String.valueOf(currentTime), typeRelateId, extendData);
                } else if (countDownTimer != null) {
                    // A short pause restarts the countdown from a full period.
                    countDownTimer.cancel();
                    countDownTimer.start();
                }
            }
        });
    }

    public Activity getActivity() {
        return activityRef.get();
    }


    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    public String getType() {
        return behaviorType;
    }


    public String getId() {
        return behaviorId;
    }


    public String getDurationString() {
        return String.valueOf(durationMillis);
    }


    public int getLevel() {
        return level;
    }


    /**
     * Example: paused at 6000 and called with 9000, it returns "6000"; while active, it returns
     * the argument.
     */
    public String resolveTimestamp(String timestamp) {
        if (!active) {
            timestamp = String.valueOf(stopTimeMillis);
        }
        return timestamp;
    }

    int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    void setCountDownTimer(CountDownTimer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    long getStartTime() {
        return startTime;
    }

    long getDurationMillis() {
        return durationMillis;
    }

    void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    long getInitTime() {
        return initTime;
    }

    void setInitTime(long initTime) {
        this.initTime = initTime;
    }
}
