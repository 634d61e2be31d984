package net.minecraft.core;

import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

/** Stand-in de l'acces aux registres de Minecraft : un registre (liste d'entrees) par cle. */
public class RegistryAccess {

    private final Map<ResourceKey, List<?>> registries;

    public RegistryAccess(Map<ResourceKey, List<?>> registries) {
        this.registries = registries;
    }

    /** registryOrThrow. */
    public Iterable<?> m_175515_(ResourceKey key) {
        List<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("registre absent : " + key.m_135782_());
        }
        return registry;
    }
}
