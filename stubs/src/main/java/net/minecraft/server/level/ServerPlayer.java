package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in du joueur cote serveur de Minecraft, tel que le jeu patche le porte. */
public class ServerPlayer extends LivingEntity {

    /** Marque posee par le jeu patche : le crochet de mort confirmee est la. */
    public boolean galnerix$deathDurabilityHook;

    /** Ce que le joueur porte. */
    public final List<ItemStack> inventory = new ArrayList<>();

    public ServerPlayer(Level level) {
        super(level);
    }
}
