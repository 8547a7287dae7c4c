// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab with its title, icon and the items it lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        return iconGenerator.get();
    }

    /** Runs the tab's generator and keeps what it listed. */
    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        // Visibility is ignored and repeated stacks are kept; Minecraft sorts stacks into the tab
        // and search lists by visibility and throws on a duplicate or a count other than one.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> displayItems.add(stack));
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public boolean contains(ItemStack stack) {
        return displayItems.stream().anyMatch(listed -> ItemStack.isSameItemSameComponents(listed, stack));
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public Builder withTabsBefore(net.minecraft.resources.ResourceLocation... tabs) {
            // The tabs are ignored, so no ordering is kept; Forge and NeoForge place this tab
            // after them.
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator);
        }

        public CreativeModeTab m_257652_() {
            return build();
        }

        public CreativeModeTab.Builder m_257501_(CreativeModeTab.DisplayItemsGenerator a0) {
            return displayItems(a0);
        }

        public CreativeModeTab.Builder m_257737_(Supplier<ItemStack> a0) {
            return icon(a0);
        }

        public CreativeModeTab.Builder m_257941_(Component a0) {
            return title(a0);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) {
            accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }

        default void accept(ItemLike item, TabVisibility visibility) {
            accept(new ItemStack(item), visibility);
        }

        public default void m_246326_(ItemLike a0) {
            accept(a0);
        }
    }
}
