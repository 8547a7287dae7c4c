// Stand-in for Minecraft's AbstractSoundInstance: a sound instance's settings as fields.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected Sound sound;
    protected final SoundSource source;
    protected final ResourceLocation location;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    protected int delay;
    protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;
    protected boolean relative;
    protected RandomSource random;
    // SRG twins (1.20.1 code writes these): volume, pitch, x, y, z, looping, attenuation, relative
    protected float f_119573_;
    protected float f_119574_;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected SoundInstance.Attenuation f_119580_;
    protected boolean f_119582_;
    /**
     * Last reconciled value per slot (volume, pitch, x, y, z, looping, relative); a twin that
     * differs from it counts as changed.
     */
    private final double[] seen = new double[7];
    private SoundInstance.Attenuation seenAttenuation;

    protected AbstractSoundInstance(SoundEvent soundEvent, SoundSource source, RandomSource random) {
        this(soundEvent.getLocation(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.location = location;
        this.source = source;
        this.random = random;
        syncTwins();
    }

    /** Keeps each SRG twin in step with its Mojang field: the one changed since the last reconcile wins. */
    protected void syncTwins() {
        volume = f_119573_ = (float) twin(0, volume, f_119573_);
        pitch = f_119574_ = (float) twin(1, pitch, f_119574_);
        x = f_119575_ = twin(2, x, f_119575_);
        y = f_119576_ = twin(3, y, f_119576_);
        z = f_119577_ = twin(4, z, f_119577_);
        looping = f_119578_ = twin(5, looping ? 1 : 0, f_119578_ ? 1 : 0) != 0;
        relative = f_119582_ = twin(6, relative ? 1 : 0, f_119582_ ? 1 : 0) != 0;
        attenuation = f_119580_ = f_119580_ != seenAttenuation ? f_119580_ : attenuation;
        seenAttenuation = attenuation;
    }

    private double twin(int slot, double mojang, double srg) {
        // Example: seen is 1.0 and volume is set to 0.5 while the twin stays 1.0, so 0.5 wins; had
        // the twin been set to 0.3, 0.3 would win.
        double value = srg != seen[slot] ? srg : mojang;
        seen[slot] = value;
        return value;
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public WeighedSoundEvents resolve(SoundManager manager) {
        WeighedSoundEvents events = manager.getSoundEvent(location);
        sound = events == null ? SoundManager.EMPTY_SOUND : events.getSound(random);
        return events;
    }

    @Override
    public Sound getSound() {
        return sound;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public boolean isLooping() {
        // Unlike Minecraft, each twinned getter reconciles first, so a write to either name shows
        // on the next read.
        syncTwins();
        return looping;
    }

    @Override
    public int getDelay() {
        return delay;
    }

    @Override
    public float getVolume() {
        syncTwins();
        return volume;
    }

    @Override
    public float getPitch() {
        syncTwins();
        return pitch;
    }

    @Override
    public double getX() {
        syncTwins();
        return x;
    }

    @Override
    public double getY() {
        syncTwins();
        return y;
    }

    @Override
    public double getZ() {
        syncTwins();
        return z;
    }

    @Override
    public SoundInstance.Attenuation getAttenuation() {
        syncTwins();
        return attenuation;
    }

    @Override
    public boolean isRelative() {
        syncTwins();
        return relative;
    }

    @Override
    public String toString() {
        return "SoundInstance[" + location + "]";
    }
}
