package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

/** Stand-in du niveau de Minecraft : ses registres. */
public class Level {

    private final RegistryAccess registries;

    public Level(RegistryAccess registries) {
        this.registries = registries;
    }

    /** registryAccess. */
    public RegistryAccess m_9598_() {
        return registries;
    }
}
