package net.minecraft;

/** Stand-in des mises en forme de chat de Minecraft. */
public enum ChatFormatting {
    GRAY
}
