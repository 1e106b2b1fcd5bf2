// Stand-in for Forge 1.12.2: the mod loader, which knows the game's config folder.
package net.minecraftforge.fml.common;

import java.io.File;

public final class Loader {
    private static final Loader INSTANCE = new Loader();
    private File configDir = new File("config");

    private Loader() {
    }

    public static Loader instance() {
        return INSTANCE;
    }

    public File getConfigDir() {
        return configDir;
    }

    public void setConfigDir(File configDir) {
        this.configDir = configDir;
    }
}
