package net.bananemdnsa.historystages.data;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;

/**
 * Remplacement de History Stages (mod absent ici) : les stages globaux, atteints pour tout le
 * monde, et les stages individuels, atteints joueur par joueur.
 */
public final class StageManager {

    private static final Map<String, StageEntry> STAGES = new LinkedHashMap<>();

    private static final Map<String, StageEntry> INDIVIDUAL_STAGES = new LinkedHashMap<>();

    private static final Set<String> REACHED = new HashSet<>();

    private static final Map<ServerPlayer, Set<String>> REACHED_BY_PLAYER = new WeakHashMap<>();

    private StageManager() {
    }

    /** Stages globaux par nom (table modifiable). */
    public static Map<String, StageEntry> getStages() {
        return STAGES;
    }

    /** Stages individuels par nom (table modifiable). */
    public static Map<String, StageEntry> getIndividualStages() {
        return INDIVIDUAL_STAGES;
    }

    /** Debloque un stage : pour ce joueur s'il est individuel, sinon pour tous. */
    public static void unlock(String stage, ServerPlayer player) {
        if (INDIVIDUAL_STAGES.containsKey(stage)) {
            REACHED_BY_PLAYER.computeIfAbsent(player, p -> new HashSet<>()).add(stage);
        } else {
            REACHED.add(stage);
        }
    }

    public static boolean isReached(String stage, ServerPlayer player) {
        if (INDIVIDUAL_STAGES.containsKey(stage)) {
            return REACHED_BY_PLAYER.getOrDefault(player, Set.of()).contains(stage);
        }
        return REACHED.contains(stage);
    }
}
