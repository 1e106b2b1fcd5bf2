// Stand-in for Forge 1.12.2: in place while no permission provider is installed; a node's default level decides.
package net.minecraftforge.server.permission;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;

public class DefaultPermissionHandler implements IPermissionHandler {
    public static final DefaultPermissionHandler INSTANCE = new DefaultPermissionHandler();
    private final Map<String, DefaultPermissionLevel> nodes = new HashMap<>();

    @Override
    public void registerNode(String node, DefaultPermissionLevel level, String description) {
        nodes.put(node, level);
    }

    @Override
    public boolean hasPermission(EntityPlayer player, String node) {
        DefaultPermissionLevel level = nodes.getOrDefault(node, DefaultPermissionLevel.NONE);
        // OP nodes hinge on the player's func_70003_b with 1; Forge instead asks the server's
        // operator list.
        return level == DefaultPermissionLevel.ALL || level == DefaultPermissionLevel.OP && player.func_70003_b(1, node);
    }
}
