package com.stal111.forbidden_arcanus.common.block.entity.forge.essence;

/** Remplacement de Forbidden Arcanus (mod absent ici) : les essences de la forge. */
public enum EssenceType {
    AUREAL, BLOOD
}
