/*
 * Checks the gun config in stages that share one file on disk, which is why the order is forced.
 * Order 1 deletes the file and has init() let Forge write it, expecting 39 section headers. Order
 * 2 rewrites the file with a later timestamp. It expects the edit to show only after a re-check
 * interval, with each stat equal to base × defaults multiplier × gun multiplier. The Order 3 tests
 * rely on that edited file to check animation speed, sound pitch, the magazine cap and invalid
 * values.
 */
package galnerix.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import software.bernie.geckolib.core.animation.AnimationController;

/** Jobs 1 a 4 : la config declaree a Forge, puis les valeurs lues dans le fichier. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GunConfigTest {

    /**
     * A relative path, so the file is placed under the working directory of the test run.
     */
    private static final Path FILE = Path.of("config/galnerix-addon/terramity_guns.toml");

    @Test
    @Order(1)
    void initDeclaresTheConfigAndForgeWritesEveryGunSection() throws Exception {
        Files.deleteIfExists(FILE);
        GunConfig.init();
        String toml = Files.readString(FILE);
        // Counts lines starting with "[": one per section, defaults included.
        assertEquals(39, toml.lines().filter(line -> line.startsWith("[")).count());
        assertTrue(toml.contains("[defaults]") && toml.contains("[advanced_automatic_rifle]") && toml.contains("[vulcan]"));
        // La plage declaree a Forge va jusqu'au plafond de magazine().
        assertTrue(toml.contains("# Plage : 1 ~ 100000\nmagazine_size = 8"));
    }

    @Test
    @Order(2)
    void anEditIsSeenAfterTheCheckIntervalAndMultipliesDefaultsByTheGun() throws Exception {
        // A first read before the edit, so the following read still falls inside the check
        // interval.
        GunConfig.damage(10, "blunderbuss");
        long before = Files.getLastModifiedTime(FILE).toMillis();
        Files.writeString(FILE, String.join("\n", "[defaults]", "damage_multiplier = 2.0",
                "[blunderbuss]", "damage_multiplier = 1.5", "magazine_size = 12.7", "fire_rate_multiplier = 2",
                "reload_speed_multiplier = 0.5", "projectile_speed_multiplier = 1.5", "inaccuracy_multiplier = 0.5",
                "[big_iron]", "magazine_size = 250000", "fire_rate_multiplier = 50", "inaccuracy_multiplier = 0",
                "[flare_gun]", "magazine_size = 0.5", "damage_multiplier = -3", "fire_rate_multiplier = 0",
                "[six_shooter]", "magazine_size = NaN"));
        // Moves the modification time one second ahead so the edit is detectable even within the
        // same clock tick.
        Files.setLastModifiedTime(FILE, FileTime.fromMillis(before + 1000));
        // Still 10.0 because the file has not been re-read yet.
        assertEquals(10.0, GunConfig.damage(10, "blunderbuss"));
        // 2.1 s is the wait the test needs before the edit becomes visible.
        Thread.sleep(2100);
        // 10 × defaults 2.0 × blunderbuss 1.5 = 30.
        assertEquals(30.0, GunConfig.damage(10, "blunderbuss"), 1e-9);
        // magazine_size is an override, not a multiplier: 12.7 gives 12.0, so the fraction is
        // dropped.
        assertEquals(12.0, GunConfig.magazine(8, "blunderbuss"));
        // fire_rate_multiplier 2 halves the cooldown: 20 / 2 = 10 ticks.
        assertEquals(10, GunConfig.fireCooldown(20, "blunderbuss"));
        // reload_speed_multiplier 0.5 doubles the cooldown: 40 / 0.5 = 80 ticks.
        assertEquals(80, GunConfig.reloadCooldown(40, "blunderbuss"));
        assertEquals(3.0f, GunConfig.speed(2.0f, "blunderbuss"));
        assertEquals(0.5f, GunConfig.inaccuracy(1.0f, "blunderbuss"));
    }

    @Test
    @Order(3)
    void animationSpeedFollowsReloadAndFireRate() {
        AnimationController reload = new AnimationController();
        AnimationController fire = new AnimationController();
        AnimationController idle = new AnimationController();
        GunConfig.animate(reload, "reload", "blunderbuss");
        GunConfig.animate(fire, "fire", "blunderbuss");
        GunConfig.animate(idle, "idle", "blunderbuss");
        // Reload runs at reload speed 0.5 and fire at fire rate 2; any other animation name stays
        // at 1.
        assertEquals(0.5, reload.getAnimationSpeed());
        assertEquals(2.0, fire.getAnimationSpeed());
        assertEquals(1.0, idle.getAnimationSpeed());
    }

    @Test
    @Order(3)
    void soundPitchFollowsReloadAndFireRate() {
        // Pitch scales like the animations: 1.2 × 0.5 = 0.6 and 0.8 × 2 = 1.6.
        assertEquals(0.6f, GunConfig.reloadPitch(1.2f, "blunderbuss"), 1e-6);
        assertEquals(1.6f, GunConfig.firePitch(0.8f, "blunderbuss"), 1e-6);
    }

    @Test
    @Order(3)
    void magazineOverrideCooldownFloorAndInvalidValues() {
        // 250000 is capped at 100000, the top of the declared range; 0.5 and NaN are invalid and
        // leave the base magazine.
        assertEquals(100_000.0, GunConfig.magazine(4, "big_iron"));
        assertEquals(8.0, GunConfig.magazine(8, "flare_gun"));
        assertEquals(6.0, GunConfig.magazine(6, "six_shooter"));
        // 20 / 50 would be 0.4, but the fire cooldown floor is 1 tick; a reload base of 0 stays 0.
        assertEquals(1, GunConfig.fireCooldown(20, "big_iron"));
        assertEquals(0, GunConfig.reloadCooldown(0, "blunderbuss"));
        // Dispersion : zero garde ; ailleurs zero et negatif valent 1.
        assertEquals(0f, GunConfig.inaccuracy(1.0f, "big_iron"));
        // flare_gun's -3 damage falls back to 1, so only defaults 2.0 applies; its fire rate 0
        // likewise leaves 20.
        assertEquals(20.0, GunConfig.damage(10, "flare_gun"));
        assertEquals(20, GunConfig.fireCooldown(20, "flare_gun"));
        // Tonalite bornee a 0.5..2.0, sauf multiplicateur neutre.
        assertEquals(2.0f, GunConfig.firePitch(1.0f, "big_iron"));
        assertEquals(3.0f, GunConfig.firePitch(3.0f, "vulcan"));
    }
}
