/*
 * Adjusts Terramity gun stats (damage, magazine size, fire and reload delays, projectile speed,
 * spread), plus the matching GeckoLib animation speed and sound pitch, from a TOML-like file.
 * Every public hook takes the original value and a gun id, reads the current Snapshot through
 * get(), and returns the original value if anything throws. get() rereads the file at most every
 * CHECK_INTERVAL_MS, and only when its modification time changed. init() must run first: it tries
 * to register the same settings with Forge, and whether that succeeded decides if get() writes a
 * default file itself.
 */
package galnerix.addon;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Reglages des armes de Terramity : degats, taille du chargeur, cadence,
 * vitesse de rechargement, vitesse des projectiles et dispersion.
 *
 * Fichier de configuration config/galnerix-addon/terramity_guns.toml : cree par defaut
 * s'il manque (hors config declaree a Forge), et recharge automatiquement
 * apres chaque modification.
 *
 * Toute erreur sur la config se traduit par les valeurs d'origine.
 */
public final class GunConfig {

    private static final String FOLDER = "config/galnerix-addon";

    private static final String FILE = "terramity_guns.toml";

    /**
     * The same file as FOLDER/FILE, given relative to Forge's config folder, so the Forge-managed
     * file and the one parsed here are one file.
     */
    private static final String FORGE_FILE_NAME = "galnerix-addon/terramity_guns.toml";

    private static final String DEFAULT_RESOURCE = "/galnerix/addon/terramity_guns_default.toml";

    /**
     * Throttle for get(): within 2000 ms of the last check the cached snapshot is returned without
     * touching the disk.
     */
    private static final long CHECK_INTERVAL_MS = 2000L;

    /** Identifiants internes des armes de Terramity. */
    private static final String[] GUN_IDS = {
            "advanced_automatic_rifle", "advanced_burst_rifle", "advanced_pistol", "anti_material_rifle",
            "antimatter_rifle", "asphodel", "basic_pistol", "basic_rifle", "big_iron", "blasphemic_rapture",
            "blunderbuss", "celestial_sixty", "conductite_laser_rifle", "cosmic_storm", "davy_jones",
            "divine_intervention", "elite_rifle", "five_thousand_magnum", "flare_gun", "flintlock_pistol",
            "fortunes_favor", "gaias_tempest", "hellfire_flurry", "meteor_gun", "nihility",
            "olympus", "onyx_storm", "plague_pistol", "plaguebringer", "pump_action_shotgun",
            "requiem", "rocket_launcher", "sawed_off_shotgun", "six_shooter", "stairway_to_heaven",
            "suppressed_advanced_pistol", "titanomachy", "vulcan"
    };

    /**
     * Display names used as Forge section comments. This array and GUN_MAGAZINE must stay aligned
     * with GUN_IDS index by index, because registerForgeConfig reads all three with the same
     * index.
     */
    private static final String[] GUN_NAMES = {
            "Advanced Automatic Rifle", "Advanced Burst Rifle", "Advanced Pistol", "Anti-Material Rifle",
            "Antimatter Rifle", "Asphodel", "Basic Pistol", "Basic Rifle", "Big Iron", "Blasphemic Rapture",
            "Blunderbuss", "Celestial 60", "Conductite Laser Rifle", "Cosmic Storm", "Davy Jones",
            "Divine Intervention", "Elite Rifle", "5000 Magnum", "Flare Gun", "Flintlock Pistol",
            "Fortune's Favor", "§aGaia's Tempest", "Hellfire Flurry", "MeteorGun", "Nihility",
            "Olympus", "Onyx Storm", "§aPlague Pistol", "Plaguebringer", "Pump Action Shotgun",
            "Requiem", "Rocket Launcher", "Sawed Off Shotgun", "Six Shooter", "§6Stairway to Heaven",
            "Suppressed Advanced Pistol", "Titanomachy", "Vulcan"
    };

    /** Taille du chargeur d'origine de chaque arme (0 = reglage du chargeur non propose). */
    private static final int[] GUN_MAGAZINE = {
            30, 30, 15, 4, 5, 2, 5, 5, 4, 0,
            8, 60, 100, 12, 4, 7, 5, 4, 0, 0,
            4, 50, 6, 0, 45,
            7, 5, 7, 7, 5,
            7, 0,
            2, 6, 200,
            15, 35, 27
    };

    /**
     * Guards the reload in get(), so only one thread reads or writes the file at a time.
     */
    private static final Object LOCK = new Object();

    /**
     * Null until the first get(); after that it always holds a snapshot, possibly Snapshot.EMPTY
     * when reading failed.
     */
    private static volatile Snapshot snapshot = null;

    private static volatile long lastCheck = 0L;

    /** Vrai si la config a ete declaree a Forge (interface Configured) avec succes. */
    private static volatile boolean forgeRegistered = false;

    /**
     * One-shot flag: logError prints only the first config error, so a broken file does not flood
     * the log on every shot.
     */
    private static boolean errorLogged = false;

    private static boolean animErrorLogged = false;

    /**
     * Methode setAnimationSpeed(double) de GeckoLib, trouvee sur le gun puis
     * mise en cache (NO_SETTER = absente, on ne la recherche pas a chaque tir).
     */
    private static final Map<Class<?>, Method> SPEED_SETTERS = new ConcurrentHashMap<>();

    /**
     * Sentinel value cached for classes without setAnimationSpeed, since ConcurrentHashMap cannot
     * store null values.
     */
    private static final Method NO_SETTER;

    static {
        Method none = null;
        try {
            none = Object.class.getMethod("hashCode");
        } catch (Exception e) {
            // impossible en pratique
        }
        NO_SETTER = none;
    }

    private GunConfig() {
    }

    private static final class Snapshot {

        /**
         * An empty snapshot makes every lookup return null, so valid() yields 1 and all
         * multipliers stay neutral.
         */
        static final Snapshot EMPTY = new Snapshot(0L, new HashMap<>());

        final long modified;

        /**
         * Section name to key to value. Section names and keys are stored lowercased, so lookups
         * match only lowercase gun ids and keys.
         */
        final Map<String, Map<String, Double>> sections;

        Snapshot(long modified, Map<String, Map<String, Double>> sections) {
            this.modified = modified;
            this.sections = sections;
        }

        Double get(String section, String key) {
            Map<String, Double> values = sections.get(section);
            return values == null ? null : values.get(key);
        }
    }

    /** Declare la config a Forge et charge le fichier. */
    public static void init() {
        try {
            // Must happen before get() below, because get() checks forgeRegistered to decide
            // whether to create the default file itself.
            registerForgeConfig();
            forgeRegistered = true;
            System.out.println("[galnerix-addon] Config des armes Terramity declaree a Forge"
                    + " (visible dans Configured, sous Terramity) : " + FOLDER
                    + "/" + FILE);
        } catch (Throwable throwable) {
            forgeRegistered = false;
            System.err.println("[galnerix-addon] Declaration de la config a Forge impossible ("
                    + throwable + ") : config autonome, sans interface Configured : "
                    + Path.of(FOLDER, FILE).toAbsolutePath());
        }
        try {
            Snapshot snapshot = get();
            System.out.println("[galnerix-addon] Config des armes Terramity : "
                    + snapshot.sections.size() + " sections lues");
        } catch (Throwable throwable) {
            logError(throwable);
        }
    }

    /** Degats d'un projectile, multiplies par damage_multiplier. */
    public static double damage(double value, String gunId) {
        try {
            // Effective multiplier is defaults × gun value. For example, defaults 2.0 and gun 1.5
            // give 10 damage × 3.0 = 30.
            return value * multiplier(gunId, "damage_multiplier", false);
        } catch (Throwable throwable) {
            logError(throwable);
            return value;
        }
    }

    /**
     * Remplace la taille du chargeur par magazine_size si elle est valide
     * (arrondie a l'entier inferieur, plafonnee a 100000).
     */
    public static double magazine(double value, String gunId) {
        try {
            Double size = get().get(gunId, "magazine_size");
            // A missing, NaN or below-1 value keeps the original size. Infinity passes this check
            // and is then capped by the min below.
            if (size == null || size.isNaN() || size < 1) {
                return value;
            }
            // Fractions are dropped, so 7.9 gives 7. Values above 100000 are capped to it, the
            // same upper bound declared to Forge.
            return Math.min(Math.floor(size), 100_000);
        } catch (Throwable throwable) {
            logError(throwable);
            return value;
        }
    }

    /** Delai entre deux tirs. */
    public static int fireCooldown(int ticks, String gunId) {
        try {
            return scaleTicks(ticks, multiplier(gunId, "fire_rate_multiplier", false));
        } catch (Throwable throwable) {
            logError(throwable);
            return ticks;
        }
    }

    /** Duree du rechargement. */
    public static int reloadCooldown(int ticks, String gunId) {
        try {
            return scaleTicks(ticks, multiplier(gunId, "reload_speed_multiplier", false));
        } catch (Throwable throwable) {
            logError(throwable);
            return ticks;
        }
    }

    /** Vitesse initiale d'un projectile. */
    public static float speed(float value, String gunId) {
        try {
            return (float) (value * multiplier(gunId, "projectile_speed_multiplier", false));
        } catch (Throwable throwable) {
            logError(throwable);
            return value;
        }
    }

    /** Dispersion d'un tir. */
    public static float inaccuracy(float value, String gunId) {
        try {
            // Only inaccuracy allows zero, so a multiplier of 0 gives shots with no spread. For
            // the other settings valid() treats 0 as 1.
            return (float) (value * multiplier(gunId, "inaccuracy_multiplier", true));
        } catch (Throwable throwable) {
            logError(throwable);
            return value;
        }
    }

    /**
     * Synchronise la vitesse des animations GeckoLib (rechargement et tir) avec
     * les multiplicateurs de rechargement et de cadence.
     */
    public static void animate(Object gun, String controller, String gunId) {
        try {
            if (gun == null || controller == null) {
                return;
            }
            double multiplier = 1.0;
            // Checked before the fire test, so a controller whose name starts with "fire" and also
            // contains "reload" follows the reload multiplier. Any other controller is set to 1.0.
            if (controller.contains("reload")) {
                multiplier = multiplier(gunId, "reload_speed_multiplier", false);
            } else if (controller.startsWith("fire")) {
                multiplier = multiplier(gunId, "fire_rate_multiplier", false);
            }
            Method setter = speedSetter(gun.getClass());
            if (setter != null) {
                // The boxed double argument works for setters taking either double or Double.
                setter.invoke(gun, multiplier);
            }
        } catch (Throwable throwable) {
            if (!animErrorLogged) {
                animErrorLogged = true;
                System.err.println("[galnerix-addon] ERREUR synchronisation des animations d'armes : " + throwable);
            }
        }
    }

    /** Cherche setAnimationSpeed(double) sur la classe ; le resultat est mis en cache. */
    private static Method speedSetter(Class<?> type) {
        Method cached = SPEED_SETTERS.get(type);
        if (cached != null) {
            // Classes already searched are never scanned again. A cached NO_SETTER is turned back
            // into null for the caller.
            return cached == NO_SETTER ? null : cached;
        }
        Method found = null;
        StringBuilder candidates = new StringBuilder();
        for (Method method : type.getMethods()) {
            // Collects every method whose name contains "speed" only for the diagnostic message
            // printed when no setter matches.
            if (method.getName().toLowerCase().contains("speed")) {
                candidates.append(' ').append(method.getName()).append(Arrays.toString(method.getParameterTypes()));
            }
            if (found == null && method.getName().equals("setAnimationSpeed") && method.getParameterCount() == 1
                    && (method.getParameterTypes()[0] == double.class
                    || method.getParameterTypes()[0] == Double.class)) {
                found = method;
            }
        }
        if (found == null) {
            System.err.println("[galnerix-addon] GeckoLib : setAnimationSpeed(double) introuvable sur "
                    + type.getName() + " (methodes de vitesse :" + candidates + ") : animations non synchronisees");
        }
        // Results are cached per class, so the "not found" message is printed once per gun class.
        SPEED_SETTERS.put(type, found == null ? NO_SETTER : found);
        return found;
    }

    /** Tonalite du son de rechargement, suivant la vitesse de rechargement. */
    public static float reloadPitch(float base, String gunId) {
        try {
            return scalePitch(base, multiplier(gunId, "reload_speed_multiplier", false));
        } catch (Throwable throwable) {
            logError(throwable);
            return base;
        }
    }

    /** Tonalite du son de tir : coherente avec la cadence. */
    public static float firePitch(float base, String gunId) {
        try {
            return scalePitch(base, multiplier(gunId, "fire_rate_multiplier", false));
        } catch (Throwable throwable) {
            logError(throwable);
            return base;
        }
    }

    private static float scalePitch(float base, double multiplier) {
        // A neutral multiplier returns the base unchanged, even when it lies outside the 0.5–2
        // clamp applied below.
        if (multiplier == 1D) {
            return base;
        }
        // The pitch is clamped to 0.5–2. For example, base 1.2 with multiplier 3 gives 3.6,
        // clamped to 2.0.
        return (float) Math.max(0.5D, Math.min(2D, base * multiplier));
    }

    private static int scaleTicks(int ticks, double multiplier) {
        // Zero or negative tick values pass through unchanged, as does a neutral multiplier.
        if (ticks <= 0 || multiplier == 1D) {
            return ticks;
        }
        // A multiplier above 1 shortens the delay. 20 ticks with 2.0 gives 10. With 50.0 the
        // result 0.4 rounds to 0 and is raised to 1 tick, so a cooldown never collapses to zero.
        return Math.max(1, (int) Math.round(ticks / multiplier));
    }

    /** Multiplicateur final : la valeur specifique a l'arme multiplie celle des defauts. */
    private static double multiplier(String gunId, String key, boolean zeroAllowed) {
        Snapshot snapshot = get();
        // A missing section or key counts as 1, so a gun-only value or a defaults-only value still
        // applies alone.
        return valid(snapshot.get("defaults", key), zeroAllowed) * valid(snapshot.get(gunId, key), zeroAllowed);
    }

    private static double valid(Double value, boolean zeroAllowed) {
        // Rejects absent, NaN, infinite and negative values. The Forge ranges are not enforced
        // here, so a hand-edited 5000 passes through.
        if (value == null || value.isNaN() || value.isInfinite() || value < 0) {
            return 1D;
        }
        if (value == 0D && !zeroAllowed) {
            return 1D;
        }
        return value;
    }

    /** Valeurs courantes de la config, rechargees des qu'elle est modifiee (au plus toutes les 2 s). */
    private static Snapshot get() {
        long now = System.currentTimeMillis();
        Snapshot current = snapshot;
        // Lock-free fast path over the volatile fields. The same test is repeated inside the lock,
        // because another thread may have reloaded in between.
        if (current != null && now - lastCheck < CHECK_INTERVAL_MS) {
            return current;
        }
        synchronized (LOCK) {
            current = snapshot;
            if (current != null && now - lastCheck < CHECK_INTERVAL_MS) {
                return current;
            }
            // Set before any disk access, so a failed read is not retried for CHECK_INTERVAL_MS.
            lastCheck = now;
            try {
                Path file = Path.of(FOLDER, FILE);
                if (!Files.exists(file)) {
                    // When Forge owns the config, creating the file is left to it. Until the file
                    // exists, the previous or empty snapshot is used.
                    if (forgeRegistered) {
                        return current == null ? Snapshot.EMPTY : current;
                    }
                    writeDefault(file);
                }
                long modified = Files.getLastModifiedTime(file).toMillis();
                // The file is parsed again only when its modification time differs from the one
                // the current snapshot was built from.
                if (current == null || current.modified != modified) {
                    boolean reload = current != null;
                    current = parse(file, modified);
                    snapshot = current;
                    if (reload) {
                        System.out.println("[galnerix-addon] Config des armes Terramity rechargee");
                    }
                }
            } catch (Throwable throwable) {
                logError(throwable);
                // After an error an existing snapshot is kept. Only on the very first load does
                // this fall back to the empty, neutral snapshot.
                if (current == null) {
                    current = Snapshot.EMPTY;
                    snapshot = current;
                }
            }
            return current;
        }
    }

    private static void writeDefault(Path file) throws Exception {
        Files.createDirectories(file.getParent());
        // Copies the bundled default file byte for byte. A missing resource throws, and get() then
        // reports the error.
        try (InputStream in = GunConfig.class.getResourceAsStream(DEFAULT_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("ressource par defaut introuvable : " + DEFAULT_RESOURCE);
            }
            Files.write(file, in.readAllBytes());
        }
        System.out.println("[galnerix-addon] Config des armes Terramity creee : " + file.toAbsolutePath());
    }

    private static Snapshot parse(Path file, long modified) throws Exception {
        Map<String, Map<String, Double>> sections = new HashMap<>();
        Map<String, Double> current = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            // Everything after the first '#' is dropped, including a '#' inside a value.
            int comment = line.indexOf('#');
            if (comment >= 0) {
                line = line.substring(0, comment);
            }
            String trimmed = line.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                // Repeated section headers merge into the same map, and for a repeated key the
                // later line wins.
                current = sections.computeIfAbsent(trimmed.substring(1, trimmed.length() - 1).trim().toLowerCase(),
                        name -> new HashMap<>());
                continue;
            }
            int equals = trimmed.indexOf('=');
            // Lines before the first section header, and lines with no key before '=', are
            // ignored.
            if (equals > 0 && current != null) {
                String key = trimmed.substring(0, equals).trim().toLowerCase();
                try {
                    // Only numeric values are kept. Anything Double.parseDouble rejects, such as a
                    // quoted string or a boolean, is silently skipped.
                    current.put(key, Double.parseDouble(trimmed.substring(equals + 1).trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new Snapshot(modified, sections);
    }

    /** Declare la config a Forge par reflexion. */
    private static void registerForgeConfig() throws Exception {
        // All Forge types are looked up by name. Any missing class or method throws here, and
        // init() then falls back to the standalone file.
        Class<?> builderType = Class.forName("net.minecraftforge.common.ForgeConfigSpec$Builder");
        Object builder = builderType.getConstructor().newInstance();

        Method comment = builderType.getMethod("comment", String.class);
        Method push = builderType.getMethod("push", String.class);
        Method pop = builderType.getMethod("pop");
        Method defineDouble = builderType.getMethod("defineInRange", String.class, double.class, double.class, double.class);
        Method defineInt = builderType.getMethod("defineInRange", String.class, int.class, int.class, int.class);
        Method builderBuild = builderType.getMethod("build");

        // In Forge's builder a comment applies to the next pushed section or defined value, so
        // each comment call must come right before its push or define.
        comment.invoke(builder, "Reglages communs a toutes les armes. Se multiplient avec ceux de chaque arme.");
        push.invoke(builder, "defaults");
        defineMultipliers(builder, comment, defineDouble);
        pop.invoke(builder);

        for (int i = 0; i < GUN_IDS.length; i++) {
            comment.invoke(builder, GUN_NAMES[i]);
            push.invoke(builder, GUN_IDS[i]);
            // A magazine size of 0 in GUN_MAGAZINE means the key is not declared for that gun.
            // Such guns only get the multipliers.
            if (GUN_MAGAZINE[i] > 0) {
                comment.invoke(builder, "Taille du chargeur (original : " + GUN_MAGAZINE[i] + "). Nombre entier >= 1.");
                defineInt.invoke(builder, "magazine_size", GUN_MAGAZINE[i], 1, 100_000);
            }
            defineMultipliers(builder, comment, defineDouble);
            pop.invoke(builder);
        }

        Object spec = builderBuild.invoke(builder);

        Class<?> typeEnum = Class.forName("net.minecraftforge.fml.config.ModConfig$Type");
        Object type = null;
        // Matches the enum constant by name, so no compile-time reference to ModConfig.Type is
        // needed.
        for (Object candidate : typeEnum.getEnumConstants()) {
            if (candidate.toString().equals("COMMON")) {
                type = candidate;
            }
        }
        if (type == null) {
            throw new IllegalStateException("ModConfig.Type.COMMON introuvable");
        }

        Class<?> loadingContext = Class.forName("net.minecraftforge.fml.ModLoadingContext");
        Object context = loadingContext.getMethod("get").invoke(null);
        Class<?> specType = Class.forName("net.minecraftforge.fml.config.IConfigSpec");
        // Registers the spec as a COMMON config under FORGE_FILE_NAME, relative to Forge's config
        // folder.
        loadingContext.getMethod("registerConfig", typeEnum, specType, String.class)
                .invoke(context, type, spec, FORGE_FILE_NAME);
    }

    private static void defineMultipliers(Object builder, Method comment, Method defineDouble) throws Exception {
        comment.invoke(builder, "Multiplicateur de degats (2.0 = deux fois plus de degats).");
        // Each setting defaults to 1.0 (neutral). The minimum and maximum given here are checked
        // only by Forge; parse() and valid() do not apply them.
        defineDouble.invoke(builder, "damage_multiplier", 1.0, 0.01, 1000.0);
        comment.invoke(builder, "Cadence de tir (2.0 = deux fois plus rapide : temps entre deux tirs divise par 2).");
        defineDouble.invoke(builder, "fire_rate_multiplier", 1.0, 0.05, 50.0);
        comment.invoke(builder, "Vitesse de rechargement (2.0 = deux fois plus rapide : duree divisee par 2).");
        defineDouble.invoke(builder, "reload_speed_multiplier", 1.0, 0.05, 50.0);
        comment.invoke(builder, "Vitesse des projectiles (les degats d'une balle augmentent aussi avec sa vitesse).");
        defineDouble.invoke(builder, "projectile_speed_multiplier", 1.0, 0.05, 20.0);
        comment.invoke(builder, "Dispersion des tirs (0.5 = deux fois moins de dispersion, 0 = tirs parfaitement droits).");
        // The only setting whose minimum is 0, matching the zeroAllowed flag that inaccuracy()
        // passes to multiplier().
        defineDouble.invoke(builder, "inaccuracy_multiplier", 1.0, 0.0, 20.0);
    }

    private static void logError(Throwable throwable) {
        if (errorLogged) {
            return;
        }
        errorLogged = true;
        System.err.println("[galnerix-addon] ERREUR config des armes Terramity (valeurs d'origine utilisees) : " + throwable);
    }
}
