package net.minecraft.world.item;

import net.minecraftforge.common.ToolActions;

/** Stand-in de l'epee de Minecraft. */
public class SwordItem extends Item {

    public SwordItem(String id, int maxDamage) {
        super(id, maxDamage, ToolActions.SWORD_SWEEP);
    }
}
