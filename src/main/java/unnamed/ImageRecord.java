/*
 * Mutable record for one image entry, with public fields and default values.
 */
package unnamed;

public final class ImageRecord {
    public int id = -1;
    public String name;
    public long timestamp;
    public int kind = 0;
    public int status = 1;
    public int order = 0;
    public long duration = 0L;
}
