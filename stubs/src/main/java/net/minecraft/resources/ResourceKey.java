package net.minecraft.resources;

/** Stand-in de la cle de registre de Minecraft. */
public record ResourceKey(ResourceLocation location) {

    /** location. */
    public ResourceLocation m_135782_() {
        return location;
    }
}
