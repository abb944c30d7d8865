/*
 * Holds the fields of a behaviour begin answer behind plain getters.
 */
package bean;

/**
 * The answer to a behaviour begin request. All times are in seconds: timeoutSeconds is the report
 * period, level the snapshot period and idleThreshold the idle time after which a resumed session
 * starts anew.
 */
public class BehaviorConfig {
    public String behaviorId;
    public int timeoutSeconds;
    public int level;
    public long idleThreshold;

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getLevel() {
        return level;
    }

    /**
     * In milliseconds.
     */
    public long getIdleThreshold() {
        // Converts seconds to milliseconds by multiplying by 1000, e.g. an idleThreshold of 30
        // gives 30000.
        return idleThreshold * 1000;
    }
}
