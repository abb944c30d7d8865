package m;

/**
 * An image entry kept in ImageUtils.imageEntries.
 */
public class ImageEntry {
}
