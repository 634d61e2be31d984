package net.minecraft.world.item;

/** Stand-in du trident de Minecraft. */
public class TridentItem extends Item {

    public TridentItem(String id, int maxDamage) {
        super(id, maxDamage);
    }
}
