/*
 * Base class for the end-to-end tests: the JUnit rule gives each test a fresh temporary folder,
 * start boots the game inside it and keeps the launcher in game, and the file helpers resolve
 * paths against that folder. Tests can write config before a boot or edit it after one, and
 * calling start again replaces game with a new launcher on the same folder.
 */
package com.example.lootbag;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import net.minecraftforge.fml.launcher.Launcher;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Boots the mod with the launcher's own code in a temporary game folder. */
public abstract class GameTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Launcher game;

    protected Launcher start() throws Exception {
        return start(false);
    }

    protected Launcher start(boolean dedicatedServer) throws Exception {
        // Mod classes load from target/classes through the test's own class loader.
        game = Launcher.start(new File("target/classes"), getClass().getClassLoader(), folder.getRoot(), dedicatedServer);
        return game;
    }

    protected Path file(String path) {
        return folder.getRoot().toPath().resolve(path);
    }

    protected void write(String path, String text) throws IOException {
        Files.createDirectories(file(path).getParent());
        Files.write(file(path), text.getBytes(StandardCharsets.UTF_8));
    }

    protected String read(String path) throws IOException {
        return new String(Files.readAllBytes(file(path)), StandardCharsets.UTF_8);
    }

    /** Replaces the first match of a regular expression in the file. */
    protected void edit(String path, String regex, String replacement) throws IOException {
        String text = read(path);
        String edited = text.replaceFirst(regex, replacement);
        // An unchanged text means nothing matched, so a stale pattern fails the test. A
        // replacement equal to the matched text fails the same way.
        if (edited.equals(text)) {
            throw new AssertionError(regex + " not found in " + path);
        }
        write(path, edited);
    }

    /** A random source whose nextDouble is always the value. */
    protected static Random fixed(double value) {
        // Only nextDouble is fixed; the other methods of this Random still vary.
        return new Random() {
            @Override
            public double nextDouble() {
                return value;
            }
        };
    }
}
