// Stand-in for Minecraft 1.12.2: a command's error, shown to its sender.
package net.minecraft.command;

public class CommandException extends Exception {
    private final Object[] errorObjects;

    public CommandException(String message, Object... errorObjects) {
        super(message);
        this.errorObjects = errorObjects;
    }

    public Object[] func_74844_a() {
        return errorObjects;
    }
}
