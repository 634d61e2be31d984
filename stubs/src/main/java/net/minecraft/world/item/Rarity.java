package net.minecraft.world.item;

/** Stand-in de l'enum de rarete de Minecraft. */
public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
