package net.bananemdnsa.historystages.util;

import java.util.List;
import java.util.Map;
import net.bananemdnsa.historystages.data.StageEntry;
import net.bananemdnsa.historystages.data.StageManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Remplacement de History Stages (mod absent ici) : blocage des items par stage. */
public final class StageLockHelper {

    private StageLockHelper() {
    }

    /** Vrai tant qu'un stage qui liste l'item n'est pas atteint (globalement ou par ce joueur). */
    public static boolean isItemLockedForPlayer(ItemStack stack, ServerPlayer player) {
        String id = String.valueOf(stack.m_41720_());
        for (Map<String, StageEntry> stages : List.of(StageManager.getStages(), StageManager.getIndividualStages())) {
            for (Map.Entry<String, StageEntry> stage : stages.entrySet()) {
                if (stage.getValue().getItems().contains(id) && !StageManager.isReached(stage.getKey(), player)) {
                    return true;
                }
            }
        }
        return false;
    }
}
