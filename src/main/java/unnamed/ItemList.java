/*
 * Minimal list contract that the grid adapters use to read, count, remove and add groups.
 */
package unnamed;

public abstract class ItemList {
    public abstract ImageGroup get(int index);

    abstract ImageGroup removeAt(int index);

    abstract int size();

    public abstract void add(ImageGroup group);
}
