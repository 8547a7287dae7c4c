// Stand-in for Minecraft's SoundEvent: a sound id.
package net.minecraft.sounds;

public class SoundEvent {
}
