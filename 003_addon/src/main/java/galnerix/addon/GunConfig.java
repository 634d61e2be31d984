package galnerix.addon;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Modifieur des caracteristiques d'armes Terramity, lu dans un fichier TOML
 * externe ({@code config/galnerix-addon/terramity_guns.toml}).
 *
 * <ul>
 *   <li>Le fichier TOML est verifie <b>au plus une fois toutes les
 *       {@code CHECK_INTERVAL_MS}</b> millisecondes, via un seul
 *       {@code Files.getLastModifiedTime}, pour qu'editer le TOML prenne
 *       effet a chaud sans redemarrage ; un re-parse complet n'a lieu que
 *       quand le timestamp change reellement.</li>
 *   <li>Chaque point d'entree ne fait ensuite qu'une recherche dans une map
 *       en memoire (champ non renseigne → multiplicateur neutre 1.0).</li>
 * </ul>
 *
 * Toute erreur (fichier mal forme, manquant, illisible, etc.) retombe sur la
 * valeur d'origine non modifiee.
 */
public final class GunConfig {
    private static final String FOLDER = "config/galnerix-addon";
    private static final String FILE = "terramity_guns.toml";
    private static final String DEFAULT_RESOURCE = "/galnerix/addon/terramity_guns_default.toml";

    /** Intervalle minimal entre deux verifications de mtime du TOML. */
    private static final long CHECK_INTERVAL_MS = 2000;

    private static final Object LOCK = new Object();

    private static volatile Snapshot snapshot = null;
    private static volatile long lastCheck = 0;

    /** Verrou anti-spam : une seule entree d'erreur par session. */
    private static boolean errorLogged = false;

    private GunConfig() {}

    /** Etat en memoire : mtime du fichier + table section -> (champ -> valeur). */
    private static final class Snapshot {
        /**
         * EMPTY has mtime 0, so once a real file becomes readable its mtime differs and it gets
         * parsed, logged as a reload.
         */
        static final Snapshot EMPTY = new Snapshot(0L, new HashMap<>());

        final long modified;
        final Map<String, Map<String, Double>> sections;

        Snapshot(long modified, Map<String, Map<String, Double>> sections) {
            this.modified = modified;
            this.sections = sections;
        }

        /** Valeur d'un champ pour une arme, ou {@code null} si non renseigne. */
        Double get(String section, String key) {
            Map<String, Double> s = sections.get(section);
            return s == null ? null : s.get(key);
        }
    }

    // =====================================================================
    // INITIALISATION
    // =====================================================================

    /**
     * Charge/cree la configuration des armes et affiche un resume de
     * chargement. Ne fait jamais planter : en cas d'erreur, {@link #get()}
     * retombe sur un snapshot vide.
     */
    public static void init() {
        try {
            Snapshot snap = get();
            System.out.println("[galnerix-addon] Config des armes Terramity : "
                    + Path.of(FOLDER, FILE).toAbsolutePath()
                    + " (" + snap.sections.size() + " sections)");
        } catch (Throwable t) {
            logError(t);
        }
    }

    // =====================================================================
    // POINTS D'ENTREE
    // =====================================================================

    /** Multiplie un degat de projectile de base. */
    public static double damage(double base, String gunId) {
        try {
            return base * multiplier(gunId, "damage_multiplier");
        } catch (Throwable t) {
            logError(t);
            return base;
        }
    }

    /**
     * Remplace la capacite de chargeur. Le champ de config est un
     * {@code magazine_size} absolu, pas un multiplicateur ; une valeur
     * absente ou inferieure a 1 laisse la capacite d'origine. Arrondi a
     * l'entier inferieur et plafonne a 100000.
     */
    public static double magazine(double base, String gunId) {
        try {
            Double v = get().get(gunId, "magazine_size");
            // The NaN test is needed because NaN < 1.0 is false. An infinite value passes here and
            // is capped by Math.min.
            if (v == null || Double.isNaN(v) || v < 1.0) return base;
            // For example, 12.7 becomes 12, and 250000 becomes 100000.
            return Math.min(Math.floor(v), 100000.0);
        } catch (Throwable t) {
            logError(t);
            return base;
        }
    }

    /** Mise a l'echelle d'une duree de recharge de tir individuelle en ticks. */
    public static int fireCooldown(int baseTicks, String gunId) {
        try {
            return scaleTicks(baseTicks, multiplier(gunId, "fire_rate_multiplier"));
        } catch (Throwable t) {
            logError(t);
            return baseTicks;
        }
    }

    /** Mise a l'echelle d'une duree de rechargement en ticks. */
    public static int reloadCooldown(int baseTicks, String gunId) {
        try {
            return scaleTicks(baseTicks, multiplier(gunId, "reload_speed_multiplier"));
        } catch (Throwable t) {
            logError(t);
            return baseTicks;
        }
    }

    /** Multiplie une vitesse de projectile. */
    public static float speed(float base, String gunId) {
        try {
            // The product is computed in double and narrowed back to float.
            return (float) (base * multiplier(gunId, "projectile_speed_multiplier"));
        } catch (Throwable t) {
            logError(t);
            return base;
        }
    }

    /** Multiplie une dispersion/inexactitude de tir. */
    public static float inaccuracy(float base, String gunId) {
        try {
            return (float) (base * multiplier(gunId, "inaccuracy_multiplier"));
        } catch (Throwable t) {
            logError(t);
            return base;
        }
    }

    // =====================================================================
    // OUTILS
    // =====================================================================

    /** Mise a l'echelle d'une duree en ticks : un multiplicateur plus grand
     *  raccourcit la duree. Multiplicateur neutre ou entree non positive =
     *  valeur inchangee ; sinon au moins 1 tick. */
    private static int scaleTicks(int base, double multiplier) {
        if (base <= 0 || multiplier == 1.0) return base;
        // For example, 20 ticks with multiplier 2.0 gives 10, and 20 ticks with 1.5 gives 13. With
        // 50.0, round(0.4) is 0, so the floor of 1 tick applies.
        return Math.max(1, (int) Math.round(base / multiplier));
    }

    /** Multiplicateur resolu pour un champ : celui de l'arme × defauts,
     *  chaque niveau absent ou invalide valant 1.0. */
    private static double multiplier(String gunId, String field) {
        Snapshot snap = get();
        // The two levels multiply. For example, defaults 2.0 and gun 1.5 give 3.0, and a
        // gun section alone with 0.5 gives 0.5.
        return valid(snap.get("defaults", field)) * valid(snap.get(gunId, field));
    }

    private static double valid(Double v) {
        // Because of this, callers always get a finite, strictly positive multiplier, which is
        // what scaleTicks relies on when it divides.
        return (v == null || Double.isNaN(v) || Double.isInfinite(v) || v <= 0.0) ? 1.0 : v;
    }

    // =====================================================================
    // ETAT (demarrage paresseux + rafraichissement a chaud a interval borne)
    // =====================================================================

    /** Config courante, rafraichie au plus une fois toutes CHECK_INTERVAL_MS. */
    private static Snapshot get() {
        long now = System.currentTimeMillis();
        Snapshot snap = snapshot;
        if (snap != null && now - lastCheck < CHECK_INTERVAL_MS) return snap;

        synchronized (LOCK) {
            // Validation double-checked sous le verrou (un thread concurrent
            // a pu deja recharger entre-temps).
            Snapshot current = snapshot;
            if (current != null && now - lastCheck < CHECK_INTERVAL_MS) return current;
            // The timestamp is set before touching the file, so a missing or unreadable file is
            // retried at most once every CHECK_INTERVAL_MS rather than on every call.
            lastCheck = now;

            try {
                Path path = Path.of(FOLDER, FILE);
                if (!Files.exists(path)) writeDefault(path);

                long modified = Files.getLastModifiedTime(path).toMillis();
                // A full re-parse happens only when the mtime differs from the cached one. An edit
                // that leaves the mtime unchanged is not seen.
                if (current == null || current.modified != modified) {
                    boolean reload = current != null;
                    current = parse(path, modified);
                    snapshot = current;
                    if (reload) System.out.println("[galnerix-addon] Config des armes Terramity rechargee");
                }
            } catch (Throwable t) {
                logError(t);
                // On failure the previous snapshot is kept, so a broken edit does not wipe a
                // working config. EMPTY is used only when nothing has loaded yet.
                if (current == null) {
                    current = Snapshot.EMPTY;
                    snapshot = current;
                }
            }
            return current;
        }
    }

    private static void writeDefault(Path path) throws Exception {
        Files.createDirectories(path.getParent());
        try (InputStream in = GunConfig.class.getResourceAsStream(DEFAULT_RESOURCE)) {
            // Without the bundled default the file is not created. get() then throws into its
            // catch and falls back to EMPTY.
            if (in == null) throw new IllegalStateException(
                    "ressource par defaut introuvable : " + DEFAULT_RESOURCE);
            Files.write(path, in.readAllBytes());
        }
        System.out.println("[galnerix-addon] Config des armes Terramity creee : " + path.toAbsolutePath());
    }

    /**
     * Parseur TOML minimal et tolerant : en-tetes {@code [section]} et lignes
     * {@code cle = nombre}, avec commentaires {@code #}. Les lignes non
     * reconnues, les cles hors section et les valeurs non numeriques sont
     * ignorees.
     */
    private static Snapshot parse(Path path, long modified) throws Exception {
        Map<String, Map<String, Double>> sections = new HashMap<>();
        Map<String, Double> current = null;

        for (String raw : Files.readAllLines(path, StandardCharsets.UTF_8)) {
            // Retirer tout commentaire de fin de ligne.
            int comment = raw.indexOf('#');
            // The cut happens at the first '#' anywhere in the line, including inside a section
            // header.
            String line = (comment < 0 ? raw : raw.substring(0, comment)).trim();
            if (line.isEmpty()) continue;

            if (line.startsWith("[") && line.endsWith("]")) {
                // Section names are lower-cased but gunId is looked up as given, so only a
                // lower-case gunId can match a section.
                String name = line.substring(1, line.length() - 1).trim().toLowerCase();
                // A repeated section merges into the existing map, and a later key with the same
                // name overwrites the earlier value.
                current = sections.computeIfAbsent(name, k -> new HashMap<>());
                continue;
            }

            int eq = line.indexOf('=');
            // Lines with no '=' or an empty key are skipped, as are keys that appear before the
            // first section header.
            if (eq <= 0 || current == null) continue;
            String key = line.substring(0, eq).trim().toLowerCase();
            try {
                // parseDouble also accepts forms such as "NaN" or "Infinity". These are stored
                // as-is and filtered out later by valid() or by magazine().
                double value = Double.parseDouble(line.substring(eq + 1).trim());
                current.put(key, value);
            } catch (NumberFormatException ignored) {
                // valeur non numerique : ignoree
            }
        }
        return new Snapshot(modified, sections);
    }

    private static void logError(Throwable t) {
        // Only the first error of the session is printed. Later, different errors are silent even
        // though they still fall back to the base value.
        if (errorLogged) return;
        errorLogged = true;
        System.err.println("[galnerix-addon] ERREUR config des armes Terramity (valeurs d'origine utilisees) : " + t);
    }
}
