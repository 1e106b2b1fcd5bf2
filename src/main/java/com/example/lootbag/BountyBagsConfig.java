/*
 * Reads the mod's settings from a Forge Configuration file into public static fields, moves values
 * from older key layouts into their current places, and rewrites the saved file into a fixed
 * category order. init records whether the file already existed, builds the Configuration and
 * calls sync; reload re-reads the file and calls sync again. sync always reads the general, luck,
 * recycling, mob-type and mob-multiplier settings. It reads the drop chances, bonus multipliers
 * and loot lists only when the config file existed before and the bountybags folder holds no
 * *_bag.toml files; otherwise it deletes those categories. After the old general keys are deleted
 * and the file is saved, the text of the file is regrouped category by category.
 */
package com.example.lootbag;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.config.ConfigCategory;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("deprecation")
public final class BountyBagsConfig {
	private static final Logger LOGGER = LogManager.getLogger(BountyBagsConfig.class);

	/**
	 * Like most fields here, this has no initializer and holds its Java default until sync assigns
	 * it.
	 */
	public static boolean ENABLE_DROPS;

	/**
	 * Set once in init, before the Configuration is built, so it reflects the file as it was when
	 * the game started; reload does not change it.
	 */
	public static boolean HAD_EXISTING_CONFIG;

	/**
	 * sync replaces this with the file's value, clamped by getInt to the range 0 to 4.
	 */
	public static int LOOT_EDITOR_PERMISSION_LEVEL = 2;

	public static boolean ENABLE_NETHER_BONUS;
	public static boolean ENABLE_END_BONUS;
	public static boolean ENABLE_BOSS_SPECIAL_RATES;
	public static boolean USE_CUSTOM_LOOT;
	public static boolean USE_ALL_AGGRESSIVE_MOBS;
	public static boolean ENABLE_DEBUG_LOGGING;
	/**
	 * sync reassigns this on every call.
	 */
	public static boolean REQUIRE_PLAYER_KILL = true;
	/**
	 * Reassigned only when LEGACY_AVAILABLE is true; otherwise it keeps 16 or whatever an earlier
	 * sync set.
	 */
	public static int BAG_STACK_SIZE = 16;

	public static boolean ENABLE_LUCK_TIER_UPGRADE;
	public static double LUCK_TIER_UPGRADE_CHANCE;
	public static int LUCK_MAX_TIER_UPGRADES;
	public static boolean ENABLE_LUCK_DIMINISHING_RETURNS;
	public static double LUCK_DIMINISHING_RETURNS;
	public static boolean ENABLE_BAG_RECYCLING;
	public static int UNCOMMON_TO_RARE_RATIO;
	public static int RARE_TO_EPIC_RATIO;
	public static int EPIC_TO_LEGENDARY_RATIO;

	/**
	 * The chances and multipliers below are assigned only in sync's legacy branch, so outside it
	 * they stay 0.0 or keep the values from an earlier sync.
	 */
	public static double LEGENDARY_CHANCE;
	public static double EPIC_CHANCE;
	public static double RARE_CHANCE;
	public static double UNCOMMON_CHANCE;
	public static double DRAGON_DROP_CHANCE;
	public static double WITHER_DROP_CHANCE;
	public static double NETHER_LEGENDARY_MULTIPLIER;
	public static double NETHER_EPIC_MULTIPLIER;
	public static double NETHER_RARE_MULTIPLIER;
	public static double END_LEGENDARY_MULTIPLIER;
	public static double END_EPIC_MULTIPLIER;
	public static double END_RARE_MULTIPLIER;

	/**
	 * Both arrays are null until the first sync.
	 */
	public static String[] ALLOWED_MOB_TYPES;
	public static String[] BOSS_MOB_TYPES;

	public static double ZOMBIE_DROP_MULTIPLIER;
	public static double SKELETON_DROP_MULTIPLIER;
	public static double CREEPER_DROP_MULTIPLIER;
	public static double SPIDER_DROP_MULTIPLIER;
	public static double ENDERMAN_DROP_MULTIPLIER;
	/**
	 * Like the chances above, these item counts and entry lists are filled only in sync's legacy
	 * branch.
	 */
	public static int UNCOMMON_MIN_ITEMS;
	public static int UNCOMMON_MAX_ITEMS;
	public static String[] UNCOMMON_LOOT_ITEMS;
	public static int RARE_MIN_ITEMS;
	public static int RARE_MAX_ITEMS;
	public static String[] RARE_LOOT_ITEMS;
	public static int EPIC_MIN_ITEMS;
	public static int EPIC_MAX_ITEMS;
	public static String[] EPIC_LOOT_ITEMS;
	public static int LEGENDARY_MIN_ITEMS;
	public static int LEGENDARY_MAX_ITEMS;
	public static String[] LEGENDARY_LOOT_ITEMS;
	public static int DRAGON_MIN_ITEMS;
	public static int DRAGON_MAX_ITEMS;
	public static String[] DRAGON_LOOT_ITEMS;
	public static int WITHER_MIN_ITEMS;
	public static int WITHER_MAX_ITEMS;
	public static String[] WITHER_LOOT_ITEMS;
	/**
	 * True only when general still held one of the four tier loot lists during this sync; those
	 * keys are deleted before the save, so later syncs see false.
	 */
	public static boolean HAS_LEGACY_CONFIGURED_LOOT;
	/**
	 * True when the config existed before this run and no *_bag.toml file is present; it gates the
	 * whole legacy branch of sync.
	 */
	public static boolean LEGACY_AVAILABLE;

	/**
	 * Null until init runs; reload checks for this, but the other methods use it without checking.
	 */
	private static Configuration config;

	/**
	 * Order used when the saved file is rewritten; categories not in this list go after these, in
	 * the order they appear in the file.
	 */
	private static final List<String> CONFIG_CATEGORY_ORDER = Arrays.asList(
			"general",
			"regular_mob_drops",
			"boss_mob_drops",
			"nether_bonuses",
			"end_bonuses",
			"mob_types",
			"individual_mob_multipliers",
			"luck_effects",
			"recycling",
			"uncommon_loot",
			"rare_loot",
			"epic_loot",
			"legendary_loot",
			"dragon_loot",
			"wither_loot");

	/**
	 * Keys that were once stored under general. sync reads them as fallbacks for their new
	 * categories and then deletes them.
	 */
	private static final String[] LEGACY_GENERAL_KEYS = {
			"allowedMobTypes",
			"bossMobTypes",
			"zombieDropMultiplier",
			"skeletonDropMultiplier",
			"creeperDropMultiplier",
			"spiderDropMultiplier",
			"endermanDropMultiplier",
			"legendaryChance",
			"epicChance",
			"rareChance",
			"uncommonChance",
			"netherLegendaryMultiplier",
			"netherEpicMultiplier",
			"netherRareMultiplier",
			"endLegendaryMultiplier",
			"endEpicMultiplier",
			"endRareMultiplier",
			"uncommonLootItems",
			"rareLootItems",
			"epicLootItems",
			"legendaryLootItems",
			"dragonDropChance",
			"witherDropChance",
			"dragonLootItems",
			"witherLootItems",
	};

	/**
	 * Default entity registry names for the allowedMobTypes list.
	 */
	private static final String[] DEFAULT_ALLOWED_MOBS = {
			"minecraft:zombie",
			"minecraft:skeleton",
			"minecraft:creeper",
			"minecraft:spider",
			"minecraft:cave_spider",
			"minecraft:enderman",
			"minecraft:blaze",
			"minecraft:ghast",
			"minecraft:witch",
			"minecraft:vindicator",
			"minecraft:evoker",
			"minecraft:husk",
			"minecraft:stray",
			"minecraft:zombie_pigman",
			"minecraft:wither_skeleton",
			"minecraft:guardian",
			"minecraft:elder_guardian",
			"minecraft:shulker",
			"minecraft:vex",
			"minecraft:slime",
			"minecraft:magma_cube"
	};

	/**
	 * Added to the boss list on every sync, so neither name can be removed through the config.
	 */
	private static final String[] DEFAULT_BOSS_MOBS = {
			"minecraft:ender_dragon",
			"minecraft:wither"
	};

	/**
	 * Entries follow LOOT_ENTRY_COMMENT: "minecraft:coal:16:40" means a count of 16 with relative
	 * weight 40, and a trailing "enchanted" is a flag on that entry.
	 */
	private static final String[] DEFAULT_UNCOMMON_LOOT = {
			"minecraft:coal:16:40",
			"minecraft:iron_ingot:4:15",
			"minecraft:gold_ingot:3:12",
			"minecraft:cooked_beef:6:18",
			"minecraft:wooden_sword:1:6:enchanted",
			"minecraft:leather_helmet:1:5:enchanted",
			"minecraft:leather_chestplate:1:4:enchanted",
			"minecraft:leather_leggings:1:3:enchanted",
			"minecraft:leather_boots:1:3:enchanted",
			"minecraft:stone_sword:1:2:enchanted"
	};
	private static final String[] DEFAULT_RARE_LOOT = {
			"minecraft:iron_sword:1:25:enchanted",
			"minecraft:iron_pickaxe:1:20:enchanted",
			"minecraft:iron_axe:1:18:enchanted",
			"minecraft:bow:1:15:enchanted",
			"minecraft:iron_chestplate:1:12:enchanted",
			"minecraft:iron_helmet:1:10:enchanted",
			"minecraft:iron_leggings:1:8:enchanted",
			"minecraft:iron_boots:1:8:enchanted",
			"minecraft:shield:1:6:enchanted",
			"minecraft:diamond:1:3",
			"minecraft:diamond_helmet:1:2:enchanted",
			"minecraft:diamond_chestplate:1:1:enchanted"
	};
	/**
	 * "minecraft:golden_apple:1:1:6" has five parts, so it takes the meta form of the format: meta
	 * 1, count 1, weight 6.
	 */
	private static final String[] DEFAULT_EPIC_LOOT = {
			"minecraft:diamond_sword:1:20:enchanted",
			"minecraft:diamond_pickaxe:1:18:enchanted",
			"minecraft:diamond_axe:1:16:enchanted",
			"minecraft:diamond_shovel:1:14:enchanted",
			"minecraft:diamond_hoe:1:12:enchanted",
			"minecraft:diamond_chestplate:1:15:enchanted",
			"minecraft:diamond_helmet:1:12:enchanted",
			"minecraft:diamond_leggings:1:10:enchanted",
			"minecraft:diamond_boots:1:10:enchanted",
			"minecraft:golden_apple:1:1:6",
			"minecraft:ender_chest:1:5",
			"minecraft:totem_of_undying:1:4"
	};
	private static final String[] DEFAULT_LEGENDARY_LOOT = {
			"minecraft:diamond_sword:1:20:enchanted",
			"minecraft:diamond_pickaxe:1:18:enchanted",
			"minecraft:diamond_axe:1:16:enchanted",
			"minecraft:diamond_chestplate:1:15:enchanted",
			"minecraft:diamond_helmet:1:12:enchanted",
			"minecraft:diamond_leggings:1:10:enchanted",
			"minecraft:diamond_boots:1:10:enchanted",
			"minecraft:elytra:1:8",
			"minecraft:nether_star:1:6",
			"minecraft:beacon:1:4",
			"minecraft:totem_of_undying:1:4",
			"minecraft:golden_apple:1:1:3",
			"minecraft:dragon_egg:1:1"
	};
	private static final String[] DEFAULT_DRAGON_LOOT = {
			"minecraft:diamond_sword:1:25:max_enchanted",
			"minecraft:diamond_axe:1:18:max_enchanted",
			"minecraft:bow:1:12:max_enchanted",
			"minecraft:diamond_chestplate:1:15:max_enchanted",
			"minecraft:diamond_helmet:1:12:max_enchanted",
			"minecraft:diamond_leggings:1:10:max_enchanted",
			"minecraft:diamond_boots:1:10:max_enchanted",
			"minecraft:elytra:1:8",
			"minecraft:dragon_breath:6:8",
			"minecraft:end_crystal:2:5",
			"minecraft:totem_of_undying:1:4",
			"minecraft:golden_apple:1:3:3",
			"minecraft:dragon_egg:1:1"
	};
	private static final String[] DEFAULT_WITHER_LOOT = {
			"minecraft:diamond_sword:1:25:max_enchanted",
			"minecraft:diamond_axe:1:18:max_enchanted",
			"minecraft:bow:1:12:max_enchanted",
			"minecraft:diamond_chestplate:1:15:max_enchanted",
			"minecraft:diamond_helmet:1:12:max_enchanted",
			"minecraft:diamond_leggings:1:10:max_enchanted",
			"minecraft:diamond_boots:1:10:max_enchanted",
			"minecraft:nether_star:1:12",
			"minecraft:beacon:1:8",
			"minecraft:skull:1:1:6",
			"minecraft:totem_of_undying:1:4",
			"minecraft:golden_apple:1:2:3"
	};

	/**
	 * Attached as the comment of every tier's items property.
	 */
	private static final String LOOT_ENTRY_COMMENT = "Loot entries. Format: modid:item:count:weight[:enchanted|max_enchanted] or modid:item:meta:count:weight[:enchanted|max_enchanted]. Weight is the entry's relative drop chance. Optional item NBT can be appended as |{...}.";

	/**
	 * Private so that no instance can be made.
	 */
	private BountyBagsConfig() {
	}

	/**
	 * Must run before reload or sync. isFile is read before the Configuration is built, so the
	 * flag describes the file as it was before this run.
	 */
	public static void init(File configFile) {
		HAD_EXISTING_CONFIG = configFile.isFile();
		config = new Configuration(configFile);
		sync();
	}

	/**
	 * Re-reads the file from disk and re-applies it to the static fields; before init it does
	 * nothing.
	 */
	public static void reload() {
		if (config != null) {
			config.load();
			sync();
		}
	}

	/**
	 * Looks in a folder named bountybags beside the config file. listFiles returns null when that
	 * path is not a directory or cannot be read, and that counts as no bag files. Any entry whose
	 * name ends in _bag.toml counts.
	 */
	private static boolean hasBagFiles() {
		File configDir = new File(config.getConfigFile().getParentFile(), "bountybags");
		File[] files = configDir.listFiles();
		if (files == null)
			return false;
		for (File f : files) {
			if (f.getName().endsWith("_bag.toml"))
				return true;
		}
		return false;
	}

	/**
	 * Runs only when the legacy branch was skipped, so the file does not keep tier-chance and loot
	 * settings that this sync never read. removeCategory needs the category object, so hasCategory
	 * is checked first.
	 */
	private static void removeObsoleteSettings() {
		String[] obsoleteCategories = {
				"regular_mob_drops", "boss_mob_drops", "nether_bonuses", "end_bonuses",
				"uncommon_loot", "rare_loot", "epic_loot", "legendary_loot", "dragon_loot", "wither_loot" };
		for (String cat : obsoleteCategories) {
			if (config.hasCategory(cat)) {
				config.removeCategory(config.getCategory(cat));
			}
		}
		if (config.hasCategory("general")) {
			config.getCategory("general").remove("useCustomLoot");
			config.getCategory("general").remove("bagStackSize");
		}
	}

	/**
	 * Order matters here: every read, and every copy from an old key, must happen before
	 * removeLegacyGeneralProperties deletes the old keys. The save must come before
	 * normalizeSavedConfigLayout, which works on the written file text.
	 */
	public static void sync() {
		String cat_general = "general";
		String cat_regular_mob_drops = "regular_mob_drops";
		String cat_boss_mob_drops = "boss_mob_drops";
		String cat_nether_bonuses = "nether_bonuses";
		String cat_end_bonuses = "end_bonuses";
		String cat_mob_types = "mob_types";
		String cat_individual_mob_multipliers = "individual_mob_multipliers";
		String cat_uncommon_loot = "uncommon_loot";
		String cat_rare_loot = "rare_loot";
		String cat_epic_loot = "epic_loot";
		String cat_legendary_loot = "legendary_loot";
		String cat_dragon_loot = "dragon_loot";
		String cat_wither_loot = "wither_loot";
		String cat_luck_effects = "luck_effects";
		String cat_recycling = "recycling";

		// General settings
		ENABLE_DROPS = config.getBoolean("enableDrops", cat_general, true, "Whether bounty bags can drop from mobs.");
		LOOT_EDITOR_PERMISSION_LEVEL = config.getInt("lootEditorPermissionLevel", cat_general, 2, 0, 4, "Operator level required to reload loot when no permission provider is installed.");
		ENABLE_NETHER_BONUS = config.getBoolean("enableNetherBonus", cat_general, true,
				"Whether Nether mobs get higher drop rates.");
		ENABLE_END_BONUS = config.getBoolean("enableEndBonus", cat_general, true,
				"Whether End mobs get higher drop rates.");
		ENABLE_BOSS_SPECIAL_RATES = config.getBoolean("enableBossSpecialRates", cat_general, true,
				"Whether bosses use separate drop rates.");
		USE_ALL_AGGRESSIVE_MOBS = config.getBoolean("useAllAggressiveMobs", cat_general, true,
				"Allow all hostile mobs to drop bags.");
		ENABLE_DEBUG_LOGGING = config.getBoolean("enableDebugLogging", cat_general, false, "Enable detailed logging.");
		REQUIRE_PLAYER_KILL = config.getBoolean("requirePlayerKill", cat_general, true, "Only drop bags when a player (or fake player) gets the kill. Stops lava, fall and mob-farm deaths from dropping bags.");
		ENABLE_LUCK_TIER_UPGRADE = config.getBoolean("enableLuckTierUpgrade", cat_luck_effects, true,
				"Enable luck-based bag upgrades.");
		// getFloat returns a float that is widened to double, so 0.08f is stored as about
		// 0.0799999982.
		LUCK_TIER_UPGRADE_CHANCE = config.getFloat("luckTierUpgradeChance", cat_luck_effects, 0.08f, 0f, 1f,
				"Base upgrade chance per luck point.");
		LUCK_MAX_TIER_UPGRADES = config.getInt("luckMaxTierUpgrades", cat_luck_effects, 1, 1, 3,
				"Maximum upgrades per opened bag.");
		ENABLE_LUCK_DIMINISHING_RETURNS = config.getBoolean("enableLuckDiminishingReturns", cat_luck_effects, true,
				"Reduce chance after each success.");
		LUCK_DIMINISHING_RETURNS = config.getFloat("luckDiminishingReturns", cat_luck_effects, 0.5f, 0f, 0.99f,
				"Diminishing returns factor.");
		ENABLE_BAG_RECYCLING = config.getBoolean("enableBagRecycling", cat_recycling, true,
				"Enable bag upgrade crafting recipes.");
		// Each ratio is clamped to 1 to 9; for example, a file value of 12 is read as 9.
		UNCOMMON_TO_RARE_RATIO = config.getInt("uncommonToRareRatio", cat_recycling, 9, 1, 9,
				"Uncommon bags per rare bag.");
		RARE_TO_EPIC_RATIO = config.getInt("rareToEpicRatio", cat_recycling, 9, 1, 9, "Rare bags per epic bag.");
		EPIC_TO_LEGENDARY_RATIO = config.getInt("epicToLegendaryRatio", cat_recycling, 9, 1, 9,
				"Epic bags per legendary bag.");

		// If the current list is missing but general still has the old list, the old list is
		// copied over and returned.
		ALLOWED_MOB_TYPES = getStringListWithLegacy(cat_mob_types, "allowedMobTypes", DEFAULT_ALLOWED_MOBS,
				"Entity registry names allowed to drop bags.", cat_general, "allowedMobTypes");
		BOSS_MOB_TYPES = getStringListWithLegacy(cat_mob_types, "bossMobTypes", DEFAULT_BOSS_MOBS,
				"Entity registry names treated as bosses.", cat_general, "bossMobTypes");
		// Applied after any legacy copy so that the built-in bosses are also added to a list taken
		// from general.
		BOSS_MOB_TYPES = mergeBuiltInBossMobTypes(cat_mob_types, "bossMobTypes", BOSS_MOB_TYPES);

		// Mob multipliers
		ZOMBIE_DROP_MULTIPLIER = getFloatWithLegacy(cat_individual_mob_multipliers, "zombieDropMultiplier", 1.0f,
				0f, 10f, "Zombie multiplier.", cat_general, "zombieDropMultiplier");
		SKELETON_DROP_MULTIPLIER = getFloatWithLegacy(cat_individual_mob_multipliers, "skeletonDropMultiplier", 1.0f,
				0f, 10f, "Skeleton multiplier.", cat_general, "skeletonDropMultiplier");
		CREEPER_DROP_MULTIPLIER = getFloatWithLegacy(cat_individual_mob_multipliers, "creeperDropMultiplier", 1.2f,
				0f, 10f, "Creeper multiplier.", cat_general, "creeperDropMultiplier");
		SPIDER_DROP_MULTIPLIER = getFloatWithLegacy(cat_individual_mob_multipliers, "spiderDropMultiplier", 0.8f,
				0f, 10f, "Spider multiplier.", cat_general, "spiderDropMultiplier");
		ENDERMAN_DROP_MULTIPLIER = getFloatWithLegacy(cat_individual_mob_multipliers, "endermanDropMultiplier",
				1.25f, 0f, 10f, "Enderman multiplier.", cat_general, "endermanDropMultiplier");

		// This gate depends on state from init and on the folder contents, so the same file can
		// take a different path after bag files are added.
		LEGACY_AVAILABLE = HAD_EXISTING_CONFIG && !hasBagFiles();
		if (LEGACY_AVAILABLE) {
			// useCustomLoot exists only in this branch; without the branch, removeObsoleteSettings
			// deletes it.
			USE_CUSTOM_LOOT = config.getBoolean("useCustomLoot", cat_general, true,
					"Use custom loot lists instead of loot tables.");

			BAG_STACK_SIZE = config.getInt("bagStackSize", cat_general, 16, 1, 64,
					"Maximum stack size for bounty bags.");

			LEGENDARY_CHANCE = getFloatWithLegacy(cat_regular_mob_drops, "legendaryChance", 0.003f, 0f, 1f,
					"Legendary drop chance.", cat_general, "legendaryChance");
			EPIC_CHANCE = getFloatWithLegacy(cat_regular_mob_drops, "epicChance", 0.01f, 0f, 1f, "Epic drop chance.",
					cat_general, "epicChance");
			RARE_CHANCE = getFloatWithLegacy(cat_regular_mob_drops, "rareChance", 0.02f, 0f, 1f, "Rare drop chance.",
					cat_general, "rareChance");
			UNCOMMON_CHANCE = getFloatWithLegacy(cat_regular_mob_drops, "uncommonChance", 0.06f, 0f, 1f,
					"Uncommon drop chance.", cat_general, "uncommonChance");
			DRAGON_DROP_CHANCE = getFloatWithLegacy(cat_boss_mob_drops, "dragonDropChance", 0.5f, 0f, 1f,
					"Chance for the Ender Dragon to drop a Dragon Bounty Bag.", cat_general, "dragonDropChance");
			WITHER_DROP_CHANCE = getFloatWithLegacy(cat_boss_mob_drops, "witherDropChance", 0.25f, 0f, 1f,
					"Chance for the Wither to drop a Wither Bounty Bag.", cat_general, "witherDropChance");

			NETHER_LEGENDARY_MULTIPLIER = getFloatWithLegacy(cat_nether_bonuses, "netherLegendaryMultiplier", 2.0f,
					1f, 10f, "Legendary Nether multiplier.", cat_general, "netherLegendaryMultiplier");
			NETHER_EPIC_MULTIPLIER = getFloatWithLegacy(cat_nether_bonuses, "netherEpicMultiplier", 2.0f, 1f, 10f,
					"Epic Nether multiplier.", cat_general, "netherEpicMultiplier");
			NETHER_RARE_MULTIPLIER = getFloatWithLegacy(cat_nether_bonuses, "netherRareMultiplier", 1.25f, 1f, 10f,
					"Rare Nether multiplier.", cat_general, "netherRareMultiplier");
			END_LEGENDARY_MULTIPLIER = getFloatWithLegacy(cat_end_bonuses, "endLegendaryMultiplier", 2.5f, 1f, 10f,
					"Legendary End multiplier.", cat_general, "endLegendaryMultiplier");
			END_EPIC_MULTIPLIER = getFloatWithLegacy(cat_end_bonuses, "endEpicMultiplier", 2.5f, 1f, 10f,
					"Epic End multiplier.", cat_general, "endEpicMultiplier");
			END_RARE_MULTIPLIER = getFloatWithLegacy(cat_end_bonuses, "endRareMultiplier", 1.4f, 1f, 10f,
					"Rare End multiplier.", cat_general, "endRareMultiplier");

			// minItems and maxItems are each clamped only to their own range, 1 to 10 and 1 to 15.
			UNCOMMON_MIN_ITEMS = config.getInt("minItems", cat_uncommon_loot, 1, 1, 10, "Minimum uncommon loot rolls.");
			UNCOMMON_MAX_ITEMS = config.getInt("maxItems", cat_uncommon_loot, 2, 1, 15, "Maximum uncommon loot rolls.");
			UNCOMMON_LOOT_ITEMS = getNormalizedLootEntries(cat_uncommon_loot, "items", DEFAULT_UNCOMMON_LOOT, LOOT_ENTRY_COMMENT,
					cat_general, "uncommonLootItems");
			RARE_MIN_ITEMS = config.getInt("minItems", cat_rare_loot, 1, 1, 10, "Minimum rare loot rolls.");
			RARE_MAX_ITEMS = config.getInt("maxItems", cat_rare_loot, 2, 1, 15, "Maximum rare loot rolls.");
			RARE_LOOT_ITEMS = getNormalizedLootEntries(cat_rare_loot, "items", DEFAULT_RARE_LOOT, LOOT_ENTRY_COMMENT,
					cat_general, "rareLootItems");
			EPIC_MIN_ITEMS = config.getInt("minItems", cat_epic_loot, 1, 1, 10, "Minimum epic loot rolls.");
			EPIC_MAX_ITEMS = config.getInt("maxItems", cat_epic_loot, 2, 1, 15, "Maximum epic loot rolls.");
			EPIC_LOOT_ITEMS = getNormalizedLootEntries(cat_epic_loot, "items", DEFAULT_EPIC_LOOT, LOOT_ENTRY_COMMENT,
					cat_general, "epicLootItems");
			LEGENDARY_MIN_ITEMS = config.getInt("minItems", cat_legendary_loot, 1, 1, 10, "Minimum legendary loot rolls.");
			LEGENDARY_MAX_ITEMS = config.getInt("maxItems", cat_legendary_loot, 2, 1, 15, "Maximum legendary loot rolls.");
			LEGENDARY_LOOT_ITEMS = getNormalizedLootEntries(cat_legendary_loot, "items", DEFAULT_LEGENDARY_LOOT, LOOT_ENTRY_COMMENT,
					cat_general, "legendaryLootItems");
			DRAGON_MIN_ITEMS = config.getInt("minItems", cat_dragon_loot, 1, 1, 10, "Minimum dragon boss bag loot rolls.");
			DRAGON_MAX_ITEMS = config.getInt("maxItems", cat_dragon_loot, 2, 1, 15, "Maximum dragon boss bag loot rolls.");
			DRAGON_LOOT_ITEMS = getNormalizedLootEntries(cat_dragon_loot, "items", DEFAULT_DRAGON_LOOT, LOOT_ENTRY_COMMENT,
					cat_general, "dragonLootItems");
			WITHER_MIN_ITEMS = config.getInt("minItems", cat_wither_loot, 1, 1, 10, "Minimum wither boss bag loot rolls.");
			WITHER_MAX_ITEMS = config.getInt("maxItems", cat_wither_loot, 2, 1, 15, "Maximum wither boss bag loot rolls.");
			WITHER_LOOT_ITEMS = getNormalizedLootEntries(cat_wither_loot, "items", DEFAULT_WITHER_LOOT, LOOT_ENTRY_COMMENT,
					cat_general, "witherLootItems");
			// Checked after the loot reads but before removeLegacyGeneralProperties, while the old
			// keys are still present in general.
			HAS_LEGACY_CONFIGURED_LOOT = hasProperty(cat_general, "uncommonLootItems")
					|| hasProperty(cat_general, "rareLootItems")
					|| hasProperty(cat_general, "epicLootItems")
					|| hasProperty(cat_general, "legendaryLootItems");
			if (HAS_LEGACY_CONFIGURED_LOOT) {
				USE_CUSTOM_LOOT = true;
				// The property is sure to exist because getBoolean above created it if it was
				// missing, and setting it here makes save write true.
				config.getCategory(cat_general).get("useCustomLoot").setValue(true);
			}
		}

		// Apply the property order of each category before saving
		configureCategoryLayout(cat_general, cat_luck_effects, cat_recycling,
				cat_regular_mob_drops, cat_boss_mob_drops, cat_nether_bonuses, cat_end_bonuses,
				cat_mob_types, cat_individual_mob_multipliers, cat_uncommon_loot, cat_rare_loot,
				cat_epic_loot, cat_legendary_loot, cat_dragon_loot, cat_wither_loot);

		if (!LEGACY_AVAILABLE) {
			removeObsoleteSettings();
		}

		// Runs on both paths and after every fallback read, so any old value has already been
		// copied to its new key.
		removeLegacyGeneralProperties();
		removeLegacyBossDropProperties();
		config.save();
		// Runs after save because it reads and rewrites the file that save just wrote.
		normalizeSavedConfigLayout();
	}

	/**
	 * Requires a prior sync, since a null BOSS_MOB_TYPES would throw. It returns a copy, so
	 * callers can change the array. For example, {"minecraft:wither"} gives {"minecraft:wither",
	 * "minecraft:ender_dragon"}.
	 */
	public static String[] getEffectiveBossMobTypes() {
		List<String> bossIds = new ArrayList<>(Arrays.asList(BOSS_MOB_TYPES));
		for (String bossId : DEFAULT_BOSS_MOBS) {
			if (!bossIds.contains(bossId))
				bossIds.add(bossId);
		}
		return bossIds.toArray(new String[0]);
	}

	/**
	 * Missing built-in bosses are appended after the user's entries, in default order, and
	 * duplicates already in values are kept. The property is rewritten only when something was
	 * added and the key exists, so an unchanged list leaves the file untouched.
	 */
	private static String[] mergeBuiltInBossMobTypes(String category, String key, String[] values) {
		List<String> merged = new ArrayList<>(Arrays.asList(values));
		boolean mutated = false;
		for (String bossId : DEFAULT_BOSS_MOBS) {
			if (!merged.contains(bossId)) {
				merged.add(bossId);
				mutated = true;
			}
		}
		if (mutated && hasProperty(category, key)) {
			config.getCategory(category).get(key).setValues(merged.toArray(new String[0]));
		}
		return merged.toArray(new String[0]);
	}

	/**
	 * hadCurrent must be read before getFloat, because getFloat creates the key with its default.
	 * The old value is read with getDouble, which falls back to defaultValue if it cannot be
	 * parsed, and is then clamped. For example, an old netherRareMultiplier of 0.5 with minimum 1
	 * becomes 1.0 and is written to nether_bonuses.
	 */
	private static float getFloatWithLegacy(String category, String key, float defaultValue, float minValue,
			float maxValue, String comment, String legacyCategory, String legacyKey) {
		boolean hadCurrent = hasProperty(category, key);
		float value = config.getFloat(key, category, defaultValue, minValue, maxValue, comment);
		if (!hadCurrent && hasProperty(legacyCategory, legacyKey)) {
			Property legacyProperty = config.getCategory(legacyCategory).get(legacyKey);
			value = clamp((float) legacyProperty.getDouble(defaultValue), minValue, maxValue);
			config.getCategory(category).get(key).setValue(value);
		}
		return value;
	}

	/**
	 * Same rule as getFloatWithLegacy: the old list is used only when the current key did not
	 * exist. It is copied without any checks or clamping.
	 */
	private static String[] getStringListWithLegacy(String category, String key, String[] defaultValue, String comment,
			String legacyCategory, String legacyKey) {
		boolean hadCurrent = hasProperty(category, key);
		String[] value = config.getStringList(key, category, defaultValue, comment);
		if (!hadCurrent && hasProperty(legacyCategory, legacyKey)) {
			Property legacyProperty = config.getCategory(legacyCategory).get(legacyKey);
			value = legacyProperty.getStringList();
			config.getCategory(category).get(key).setValues(value);
		}
		return value;
	}

	/**
	 * The legacy fallback runs first, so old entries copied from general are also normalized.
	 */
	private static String[] getNormalizedLootEntries(String category, String key, String[] defaultValue, String comment,
			String legacyCategory, String legacyKey) {
		String[] value = getStringListWithLegacy(category, key, defaultValue, comment, legacyCategory, legacyKey);
		return normalizeLootEntries(category, key, value);
	}

	/**
	 * Takes the category names from sync so the names exist in only one place.
	 */
	private static void configureCategoryLayout(String cat_general, String cat_luck_effects, String cat_recycling,
			String cat_regular_mob_drops, String cat_boss_mob_drops, String cat_nether_bonuses, String cat_end_bonuses,
			String cat_mob_types, String cat_individual_mob_multipliers, String cat_uncommon_loot,
			String cat_rare_loot, String cat_epic_loot, String cat_legendary_loot,
			String cat_dragon_loot, String cat_wither_loot) {
		config.setCategoryPropertyOrder(cat_general, propertyOrder("enableDrops", "enableBossSpecialRates", "enableNetherBonus",
				"enableEndBonus", "useAllAggressiveMobs", "useCustomLoot", "enableDebugLogging",
				"requirePlayerKill",
				"bagStackSize"));
		config.setCategoryPropertyOrder(cat_regular_mob_drops, propertyOrder("uncommonChance",
				"rareChance", "epicChance", "legendaryChance"));
		config.setCategoryPropertyOrder(cat_boss_mob_drops,
				propertyOrder("dragonDropChance", "witherDropChance"));
		config.setCategoryPropertyOrder(cat_nether_bonuses, propertyOrder("netherRareMultiplier", "netherEpicMultiplier",
				"netherLegendaryMultiplier"));
		config.setCategoryPropertyOrder(cat_end_bonuses, propertyOrder("endRareMultiplier", "endEpicMultiplier",
				"endLegendaryMultiplier"));
		config.setCategoryPropertyOrder(cat_mob_types,
				propertyOrder("allowedMobTypes", "bossMobTypes"));
		config.setCategoryPropertyOrder(cat_individual_mob_multipliers,
				propertyOrder("zombieDropMultiplier", "skeletonDropMultiplier", "creeperDropMultiplier",
						"spiderDropMultiplier", "endermanDropMultiplier"));
		config.setCategoryPropertyOrder(cat_luck_effects, propertyOrder("enableLuckTierUpgrade",
				"luckTierUpgradeChance", "luckMaxTierUpgrades", "enableLuckDiminishingReturns",
				"luckDiminishingReturns"));
		config.setCategoryPropertyOrder(cat_recycling, propertyOrder("enableBagRecycling",
				"uncommonToRareRatio", "rareToEpicRatio", "epicToLegendaryRatio"));
		config.setCategoryPropertyOrder(cat_uncommon_loot, propertyOrder("minItems", "maxItems", "items"));
		config.setCategoryPropertyOrder(cat_rare_loot, propertyOrder("minItems", "maxItems", "items"));
		config.setCategoryPropertyOrder(cat_epic_loot, propertyOrder("minItems", "maxItems", "items"));
		config.setCategoryPropertyOrder(cat_legendary_loot, propertyOrder("minItems", "maxItems", "items"));
		config.setCategoryPropertyOrder(cat_dragon_loot, propertyOrder("minItems", "maxItems", "items"));
		config.setCategoryPropertyOrder(cat_wither_loot, propertyOrder("minItems", "maxItems", "items"));
	}

	/**
	 * Returns a mutable copy, so the list is not tied to the varargs array.
	 */
	private static List<String> propertyOrder(String... keys) {
		return new ArrayList<>(Arrays.asList(keys));
	}

	/**
	 * Does nothing when general is absent, so an empty general category is not created.
	 */
	private static void removeLegacyGeneralProperties() {
		if (!config.hasCategory("general"))
			return;
		ConfigCategory generalCategory = config.getCategory("general");
		for (String legacyKey : LEGACY_GENERAL_KEYS) {
			if (generalCategory.containsKey(legacyKey)) {
				generalCategory.remove(legacyKey);
			}
		}
	}

	/**
	 * Deletes two old boss keys that sync no longer reads.
	 */
	private static void removeLegacyBossDropProperties() {
		if (!config.hasCategory("boss_mob_drops"))
			return;
		ConfigCategory bossCategory = config.getCategory("boss_mob_drops");
		if (bossCategory.containsKey("bossEpicChance"))
			bossCategory.remove("bossEpicChance");
		if (bossCategory.containsKey("bossLegendaryChance"))
			bossCategory.remove("bossLegendaryChance");
	}

	/**
	 * hasCategory is checked first because Forge's getCategory creates any category it is asked
	 * for.
	 */
	private static boolean hasProperty(String category, String key) {
		return config.hasCategory(category) && config.getCategory(category).containsKey(key);
	}

	/**
	 * Works on a copy so the array from the config is not changed. The property is rewritten only
	 * when at least one entry changed and the key exists.
	 */
	private static String[] normalizeLootEntries(String category, String key, String[] values) {
		String[] normalizedValues = Arrays.copyOf(values, values.length);
		boolean mutated = false;
		for (int i = 0; i < normalizedValues.length; i++) {
			String normalized = normalizeLootEntry(normalizedValues[i]);
			if (!normalized.equals(normalizedValues[i])) {
				normalizedValues[i] = normalized;
				mutated = true;
			}
		}
		if (mutated && hasProperty(category, key)) {
			config.getCategory(category).get(key).setValues(normalizedValues);
		}
		return normalizedValues;
	}

	/**
	 * Null becomes an empty string. NBT after the first "|" is split off first, so colons inside
	 * NBT do not count as parts, and the suffix is added back unchanged. Entries with fewer than
	 * four parts, and entries that are not rewritten, are returned exactly as given, untrimmed.
	 */
	private static String normalizeLootEntry(String entry) {
		if (entry == null)
			return "";

		String[] nbtSplit = entry.split("\\|", 2);
		String baseEntry = nbtSplit[0].trim();
		String nbtSuffix = nbtSplit.length > 1 ? "|" + nbtSplit[1] : "";
		String[] parts = baseEntry.split(":");
		if (parts.length < 4)
			return entry;

		// For example, "minecraft:enchanted_golden_apple:2:5" becomes
		// "minecraft:golden_apple:1:2:5": meta 1 is inserted and the later parts keep their order.
		if ("minecraft".equals(parts[0]) && "enchanted_golden_apple".equals(parts[1])) {
			StringBuilder normalized = new StringBuilder("minecraft:golden_apple:1");
			for (int i = 2; i < parts.length; i++) {
				normalized.append(':').append(parts[i]);
			}
			normalized.append(nbtSuffix);
			return normalized.toString();
		}

		return entry;
	}

	/**
	 * For example, clamp(1.5f, 0, 1) gives 1.0 and clamp(-2, 0, 1) gives 0. A NaN value passes
	 * through unchanged, because Math.min and Math.max both return NaN.
	 */
	private static float clamp(float value, float minValue, float maxValue) {
		return Math.max(minValue, Math.min(maxValue, value));
	}

	/**
	 * Splits the file into header lines, which are all lines before the first top-level category,
	 * and one block of lines per category. It writes them back in CONFIG_CATEGORY_ORDER with a
	 * single blank line between blocks. Lines after the first category that are outside every
	 * block are dropped. If a category name appears twice, the later block replaces the first but
	 * keeps the first one's position.
	 */
	private static void normalizeSavedConfigLayout() {
		File configFile = config.getConfigFile();
		if (configFile == null || !configFile.isFile())
			return;

		try {
			List<String> lines = Files.readAllLines(configFile.toPath(), StandardCharsets.UTF_8);
			Map<String, List<String>> categoryChunks = new LinkedHashMap<>();
			List<String> headerLines = new ArrayList<>();
			boolean inHeader = true;
			int i = 0;
			while (i < lines.size()) {
				String line = lines.get(i);
				if (isTopLevelCategoryStart(line)) {
					inHeader = false;
					String categoryName = extractCategoryName(line);
					List<String> chunkLines = new ArrayList<>();
					int braceDepth = 0;
					// Collects lines until the opening brace is closed again, which also keeps
					// nested blocks inside this category's block.
					while (i < lines.size()) {
						String current = lines.get(i++);
						chunkLines.add(current);
						String trimmed = current.trim();
						// Only the trimmed line's last character or a lone "}" is checked, so
						// braces that appear elsewhere on a line do not change the depth.
						if (trimmed.endsWith("{")) {
							braceDepth++;
						} else if ("}".equals(trimmed)) {
							braceDepth--;
							if (braceDepth == 0)
								break;
						}
					}

					// Skips blank lines after a block so that the blank separators are written in
					// one uniform way below.
					while (i < lines.size() && lines.get(i).trim().isEmpty()) {
						i++;
					}

					categoryChunks.put(categoryName, chunkLines);
					continue;
				}

				// Once the first category has been seen, lines that do not start a category are
				// skipped.
				if (inHeader)
					headerLines.add(line);
				i++;
			}

			// A file without any category is left as it is.
			if (categoryChunks.isEmpty())
				return;

			String separator = System.lineSeparator();
			StringBuilder normalizedBuilder = new StringBuilder();
			for (String headerLine : headerLines) {
				normalizedBuilder.append(headerLine).append(separator);
			}
			// Makes sure the header is followed by a blank line before the first category.
			if (!headerLines.isEmpty() && !headerLines.get(headerLines.size() - 1).trim().isEmpty()) {
				normalizedBuilder.append(separator);
			}

			List<String> orderedNames = new ArrayList<>();
			for (String categoryName : CONFIG_CATEGORY_ORDER) {
				if (categoryChunks.containsKey(categoryName)) {
					orderedNames.add(categoryName);
				}
			}
			for (String categoryName : categoryChunks.keySet()) {
				if (!orderedNames.contains(categoryName)) {
					orderedNames.add(categoryName);
				}
			}

			for (int index = 0; index < orderedNames.size(); index++) {
				String categoryName = orderedNames.get(index);
				for (String chunkLine : categoryChunks.get(categoryName)) {
					normalizedBuilder.append(chunkLine).append(separator);
				}
				if (index < orderedNames.size() - 1)
					normalizedBuilder.append(separator);
			}

			// Compared against the raw bytes, so line-separator differences also lead to a
			// rewrite; when the text matches, the file is not written.
			String currentContents = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
			String normalizedContents = normalizedBuilder.toString();
			if (!currentContents.equals(normalizedContents)) {
				Files.write(configFile.toPath(), normalizedContents.getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			// A read or write failure is only logged, and the values already loaded stay in
			// effect.
			LOGGER.warn("Failed to normalize config layout: {}", configFile.getName(), e);
		}
	}

	/**
	 * A top-level start has no leading or trailing spaces, ends with "{", has a space after its
	 * first character and is not a comment. For example, "general {" qualifies, but the indented "
	 * general {" does not.
	 */
	private static boolean isTopLevelCategoryStart(String line) {
		String trimmed = line.trim();
		return line.equals(trimmed) && trimmed.endsWith("{") && trimmed.indexOf(' ') > 0 && !trimmed.startsWith("#");
	}

	/**
	 * Returns the text before the first space, so "general {" gives "general".
	 */
	private static String extractCategoryName(String line) {
		int separatorIndex = line.indexOf(' ');
		return line.substring(0, separatorIndex).trim();
	}
}
