/*
 * Plain data holder for one cached session snapshot, with every field kept as a string.
 */
package bean;

/**
 * One session snapshot that BehaviorReporter keeps in preferences ("BehaviorCache").
 */
public class BehaviorCacheEntry {
    public String behaviorId;
    public String duration;
    public String durationRecordAt;
}
