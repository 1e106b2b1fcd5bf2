// Stand-in for Forge 1.12.2: network connection events.
package net.minecraftforge.fml.common.network;

import net.minecraftforge.fml.common.eventhandler.Event;

public class FMLNetworkEvent extends Event {
    /** The client left the server. */
    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {
    }
}
