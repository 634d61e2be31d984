package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.common.ToolAction;

/** Stand-in de l'ItemStack de Minecraft : un item et ses degats (durabilite perdue). */
public class ItemStack {

    private final Item item;

    private int damage;

    public ItemStack(Item item) {
        this.item = item;
    }

    /** getItem. */
    public Item m_41720_() {
        return item;
    }

    public boolean canPerformAction(ToolAction action) {
        return item.canPerformAction(action);
    }

    /** getAttributeModifiers : MAINHAND est le seul emplacement tenu ici. */
    public Multimap<Attribute, Double> m_41638_(EquipmentSlot slot) {
        return item.mainHandModifiers;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = damage;
    }

    public int getMaxDamage() {
        return item.getMaxDamage();
    }

    @Override
    public String toString() {
        return item.toString();
    }
}
