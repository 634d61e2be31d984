/*
 * Checks that lock zones are built only for structures a stage names, either by id or by "#" tag,
 * and that they are cached. A named structure yields one zone per piece, its box widened by
 * padding horizontally and by dimensionPadding vertically. The same arguments must return the same
 * zone object, while a new padding or a change to the stage table must produce a new one. Each
 * test starts with lock_test naming test:fort and the tag test:towers.
 */
package galnerix.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.bananemdnsa.historystages.data.StageEntry;
import net.bananemdnsa.historystages.data.StageManager;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 7 : zones de blocage des structures nommees par un stage, calculees une fois. */
class StructureLockCacheTest {

    private final BoundingBox box = new BoundingBox(0, 0, 0, 10, 10, 10);

    private final StructureStart fort = new StructureStart(box);

    private final Holder.Reference fortHolder = new Holder.Reference(key("fort"));

    @BeforeEach
    void stages() {
        StageManager.getStages().put("lock_test", new StageEntry(List.of(), List.of("test:fort", "#test:towers")));
    }

    @Test
    void namedStructuresGetZonesOnceOthersNone() {
        List<Object> zones = build(fort, fortHolder, 2, 1);
        // Box 0..10 with padding 2 and dimension padding 1 becomes x and z -2..12 and y -1..11.
        assertEquals(List.of(new BoundingBox(-2, -1, -2, 12, 11, 12)), zones);
        // assertSame shows the second call hands back the cached zone, not an equal copy.
        assertSame(zones.get(0), build(fort, fortHolder, 2, 1).get(0));
        // The spire's id is not named, but it carries the towers tag.
        assertEquals(1, build(new StructureStart(box), new Holder.Reference(key("spire"), tag("towers")), 2, 1).size());
        assertTrue(build(new StructureStart(box), new Holder.Reference(key("hut")), 2, 1).isEmpty());
    }

    @Test
    void tagEntriesMatchTagsOnlyAndZonesAreRebuiltWhenPaddingOrStagesChange() {
        // An id equal to a tag name does not match "#test:towers", and a tag named like an id does
        // not match "test:fort".
        assertTrue(build(new StructureStart(box), new Holder.Reference(key("towers")), 2, 1).isEmpty());
        assertTrue(build(new StructureStart(box), new Holder.Reference(key("hut"), tag("fort")), 2, 1).isEmpty());
        build(fort, fortHolder, 2, 1);
        // Padding 3 differs from the cached 2, so zones are rebuilt at -3..13 horizontally.
        Object wider = build(fort, fortHolder, 3, 1).get(0);
        assertEquals(new BoundingBox(-3, -1, -3, 13, 11, 13), wider);
        // Adding a stage changes the table, so the zone must be rebuilt even though the padding is
        // unchanged.
        StageManager.getStages().put("lock_test_more", new StageEntry(List.of(), List.of("test:other")));
        assertNotSame(wider, build(fort, fortHolder, 3, 1).get(0));
    }

    /**
     * Collects the zones buildFor adds into a fresh list.
     */
    private static List<Object> build(StructureStart start, Holder.Reference holder, int padding, int dimensionPadding) {
        List<Object> zones = new ArrayList<>();
        StructureLockCache.buildFor(start, holder, padding, dimensionPadding, zones);
        return zones;
    }

    private static ResourceKey key(String path) {
        return new ResourceKey(new ResourceLocation("test", path));
    }

    private static TagKey tag(String path) {
        return new TagKey(new ResourceLocation("test", path));
    }
}
