package net.minecraftforge.common;

/** Stand-in de l'action d'outil de Forge. */
public final class ToolAction {
}
