// Stand-in for Forge 1.12.2: the server has stopped.
package net.minecraftforge.fml.common.event;

public class FMLServerStoppedEvent {
}
