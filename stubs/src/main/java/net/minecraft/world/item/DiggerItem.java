package net.minecraft.world.item;

import net.minecraftforge.common.ToolAction;

/** Stand-in de l'outil de minage de Minecraft (pioche, pelle, hache...). */
public class DiggerItem extends Item {

    public DiggerItem(String id, int maxDamage, ToolAction... actions) {
        super(id, maxDamage, actions);
    }
}
