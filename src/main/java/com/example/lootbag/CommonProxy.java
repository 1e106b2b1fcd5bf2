package com.example.lootbag;

import com.example.lootbag.editor.LootEditorNetwork;

/**
 * Each hook does nothing here. ClientProxy overrides preInit and receiveLootFragment.
 */
public class CommonProxy {

    public void receiveLootFragment(LootEditorNetwork.Fragment fragment) {
        // Client only receiver.
    }

    public void preInit() {
        // Client only pre initialization.
    }

    public void init() {
        // Common initialization hook.
    }
}
