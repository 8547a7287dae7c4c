// Stand-in for Minecraft's LivingEntity: health, air supply (with the loader's breathe hook), effects that tick down,
// attributes whose modifiers add up (from effects and equipment), equipment slots and damage.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.LoaderHooks;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private int airSupply = 300;
    private boolean dead;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    public int hurtTime;
    public int deathTime;
    public int invulnerableTime;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    private float speed;
    public boolean swinging;
    public boolean f_20911_;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        AttributeSupplier.Builder builder = AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE).add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH).add(Attributes.OXYGEN_BONUS)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY).add(Attributes.MOVEMENT_EFFICIENCY);
        // Forge and NeoForge patch in the swim speed attribute they register.
        for (String loader : List.of("forge", "neoforge")) {
            net.minecraft.core.registries.BuiltInRegistries.ATTRIBUTE.getHolder(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(loader, "swim_speed")).ifPresent(builder::add);
        }
        return builder;
    }

    // Health and damage

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    /**
     * Only the invulnerable flag and the generic kill source are checked; Minecraft also treats
     * removed entities as immune and lets creative players and every source tagged to bypass
     * invulnerability through.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isInvulnerable() && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL);
    }

    /** Deals damage after the loader's hook; within the invulnerability window only a harder hit counts (by the difference). */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) {
            return false;
        }
        amount = LoaderHooks.get().incomingDamage(this, source, amount);
        if (amount < 0.0F) {
            return false;
        }
        // Unlike Minecraft, no damage tag skips this cooldown, and a hit is never blocked by a
        // shield, never knocks back and never triggers a totem here.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtTime = 10;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /**
     * Health drops by the raw amount; Minecraft first reduces it by armour, protection and
     * resistance, then takes it from absorption before health.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (!isInvulnerableTo(source) && amount > 0.0F) {
            setHealth(getHealth() - amount);
        }
    }

    /** /kill: damage that nothing resists. */
    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    /**
     * Only sets the flag; Minecraft's death also drops loot, credits the killer and puts the
     * entity in the dying pose.
     */
    public void die(DamageSource source) {
        dead = true;
    }

    public boolean isDead() {
        return dead;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putShort("Air", (short) airSupply);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Assigned straight to the field; Minecraft reads Health only when the tag holds it and
        // passes it through setHealth's clamp.
        health = tag.getFloat("Health");
        airSupply = tag.getShort("Air");
    }

    // Air

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int air) {
        this.airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    /**
     * Always false here; in Minecraft some kinds, such as undead mobs, breathe underwater.
     */
    public boolean canBreatheUnderwater() {
        return false;
    }

    protected int decreaseAirSupply(int air) {
        double bonus = getAttributeValue(Attributes.OXYGEN_BONUS);
        return bonus > 0.0 && random.nextDouble() >= 1.0 / (bonus + 1.0) ? air : air - 1;
    }

    protected int increaseAirSupply(int air) {
        return Math.min(air + 4, getMaxAirSupply());
    }

    /** Vanilla breathing as NeoForge does it: the loader may change whether the entity breathes and how much air moves. */
    @Override
    public void baseTick() {
        // Beyond breathing and the two countdowns nothing happens; Minecraft also hurts entities
        // inside blocks or past the world border and runs the death animation, so deathTime never
        // rises in this class.
        super.baseTick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (!isAlive() || level().isClientSide()) {
            return;
        }
        int air = getAirSupply();
        boolean inAir = !isEyeInFluid(FluidTags.WATER) || level().getBlockState(BlockPos.containing(getX(), getEyeY(), getZ())).is(Blocks.BUBBLE_COLUMN);
        boolean canBreathe = inAir;
        int refill = increaseAirSupply(air) - air;
        if (!inAir && (canBreatheUnderwater() || MobEffectUtil.hasWaterBreathing(this) || this instanceof net.minecraft.world.entity.player.Player player && player.getAbilities().invulnerable)) {
            canBreathe = true;
            refill = 0;
        }
        LoaderHooks.Breath breath = LoaderHooks.get().breathe(this, canBreathe, air - decreaseAirSupply(air), refill);
        if (breath.canBreathe()) {
            setAirSupply(Math.min(getAirSupply() + breath.refillAir(), getMaxAirSupply()));
        } else {
            setAirSupply(getAirSupply() - breath.consumeAir());
        }
        if (getAirSupply() <= -20) {
            setAirSupply(0);
            hurt(damageSources().drown(), 2.0F);
        }
    }

    @Override
    public void tick() {
        baseTick();
        tickEffects();
        detectEquipmentUpdates();
        super.tick();
    }

    // Effects

    protected void tickEffects() {
        if (level().isClientSide()) {
            return;
        }
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(instance.getEffect()) != instance) {
                continue;
            }
            if (!instance.tick(this, () -> onEffectUpdated(instance, true, null))) {
                activeEffects.remove(instance.getEffect());
                onEffectsRemoved(List.of(instance));
            }
        }
    }

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        if (!canBeAffected(instance)) {
            return false;
        }
        MobEffectInstance current = activeEffects.get(instance.getEffect());
        if (current == null) {
            activeEffects.put(instance.getEffect(), instance);
            onEffectAdded(instance, source);
            instance.onEffectStarted(this);
            return true;
        }
        if (current.update(instance)) {
            onEffectUpdated(current, true, source);
            return true;
        }
        return false;
    }

    public void forceAddEffect(MobEffectInstance instance, Entity source) {
        MobEffectInstance old = activeEffects.put(instance.getEffect(), instance);
        if (old == null) {
            onEffectAdded(instance, source);
        } else {
            onEffectUpdated(instance, true, source);
        }
    }

    /**
     * Every effect is accepted, while Minecraft refuses some for some entities, such as poison on
     * undead mobs.
     */
    public boolean canBeAffected(MobEffectInstance instance) {
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = removeEffectNoUpdate(effect);
        if (removed != null) {
            onEffectsRemoved(List.of(removed));
            return true;
        }
        return false;
    }

    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
        return activeEffects.remove(effect);
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) {
            return false;
        }
        List<MobEffectInstance> removed = List.copyOf(activeEffects.values());
        activeEffects.clear();
        onEffectsRemoved(removed);
        return true;
    }

    /** hasEffect and getEffect forward to their 1.20.1 forms, which hold the behaviour, so both names' mixins run. */
    public boolean hasEffect(Holder<MobEffect> effect) {
        return m_21023_(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return m_21124_(effect.value());
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    protected void onEffectAdded(MobEffectInstance instance, Entity source) {
        if (!level().isClientSide()) {
            instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
        }
    }

    protected void onEffectUpdated(MobEffectInstance instance, boolean forced, Entity source) {
        if (forced && !level().isClientSide()) {
            MobEffect effect = instance.getEffect().value();
            effect.removeAttributeModifiers(attributes);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
        }
    }

    protected void onEffectsRemoved(Collection<MobEffectInstance> removed) {
        if (!level().isClientSide()) {
            for (MobEffectInstance instance : removed) {
                instance.getEffect().value().removeAttributeModifiers(attributes);
            }
        }
    }

    // Attributes

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    public float getScale() {
        AttributeInstance scale = getAttribute(Attributes.SCALE);
        return scale == null ? 1.0F : (float) scale.getValue();
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /** Applies the attribute modifiers of items that entered or left an equipment slot. */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack previous = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack current = getItemBySlot(slot);
            if (ItemStack.matches(previous, current)) {
                continue;
            }
            previous.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).forEach(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) {
                    instance.removeModifier(modifier.id());
                }
            });
            current.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).forEach(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) {
                    instance.addOrUpdateTransientModifier(modifier);
                }
            });
            lastEquipment.put(slot, current.copy());
        }
    }

    // Equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public Iterable<ItemStack> getArmorSlots() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS), getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public boolean isHolding(Item item) {
        return getMainHandItem().is(item) || getOffhandItem().is(item);
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        EquipmentSlot slot = stack.getEquipmentSlot();
        if (slot != null) {
            return slot;
        }
        Equipable equipable = Equipable.get(stack);
        return equipable != null ? equipable.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    /**
     * Fixed to RIGHT; in Minecraft each entity type decides, and mobs can be left-handed.
     */
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /**
     * Sets the flags at once; Minecraft also restarts the swing timer and sends the animation to
     * watching clients.
     */
    public void swing(InteractionHand hand) {
        swinging = f_20911_ = true;
        swingingArm = hand;
    }

    /**
     * Item use is never tracked: this and getUseItem always report none, unlike Minecraft.
     */
    public boolean isUsingItem() {
        return false;
    }

    public ItemStack getUseItem() {
        return ItemStack.EMPTY;
    }

    /**
     * Always false; Minecraft reads it from the entity's synced flags, as it does for
     * isAutoSpinAttack.
     */
    public boolean isFallFlying() {
        return false;
    }

    public boolean isSleeping() {
        return hasPose(Pose.SLEEPING);
    }

    public boolean isAutoSpinAttack() {
        return false;
    }

    /** How far into the swimming pose the body is (0 to 1). */
    public float getSwimAmount(float partialTick) {
        // Snaps between 0 and 1; Minecraft eases the amount over several ticks and interpolates it
        // by partialTick.
        return isVisuallySwimming() ? 1.0F : 0.0F;
    }

    public boolean isBaby() {
        return false;
    }

    /**
     * Always false; Minecraft checks for a climbable block such as a ladder at the entity's feet.
     */
    public boolean onClimbable() {
        return false;
    }

    public boolean m_7292_(MobEffectInstance a0) {
        return addEffect(a0);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return getActiveEffects();
    }

    /** 1.20.1 form: a snapshot of the active effects keyed by the effect itself. */
    public Map<MobEffect, MobEffectInstance> m_21221_() {
        Map<MobEffect, MobEffectInstance> byEffect = new LinkedHashMap<>();
        activeEffects.forEach((effect, instance) -> byEffect.put(effect.value(), instance));
        return byEffect;
    }

    public boolean m_21023_(MobEffect a0) {
        return activeEffects.containsKey(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(a0));
    }

    public MobEffectInstance m_21124_(MobEffect a0) {
        return activeEffects.get(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(a0));
    }

    public boolean m_21195_(MobEffect a0) {
        return removeEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(a0));
    }

    public AttributeInstance m_21051_(Attribute a0) {
        return getAttribute(BuiltInRegistries.ATTRIBUTE.wrapAsHolder(a0));
    }

    /** 1.20.1: tells the clients to show the break particles; nothing is drawn here. */
    public void broadcastBreakEvent(EquipmentSlot slot) {
    }

    public void broadcastBreakEvent(InteractionHand hand) {
        broadcastBreakEvent(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21166_(EquipmentSlot a0) {
        broadcastBreakEvent(a0);
    }

    public void m_21190_(InteractionHand a0) {
        broadcastBreakEvent(a0);
    }

    public void m_8061_(EquipmentSlot a0, ItemStack a1) {
        setItemSlot(a0, a1);
    }

    public int m_20146_() {
        return getAirSupply();
    }

    public int m_6062_() {
        return getMaxAirSupply();
    }

    public ItemStack m_6844_(EquipmentSlot a0) {
        return getItemBySlot(a0);
    }

    public ItemStack m_21120_(InteractionHand a0) {
        return getItemInHand(a0);
    }

    public HumanoidArm m_5737_() {
        return getMainArm();
    }

    public ItemStack m_21205_() {
        return getMainHandItem();
    }

    public ItemStack m_21206_() {
        return getOffhandItem();
    }

    public float m_20998_(float a0) {
        return getSwimAmount(a0);
    }

    public boolean m_21255_() {
        return isFallFlying();
    }

    public boolean m_6117_() {
        return isUsingItem();
    }

    public void m_21008_(InteractionHand a0, ItemStack a1) {
        setItemInHand(a0, a1);
    }
}
