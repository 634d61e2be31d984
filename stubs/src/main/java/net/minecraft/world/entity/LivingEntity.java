package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in de l'entite vivante de Minecraft. */
public class LivingEntity extends Entity {

    public LivingEntity(Level level) {
        super(level);
    }
}
