// Stand-in for Forge 1.12.2: the main stage of a mod's start.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
