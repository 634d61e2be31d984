package net.minecraftforge.fml.config;

/** Stand-in de la config de mod de Forge. */
public final class ModConfig {

    private ModConfig() {
    }

    public enum Type {
        COMMON
    }
}
