/*
 * Runs each hook once and prints what it returns. It declares the gun config and prints each gun's
 * adjusted stats, then filters a treasure bag before and after unlocking a stage. Next it builds
 * lock zones for a structure named by id, one named by tag and one named by no stage, then tests
 * weapon detection and blood tooltips against a forge registry. Finally it converts rarities and
 * replays player deaths through DeathDurability. The steps share the static StageManager table and
 * the client level set before the tooltips.
 */
package galnerix.example;

import com.stal111.forbidden_arcanus.common.block.entity.forge.essence.EssenceType;
import com.stal111.forbidden_arcanus.common.block.entity.forge.input.ItemInput;
import com.stal111.forbidden_arcanus.core.registry.FARegistries;
import galnerix.addon.BagStages;
import galnerix.addon.BloodHelper;
import galnerix.addon.DeathDurability;
import galnerix.addon.GunConfig;
import galnerix.addon.RarityConvert;
import galnerix.addon.StructureLockCache;
import io.redspace.ironsrpgtweaks.durability_module.DurabilityServerEvents;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.bananemdnsa.historystages.data.StageEntry;
import net.bananemdnsa.historystages.data.StageManager;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import software.bernie.geckolib.core.animation.AnimationController;

/**
 * Demarrage d'exemple : joue le role du jeu patche, appelle chaque crochet sur des objets
 * stand-in et affiche ce qu'il rend. Arguments : identifiants d'armes Terramity.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) {
        // Armes Terramity : le jeu declare la config au demarrage, puis les armes lisent leurs stats.
        GunConfig.init();
        // Without arguments only blunderbuss is shown; otherwise each argument names a gun
        // section.
        for (String gun : args.length > 0 ? args : new String[] {"blunderbuss"}) {
            AnimationController reload = new AnimationController();
            AnimationController fire = new AnimationController();
            // Sets each controller's speed from the gun's reload and fire rates, printed below.
            GunConfig.animate(reload, "reload", gun);
            GunConfig.animate(fire, "fire", gun);
            System.out.println("Arme " + gun + " (base -> config) : degats 10.0 -> " + GunConfig.damage(10.0, gun)
                    + ", chargeur 8 -> " + GunConfig.magazine(8, gun)
                    + ", cadence 20 -> " + GunConfig.fireCooldown(20, gun)
                    + " ticks, rechargement 40 -> " + GunConfig.reloadCooldown(40, gun)
                    + " ticks, vitesse 3.0 -> " + GunConfig.speed(3.0f, gun)
                    + ", dispersion 1.0 -> " + GunConfig.inaccuracy(1.0f, gun)
                    + ", tonalite rechargement 1.0 -> " + GunConfig.reloadPitch(1.0f, gun)
                    + ", tonalite tir 1.0 -> " + GunConfig.firePitch(1.0f, gun)
                    + ", animation rechargement x" + reload.getAnimationSpeed()
                    + ", animation tir x" + fire.getAnimationSpeed());
        }

        // Treasure Bags / History Stages : le diamant attend le stage « iron_age ».
        Item diamond = new Item("minecraft:diamond");
        Item bread = new Item("minecraft:bread");
        ServerPlayer player = new ServerPlayer(null);
        // iron_age locks the diamond and names the stronghold and the village tag; because it is
        // put in getStages it is global, so unlocking it frees it for every player.
        StageManager.getStages().put("iron_age", new StageEntry(List.of("minecraft:diamond"),
                List.of("minecraft:stronghold", "#minecraft:village")));
        List<ItemStack> bag = List.of(new ItemStack(diamond), new ItemStack(bread));
        System.out.println("Sac " + bag + ", iron_age non atteint : " + BagStages.filter(bag, player));
        // Global stage: unlock adds it to the shared reached set, so the second filter keeps both
        // stacks.
        StageManager.unlock("iron_age", player);
        System.out.println("Sac " + bag + ", iron_age atteint, rien de bloque : " + BagStages.filter(bag, player));

        // Zones de blocage des structures.
        StructureStart stronghold = new StructureStart(new BoundingBox(100, 10, 100, 140, 40, 160));
        // The same start and holder are reused for a second call to show the zones are reused.
        Holder.Reference strongholdHolder = new Holder.Reference(key("stronghold"));
        List<Object> first = structure("stronghold (nomme par id)", stronghold, strongholdHolder);
        // Two pieces give two zones; the village matches through its tag, not through its id
        // village_plains.
        structure("village (nomme par tag)", new StructureStart(new BoundingBox(0, 60, 0, 30, 70, 30),
                new BoundingBox(40, 60, 0, 60, 75, 20)), new Holder.Reference(key("village_plains"),
                new TagKey(new ResourceLocation("minecraft", "village"))));
        // No stage names desert_pyramid and it has no tag, so no zone is added.
        structure("pyramide (nommee par aucun stage)", new StructureStart(new BoundingBox(0, 60, 0, 20, 80, 20)),
                new Holder.Reference(key("desert_pyramid")));
        List<Object> again = structure("stronghold, second appel", stronghold, strongholdHolder);
        // An identity comparison, true when the cached zone object comes back.
        System.out.println("  zones reutilisees : " + (first.get(0) == again.get(0)));

        // Forbidden Arcanus : detection d'armes et infobulle de sang.
        // La baguette de blaze est l'objet donne en second argument.
        Item rod = new Item("minecraft:blaze_rod");
        Item club = new Item("example:club");
        // This main-hand modifier makes a plain item count as a weapon.
        club.mainHandModifiers.put(Attributes.f_22281_, 4.0);
        for (Item item : List.of(new SwordItem("minecraft:iron_sword", 250), new AxeItem("minecraft:iron_axe", 250),
                new DiggerItem("minecraft:iron_pickaxe", 250), new BlockItem("minecraft:stone"), club, new Item("minecraft:stick"), rod)) {
            // The rod is the second argument, so it is reported as a weapon despite having no
            // modifier.
            System.out.println("Arme ? " + item + " : " + BloodHelper.isWeapon(new ItemStack(item), rod));
        }
        Item flesh = new Item("minecraft:rotten_flesh");
        // Flesh gives 40 BLOOD, while bread gives only AUREAL, so bread gets no blood line.
        Level level = new Level(new RegistryAccess(Map.of(FARegistries.FORGE_INPUT,
                List.of(new ItemInput(flesh, EssenceType.BLOOD, 40), new ItemInput(bread, EssenceType.AUREAL, 5)))));
        // The client level must be set for the call below with a null entity.
        Minecraft.m_91087_().f_91073_ = level;
        tooltip("chair (joueur)", flesh, new ServerPlayer(level));
        tooltip("pain (joueur)", bread, new ServerPlayer(level));
        // With a null entity the tooltip falls back to the client level set above.
        tooltip("chair (niveau du client)", flesh, null);

        // Rarete.
        System.out.println("Rarete COMMON -> " + RarityConvert.common(Rarity.COMMON, Rarity.UNCOMMON)
                + ", EPIC -> " + RarityConvert.common(Rarity.EPIC, Rarity.UNCOMMON));

        // Iron's RPG Tweaks : durabilite perdue a la mort, seulement pour la mort confirmee.
        ServerPlayer dying = new ServerPlayer(level);
        dying.inventory.add(new ItemStack(new SwordItem("minecraft:iron_sword", 250)));
        dying.inventory.add(new ItemStack(new DiggerItem("minecraft:iron_pickaxe", 250)));
        dying.inventory.add(new ItemStack(bread));
        DamageSource lava = new DamageSource();
        // First death: allowed() refuses, so onPlayerDeath does not run and no loss is applied
        // yet.
        death(dying, lava);
        System.out.println("Mort 1, evenement de mort : " + durability(dying));
        // The confirmed death applies the loss: a tenth of 250 = 25 off the sword and the pickaxe,
        // while stacks with a maximum of 0 are skipped.
        DeathDurability.afterDeathConfirmed(dying, lava);
        System.out.println("Mort 1 confirmee : " + durability(dying));
        // A second death before confirmation is refused again, so durability stays where it was.
        death(dying, lava);
        System.out.println("Mort 2 annulee avant confirmation : " + durability(dying));
    }

    private static ResourceKey key(String path) {
        return new ResourceKey(new ResourceLocation("minecraft", path));
    }

    /**
     * Padding 8 horizontally and 4 vertically: the stronghold box 100..140, 10..40, 100..160
     * becomes x 92..148, y 6..44, z 92..168.
     */
    private static List<Object> structure(String label, StructureStart start, Holder.Reference holder) {
        List<Object> zones = new ArrayList<>();
        StructureLockCache.buildFor(start, holder, 8, 4, zones);
        System.out.println("Structure " + label + " : " + zones);
        return zones;
    }

    /**
     * Starts from a one-line list holding the item name, so any blood line appears second; the
     * style is printed only when the last line is a Component.
     */
    private static void tooltip(String label, Item item, ServerPlayer entity) {
        List<?> lines = BloodHelper.tooltip(new ArrayList<>(List.of(item.toString())), new ItemStack(item), entity);
        Object last = lines.get(lines.size() - 1);
        System.out.println("Infobulle " + label + " : " + lines
                + (last instanceof Component line ? " (derniere ligne en " + line.style + ")" : ""));
    }

    /** Le jeu patche ne passe l'evenement de mort au gestionnaire que si le crochet le permet. */
    private static void death(ServerPlayer player, DamageSource source) {
        if (DeathDurability.allowed()) {
            DurabilityServerEvents.onPlayerDeath(new LivingDeathEvent(player, source));
        }
    }

    /**
     * Prints each stack as remaining/max, where remaining is max minus damage, e.g. 225/250 after
     * one loss.
     */
    private static String durability(ServerPlayer player) {
        StringBuilder out = new StringBuilder();
        for (ItemStack stack : player.inventory) {
            out.append(stack).append(' ').append(stack.getMaxDamage() - stack.getDamageValue())
                    .append('/').append(stack.getMaxDamage()).append("  ");
        }
        return out.toString().trim();
    }
}
