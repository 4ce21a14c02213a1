/*
 * Holds one public enabled flag tied to the wall passed in; nothing here changes it afterwards.
 */
package unnamed;

import com.garnovio.ui.InitpWall;

public final class InitpWallFlags {

    public boolean enabled;

    final InitpWall wall;

    /**
     * enabled starts true.
     */
    public InitpWallFlags(final InitpWall wall) {
        this.wall = wall;
        this.enabled = true;
    }

}
