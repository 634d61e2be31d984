package galnerix.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Fait perdre la durabilite uniquement aux morts confirmees.
 */
public final class DeathDurability {

    private DeathDurability() {
    }

    /**
     * L'appel de notre handler interne, autorise meme si le crochet est pose.
     */
    private static final ThreadLocal<Boolean> INSIDE = new ThreadLocal<>();

    /**
     * Si le champ crochet existe sur ServerPlayer.
     */
    private static volatile Boolean hooked;

    // gestionnaire d'origine
    private static volatile boolean resolved = false;
    private static Method handler;

    // instanciation d'un LivingDeathEvent Forge
    private static Constructor<?> eventCtor;

    private static boolean errorLogged = false;

    /**
     * Vrai si le gestionnaire d'origine a le droit de s'executer.
     */
    public static boolean allowed() {
        try {
            // Calls replayed by afterDeathConfirmed always pass, even when the hook is present.
            if (Boolean.TRUE.equals(INSIDE.get())) return true;
            return !hooked();
        } catch (Throwable t) {
            return true; // fail-OPEN : on laisse l'origine faire son travail
        }
    }

    /**
     * Sonde une seule fois la presence du crochet qui ne recoit que la mort validee.
     */
    private static boolean hooked() {
        // Two threads may both probe and print before the cache is set. Both find the same answer,
        // so the only effect is a repeated message.
        Boolean h = hooked;
        if (h == null) {
            try {
                Class.forName("net.minecraft.server.level.ServerPlayer")
                        .getField("galnerix$deathDurabilityHook");
                h = true;
            } catch (Throwable miss) {
                h = false;
            }
            hooked = h;
            System.out.println("[galnerix-addon] Iron's RPG Tweaks : durabilite a la mort "
                    + (h ? "appliquee seulement aux morts confirmees" : "comportement d'origine (crochet absent)"));
        }
        return h;
    }

    /**
     * Rejoue la durabilite a la mort une fois la mort confirmee, en appelant
     * directement le gestionnaire d'origine avec un LivingDeathEvent construit.
     */
    public static void afterDeathConfirmed(Object livingEntity, Object damageSource) {
        // The flag is set before resolve and invoke so that allowed() returns true while the
        // original handler runs from here. It is removed in finally so a throw never leaves it set
        // on this thread.
        INSIDE.set(Boolean.TRUE);
        try {
            if (!resolve()) return;
            handler.invoke(null, eventCtor.newInstance(livingEntity, damageSource));
        } catch (Throwable t) {
            // After the first failure is printed, later failures are dropped without a message.
            if (!errorLogged) {
                errorLogged = true;
                System.err.println("[galnerix-addon] ERREUR durabilite a la mort (Iron's RPG Tweaks) : " + t);
            }
        } finally {
            INSIDE.remove();
        }
    }

    private static synchronized boolean resolve() {
        // Resolution is attempted at most once. A failed lookup leaves handler null, and every
        // later replay returns without doing anything.
        if (resolved) return handler != null;
        resolved = true;
        try {
            Class<?> eventClass = Class.forName(
                    "net.minecraftforge.event.entity.living.LivingDeathEvent");
            eventCtor = eventClass.getConstructor(
                    Class.forName("net.minecraft.world.entity.LivingEntity"),
                    Class.forName("net.minecraft.world.damagesource.DamageSource"));
            handler = Class.forName(
                    "io.redspace.ironsrpgtweaks.durability_module.DurabilityServerEvents")
                    .getMethod("onPlayerDeath", eventClass);
        } catch (ClassNotFoundException e) {
            handler = null;    // classe absente : rien a faire
        } catch (Throwable t) {
            handler = null;
            System.err.println("[galnerix-addon] ERREUR durabilite a la mort, gestionnaire introuvable : " + t);
        }
        return handler != null;
    }
}
