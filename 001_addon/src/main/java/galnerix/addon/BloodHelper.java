/*
 * Uses reflection to answer two questions about Minecraft item stacks: whether a stack counts as a
 * weapon, and how much Forbidden Arcanus blood essence it gives in the forge, shown as a gray
 * tooltip line. isWeapon resolves its classes and methods once in initWeapon, then caches the
 * answer per item in WEAPON_CACHE. tooltip finds a level, reads its FORGE_INPUT registry, clears
 * AMOUNT_CACHE whenever that registry object changes, and caches per-item amounts computed by
 * bloodAmount. Every failure is caught and printed at most once per flag, and the caller gets
 * false or the unchanged list.
 */
package galnerix.addon;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forbidden Arcanus par introspection : détection des armes et infobulle
 * « sang : N » pour les objets acceptés par la forge. Chaque erreur est
 * loggée une fois ; en cas d'échec l'infobulle est renvoyée telle quelle.
 */
public final class BloodHelper {

    private BloodHelper() {}

    /** Item → arme ou pas. */
    private static final Map<Object, Boolean> WEAPON_CACHE = new ConcurrentHashMap<>();
    /**
     * Set only at the end of initWeapon, so if the required ItemStack lookups throw,
     * initialisation is retried on the next call.
     */
    private static volatile boolean weaponInit = false;
    private static volatile boolean weaponErr = false;
    /**
     * Shared by tooltip and bloodAmount, so whichever of the two fails first silences the other's
     * message.
     */
    private static volatile boolean tipErr = false;
    /**
     * A null class here means it could not be loaded; is() then treats it as no match.
     */
    private static Class<?> swordCls, axeCls, tridentCls, diggerCls, blockItemCls, toolActionCls;
    private static Object swordSweep, axeDig, mainHand, attackDamage;
    private static Method getItem, canPerformAction, getAttributeModifiers, multimapContainsKey;

    /**
     * Arme ? Épées, haches, tridents ; sinon actions d'outil SWORD_SWEEP/AXE_DIG ;
     * sinon (hors outils de minage et blocs) modificateur de dégâts d'attaque
     * en main principale. Résultat mis en cache par item.
     */
    public static boolean isWeapon(Object stack, Object alwaysWeapon) {
        try {
            if (stack == null) return false;
            // Synchronized and called on every check, but it returns at once after the first
            // successful run.
            initWeapon();
            Object item = getItem.invoke(stack);
            if (item == null) return false;
            // Compared by identity and checked before the cache, so this item is never stored in
            // WEAPON_CACHE.
            if (item == alwaysWeapon) return true;
            Boolean cached = WEAPON_CACHE.get(item);
            if (cached != null) return cached;
            // The result is computed from this particular stack but stored under its item, so
            // later stacks of the same item reuse it.
            boolean w = computeWeapon(stack, item);
            WEAPON_CACHE.put(item, w);
            return w;
        } catch (Throwable e) {
            if (!weaponErr) {
                weaponErr = true;
                System.err.println("[galnerix-addon] ERREUR detection d'arme (sang Forbidden Arcanus) : " + e);
            }
            // Any reflection failure counts as not a weapon.
            return false;
        }
    }

    private static boolean computeWeapon(Object stack, Object item) throws Exception {
        // Order matters: class and tool-action checks run before the DiggerItem/BlockItem
        // exclusion, so a digger that reports SWORD_SWEEP still counts as a weapon.
        if (is(swordCls, item) || is(axeCls, item) || is(tridentCls, item)) return true;
        if (canPerformAction != null) {
            if (swordSweep != null && Boolean.TRUE.equals(canPerformAction.invoke(stack, swordSweep))) return true;
            if (axeDig != null && Boolean.TRUE.equals(canPerformAction.invoke(stack, axeDig))) return true;
        }
        if (is(diggerCls, item) || is(blockItemCls, item)) return false;
        // Dernier recours : modificateur de dégâts d'attaque en main principale.
        if (getAttributeModifiers == null || mainHand == null || attackDamage == null) return false;
        Object mods = getAttributeModifiers.invoke(stack, mainHand);
        return mods != null && Boolean.TRUE.equals(multimapContainsKey.invoke(mods, attackDamage));
    }

    private static boolean is(Class<?> cls, Object item) {
        return cls != null && cls.isInstance(item);
    }

    /** Résolution unique par introspection : une partie introuvable est désactivée. */
    private static synchronized void initWeapon() throws Exception {
        if (weaponInit) return;
        // Required lookups: if they throw, the exception reaches isWeapon, which returns false.
        Class<?> itemStackCls = Class.forName("net.minecraft.world.item.ItemStack");
        getItem = itemStackCls.getMethod("m_41720_");
        swordCls = opt("net.minecraft.world.item.SwordItem");
        axeCls = opt("net.minecraft.world.item.AxeItem");
        tridentCls = opt("net.minecraft.world.item.TridentItem");
        diggerCls = opt("net.minecraft.world.item.DiggerItem");
        blockItemCls = opt("net.minecraft.world.item.BlockItem");
        try {
            toolActionCls = Class.forName("net.minecraftforge.common.ToolAction");
            canPerformAction = itemStackCls.getMethod("canPerformAction", toolActionCls);
            Class<?> toolActions = Class.forName("net.minecraftforge.common.ToolActions");
            swordSweep = toolActions.getField("SWORD_SWEEP").get(null);
            axeDig = toolActions.getField("AXE_DIG").get(null);
        } catch (Throwable t) {
            // Only canPerformAction is cleared; swordSweep and axeDig may still be null, which
            // computeWeapon checks separately.
            canPerformAction = null; // désactivé
        }
        try {
            Class<?> slotCls = Class.forName("net.minecraft.world.entity.EquipmentSlot");
            for (Object slot : slotCls.getEnumConstants()) {
                // If no constant matches, mainHand stays null and the attribute fallback returns
                // false.
                if (((Enum<?>) slot).name().equals("MAINHAND")) mainHand = slot;
            }
            getAttributeModifiers = itemStackCls.getMethod("m_41638_", slotCls);
            Class<?> attrCls = Class.forName("net.minecraft.world.entity.ai.attributes.Attributes");
            attackDamage = attrCls.getField("f_22281_").get(null);
            Class<?> multimapCls = Class.forName("com.google.common.collect.Multimap");
            multimapContainsKey = multimapCls.getMethod("containsKey", Object.class);
        } catch (Throwable t) {
            getAttributeModifiers = null; // désactivé
        }
        weaponInit = true;
    }

    private static Class<?> opt(String name) {
        // Any failure, including linkage errors, yields null, which disables only the checks that
        // use that class.
        try { return Class.forName(name); } catch (Throwable t) { return null; }
    }

    /** Dernier registre FORGE_INPUT vu ; s'il change, AMOUNT_CACHE est vidé. */
    private static volatile Object cachedRegistry = null;

    /** Item → quantité de sang ; valeur -1 = pas de sang. */
    private static final Map<Object, Integer> AMOUNT_CACHE = new ConcurrentHashMap<>();
    /**
     * Chosen below zero so the amount <= 0 test in tooltip drops it, together with a real amount
     * of 0.
     */
    private static final Integer NONE = -1;

    /**
     * Ajoute la ligne de sang à l'infobulle.
     * entity nul → repli sur le niveau du client.
     */
    public static List tooltip(List lines, Object stack, Object entity) {
        try {
            if (lines == null || stack == null) return lines;

            // 1) niveau : Entity#m_9236_, repli Minecraft#m_91087_/.level (client seul).
            Object level = null;
            if (entity != null) {
                level = entity.getClass().getMethod("m_9236_").invoke(entity);
            }
            if (level == null) {
                // This class exists only on the client; elsewhere the exception is caught, logged
                // once, and the lines are returned unchanged.
                Class<?> mcCls = Class.forName("net.minecraft.client.Minecraft");
                Object mc = mcCls.getMethod("m_91087_").invoke(null);
                if (mc != null) {
                    level = mcCls.getField("f_91073_").get(mc);
                }
            }
            if (level == null) return lines; // registre inaccessible → rien

            // 2) registre FORGE_INPUT du niveau + vidage du cache si c'est un autre registre.
            Object inputs = registry(level);
            if (inputs == null) return lines;
            // Compared by identity, so a different registry object, for example from another
            // level, empties the per-item amounts.
            if (inputs != cachedRegistry) {
                AMOUNT_CACHE.clear();
                cachedRegistry = inputs;
            }

            // 3) quantité mise en cache par item (null = clé absente).
            Object item = stack.getClass().getMethod("m_41720_").invoke(stack);
            Integer amount = AMOUNT_CACHE.get(item);
            if (amount == null) {
                amount = bloodAmount(inputs, stack);
                AMOUNT_CACHE.put(item, amount);
            }
            // Example: a cached NONE (-1) or an amount of 0 adds no line; an amount of 5 goes on
            // to step 4.
            if (amount <= 0) return lines;

            // 4) ajout : « sang : N » en gris.
            Class<?> compCls = Class.forName("net.minecraft.network.chat.Component");
            Object blood = compCls.getMethod("m_237115_", String.class)
                    .invoke(null, "forbidden_arcanus.essence.blood");
            // Appends the literal text, so an amount of 5 shows as the translated blood label
            // followed by ": 5".
            Object line = blood.getClass().getMethod("m_130946_", String.class)
                    .invoke(blood, ": " + amount);
            Class<?> styleCls = Class.forName("net.minecraft.ChatFormatting");
            Object gray = null;
            for (Object c : styleCls.getEnumConstants()) {
                if (((Enum<?>) c).name().equals("GRAY")) gray = c;
            }
            // If no GRAY constant was found, gray is null when passed to the style method.
            line = line.getClass().getMethod("m_130940_", styleCls).invoke(line, gray);
            lines.add(line);
        } catch (Throwable e) {
            if (!tipErr) {
                tipErr = true;
                System.err.println("[galnerix-addon] ERREUR infobulle de sang (Forbidden Arcanus) : " + e);
            }
        }
        return lines;
    }

    /** Registre FORGE_INPUT du niveau : m_9598_() puis m_175515_(ResourceKey). */
    private static Object registry(Object level) throws Exception {
        Object access = level.getClass().getMethod("m_9598_").invoke(level);
        Class<?> farCls = Class.forName("com.stal111.forbidden_arcanus.core.registry.FARegistries");
        Object key = farCls.getField("FORGE_INPUT").get(null);
        // m_175515_ is found by name and parameter count only; the first public match is used.
        return findMethod(access.getClass(), "m_175515_", 1).invoke(access, key);
    }

    /**
     * Quantité de sang donnée par la première entrée ItemInput qui accepte
     * l'objet, ou NONE.
     */
    private static Integer bloodAmount(Object inputs, Object stack) {
        try {
            Class<?> inputCls = Class.forName("com.stal111.forbidden_arcanus.common.block.entity.forge.input.ItemInput");
            Class<?> essenceTypeCls = Class.forName("com.stal111.forbidden_arcanus.common.block.entity.forge.essence.EssenceType");
            Object blood = null;
            for (Object c : essenceTypeCls.getEnumConstants()) {
                if (((Enum<?>) c).name().equals("BLOOD")) blood = c;
            }
            // Without a BLOOD constant no input can be queried, so the item is reported as giving
            // no blood.
            if (blood == null) return NONE;

            Method canInput = null, getInputValue = null;
            for (Object input : (Iterable<?>) inputs) {
                if (!inputCls.isInstance(input)) continue;
                // Looked up on the first ItemInput met and then reused for the rest of this call.
                if (canInput == null) {
                    canInput = findMethod(inputCls, "canInput", 2);
                    getInputValue = findMethod(inputCls, "getInputValue", 3);
                }
                // The first input that accepts the stack decides the amount; later inputs are not
                // consulted.
                if (Boolean.TRUE.equals(canInput.invoke(input, blood, stack))) {
                    return (Integer) getInputValue.invoke(input, blood, stack, null);
                }
            }
        } catch (Throwable e) {
            // On le dit UNE fois au lieu d'échouer en silence à chaque infobulle.
            if (!tipErr) {
                tipErr = true;
                System.err.println("[galnerix-addon] ERREUR lecture des entrees de la forge : " + e);
            }
        }
        // Returned both when no input accepts the stack and after an error; tooltip caches it, so
        // the item is not queried again until the registry changes.
        return NONE;
    }

    /**
     * Matches on name and parameter count only, ignoring parameter types, and returns the first
     * public method found.
     */
    private static Method findMethod(Class<?> cls, String name, int params) {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == params) return m;
        }
        // Thrown instead of returning null, so callers' catch blocks handle a missing method like
        // any other reflection failure.
        throw new IllegalStateException(cls.getName() + "." + name + " introuvable");
    }
}
