package galnerix.addon;

/**
 * Remplace la valeur COMMON d'une enum de rarete par la valeur donnee.
 */
public final class RarityConvert {

    /**
     * Holds the COMMON constant of the first enum class seen. Later calls compare against that
     * constant, so they match only for that same enum class.
     */
    private static volatile Object vanillaCommon;

    private RarityConvert() {
    }

    public static Object common(Object rarity, Object common) {
        try {
            if (rarity == null || common == null || !(rarity instanceof Enum<?>)) {
                return rarity;
            }
            Object vanilla = vanillaCommon;
            if (vanilla == null) {
                // If the enum has no COMMON constant, nothing is cached and the rarity is returned
                // unchanged.
                for (Object candidate : ((Enum<?>) rarity).getDeclaringClass().getEnumConstants()) {
                    if ("COMMON".equals(((Enum<?>) candidate).name())) {
                        vanilla = candidate;
                        vanillaCommon = candidate;
                        break;
                    }
                }
            }
            return rarity == vanilla ? common : rarity;
        } catch (Throwable ignored) {
            // en cas d'erreur, la rarete d'origine est conservee
        }
        return rarity;
    }
}
