package net.minecraft.resources;

/** Stand-in de l'identifiant de Minecraft : s'affiche « namespace:path ». */
public record ResourceLocation(String namespace, String path) {

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
