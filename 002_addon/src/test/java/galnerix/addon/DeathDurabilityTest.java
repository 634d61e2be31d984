/*
 * Checks that allowed() refuses the death event and that afterDeathConfirmed applies the loss
 * once. A sword with 200 maximum takes 20 damage, a tenth of that maximum. allowed() stays false
 * afterwards, so another death event cannot add a second loss.
 */
package galnerix.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import org.junit.jupiter.api.Test;

/** Job 11 : la durabilite n'est perdue qu'a la mort confirmee, une seule fois. */
class DeathDurabilityTest {

    @Test
    void theFirstEventIsRefusedAndTheReplayAppliesTheLossOnce() {
        ServerPlayer player = new ServerPlayer(null);
        ItemStack sword = new ItemStack(new SwordItem("test:sword", 200));
        player.inventory.add(sword);
        assertFalse(DeathDurability.allowed());
        DeathDurability.afterDeathConfirmed(player, new DamageSource());
        assertEquals(20, sword.getDamageValue());
        assertFalse(DeathDurability.allowed());
    }
}
