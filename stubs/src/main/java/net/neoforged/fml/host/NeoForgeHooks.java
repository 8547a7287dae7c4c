// The NeoForge stand-in's hooks into the game: posts the events NeoForge patches into the vanilla code (player ticks,
// breathing, incoming damage, right clicks, sounds, the HUD's layers) from the places the stand-in game calls them.
package net.neoforged.fml.host;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.Input;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.LoaderHooks;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Posts events on NeoForge.EVENT_BUS and hands their outcome back to the game: changed values, -1
 * damage or true from breakBlock on a cancel, and null from a right click that goes on.
 */
final class NeoForgeHooks extends LoaderHooks {
    @Override
    public SoundInstance playSound(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        NeoForge.EVENT_BUS.post(event);
        return event.getSound();
    }

    /** NeoForge's GuiLayerManager.render: RenderGuiEvent.Pre, then each registered layer in order, then RenderGuiEvent.Post. */
    @Override
    public void renderGui(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, deltaTracker)).isCanceled()) {
            return;
        }
        for (LayeredDraw.Layer layer : NeoForgeHost.guiLayers()) {
            layer.render(graphics, deltaTracker);
        }
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, deltaTracker));
    }

    @Override
    public void playerTick(Player player, boolean pre) {
        NeoForge.EVENT_BUS.post(pre ? new PlayerTickEvent.Pre(player) : new PlayerTickEvent.Post(player));
    }

    @Override
    public void movementInputUpdate(Player player, Input input) {
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, input));
    }

    @Override
    public Breath breathe(LivingEntity entity, boolean canBreathe, int consumeAir, int refillAir) {
        LivingBreatheEvent event = NeoForge.EVENT_BUS.post(new LivingBreatheEvent(entity, canBreathe, consumeAir, refillAir));
        return new Breath(event.canBreathe(), event.getConsumeAirAmount(), event.getRefillAirAmount());
    }

    @Override
    public float incomingDamage(LivingEntity entity, DamageSource source, float amount) {
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(entity, source, amount));
        return event.isCanceled() ? -1.0F : event.getAmount();
    }

    @Override
    public InteractionResult rightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitResult) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hitResult));
        // Only cancellation reaches the game here; the event's use-block and use-item settings,
        // which NeoForge's patched code reads, are dropped.
        return event.isCanceled() ? event.getCancellationResult() : null;
    }

    @Override
    public boolean breakBlock(ServerPlayer player, BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.BlockEvent.BreakEvent(player.level(), pos, state, player)).isCanceled();
    }

    @Override
    public InteractionResult rightClickItem(Player player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        return event.isCanceled() ? event.getCancellationResult() : null;
    }

}
