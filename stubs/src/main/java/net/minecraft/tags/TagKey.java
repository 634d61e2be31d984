package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de la cle de tag de Minecraft ; f_203868_ est son identifiant. */
public record TagKey(ResourceLocation f_203868_) {
}
