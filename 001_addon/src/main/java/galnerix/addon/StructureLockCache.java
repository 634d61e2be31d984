package galnerix.addon;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import net.bananemdnsa.historystages.structure.ClusterBuilder;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Cache autour de ClusterBuilder.buildFor, la methode de
 * History Stages qui calcule les zones de blocage autour d'une structure.
 * Une structure qu'aucun stage ne reference (par identifiant ou par tag)
 * ne recoit aucune zone ; pour les autres, les zones calculees sont
 * reutilisees tant que les reglages et la liste des stages ne changent pas.
 * En cas d'erreur, le calcul d'origine est utilise.
 */
public final class StructureLockCache {

    private StructureLockCache() {
    }

    private static final class Built {

        final int padding;

        final int dimensionPadding;

        // Clusters ajoutes par ClusterBuilder, dans leur ordre d'origine.
        final List<Object> clusters;

        Built(int padding, int dimensionPadding, List<Object> clusters) {
            this.padding = padding;
            this.dimensionPadding = dimensionPadding;
            this.clusters = clusters;
        }
    }

    /** Clusters already built, per placed structure. */
    private static final Map<Object, Built> BUILT = new WeakHashMap<>();

    /**
     * Whether a structure holder is referenced by a stage; cleared together with
     * BUILT whenever the hashCode of the stage entries changes.
     */
    private static final Map<Object, Boolean> RELEVANT = new WeakHashMap<>();

    /**
     * The hashCode of the stage entry list as of the last clear. When it differs, both caches are
     * rebuilt.
     */
    private static int relevantSignature = 0;

    private static boolean errorLogged = false;

    private static boolean started = false;

    private static Method getStages;

    private static Method getIndividualStages;

    private static Method getStructures;

    public static void buildFor(StructureStart start, Holder.Reference holder, int padding, int dimensionPadding, List clusters) {
        try {
            if (!started) {
                started = true;
                System.out.println("[galnerix-addon] History Stages : cache des zones de structures actif");
            }
            // BUILT doubles as the lock for RELEVANT and relevantSignature, which are not
            // thread-safe on their own.
            synchronized (BUILT) {
                // The stage entries are re-read on every call, so a change to the stages takes
                // effect on the next structure.
                List<String> stages = stageEntries();
                int signature = stages.hashCode();
                if (signature != relevantSignature) {
                    RELEVANT.clear();
                    BUILT.clear();
                    relevantSignature = signature;
                }
                Boolean relevant = RELEVANT.get(holder);
                if (relevant == null) {
                    relevant = isReferenced(holder, stages);
                    RELEVANT.put(holder, relevant);
                }
                // An unreferenced structure gets no clusters at all and never reaches
                // ClusterBuilder.
                if (!relevant) {
                    return;
                }
                Built built = BUILT.get(start);
                // A cached result is reused only when both paddings match those it
                // was built with. Otherwise it is rebuilt and replaced.
                if (built != null && built.padding == padding && built.dimensionPadding == dimensionPadding) {
                    clusters.addAll(built.clusters);
                    return;
                }
                // Only the clusters this call appends (from index before onward) are cached, kept
                // as an immutable copy in their original order.
                int before = clusters.size();
                ClusterBuilder.buildFor(start, holder, padding, dimensionPadding, clusters);
                BUILT.put(start, new Built(padding, dimensionPadding,
                        List.copyOf(clusters.subList(before, clusters.size()))));
            }
        } catch (Throwable throwable) {
            if (!errorLogged) {
                errorLogged = true;
                System.err.println("[galnerix-addon] ERREUR cache des structures History Stages (calcul d'origine utilise) : " + throwable);
            }
            try {
                // If this fallback also fails, nothing more is added to clusters.
                ClusterBuilder.buildFor(start, holder, padding, dimensionPadding, clusters);
            } catch (Throwable alsoBroken) {
            }
        }
    }

    /** Structures referenced by the stages and the individual stages. */
    private static List<String> stageEntries() throws Exception {
        // The reflected methods are looked up once and reused on later calls.
        if (getStages == null) {
            Class<?> stageManager = Class.forName("net.bananemdnsa.historystages.data.StageManager");
            getStages = stageManager.getMethod("getStages");
            getIndividualStages = stageManager.getMethod("getIndividualStages");
            getStructures = Class.forName("net.bananemdnsa.historystages.data.StageEntry").getMethod("getStructures");
        }
        List<String> entries = new ArrayList<>();
        for (Method source : new Method[]{getStages, getIndividualStages}) {
            Object all = source.invoke(null);
            // A source that does not return a Map, or an entry whose structures are not a
            // Collection, is skipped without error. Null structures are skipped too.
            if (!(all instanceof Map)) {
                continue;
            }
            for (Object entry : ((Map<?, ?>) all).values()) {
                Object structures = getStructures.invoke(entry);
                if (!(structures instanceof Collection)) {
                    continue;
                }
                for (Object structure : (Collection<?>) structures) {
                    if (structure != null) {
                        entries.add(structure.toString());
                    }
                }
            }
        }
        return entries;
    }

    /**
     * True if an entry names the structure's id, or one of its tags prefixed with '#'.
     */
    private static boolean isReferenced(Object holder, List<String> entries) throws Exception {
        // No entries means nothing can match, so the reflective lookups on the holder are skipped.
        if (entries.isEmpty()) {
            return false;
        }
        Set<String> ids = new HashSet<>();
        Set<String> tags = new HashSet<>();
        Object key = holder.getClass().getMethod("m_203543_").invoke(holder);
        if (key instanceof Optional && ((Optional<?>) key).isPresent()) {
            Object resource = ((Optional<?>) key).get();
            ids.add(String.valueOf(resource.getClass().getMethod("m_135782_").invoke(resource)));
        }
        Object tagged = holder.getClass().getMethod("m_203616_").invoke(holder);
        if (tagged instanceof Stream) {
            for (Object tagKey : ((Stream<?>) tagged).toArray()) {
                tags.add(String.valueOf(tagKey.getClass().getMethod("f_203868_").invoke(tagKey)));
            }
        }
        // Entries starting with '#' are compared, without the '#', to the tag set, and the other
        // entries to the id set. An empty entry never matches.
        for (String blocker : entries) {
            if (blocker.isEmpty()) {
                continue;
            }
            if (blocker.startsWith("#")) {
                if (!tags.contains(blocker.substring(1))) {
                    continue;
                }
            } else if (!ids.contains(blocker)) {
                continue;
            }
            return true;
        }
        return false;
    }
}
