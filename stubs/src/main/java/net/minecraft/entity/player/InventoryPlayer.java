// Stand-in for Minecraft 1.12.2: a player's 36 inventory slots; slot currentItem is held in the main hand.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class InventoryPlayer {
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    public int field_70461_c;

    /** Merges the stack into the slots up to each item's stack limit; what does not fit stays in the stack. */
    public boolean func_70441_a(ItemStack stack) {
        // Unlike Minecraft, the held slot is not tried first, and creative mode keeps what is left
        // over.
        int before = stack.func_190916_E();
        for (int pass = 0; pass < 2 && !stack.func_190926_b(); pass++) {
            for (int slot = 0; slot < field_70462_a.size() && !stack.func_190926_b(); slot++) {
                ItemStack existing = field_70462_a.get(slot);
                if (pass == 0 && !existing.func_190926_b() && existing.stacksWith(stack)) {
                    int moved = Math.min(stack.func_190916_E(), Math.min(64, existing.func_77976_d()) - existing.func_190916_E());
                    if (moved > 0) {
                        existing.func_190920_e(existing.func_190916_E() + moved);
                        stack.func_190918_g(moved);
                    }
                } else if (pass == 1 && existing.func_190926_b()) {
                    int moved = Math.min(stack.func_190916_E(), Math.min(64, stack.func_77976_d()));
                    ItemStack placed = stack.func_77946_l();
                    placed.func_190920_e(moved);
                    field_70462_a.set(slot, placed);
                    stack.func_190918_g(moved);
                }
            }
        }
        return stack.func_190916_E() < before;
    }
}
