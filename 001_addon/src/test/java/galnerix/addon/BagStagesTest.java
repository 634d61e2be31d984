/*
 * Checks that filtering bag loot drops any stack whose item is listed by an unreached stage, and
 * that a filter which removes nothing returns the very same collection. Both tests share the
 * static StageManager table, so the second test removes the entry the first one adds instead of
 * relying on test order.
 */
package galnerix.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collection;
import java.util.List;
import net.bananemdnsa.historystages.data.StageEntry;
import net.bananemdnsa.historystages.data.StageManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 6 : le butin des sacs perd les objets dont le stage n'est pas atteint. */
class BagStagesTest {

    private final ServerPlayer player = new ServerPlayer(null);

    private final ItemStack gem = new ItemStack(new Item("test:gem"));

    private final ItemStack apple = new ItemStack(new Item("test:apple"));

    @Test
    void lockedItemsLeaveTheBag() {
        // The stage bag_gem is registered but never unlocked, so the gem counts as locked for this
        // player.
        StageManager.getStages().put("bag_gem", new StageEntry(List.of("test:gem"), List.of()));
        assertEquals(List.of(apple), BagStages.filter(List.of(gem, apple), player));
    }

    @Test
    void aFilterThatRemovesNothingGivesBackTheSameCollection() {
        StageManager.getStages().remove("bag_gem");
        Collection<ItemStack> loot = List.of(gem, apple);
        // assertSame checks identity rather than equal contents, so returning a copy would fail.
        assertSame(loot, BagStages.filter(loot, player));
    }
}
