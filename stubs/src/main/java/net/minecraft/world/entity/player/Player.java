// Stand-in for Minecraft's Player: a living entity with an inventory (which holds its hands and armour), abilities
// and the menu it has open; its tick calls the loader's player tick hooks.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.LoaderHooks;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        // Takes the profile id as it is; the game makes an offline id from the name when the
        // profile has none.
        this.uuid = profile.getId();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE).add(Attributes.BLOCK_BREAK_SPEED).add(Attributes.SUBMERGED_MINING_SPEED)
                .add(Attributes.SNEAKING_SPEED).add(Attributes.MINING_EFFICIENCY);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.getName();
    }

    /** Shows a message in chat, or above the hotbar when {@code actionBar} is set. */
    public abstract void displayClientMessage(Component message, boolean actionBar);

    @Override
    public void tick() {
        LoaderHooks.get().playerTick(this, true);
        super.tick();
        inventory.tick();
        if (!level().isClientSide() && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) {
            closeContainer();
        }
        LoaderHooks.get().playerTick(this, false);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(registryAccess(), new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(registryAccess(), tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Read from the instabuild ability here; the game asks the player's game mode instead.
     */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // The game also makes drowning, fall, fire and freezing damage harmless when their game
        // rules are off; this stub skips those rules.
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // The game also calls onEquipItem with the old and new stack here; this stub only replaces
        // the slot.
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> {
            }
        }
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() {
        return inventory.armor;
    }

    /**
     * The game's attack at full strength (no cooldown, critical hit, knockback or sweep): the attack damage attribute, with the
     * held item's modifiers (brought up to date first, as the host may attack in the tick an item was given), is dealt as a
     * player attack, then the held item hurts the enemy and wears.
     */
    public void attack(Entity target) {
        detectEquipmentUpdates();
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (damage <= 0.0F || !target.hurt(damageSources().playerAttack(this), damage)) {
            return;
        }
        ItemStack weapon = getMainHandItem();
        if (!level().isClientSide() && !weapon.isEmpty() && target instanceof LivingEntity living
                && weapon.getItem().hurtEnemy(weapon, living, this)) {
            weapon.getItem().postHurtEnemy(weapon, living, this);
        }
    }

    /** Throws a stack out as an item entity in front of the player (or around it, when {@code randomly}). */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty() || level().isClientSide()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (randomly) {
            float power = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * power, 0.2, Math.cos(angle) * power);
        } else {
            // Straight along the look direction here, where the game adds a small random spread to
            // the throw.
            item.setDeltaMovement(getLookAngle().scale(0.3).add(0.0, 0.1, 0.0));
        }
        level().addFreshEntity(item);
        return item;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** NeoForge's IPlayerExtension: opens a menu whose client copy is made from the extra data. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return openMenu(provider);
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    public boolean hasContainerOpen() {
        return containerMenu != inventoryMenu;
    }

    public void m_5661_(Component a0, boolean a1) {
        displayClientMessage(a0, a1);
    }

    public ItemEntity m_36176_(ItemStack a0, boolean a1) {
        return drop(a0, a1);
    }

    public Abilities m_150110_() {
        return getAbilities();
    }

    public Inventory m_150109_() {
        return getInventory();
    }

    public boolean m_7500_() {
        return isCreative();
    }

    public boolean m_36326_() {
        return mayBuild();
    }

    public OptionalInt m_5893_(MenuProvider a0) {
        return openMenu(a0);
    }
}
