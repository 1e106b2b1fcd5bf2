/*
 * Sends the per-bag stack sizes and display names from the server to a client over the mod's own
 * channel. sendBagStackSizes puts them in a Message, writes it as compact JSON and cuts that into
 * numbered Fragments. On the client, each Fragment is handed to the proxy. receiveClient gathers
 * fragments in a static buffer and parses the Message once every slot is filled. register must run
 * first, because it creates the channel used for sending.
 */
package com.example.lootbag.editor;

import com.example.lootbag.LootBagMod;
import com.example.lootbag.loot.LootDefinitionStore;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class LootEditorNetwork {
    // Characters per fragment, well inside a packet's size even in multi-byte UTF-8
    private static final int FRAGMENT_LENGTH = 8192;
    /**
     * Null until register has run.
     */
    private static SimpleNetworkWrapper channel;
    /**
     * Client-side reassembly slots, one per fragment of the message in progress; only the
     * synchronized methods touch it.
     */
    private static String[] pieces;

    private LootEditorNetwork() {
    }

    public static void register() {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(LootBagMod.MODID);
        channel.registerMessage((Fragment fragment, MessageContext context) -> {
            LootBagMod.proxy.receiveLootFragment(fragment);
            // Returning null sends no reply packet.
            return null;
        }, Fragment.class, 0, Side.CLIENT);
    }

    public static void sendBagStackSizes(EntityPlayerMP player) {
        LootDefinitionStore store = LootDefinitionStore.get(player.func_184102_h());
        Message message = new Message();
        message.kind = "sizes";
        message.values = store.stackSizes();
        message.names = store.displayNames();
        String json = LootDefinitionStore.compactGson().toJson(message);
        // Ceiling division with at least one fragment, so an empty string still arrives: 20000
        // characters make (20000 + 8191) / 8192 = 3 fragments of 8192, 8192 and 3616.
        int count = Math.max(1, (json.length() + FRAGMENT_LENGTH - 1) / FRAGMENT_LENGTH);
        for (int index = 0; index < count; index++) {
            String data = json.substring(index * FRAGMENT_LENGTH, Math.min(json.length(), (index + 1) * FRAGMENT_LENGTH));
            channel.sendTo(new Fragment(index, count, data), player);
        }
    }

    /** Keeps the pieces received so far and returns the message once its last piece is in. */
    public static synchronized Message receiveClient(Fragment fragment) {
        if (fragment.count < 1 || fragment.index < 0 || fragment.index >= fragment.count) {
            return null;
        }
        // A fragment with index 0, or with a different count, starts a new buffer and drops any
        // unfinished message, so each message's index-0 fragment has to arrive before its others.
        if (pieces == null || pieces.length != fragment.count || fragment.index == 0) {
            pieces = new String[fragment.count];
        }
        pieces[fragment.index] = fragment.data;
        for (String piece : pieces) {
            if (piece == null) {
                return null;
            }
        }
        String json = String.join("", pieces);
        // Cleared before parsing, so the next message starts fresh even if the JSON fails to
        // parse.
        pieces = null;
        return LootDefinitionStore.compactGson().fromJson(json, Message.class);
    }

    public static synchronized void resetClient() {
        pieces = null;
    }

    public static final class Message {
        public String kind;
        public int[] values;
        public String[] names;
    }

    public static final class Fragment implements IMessage {
        public int index;
        public int count;
        public String data = "";

        /**
         * SimpleNetworkWrapper creates incoming messages through this no-argument constructor and
         * then calls fromBytes.
         */
        public Fragment() {
        }

        Fragment(int index, int count, String data) {
            this.index = index;
            this.count = count;
            this.data = data;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            index = buf.readInt();
            count = buf.readInt();
            byte[] bytes = new byte[buf.readInt()];
            buf.readBytes(bytes);
            data = new String(bytes, StandardCharsets.UTF_8);
        }

        @Override
        public void toBytes(ByteBuf buf) {
            // The length is written in bytes, not characters, because multi-byte UTF-8 characters
            // make the two differ; fromBytes reads the same four fields in the same order.
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            buf.writeInt(index);
            buf.writeInt(count);
            buf.writeInt(bytes.length);
            buf.writeBytes(bytes);
        }
    }
}
