// Stand-in for Forge 1.12.2.
package net.minecraftforge.server.permission;

public enum DefaultPermissionLevel {
    ALL,
    OP,
    NONE
}
