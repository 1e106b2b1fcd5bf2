/*
 * Client side proxy that applies bag stack sizes and names received through LootEditorNetwork, and
 * resets both when the client leaves a server.
 */
package com.example.lootbag;

import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.loot.BagNames;
import com.example.lootbag.loot.BagStackSizes;
import com.example.lootbag.loot.BagType;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

public class ClientProxy extends CommonProxy {

    @Override
    public void preInit() {
        // Registration is what lets the disconnected handler below receive its event.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    public void receiveLootFragment(LootEditorNetwork.Fragment fragment) {
        // The decoding and applying run inside a Runnable handed to func_152344_a rather than
        // directly on the caller's thread.
        Minecraft.func_71410_x().func_152344_a(() -> {
            LootEditorNetwork.Message message = LootEditorNetwork.receiveClient(fragment);
            // receiveClient can return null, and then nothing is applied.
            if (message == null) {
                return;
            }
            // Only messages of kind "sizes" are acted on here; any other kind is ignored.
            if ("sizes".equals(message.kind)) {
                BagStackSizes.apply(message.values);
                BagNames.apply(message.names);
            }
        });
    }

    @SubscribeEvent
    public void disconnected(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        Minecraft.func_71410_x().func_152344_a(() -> {
            LootEditorNetwork.resetClient();
            // One entry per BagType constant, each set to 16, and passing null to BagNames.apply
            // clears the received names.
            int[] sizes = new int[BagType.values().length];
            Arrays.fill(sizes, 16);
            BagStackSizes.apply(sizes);
            BagNames.apply(null);
        });
    }
}
