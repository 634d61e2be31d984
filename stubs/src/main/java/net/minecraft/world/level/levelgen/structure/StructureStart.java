package net.minecraft.world.level.levelgen.structure;

import java.util.List;

/** Stand-in d'une structure placee de Minecraft : les boites de ses pieces. */
public class StructureStart {

    private final List<BoundingBox> pieces;

    public StructureStart(BoundingBox... pieces) {
        this.pieces = List.of(pieces);
    }

    public List<BoundingBox> getPieces() {
        return pieces;
    }
}
