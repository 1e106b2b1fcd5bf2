// Stand-in for Minecraft 1.12.2: the client, present when the game runs with one in this process.
package net.minecraft.client;

public class Minecraft {
    private static Minecraft instance;

    public static Minecraft func_71410_x() {
        return instance;
    }

    public static void setInstance(Minecraft client) {
        instance = client;
    }

    /** Runs the task on the client thread, which is this one. */
    public void func_152344_a(Runnable task) {
        task.run();
    }
}
