/*
 * Serves as the Forge entry point for the mod and wires its parts together across the load and
 * server lifecycle. Pre-init loads the config, registers networking, puts ItemRegistry and
 * EventHandler on the event bus and runs the proxy. Init registers editor access, server start
 * adds the editor command and obtains the server's loot store, and server stop closes every store.
 */
package com.example.lootbag;

import com.example.lootbag.editor.LootEditorAccess;
import com.example.lootbag.editor.LootEditorCommands;
import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.loot.LootDefinitionStore;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(modid = LootBagMod.MODID, name = LootBagMod.NAME,
     version = LootBagMod.VERSION, acceptedMinecraftVersions = "[1.12.2]")
public class LootBagMod {

    public static final String MODID = "bountybags";
    public static final String NAME = "Bounty Bags";
    public static final String VERSION = "6.1.0";

    public static final Logger LOGGER = LogManager.getLogger(MODID);

    @Mod.Instance(MODID)
    public static LootBagMod INSTANCE;

    /**
     * FML picks the client or server proxy class by name, depending on which side is running.
     */
    @SidedProxy(
        clientSide = "com.example.lootbag.ClientProxy",
        serverSide = "com.example.lootbag.CommonProxy"
    )
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Config loads first because the handlers registered next read BountyBagsConfig when their
        // events fire.
        BountyBagsConfig.init(event.getSuggestedConfigurationFile());
        LootEditorNetwork.register();
        // ItemRegistry is registered during pre-init so its handlers are on the bus when the item
        // and recipe registry events fire.
        MinecraftForge.EVENT_BUS.register(new ItemRegistry());
        MinecraftForge.EVENT_BUS.register(new EventHandler());
        proxy.preInit();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        LootEditorAccess.register();
        proxy.init();
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new LootEditorCommands());
        // The returned store is discarded, so this call runs only for whatever setup get performs
        // for this server at startup.
        LootDefinitionStore.get(event.getServer());
    }

    @Mod.EventHandler
    public void serverStopped(FMLServerStoppedEvent event) {
        // Stores are closed only once the server has fully stopped.
        LootDefinitionStore.closeAll();
    }
}
