/*
 * Checks the standalone config: init() copies the bundled default byte for byte into the missing
 * file, and a first read gives base values. An edit with a later timestamp is picked up after the
 * wait, giving 10 × 2 = 20 damage and a cooldown of 20 / 4 = 5 ticks.
 */
package galnerix.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import org.junit.jupiter.api.Test;

/** Job 5 : la config autonome de la partie 003. */
class GunConfigTest {

    private static final Path FILE = Path.of("config/galnerix-addon/terramity_guns.toml");

    @Test
    void theBundledDefaultIsWrittenWhenMissingThenEditsAreRead() throws Exception {
        Files.deleteIfExists(FILE);
        GunConfig.init();
        try (InputStream bundled = GunConfig.class.getResourceAsStream("/galnerix/addon/terramity_guns_default.toml")) {
            assertEquals(new String(bundled.readAllBytes()), Files.readString(FILE));
        }
        // Base value, since the bundled default leaves blunderbuss damage unchanged.
        assertEquals(10.0, GunConfig.damage(10, "blunderbuss"));
        long before = Files.getLastModifiedTime(FILE).toMillis();
        Files.writeString(FILE, "[defaults]\ndamage_multiplier = 2\n[blunderbuss]\nfire_rate_multiplier = 4\n");
        Files.setLastModifiedTime(FILE, FileTime.fromMillis(before + 1000));
        Thread.sleep(2100);
        assertEquals(20.0, GunConfig.damage(10, "blunderbuss"));
        assertEquals(5, GunConfig.fireCooldown(20, "blunderbuss"));
    }
}
