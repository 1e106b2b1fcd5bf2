// Stand-in for Minecraft 1.12.2: a block position.
package net.minecraft.util.math;

/**
 * Lacks Minecraft's equals and hashCode, so equal positions compare unequal.
 */
public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(double x, double y, double z) {
        this.x = (int) Math.floor(x);
        this.y = (int) Math.floor(y);
        this.z = (int) Math.floor(z);
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
