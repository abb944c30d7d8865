/*
 * UuidManager.saveUuidFromServer stores uuid as the hlj id and deviceInfo as DeviceInfo's cached
 * info.
 */
package entity;

/**
 * Ids that the server hands back for this device.
 */
public class UuidResEntry {
    public String uuid;
    public String deviceInfo;
}
