// Stand-in for Minecraft 1.12.2: where a world is saved.
package net.minecraft.world.storage;

import java.io.File;

public interface ISaveHandler {
    File func_75765_b();
}
