package com.stal111.forbidden_arcanus.core.registry;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Remplacement de Forbidden Arcanus (mod absent ici) : la cle du registre des entrees de la forge. */
public final class FARegistries {

    public static final ResourceKey FORGE_INPUT = new ResourceKey(new ResourceLocation("forbidden_arcanus", "forge_input"));

    private FARegistries() {
    }
}
