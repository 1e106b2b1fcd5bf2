// Stand-in for Forge 1.12.2: a permission provider.
package net.minecraftforge.server.permission;

import net.minecraft.entity.player.EntityPlayer;

public interface IPermissionHandler {
    void registerNode(String node, DefaultPermissionLevel level, String description);

    /**
     * Forge's takes a GameProfile and context.
     */
    boolean hasPermission(EntityPlayer player, String node);
}
