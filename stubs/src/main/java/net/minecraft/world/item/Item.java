package net.minecraft.world.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import java.util.Set;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.common.ToolAction;

/**
 * Stand-in de l'Item de Minecraft (le jeu n'est pas ici) : identifiant, durabilite maximale
 * (0 = sans durabilite), actions d'outil et modificateurs d'attributs en main principale.
 */
public class Item {

    private final String id;

    private final int maxDamage;

    private final Set<ToolAction> actions;

    /** Modificateurs d'attributs portes en main principale. */
    public final Multimap<Attribute, Double> mainHandModifiers = HashMultimap.create();

    public Item(String id) {
        this(id, 0);
    }

    public Item(String id, int maxDamage, ToolAction... actions) {
        this.id = id;
        this.maxDamage = maxDamage;
        this.actions = Set.of(actions);
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public boolean canPerformAction(ToolAction action) {
        return actions.contains(action);
    }

    @Override
    public String toString() {
        return id;
    }
}
