package io.redspace.ironsrpgtweaks.durability_module;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * Remplacement d'Iron's RPG Tweaks (mod absent ici) : a la mort d'un joueur, chaque objet a
 * durabilite qu'il porte perd un dixieme de sa durabilite maximale (au moins 1), sans casser.
 */
public final class DurabilityServerEvents {

    private static final int LOSS_PERCENT = 10;

    private DurabilityServerEvents() {
    }

    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        for (ItemStack stack : player.inventory) {
            int max = stack.getMaxDamage();
            if (max > 0) {
                int loss = Math.max(1, max * LOSS_PERCENT / 100);
                stack.setDamageValue(Math.min(max - 1, stack.getDamageValue() + loss));
            }
        }
    }
}
