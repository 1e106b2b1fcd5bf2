// Stand-in for Forge 1.12.2: the permission nodes and the provider that decides them.
package net.minecraftforge.server.permission;

import net.minecraft.entity.player.EntityPlayer;

public final class PermissionAPI {
    private static IPermissionHandler handler = DefaultPermissionHandler.INSTANCE;

    private PermissionAPI() {
    }

    public static void setPermissionHandler(IPermissionHandler permissionHandler) {
        // Forge rejects a null handler and replacement after pre-initialization; this stub accepts
        // both.
        handler = permissionHandler;
    }

    public static IPermissionHandler getPermissionHandler() {
        return handler;
    }

    public static String registerNode(String node, DefaultPermissionLevel level, String description) {
        handler.registerNode(node, level, description);
        return node;
    }

    public static boolean hasPermission(EntityPlayer player, String node) {
        return handler.hasPermission(player, node);
    }
}
