package net.bananemdnsa.historystages.structure;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Remplacement de History Stages (mod absent ici) : zones de blocage autour d'une structure,
 * une par piece, elargie de padding a l'horizontale et de dimensionPadding a la verticale.
 */
public final class ClusterBuilder {

    private ClusterBuilder() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void buildFor(StructureStart start, Holder.Reference holder, int padding, int dimensionPadding, List clusters) {
        for (BoundingBox box : start.getPieces()) {
            clusters.add(new BoundingBox(box.minX() - padding, box.minY() - dimensionPadding, box.minZ() - padding,
                    box.maxX() + padding, box.maxY() + dimensionPadding, box.maxZ() + padding));
        }
    }
}
