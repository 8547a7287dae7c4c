// Stand-in for Minecraft's ItemEntity: a dropped stack; a player touching it picks it up once its delay is over,
// and it vanishes after five minutes.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public int getAge() {
        return age;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    @Override
    public Component getName() {
        return item.getHoverName();
    }

    @Override
    public void tick() {
        super.tick();
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (pickupDelay > 0) {
            // A delay of 32767 also counts down here; the game leaves that value as never
            // pickable.
            pickupDelay--;
        }
        if (++age >= LIFETIME || item.isEmpty()) {
            discard();
            return;
        }
        if (!level().isClientSide() && pickupDelay == 0) {
            // Items look for players themselves here; in the game the player's tick touches items
            // in the same enlarged box.
            for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                playerTouch(player);
            }
        }
    }

    public void playerTouch(Player player) {
        if (!level().isClientSide() && pickupDelay == 0 && !item.isEmpty() && player.getInventory().add(item) && item.isEmpty()) {
            discard();
        }
    }
}
