package net.minecraft.world.entity.ai.attributes;

/** Stand-in du registre des attributs de Minecraft. */
public final class Attributes {

    /** Degats d'attaque. */
    public static final Attribute f_22281_ = new Attribute();

    private Attributes() {
    }
}
