package net.minecraft.client;

import net.minecraft.world.level.Level;

/** Stand-in du client de Minecraft : son niveau courant. */
public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    /** Niveau du client (null hors partie). */
    public Level f_91073_;

    /** getInstance. */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
