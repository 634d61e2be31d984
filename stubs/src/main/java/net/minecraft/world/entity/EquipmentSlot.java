package net.minecraft.world.entity;

/** Stand-in de l'emplacement d'equipement de Minecraft. */
public enum EquipmentSlot {
    MAINHAND
}
