/*
 * Builds the default TOML text as keys are defined, and save writes it unchanged. Unlike Forge,
 * where defineInRange returns a value holder tied to the loaded file, this stub returns the
 * Builder and never reads a value back.
 */
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.fml.config.IConfigSpec;

/** Stand-in de la spec de config de Forge : sections, cles, plages, commentaires et defauts en TOML. */
public final class ForgeConfigSpec implements IConfigSpec {

    private final String toml;

    private ForgeConfigSpec(String toml) {
        this.toml = toml;
    }

    @Override
    public void save(Path file) throws IOException {
        Files.writeString(file, toml);
    }

    public static final class Builder {

        private final StringBuilder toml = new StringBuilder();

        private final List<String> path = new ArrayList<>();

        private String comment;

        /** Commentaire de la prochaine section ou cle. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return line("[" + String.join(".", path) + "]", null);
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder defineInRange(String key, double defaultValue, double min, double max) {
            return line(key + " = " + defaultValue, min + " ~ " + max);
        }

        public Builder defineInRange(String key, int defaultValue, int min, int max) {
            return line(key + " = " + defaultValue, min + " ~ " + max);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(toml.toString());
        }

        private Builder line(String line, String range) {
            if (comment != null) {
                toml.append("# ").append(comment).append('\n');
            }
            if (range != null) {
                toml.append("# Plage : ").append(range).append('\n');
            }
            toml.append(line).append('\n');
            comment = null;
            return this;
        }
    }
}
