/*
 * Checks that common() swaps COMMON for the replacement, while any other rarity, or COMMON with a
 * null replacement, comes back as given.
 */
package galnerix.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.item.Rarity;
import org.junit.jupiter.api.Test;

/** Job 10 : la rarete COMMON remplacee. */
class RarityConvertTest {

    @Test
    void commonIsReplaced() {
        assertEquals(Rarity.EPIC, RarityConvert.common(Rarity.COMMON, Rarity.EPIC));
    }

    @Test
    void otherRaritiesAndANullReplacementAreKept() {
        assertEquals(Rarity.RARE, RarityConvert.common(Rarity.RARE, Rarity.EPIC));
        assertEquals(Rarity.COMMON, RarityConvert.common(Rarity.COMMON, null));
    }
}
