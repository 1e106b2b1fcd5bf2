/*
 * Decides who may run the loot editor command. register adds a permission node that defaults to
 * operators. canEdit checks a player against that node only when a permission provider has
 * replaced Forge's default handler. In every other case it asks the sender whether it has the op
 * level set in BountyBagsConfig.
 */
package com.example.lootbag.editor;

import com.example.lootbag.BountyBagsConfig;
import com.example.lootbag.LootBagMod;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.server.permission.DefaultPermissionHandler;
import net.minecraftforge.server.permission.DefaultPermissionLevel;
import net.minecraftforge.server.permission.PermissionAPI;

public final class LootEditorAccess {
    public static final String PERMISSION_NODE = LootBagMod.MODID + ".editor";

    private LootEditorAccess() {
    }

    public static void register() {
        PermissionAPI.registerNode(PERMISSION_NODE, DefaultPermissionLevel.OP, "Allows /bountybags to reload and edit the bag loot.");
    }

    /** With a permission provider installed a player needs the node; otherwise the configured op level decides. */
    public static boolean canEdit(ICommandSender sender) {
        if (sender instanceof EntityPlayer && !(PermissionAPI.getPermissionHandler() instanceof DefaultPermissionHandler)) {
            return PermissionAPI.hasPermission((EntityPlayer) sender, PERMISSION_NODE);
        }
        // Non-player senders, such as the server console, always end here, even when a provider is
        // installed.
        return sender.func_70003_b(BountyBagsConfig.LOOT_EDITOR_PERMISSION_LEVEL, LootBagMod.MODID);
    }
}
