package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Stand-in du holder de registre de Minecraft : une reference porte sa cle et ses tags. */
public interface Holder {

    final class Reference implements Holder {

        private final ResourceKey key;

        private final Set<TagKey> tags;

        public Reference(ResourceKey key, TagKey... tags) {
            this.key = key;
            this.tags = Set.of(tags);
        }

        /** unwrapKey. */
        public Optional<ResourceKey> m_203543_() {
            return Optional.ofNullable(key);
        }

        /** tags. */
        public Stream<TagKey> m_203616_() {
            return tags.stream();
        }
    }
}
