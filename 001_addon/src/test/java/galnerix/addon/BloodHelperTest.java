/*
 * Exercises weapon detection and the blood line added to item tooltips. isWeapon must accept
 * swords, items with a main-hand Attributes.f_22281_ modifier and the item passed as second
 * argument, and must reject diggers, block items and plain items, with checks in a fixed order.
 * tooltip must append a gray blood line only for items the forge registry takes as BLOOD input. It
 * reads that registry from the player's level, or from the client level when the player is null,
 * and must drop cached amounts when a new registry appears.
 */
package galnerix.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.stal111.forbidden_arcanus.common.block.entity.forge.essence.EssenceType;
import com.stal111.forbidden_arcanus.common.block.entity.forge.input.ItemInput;
import com.stal111.forbidden_arcanus.core.registry.FARegistries;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolActions;
import org.junit.jupiter.api.Test;

/** Jobs 8 et 9 : detection d'armes et ligne de sang de l'infobulle. */
class BloodHelperTest {

    /**
     * Only the item that level() registers as BLOOD input.
     */
    private final Item flesh = new Item("test:flesh");

    @Test
    void weaponDetection() {
        Item rod = new Item("test:rod");
        assertTrue(BloodHelper.isWeapon(new ItemStack(new SwordItem("test:sword", 100)), rod));
        assertFalse(BloodHelper.isWeapon(new ItemStack(new DiggerItem("test:pickaxe", 100)), rod));
        assertTrue(BloodHelper.isWeapon(new ItemStack(attacking(new Item("test:club"))), rod));
        assertFalse(BloodHelper.isWeapon(new ItemStack(new Item("test:stick")), rod));
        // The second argument is accepted even though it is a plain item with no modifier.
        assertTrue(BloodHelper.isWeapon(new ItemStack(rod), rod));
    }

    @Test
    void toolActionsComeBeforeTheDiggerAndBlockExclusionAndTheAttackModifierLast() {
        // A digger that has the SWORD_SWEEP tool action counts as a weapon, so tool actions are
        // checked before the digger exclusion.
        assertTrue(BloodHelper.isWeapon(new ItemStack(new DiggerItem("test:paxel", 100, ToolActions.SWORD_SWEEP)), null));
        // An attack modifier does not rescue a digger or a block item, which means the modifier
        // check comes last.
        assertFalse(BloodHelper.isWeapon(new ItemStack(attacking(new DiggerItem("test:drill", 100))), null));
        assertFalse(BloodHelper.isWeapon(new ItemStack(attacking(new BlockItem("test:spikes"))), null));
    }

    @Test
    void bloodLineForItemsTheForgeTakes() {
        Level level = level(40);
        List<?> lines = BloodHelper.tooltip(new ArrayList<>(List.of("chair")), new ItemStack(flesh), new ServerPlayer(level));
        // Index 1 because the blood line follows the existing line "chair".
        Component blood = (Component) lines.get(1);
        assertEquals("forbidden_arcanus.essence.blood: 40", blood.text);
        assertEquals(ChatFormatting.GRAY, blood.style);
        // Bread has no registry entry, so the list comes back unchanged.
        assertEquals(List.of("pain"), BloodHelper.tooltip(new ArrayList<>(List.of("pain")),
                new ItemStack(new Item("test:bread")), new ServerPlayer(level)));
        // With a null player the client level field is used; setting it here gives the third call
        // a registry and therefore two lines.
        Minecraft.m_91087_().f_91073_ = level;
        assertEquals(2, BloodHelper.tooltip(new ArrayList<>(List.of("chair")), new ItemStack(flesh), null).size());
    }

    @Test
    void aNewRegistryClearsTheCachedAmounts() {
        BloodHelper.tooltip(new ArrayList<>(), new ItemStack(flesh), new ServerPlayer(level(40)));
        // A new Level with its own RegistryAccess maps flesh to 15; getting 15 instead of the 40
        // from the call above shows the cache follows the registry.
        List<?> lines = BloodHelper.tooltip(new ArrayList<>(), new ItemStack(flesh), new ServerPlayer(level(15)));
        assertEquals("forbidden_arcanus.essence.blood: 15", lines.get(0).toString());
    }

    /**
     * Builds a level whose FORGE_INPUT registry holds one entry giving amount of BLOOD for flesh.
     */
    private Level level(int amount) {
        return new Level(new RegistryAccess(Map.of(FARegistries.FORGE_INPUT,
                List.of(new ItemInput(flesh, EssenceType.BLOOD, amount)))));
    }

    /**
     * Puts a 5.0 main-hand modifier under Attributes.f_22281_ and returns the same item so it can
     * be wrapped in an ItemStack.
     */
    private static Item attacking(Item item) {
        item.mainHandModifiers.put(Attributes.f_22281_, 5.0);
        return item;
    }
}
