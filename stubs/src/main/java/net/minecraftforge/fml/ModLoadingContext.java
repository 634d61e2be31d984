package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Stand-in du contexte de chargement de Forge : comme Forge au chargement d'une config, ecrit
 * config/&lt;fileName&gt; depuis la spec quand il manque.
 */
public final class ModLoadingContext {

    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        Path file = Path.of("config", fileName);
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                spec.save(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
