// Stand-in for Forge 1.12.2: a network channel. A message sent to a player is written to bytes and, where the
// client runs in this process, read back into a new message and handed to its client-side handler.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {
    private final String name;
    private final Map<Class<?>, IMessageHandler<IMessage, ?>> clientHandlers = new HashMap<>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            IMessageHandler<? super REQ, ? extends REPLY> handler, Class<REQ> type, int discriminator, Side side) {
        if (side == Side.CLIENT) {
            clientHandlers.put(type, (IMessageHandler<IMessage, ?>) handler);
        }
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        ByteBuf buffer = Unpooled.buffer();
        message.toBytes(buffer);
        IMessageHandler<IMessage, ?> handler = clientHandlers.get(message.getClass());
        if (Minecraft.func_71410_x() == null || handler == null) {
            return;
        }
        try {
            IMessage received = message.getClass().getConstructor().newInstance();
            received.fromBytes(buffer);
            handler.onMessage(received, new MessageContext(Side.CLIENT));
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Channel " + name + " cannot read " + message.getClass(), exception);
        }
    }
}
