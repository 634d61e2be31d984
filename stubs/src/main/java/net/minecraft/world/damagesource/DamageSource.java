package net.minecraft.world.damagesource;

/** Stand-in de la source de degats de Minecraft. */
public class DamageSource {
}
