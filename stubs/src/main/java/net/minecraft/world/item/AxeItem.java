package net.minecraft.world.item;

import net.minecraftforge.common.ToolActions;

/** Stand-in de la hache de Minecraft. */
public class AxeItem extends DiggerItem {

    public AxeItem(String id, int maxDamage) {
        super(id, maxDamage, ToolActions.AXE_DIG);
    }
}
