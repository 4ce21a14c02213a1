/*
 * ItemList backed by a raw Vector; a null Vector reads as empty and makes get and removeAt return
 * null, but add needs it non-null.
 */
package unnamed;

import java.util.Vector;

public final class VectorItemList extends ItemList {
    Vector items;
    public VectorItemList(final Vector items) {
        this.items = items;
    }
    public final ImageGroup get(int index) {
        if (this.items != null) {
            return (ImageGroup)this.items.get(index);
        }
        return null;
    }
    final ImageGroup removeAt(final int index) {
        if (this.items != null) {
            return (ImageGroup) this.items.remove(index);
        }
        return null;
    }
    final int size() {
        return (this.items == null) ? 0 : this.items.size();
    }
    // inserts before the last entry, which stays at the end of the list
    public final void add(ImageGroup group) {
        // For example, [A, B, +] plus C becomes [A, B, C, +]; an empty list takes the group at
        // index 0.
        items.add(items.size() > 0 ? items.size()-1 : 0, group);
    }
}
