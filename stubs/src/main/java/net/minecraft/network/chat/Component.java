package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Stand-in du texte de chat de Minecraft : s'affiche comme son texte (cle non traduite). */
public final class Component {

    public final String text;

    public final ChatFormatting style;

    private Component(String text, ChatFormatting style) {
        this.text = text;
        this.style = style;
    }

    /** translatable. */
    public static Component m_237115_(String key) {
        return new Component(key, null);
    }

    /** append. */
    public Component m_130946_(String more) {
        return new Component(text + more, style);
    }

    /** withStyle. */
    public Component m_130940_(ChatFormatting style) {
        return new Component(text, style);
    }

    @Override
    public String toString() {
        return text;
    }
}
