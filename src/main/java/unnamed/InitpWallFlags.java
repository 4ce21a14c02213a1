package unnamed;

import com.garnovio.ui.InitpWall;

public final class InitpWallFlags {

    public boolean enabled;

    final InitpWall wall;

    private InitpWallFlags(final InitpWall wall2) {
        this.wall = wall2;
        this.enabled = true;
    }

    /**
     * marker is ignored and only selects this public constructor. enabled starts true.
     */
    public InitpWallFlags(final InitpWall wall2, final byte marker) {
        this(wall2);
    }

}
