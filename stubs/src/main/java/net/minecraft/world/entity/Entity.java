package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in de l'entite de Minecraft : le niveau ou elle se trouve. */
public class Entity {

    private final Level level;

    public Entity(Level level) {
        this.level = level;
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }
}
