// Stand-in for Minecraft's ItemStack: an item, a count and data components (the item's defaults, changed per stack);
// saved to NBT as id, count and the persistent components that differ from the item's defaults.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;
    /** The 1.20.1 NBT tag (null when none): copied, compared, saved and loaded with the stack. */
    private CompoundTag legacyTag;


    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = this.item == null ? new HashMap<>() : new HashMap<>(this.item.components());
    }

    private ItemStack(Void empty) {
        this.item = null;
        this.components = new HashMap<>();
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(components);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count, components);
        copy.legacyTag = legacyTag == null ? null : legacyTag.copy();
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack copyAndClear() {
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    // Data components

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.get(type) != null;
    }

    /** Sets the component (null removes it); answers the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, fallback)));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public Map<DataComponentType<?>, Object> getComponents() {
        return java.util.Collections.unmodifiableMap(components);
    }

    // Durability

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /** Wears the item; it breaks (the stack empties) when its damage reaches the maximum. Creative players are spared. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Unlike Minecraft, the amount is not reduced by Unbreaking and the entity is not told
        // that its equipped item broke.
        if (!isDamageableItem() || amount <= 0 || entity instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            shrink(1);
            // Minecraft leaves the damage as it is after the break; here it is reset to 0.
            setDamageValue(0);
        }
    }

    // Names

    public String getDescriptionId() {
        return getItem().getDescriptionId(this);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /**
     * The tooltip as a slot shows it on hover: the name, then the item's own lines (appendHoverText); no stand-in item
     * carries enchantments, lore or attribute lines.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    /** The name in square brackets, as commands show a stack. */
    public Component getDisplayName() {
        // Plain text only: Minecraft also colours a non-empty stack's name by its rarity and adds
        // a hover event showing the item.
        return Component.literal("[").append(isEmpty() ? Component.literal("Air") : getHoverName()).append("]");
    }

    public boolean isBarVisible() {
        return getItem().isBarVisible(this);
    }

    public int getBarWidth() {
        return getItem().getBarWidth(this);
    }

    public int getBarColor() {
        return getItem().getBarColor(this);
    }

    public EquipmentSlot getEquipmentSlot() {
        return getItem().getEquipmentSlot(this);
    }

    // Comparison

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components) && Objects.equals(a.legacyTag, b.legacyTag);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // Saving

    /** The stack as {id, count, components}; only persistent components that differ from the item's defaults. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        return save(registries, new CompoundTag());
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag tag = (CompoundTag) prefix;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Object> entry : components.entrySet()) {
            if (!Objects.equals(entry.getValue(), item.components().get(entry.getKey())) && !entry.getKey().isTransient()) {
                encode(entry.getKey(), entry.getValue()).ifPresent(value -> saved.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()).toString(), value));
            }
        }
        for (DataComponentType<?> removed : item.components().keySet()) {
            if (!components.containsKey(removed)) {
                saved.put("!" + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(removed), new CompoundTag());
            }
        }
        if (!saved.isEmpty()) {
            tag.put("components", saved);
        }
        if (hasTag()) {
            tag.put("tag", legacyTag.copy());
        }
        return tag;
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries, new CompoundTag());
    }

    @SuppressWarnings("unchecked")
    private static <T> Optional<Tag> encode(DataComponentType<T> type, Object value) {
        // Encodes with plain NbtOps and ignores the registries, where Minecraft uses
        // registry-aware ops. A codec that needs registry access may then give no result, and the
        // component is left out of the save.
        return type.codec().encodeStart(NbtOps.INSTANCE, (T) value).result();
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !compound.contains("id")) {
            return Optional.empty();
        }
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(compound.getString("id")));
        if (item == null || item == Items.AIR) {
            return Optional.empty();
        }
        // The count is taken as stored and is 1 only when the key is absent; Minecraft's codec
        // also falls back to 1 for a count outside 1 to 99.
        ItemStack stack = new ItemStack(item, compound.contains("count") ? compound.getInt("count") : 1);
        CompoundTag saved = compound.getCompound("components");
        for (String key : saved.getAllKeys()) {
            if (key.startsWith("!")) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key.substring(1)));
                if (type != null) {
                    stack.components.remove(type);
                }
                continue;
            }
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type != null && !type.isTransient()) {
                type.codec().parse(NbtOps.INSTANCE, saved.get(key)).result().ifPresent(value -> stack.components.put(type, value));
            }
        }
        if (compound.contains("tag")) {
            stack.setTag(compound.getCompound("tag").copy());
        }
        return Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    // 1.20.1 forms, as Forge's item handlers call them.

    public CompoundTag save(CompoundTag tag) {
        // Writes the 1.21 layout, an int "count" plus components, not 1.20.1's byte "Count". It
        // leaves the tag untouched for an empty stack, where 1.20.1 writes air with a count of 0.
        return isEmpty() ? tag : (CompoundTag) save(null, tag);
    }

    public static ItemStack of(CompoundTag tag) {
        // Reads the 1.21 layout, so a 1.20.1 tag with a byte "Count" and no "count" loads as a
        // stack of 1.
        return parseOptional(null, tag);
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return isSameItemSameComponents(a, b);
    }

    public boolean hasTag() {
        return !isEmpty() && legacyTag != null && !legacyTag.isEmpty();
    }

    public CompoundTag getTag() {
        // Gives null for an empty tag, where 1.20.1's getTag gives back the stored tag even when
        // it is empty.
        return hasTag() ? legacyTag : null;
    }

    public CompoundTag getOrCreateTag() {
        if (legacyTag == null && this != EMPTY) {
            legacyTag = new CompoundTag();
        }
        return legacyTag == null ? new CompoundTag() : legacyTag;
    }

    public void setTag(CompoundTag tag) {
        if (this != EMPTY) {
            legacyTag = tag;
        }
    }

    /** Wears the item as hurtAndBreak above does; when it breaks, onBroken is told first. */
    public <T extends LivingEntity> void hurtAndBreak(int amount, T entity, Consumer<T> onBroken) {
        // Unlike 1.20.1, no Unbreaking roll is made and the wear also runs on the client side.
        if (!isDamageableItem() || amount <= 0 || entity instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            onBroken.accept(entity);
            shrink(1);
            setDamageValue(0);
        }
    }

    public boolean m_41782_() {
        return hasTag();
    }

    public CompoundTag m_41783_() {
        return getTag();
    }

    public CompoundTag m_41784_() {
        return getOrCreateTag();
    }

    public void m_41751_(CompoundTag a0) {
        setTag(a0);
    }

    public <T extends LivingEntity> void m_41622_(int a0, T a1, Consumer<T> a2) {
        hurtAndBreak(a0, a1, a2);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    public ItemStack m_41777_() {
        return copy();
    }

    public ItemStack m_255036_(int a0) {
        return copyWithCount(a0);
    }

    public static final ItemStack f_41583_ = EMPTY;

    public Item m_41720_() {
        return getItem();
    }

    public boolean m_150930_(Item a0) {
        return is(a0);
    }

    public boolean m_41619_() {
        return isEmpty();
    }

    public static ItemStack m_41712_(CompoundTag a0) {
        return ItemStack.of(a0);
    }

    public CompoundTag m_41739_(CompoundTag a0) {
        return save(a0);
    }

    public void m_41774_(int a0) {
        shrink(a0);
    }
}
