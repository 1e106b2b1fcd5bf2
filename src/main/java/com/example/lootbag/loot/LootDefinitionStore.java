/*
 * Keeps one set of per-bag loot configurations for each running server. Each set is loaded from
 * one TOML file per bag type under the config directory and backed by validated built-in defaults.
 * Construction validates the bundled defaults, builds a default configuration per bag, then loads
 * the files; when no bag file exists yet, a legacy JSON source is migrated into newly generated
 * files. Getters read the loaded configuration and fall back to the default entry. Edits validate,
 * write the file with a backup and push the prior pool onto a per-bag undo stack, which every
 * reload clears.
 */
package com.example.lootbag.loot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.Loader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class LootDefinitionStore {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Gson COMPACT_GSON = new GsonBuilder().create();
    /**
     * Keyed by server identity rather than equals, so each server instance gets its own store; it
     * is reached only through the synchronized static methods below.
     */
    private static final Map<MinecraftServer, LootDefinitionStore> STORES = new IdentityHashMap<>();

    private final Path configDirectory;
    private final Path backupDirectory;
    private final Path obsoleteCombinedFile;
    private final Path obsoleteCombinedBackup;
    private final Path legacyWorldDirectory;
    /**
     * Per-bag undo stacks, newest first, capped at 20 entries by remember, which stores copies so
     * later edits to the live pool do not alter them.
     */
    private final Map<BagType, Deque<LootPoolDefinition>> history = new EnumMap<>(BagType.class);
    /**
     * Filled in the constructor for every bag type; it is the fallback whenever a file is missing,
     * unreadable or invalid.
     */
    private final Map<BagType, BagFileConfiguration> defaults = new EnumMap<>(BagType.class);

    /**
     * Replaced as a whole by reloadFromDisk; loadAll puts an entry for every bag type, and update,
     * undo and restoreDefault read it without a null check.
     */
    private Map<BagType, BagFileConfiguration> configurations = new EnumMap<>(BagType.class);

    /**
     * Resolves the Forge config directory and a world directory from the server, then loads the
     * bundled defaults for that server.
     */
    private LootDefinitionStore(MinecraftServer server) {
        this(Loader.instance().getConfigDir().toPath(), server.func_71218_a(0).func_72860_G().func_75765_b().toPath(),
                DefaultLootDefinitions.load(server));
    }

    /**
     * Every field must be set before reloadFromDisk runs at the end, since loading falls back to
     * defaults and writes under these paths.
     */
    LootDefinitionStore(Path minecraftConfigDirectory, Path worldDirectory, LootDefinitions sourceDefaults) {
        this.configDirectory = minecraftConfigDirectory.resolve("bountybags");
        this.backupDirectory = configDirectory.resolve("backups");
        this.obsoleteCombinedFile = minecraftConfigDirectory.resolve("BountyBags.json");
        this.obsoleteCombinedBackup = minecraftConfigDirectory.resolve("BountyBags.backup.json");
        this.legacyWorldDirectory = worldDirectory.resolve("serverconfig").resolve("bountybags");
        // A bag whose bundled pool is missing or fails validation gets a single stone entry here,
        // so every bag type has a default pool.
        LootDefinitions bundled = validateDefaults(sourceDefaults);
        for (BagType bag : BagType.values()) {
            BagFileConfiguration value = new BagFileConfiguration();
            value.enabled = true;
            value.dropChance = bag.defaultDropChance();
            value.netherDropMultiplier = bag.defaultNetherMultiplier();
            value.endDropMultiplier = bag.defaultEndMultiplier();
            // Every bag starts with a stack size of 16; a file may override it within 1 to 64.
            value.bagStackSize = 16;
            value.dropFrom = defaultDropFrom(bag);
            // Copied so the defaults map never shares a pool object with the bundled definitions.
            value.loot = bundled.bags.get(bag.id()).copy();
            defaults.put(bag, value);
            history.put(bag, new ArrayDeque<>());
        }
        // Reading files last lets getters see disk values; the reload also resets history and
        // pushes stack sizes and names out.
        reloadFromDisk();
    }

    /**
     * The first request for a server builds the store, which reads or generates every bag file;
     * later calls return the same instance until close.
     */
    public static synchronized LootDefinitionStore get(MinecraftServer server) {
        return STORES.computeIfAbsent(server, LootDefinitionStore::new);
    }

    /**
     * Drops only the cached instance and saves nothing, since each edit is written to disk when it
     * is made.
     */
    public static synchronized void close(MinecraftServer server) {
        STORES.remove(server);
    }

    public static synchronized void closeAll() {
        STORES.clear();
    }

    public static Gson gson() {
        return GSON;
    }

    public static Gson compactGson() {
        return COMPACT_GSON;
    }

    /**
     * Builds a fresh set of definitions keyed by bag id; each pool is an independent copy taken
     * through pool.
     */
    public synchronized LootDefinitions snapshot() {
        LootDefinitions result = new LootDefinitions();
        for (BagType bag : BagType.values())
            result.bags.put(bag.id(), pool(bag));
        return result;
    }

    /**
     * Loads configurations first, then pushes stack sizes and display names from the new values,
     * then clears the undo stacks, whose entries describe pools from before the reload.
     */
    public synchronized void reloadFromDisk() {
        configurations = loadAll();
        applyStackSizes();
        BagNames.apply(displayNames());
        history.values().forEach(Collection::clear);
    }

    /**
     * Returns a copy so callers cannot change the stored pool without going through update.
     */
    public synchronized LootPoolDefinition pool(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return (value == null ? defaults.get(bag).loot : value.loot).copy();
    }

    public synchronized boolean enabled(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return value == null ? defaults.get(bag).enabled : value.enabled;
    }

    public synchronized double dropChance(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return value == null ? defaults.get(bag).dropChance : value.dropChance;
    }

    public synchronized double netherDropMultiplier(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return value == null ? defaults.get(bag).netherDropMultiplier : value.netherDropMultiplier;
    }

    public synchronized double endDropMultiplier(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return value == null ? defaults.get(bag).endDropMultiplier : value.endDropMultiplier;
    }

    public synchronized int stackSize(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return value == null ? defaults.get(bag).bagStackSize : value.bagStackSize;
    }

    /**
     * Only the dragon and wither bags get a default source mob; every other bag gets an empty,
     * mutable list.
     */
    static List<String> defaultDropFrom(BagType bag) {
        List<String> mobs = new ArrayList<>();
        if (bag == BagType.DRAGON)
            mobs.add("minecraft:ender_dragon");
        if (bag == BagType.WITHER)
            mobs.add("minecraft:wither");
        return mobs;
    }

    /**
     * A null list reads as empty; otherwise the caller gets its own copy.
     */
    public synchronized List<String> dropFrom(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        List<String> mobs = (value == null ? defaults.get(bag) : value).dropFrom;
        return mobs == null ? Collections.emptyList() : new ArrayList<>(mobs);
    }

    public synchronized String displayName(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        String name = (value == null ? defaults.get(bag) : value).displayName;
        return name == null ? "" : name;
    }

    /**
     * Indexed by enum ordinal, so position i belongs to BagType.values()[i]; a missing name
     * becomes an empty string.
     */
    public synchronized String[] displayNames() {
        String[] names = new String[BagType.values().length];
        for (BagType bag : BagType.values())
            names[bag.ordinal()] = displayName(bag);
        return names;
    }

    public synchronized int[] stackSizes() {
        int[] values = new int[BagType.values().length];
        for (BagType bag : BagType.values())
            values[bag.ordinal()] = stackSize(bag);
        return values;
    }

    /**
     * Returns the validation messages and changes nothing when the pool is invalid, or an empty
     * list on success. The live pool is swapped before saving so the file gets the new value; if
     * the save throws, the old pool is put back and history is left as it was.
     */
    public synchronized List<String> update(BagType bag, LootPoolDefinition replacement) {
        List<String> errors = LootValidation.validate(replacement);
        if (!errors.isEmpty())
            return errors;
        BagFileConfiguration value = configurations.get(bag);
        LootPoolDefinition previous = value.loot.copy();
        value.loot = replacement.copy();
        try {
            saveBag(bag, value, true);
        } catch (RuntimeException exception) {
            value.loot = previous;
            throw exception;
        }
        // Recorded only after the write succeeded, so undo never restores a state that was not
        // saved.
        remember(bag, previous);
        return Arrays.asList();
    }

    /**
     * Pops the newest history entry without pushing the current pool, so repeated calls walk
     * further back and there is no redo. On a failed save both the current pool and the popped
     * entry are put back; false means there was nothing to undo.
     */
    public synchronized boolean undo(BagType bag) {
        LootPoolDefinition previous = history.get(bag).pollFirst();
        if (previous == null)
            return false;
        BagFileConfiguration value = configurations.get(bag);
        LootPoolDefinition current = value.loot.copy();
        value.loot = previous;
        try {
            saveBag(bag, value, true);
            return true;
        } catch (RuntimeException exception) {
            value.loot = current;
            history.get(bag).addFirst(previous);
            throw exception;
        }
    }

    /**
     * Validates the default pool again and throws instead of writing it if it fails; otherwise it
     * behaves like update, including the undo entry.
     */
    public synchronized void restoreDefault(BagType bag) {
        LootPoolDefinition replacement = defaults.get(bag).loot.copy();
        List<String> errors = LootValidation.validate(replacement);
        if (!errors.isEmpty()) {
            LOGGER.error("Refusing to restore invalid built-in defaults for {}: {}", bag.id(), String.join(" ", errors));
            throw new IllegalStateException("Built-in defaults failed validation for " + bag.id() + ".");
        }
        BagFileConfiguration value = configurations.get(bag);
        LootPoolDefinition previous = value.loot.copy();
        value.loot = replacement;
        try {
            saveBag(bag, value, true);
        } catch (RuntimeException exception) {
            value.loot = previous;
            throw exception;
        }
        remember(bag, previous);
    }

    /**
     * Pushes a copy to the front and trims from the back; with 20 entries stored, a 21st edit
     * discards the oldest.
     */
    private void remember(BagType bag, LootPoolDefinition definition) {
        Deque<LootPoolDefinition> bagHistory = history.get(bag);
        bagHistory.addFirst(definition.copy());
        while (bagHistory.size() > 20)
            bagHistory.removeLast();
    }

    /**
     * Returns copies, so later changes cannot reach the caller's source definitions.
     */
    private LootDefinitions validateDefaults(LootDefinitions source) {
        LootDefinitions safe = new LootDefinitions();
        for (BagType bag : BagType.values()) {
            LootPoolDefinition pool = source.bags.get(bag.id());
            List<String> errors = pool == null ? Arrays.asList("Missing pool.") : LootValidation.validate(pool);
            if (!errors.isEmpty()) {
                LOGGER.error("Built-in {} defaults are invalid ({}). Using an emergency stone-only pool.",
                        bag.id(), String.join(" ", errors));
                pool = emergencyPool();
            }
            safe.bags.put(bag.id(), pool.copy());
        }
        return safe;
    }

    /**
     * The entry keeps its field defaults: one stone, weight 1, no enchantment.
     */
    private LootPoolDefinition emergencyPool() {
        LootPoolDefinition pool = new LootPoolDefinition();
        LootEntryDefinition entry = new LootEntryDefinition();
        entry.item = "minecraft:stone";
        pool.entries.add(entry);
        return pool;
    }

    /**
     * Decides on migration before creating anything: a legacy source is read only when no per-bag
     * file exists at all, so a partly populated directory just gets default files for its missing
     * bags. Each missing file is written without a backup, and the old combined files are archived
     * only after at least one file was generated while a migration source was present.
     */
    private Map<BagType, BagFileConfiguration> loadAll() {
        Map<BagType, BagFileConfiguration> loaded = new EnumMap<>(BagType.class);
        boolean anyBagFileExists = false;
        for (BagType bag : BagType.values())
            anyBagFileExists |= Files.exists(fileFor(bag));
        // Null here means either some bag file already exists or no legacy source was found.
        LootDefinitions migration = anyBagFileExists ? null : readMigrationSource();
        boolean migrationWritten = false;
        try {
            Files.createDirectories(configDirectory);
            for (BagType bag : BagType.values()) {
                Path file = fileFor(bag);
                BagFileConfiguration value;
                if (Files.exists(file)) {
                    value = readBag(bag, file);
                } else {
                    // On a first run the legacy migration helper builds the value from the
                    // default; otherwise a missing bag gets a plain copy of its default.
                    value = anyBagFileExists ? defaults.get(bag).copy()
                            : LegacyConfigMigration.initialConfiguration(bag, defaults.get(bag));
                    if (migration != null && migration.bags.get(bag.id()) != null) {
                        LootPoolDefinition migratedPool = migration.bags.get(bag.id());
                        // An invalid migrated pool is logged and skipped, so that bag keeps the
                        // pool chosen above.
                        List<String> errors = LootValidation.validate(migratedPool);
                        if (errors.isEmpty())
                            value.loot = migratedPool.copy();
                        else
                            LOGGER.error("Cannot migrate invalid {} loot ({}); generating validated defaults.",
                                    bag.id(), String.join(" ", errors));
                    }
                    writeBagFile(bag, value, false);
                    migrationWritten |= migration != null;
                    LOGGER.info("Generated {}", file);
                }
                loaded.put(bag, value);
            }
            if (migrationWritten)
                archiveObsoleteCombinedFiles();
        } catch (Exception exception) {
            LOGGER.error("Could not initialize bag files in {}; using validated defaults in memory.",
                    configDirectory, exception);
            for (BagType bag : BagType.values())
                loaded.computeIfAbsent(bag, missing -> Files.exists(fileFor(missing))
                        ? readBag(missing, fileFor(missing)) : defaults.get(missing).copy());
        }
        return loaded;
    }

    /**
     * Never throws: a parse error or failed validation returns a copy of the default in memory and
     * leaves the file on disk as it is.
     */
    private BagFileConfiguration readBag(BagType bag, Path file) {
        try {
            BagFileConfiguration value = BagTomlCodec.read(file);
            if (value.dropFrom == null)
                value.dropFrom = defaultDropFrom(bag);
            // Invalid entries are removed before whole-bag validation so one bad item does not
            // make the whole bag fall back to defaults.
            dropInvalidEntries(file, value);
            List<String> errors = validateBagConfiguration(value);
            if (!errors.isEmpty()) {
                LOGGER.error("Invalid {} ({}); using validated defaults in memory.", file, String.join(" ", errors));
                return defaults.get(bag).copy();
            }
            // An accepted file flagged for rewrite is stamped with the current version and written
            // back with a backup; if that write fails, the loaded values are still used.
            if (value.rewriteRequired) {
                value.version = BagFileConfiguration.CURRENT_VERSION;
                value.rewriteRequired = false;
                try {
                    writeBagFile(bag, value, true);
                    LOGGER.info("Upgraded {} to per-bag configuration version {}.", file,
                            BagFileConfiguration.CURRENT_VERSION);
                } catch (Exception exception) {
                    LOGGER.warn("Loaded {}, but could not write its upgraded bagStackSize field.",
                            file, exception);
                }
            }
            return value;
        } catch (Exception exception) {
            LOGGER.error("Could not read {}; using validated defaults in memory.", file, exception);
            return defaults.get(bag).copy();
        }
    }

    /**
     * Lists over 512 entries are left for full validation to judge, and if no entry survives, the
     * list is kept unchanged so validation rejects it. Without duplicates, rolls are capped to the
     * surviving count: maxRolls 5 and minRolls 4 with 3 valid entries become maxRolls 3 and
     * minRolls 3.
     */
    private void dropInvalidEntries(Path file, BagFileConfiguration value) {
        if (value == null || value.loot == null || value.loot.entries == null
                || value.loot.entries.size() > 512)
            return;
        List<LootEntryDefinition> valid = new ArrayList<>();
        for (int index = 0; index < value.loot.entries.size(); index++) {
            List<String> problems = LootValidation.validateSingleEntry(value.loot.entries.get(index), index + 1);
            if (problems.isEmpty())
                valid.add(value.loot.entries.get(index));
            else
                LOGGER.error("Skipping invalid item in {}: {}", file, String.join(" ", problems));
        }
        if (valid.isEmpty())
            return;
        value.loot.entries = valid;
        if (!value.loot.allowDuplicates && value.loot.maxRolls > valid.size()) {
            value.loot.maxRolls = valid.size();
            value.loot.minRolls = Math.min(value.loot.minRolls, valid.size());
        }
    }

    /**
     * Returns only the first failing range check, and loot validation runs only once the numeric
     * fields pass. NaN and infinite values fail through isFinite; a drop chance of 1.5 is rejected
     * while 1.0 passes.
     */
    private List<String> validateBagConfiguration(BagFileConfiguration value) {
        if (value == null)
            return Arrays.asList("Configuration is empty.");
        if (!Double.isFinite(value.dropChance) || value.dropChance < 0.0D || value.dropChance > 1.0D)
            return Arrays.asList("Drop chance must be from 0.0 to 1.0.");
        if (!validMultiplier(value.netherDropMultiplier) || !validMultiplier(value.endDropMultiplier))
            return Arrays.asList("Nether and End drop multipliers must be from 0.0 to 10.0.");
        if (value.bagStackSize < 1 || value.bagStackSize > 64)
            return Arrays.asList("bagStackSize must be from 1 to 64.");
        return LootValidation.validate(value.loot);
    }

    private boolean validMultiplier(double value) {
        return Double.isFinite(value) && value >= 0.0D && value <= 10.0D;
    }

    private void applyStackSizes() {
        BagStackSizes.apply(stackSizes());
    }

    private Path fileFor(BagType bag) {
        return configDirectory.resolve(bag.configFileName());
    }

    /**
     * Wraps any write failure in an IllegalStateException, which the edit methods catch as a
     * RuntimeException to roll back memory.
     */
    private void saveBag(BagType bag, BagFileConfiguration value, boolean createBackup) {
        try {
            writeBagFile(bag, value, createBackup);
        } catch (Exception exception) {
            LOGGER.error("Failed to save {}.", fileFor(bag), exception);
            throw new IllegalStateException("Could not save " + bag.configFileName() + ".", exception);
        }
    }

    /**
     * An existing file is first copied to a single backup per bag, overwritten on each save. New
     * content goes to a temporary file and is then moved over the target, atomically where the
     * file system allows, so a failed write leaves the old file in place.
     */
    private void writeBagFile(BagType bag, BagFileConfiguration value, boolean createBackup) throws Exception {
        Files.createDirectories(configDirectory);
        Path file = fileFor(bag);
        if (createBackup && Files.exists(file)) {
            Files.createDirectories(backupDirectory);
            Files.copy(file, backupDirectory.resolve(bag.configFileName()),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        Path temporary = configDirectory.resolve(bag.id() + "_bag.tmp.toml");
        BagTomlCodec.write(temporary, bag, value);
        try {
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Tries sources in a fixed order and returns the first one found: the combined JSON in the
     * config directory, then per-bag JSON files in the world folder, then the world's combined
     * file, then its archived copy. Once any per-bag JSON file exists, that set is used even if
     * none could be read, which yields an empty set.
     */
    private LootDefinitions readMigrationSource() {
        LootDefinitions combined = readDefinitions(obsoleteCombinedFile);
        if (combined != null) {
            LOGGER.info("Migrating {} into separate per-bag TOML files.", obsoleteCombinedFile);
            return combined;
        }
        Path bagsDirectory = legacyWorldDirectory.resolve("bags");
        LootDefinitions separate = new LootDefinitions();
        boolean foundSeparateFile = false;
        for (BagType bag : BagType.values()) {
            Path file = bagsDirectory.resolve(bag.id() + ".json");
            if (Files.exists(file)) {
                foundSeparateFile = true;
                LootPoolDefinition pool = readPool(file);
                if (pool != null)
                    separate.bags.put(bag.id(), pool);
            }
        }
        if (foundSeparateFile)
            return separate;
        combined = readDefinitions(legacyWorldDirectory.resolve("loot_pools.json"));
        if (combined != null)
            return combined;
        return readDefinitions(legacyWorldDirectory.resolve("backups").resolve("loot_pools.migrated.json"));
    }

    /**
     * Returns null for a missing or unreadable file, so the caller moves on to the next source.
     */
    private LootDefinitions readDefinitions(Path file) {
        if (!Files.exists(file))
            return null;
        try (Reader reader = Files.newBufferedReader(file)) {
            return GSON.fromJson(reader, LootDefinitions.class);
        } catch (Exception exception) {
            LOGGER.error("Could not read legacy configuration {}.", file, exception);
            return null;
        }
    }

    /**
     * Null on any read or parse error; the caller then leaves that bag out.
     */
    private LootPoolDefinition readPool(Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
            return GSON.fromJson(reader, LootPoolDefinition.class);
        } catch (Exception exception) {
            LOGGER.error("Could not read legacy bag file {}.", file, exception);
            return null;
        }
    }

    /**
     * Archive failures are only logged, since the new per-bag files are already written.
     */
    private void archiveObsoleteCombinedFiles() {
        try {
            Files.createDirectories(backupDirectory);
            archiveIfPresent(obsoleteCombinedFile,
                    backupDirectory.resolve("BountyBags.migrated.json"));
            archiveIfPresent(obsoleteCombinedBackup,
                    backupDirectory.resolve("BountyBags.backup.migrated.json"));
        } catch (Exception exception) {
            LOGGER.warn("Per-bag TOML migration succeeded, but old combined files could not be archived.", exception);
        }
    }

    /**
     * Moves rather than copies, so the old file no longer sits at its original path.
     */
    private void archiveIfPresent(Path source, Path target) throws Exception {
        if (Files.exists(source))
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
    }
}
