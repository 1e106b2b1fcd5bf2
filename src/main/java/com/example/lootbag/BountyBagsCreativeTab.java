/*
 * Defines the bountybags creative tab, whose icon is a new stack of
 * ItemRegistry.LEGENDARY_LOOT_BAG returned from func_78016_d.
 */
package com.example.lootbag;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;

public final class BountyBagsCreativeTab {

    public static final CreativeTabs BOUNTY_BAGS = new CreativeTabs("bountybags") {
        public ItemStack func_78016_d() {
            return new ItemStack(ItemRegistry.LEGENDARY_LOOT_BAG);
        }
    };

    private BountyBagsCreativeTab() {
    }
}
