package net.minecraft.world.item;

/** Stand-in de l'item de bloc de Minecraft. */
public class BlockItem extends Item {

    public BlockItem(String id) {
        super(id);
    }
}
