package com.stal111.forbidden_arcanus.common.block.entity.forge.input;

import com.stal111.forbidden_arcanus.common.block.entity.forge.essence.EssenceType;
import java.util.Random;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Remplacement de Forbidden Arcanus (mod absent ici) : une entree de la forge, qui prend un item
 * pour une essence et en donne une quantite.
 */
public final class ItemInput {

    private final Item item;

    private final EssenceType type;

    private final int amount;

    public ItemInput(Item item, EssenceType type, int amount) {
        this.item = item;
        this.type = type;
        this.amount = amount;
    }

    public boolean canInput(EssenceType type, ItemStack stack) {
        return this.type == type && stack.m_41720_() == item;
    }

    /** Quantite d'essence donnee ; random n'est pas utilise ici. */
    public int getInputValue(EssenceType type, ItemStack stack, Random random) {
        return canInput(type, stack) ? amount : 0;
    }
}
