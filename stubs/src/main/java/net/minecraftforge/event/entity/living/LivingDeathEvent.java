package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in de l'evenement de mort de Forge ; aucun appelant ici ne lit la source. */
public class LivingDeathEvent {

    private final LivingEntity entity;

    public LivingDeathEvent(LivingEntity entity, DamageSource source) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
