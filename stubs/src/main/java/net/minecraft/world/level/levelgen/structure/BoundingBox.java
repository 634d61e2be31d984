package net.minecraft.world.level.levelgen.structure;

/** Stand-in de la boite englobante de Minecraft (coordonnees de blocs incluses). */
public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
}
