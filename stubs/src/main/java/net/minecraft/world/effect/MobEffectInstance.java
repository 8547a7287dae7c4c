// Stand-in for Minecraft's MobEffectInstance: an active effect with its amplifier and remaining duration (-1 = infinite),
// ticked down by its entity.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(255, amplifier));
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    /** 1.20.1 form, taking the effect itself. */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect), duration, amplifier, ambient, visible, showIcon);
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public boolean is(Holder<MobEffect> other) {
        return effect.equals(other);
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public boolean endsWithin(int ticks) {
        return !isInfiniteDuration() && duration <= ticks;
    }

    private boolean hasRemainingDuration() {
        return isInfiniteDuration() || duration > 0;
    }

    /** Takes a stronger or longer instance of the same effect; answers whether anything changed. */
    public boolean update(MobEffectInstance other) {
        // Vanilla keeps the weaker or shorter instance as a hidden effect and brings it back in
        // tick once the stronger one runs out, while this stub simply drops it.
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && (isInfiniteDuration() ? false : other.isInfiniteDuration() || other.duration > duration)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /** One tick: applies the effect's tick, counts down; answers whether time remains. */
    public boolean tick(LivingEntity entity, Runnable onEffectUpdated) {
        if (hasRemainingDuration()) {
            int time = isInfiniteDuration() ? entity.tickCount : duration;
            if (effect.value().shouldApplyEffectTickThisTick(time, amplifier) && !effect.value().applyEffectTick(entity, amplifier)) {
                entity.removeEffect(effect);
            }
            if (!isInfiniteDuration()) {
                duration--;
            }
        }
        return hasRemainingDuration();
    }

    public void onEffectStarted(LivingEntity entity) {
        effect.value().onEffectStarted(entity, amplifier);
    }

    public String getDescriptionId() {
        return effect.value().getDescriptionId();
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Only the duration is compared here, so an infinite effect (-1) sorts first, whereas
        // vanilla also orders by the ambient flag, by infinite duration and by the effect's
        // colour.
        return Integer.compare(duration, other.duration);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance other && duration == other.duration && amplifier == other.amplifier
                && ambient == other.ambient && visible == other.visible && showIcon == other.showIcon && effect.equals(other.effect);
    }

    @Override
    public int hashCode() {
        return effect.hashCode() * 31 * 31 + duration * 31 + amplifier;
    }

    @Override
    public String toString() {
        return getDescriptionId() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + (isInfiniteDuration() ? "infinite" : duration);
    }

    public int m_19564_() {
        return getAmplifier();
    }

    /** 1.20.1 form: the effect itself, not its holder. */
    public MobEffect m_19544_() {
        return getEffect().value();
    }

    public boolean m_267577_() {
        return isInfiniteDuration();
    }
}
