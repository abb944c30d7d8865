/*
 * Plain data holder with two public string fields and no behaviour.
 */
package entity;

/**
 * The channel JSON that the APK carries.
 */
public class ChannelEntry {
    public String uuid;
    public String internet;
}
