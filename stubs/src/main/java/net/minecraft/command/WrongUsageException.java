// Stand-in for Minecraft 1.12.2: a command used the wrong way; its message is the usage.
package net.minecraft.command;

public class WrongUsageException extends CommandException {
    public WrongUsageException(String message, Object... replacements) {
        super(message, replacements);
    }
}
