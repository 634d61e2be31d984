package net.minecraft.world.entity.ai.attributes;

/** Stand-in de l'attribut d'entite de Minecraft. */
public class Attribute {
}
