package galnerix.addon;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Filtre le butin des sacs au trésor selon History Stages, lu par
 * introspection. En son absence, ou en cas d'erreur, le butin est inchangé.
 */
public final class BagStages {

    private static volatile Method lockCheck;
    /**
     * This flag separates "not looked up yet" from "looked up, nothing found", so a missing helper
     * is searched for only once.
     */
    private static volatile boolean resolved = false;

    private BagStages() {}

    /** Retire du loot les objets dont le stade requis n'est pas débloqué. */
    public static Collection<?> filter(Collection<?> loot, Object player) {
        try {
            if (loot == null || loot.isEmpty() || player == null) return loot;
            Method check = lockCheck();
            if (check == null) return loot;
            List<Object> out = new ArrayList<>(loot.size());
            int removed = 0;
            for (Object s : loot) {
                boolean locked = false;
                try {
                // isItemLockedForPlayer retourne TRUE = stade NON atteint.
                    locked = Boolean.TRUE.equals(check.invoke(null, s, player));
                } catch (Throwable e) {
                    logError(e);
                }
                if (locked) {
                    removed++;
                } else {
                    out.add(s);
                }
            }
            // When nothing is removed, the caller gets back its own collection instance rather
            // than the copy.
            if (removed == 0) return loot;
            System.out.println("[galnerix-addon] Treasure Bags : " + removed
                    + " objet(s) retire(s) du sac (stage requis non debloque)");
            return out;
        } catch (Throwable e) {
            logError(e);
            return loot;
        }
    }

    /**
     * Résout une seule fois StageLockHelper.isItemLockedForPlayer : la première
     * méthode à 2 paramètres dont le type du 2ᵉ se termine par « ServerPlayer ».
     */
    private static Method lockCheck() {
        // Double-checked lookup: the volatile read skips the lock once resolution is done, and the
        // second check inside the lock stops two threads from both scanning the helper.
        if (resolved) return lockCheck;
        synchronized (BagStages.class) {
            if (resolved) return lockCheck;
            Method found = null;
            try {
                Class<?> helper = Class.forName(
                        "net.bananemdnsa.historystages.util.StageLockHelper");
                for (Method m : helper.getMethods()) {
                    if (m.getName().equals("isItemLockedForPlayer")
                            && m.getParameterCount() == 2
                            && m.getParameterTypes()[1].getName().endsWith("ServerPlayer")) {
                        found = m;
                        break;
                    }
                }
                if (found == null) {
                    System.err.println("[galnerix-addon] Treasure Bags : StageLockHelper.isItemLockedForPlayer(ItemStack, "
                            + "ServerPlayer) introuvable : butin des sacs non filtre");
                }
            } catch (ClassNotFoundException ignored) {
                // History Stages absent : rien à brider.
                System.out.println("[galnerix-addon] Treasure Bags : History Stages absent, butin des sacs non filtre");
            } catch (Throwable e) {
                logError(e);
            }
            // lockCheck must be written before resolved. A thread that reads resolved as true then
            // sees the final method, or null when none was found.
            lockCheck = found;
            resolved = true;
            return found;
        }
    }

    private static boolean errorLogged = false;

    private static void logError(Throwable e) {
        // Only the first error from either path is printed; later ones are silent.
        if (errorLogged) return;
        errorLogged = true;
        System.err.println("[galnerix-addon] ERREUR Treasure Bags / History Stages "
                + "(butin renvoye tel quel) : " + e);
    }
}
