// Stand-in for Minecraft 1.12.2: a player on the server, with an operator level; chat is printed on the console.
package net.minecraft.entity.player;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.fml.launcher.Console;

public class EntityPlayerMP extends EntityPlayer {
    public int permissionLevel;

    public EntityPlayerMP(World world, String name) {
        super(world, name);
    }

    @Override
    public void func_145747_a(ITextComponent message) {
        Console.println("[Chat] " + message.func_150260_c());
    }

    @Override
    public boolean func_70003_b(int level, String command) {
        // Only the level counts here. Minecraft lets anyone run tell, help, me and trigger.
        return permissionLevel >= level;
    }
}
