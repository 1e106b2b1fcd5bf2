/*
 * Computes, for each pool entry, the probability that it appears at least once within minRolls
 * draws (minimum) and within maxRolls draws (maximum). When duplicates are allowed or only one
 * roll is made, a closed form is used. Otherwise draws without replacement are simulated with a
 * fixed seed, so repeated constructions give identical estimates.
 */
package com.example.lootbag.loot;

import java.util.Arrays;
import java.util.Random;

public final class LootChances {
    public final double[] minimum;
    public final double[] maximum;
    public final boolean approximate;

    public LootChances(LootPoolDefinition pool) {
        int size = pool.entries.size();
        minimum = new double[size];
        maximum = new double[size];
        // The flag is true only on the simulated path when maxRolls is below the entry count,
        // because those values are not overwritten with exact ones.
        approximate = !pool.allowDuplicates && pool.maxRolls > 1 && pool.maxRolls < size;
        if (pool.allowDuplicates || pool.maxRolls == 1) {
            double total = pool.totalWeight();
            for (int i = 0; i < size; i++) {
                double probability = pool.entries.get(i).weight / total;
                // For weight 1 of total 4 (p = 0.25) and 2 rolls: 1 - 0.75² = 0.4375.
                minimum[i] = 1 - Math.pow(1 - probability, pool.minRolls);
                maximum[i] = 1 - Math.pow(1 - probability, pool.maxRolls);
            }
            return;
        }
        // Draws without replacement are estimated by a seeded simulation over a Fenwick tree of weights
        int trials = 10_000;
        Random random = new Random(2963782245L);
        for (int trial = 0; trial < trials; trial++) {
            // The tree is rebuilt each trial because draws subtract weights from it.
            int[] tree = new int[size + 1];
            int total = 0;
            for (int i = 0; i < size; i++) {
                int weight = pool.entries.get(i).weight;
                total += weight;
                add(tree, i + 1, weight);
            }
            for (int draw = 0; draw < pool.maxRolls && draw < size; draw++) {
                // Requires a positive remaining total weight.
                int target = random.nextInt(total);
                int index = 0;
                // Binary descent finds the entry whose cumulative range holds target. With weights
                // 2 and 3 and target 2, tree[2]=5 is rejected and tree[1]=2 is taken, so index 1
                // is chosen.
                for (int bit = Integer.highestOneBit(size); bit != 0; bit >>= 1) {
                    int next = index + bit;
                    if (next <= size && tree[next] <= target) {
                        target -= tree[next];
                        index = next;
                    }
                }
                if (draw < pool.minRolls) {
                    minimum[index] += 1D / trials;
                }
                maximum[index] += 1D / trials;
                int weight = pool.entries.get(index).weight;
                total -= weight;
                // Removing the weight stops the entry from being drawn again in this trial.
                add(tree, index + 1, -weight);
            }
        }
        // When every entry must be drawn, the exact value 1 replaces the simulated noise.
        if (pool.maxRolls >= size) Arrays.fill(maximum, 1D);
        if (pool.minRolls >= size) Arrays.fill(minimum, 1D);
    }

    /**
     * This is the Fenwick update on a 1-based index; it climbs by adding the lowest set bit.
     */
    private static void add(int[] tree, int index, int value) {
        for (; index < tree.length; index += index & -index) tree[index] += value;
    }
}
