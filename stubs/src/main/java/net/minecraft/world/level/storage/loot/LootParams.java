// Stand-in for Minecraft's LootParams: what a loot roll knows (the level and parameters such as the block entity).
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootParams {
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public <T> Builder withParameter(LootContextParam<T> parameter, T value) {
            params.put(parameter, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> parameter, T value) {
            if (value == null) {
                params.remove(parameter);
            } else {
                params.put(parameter, value);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T getParameter(LootContextParam<T> parameter) {
            T value = (T) params.get(parameter);
            if (value == null) {
                throw new IllegalArgumentException("No parameter " + parameter);
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> parameter) {
            return (T) params.get(parameter);
        }

        public <T> T m_287159_(LootContextParam<T> a0) {
            return getOptionalParameter(a0);
        }
    }
}
