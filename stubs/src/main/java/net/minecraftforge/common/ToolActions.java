package net.minecraftforge.common;

/** Stand-in des actions d'outil de Forge que la detection d'armes consulte. */
public final class ToolActions {

    public static final ToolAction SWORD_SWEEP = new ToolAction();

    public static final ToolAction AXE_DIG = new ToolAction();

    private ToolActions() {
    }
}
