// Stand-in for Minecraft 1.12.2: whoever runs a command.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

public interface ICommandSender {
    String func_70005_c_();

    void func_145747_a(ITextComponent message);

    boolean func_70003_b(int level, String command);

    MinecraftServer func_184102_h();
}
