package net.minecraftforge.fml.config;

import java.io.IOException;
import java.nio.file.Path;

/** Stand-in de la spec de config de Forge : ce qu'il faut pour ecrire le fichier par defaut. */
public interface IConfigSpec {

    void save(Path file) throws IOException;
}
