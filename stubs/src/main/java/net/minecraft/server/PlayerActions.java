// Stand-in only (no Minecraft counterpart): the player's actions that have no command, typed without a slash, one per
// line: use, mine, attack, sneak, hold, key, click, screen, close, slot, hud, tooltip and respawn, and the host verb rpm. Each does on the server's player, or on the client, what the game does
// when the player acts so (ServerPlayerGameMode.useItem/useItemOn/destroyBlock, Player.attack, the sneak key, the movement keys held,
// KeyMapping.click, a mouse click on a widget, the Escape key on a screen, a frame of the HUD, the mouse on a slot, the death screen's Respawn button).
package net.minecraft.server;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.arguments.SlotArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.commands.ItemCommands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

final class PlayerActions {
    private final GameHost host;
    private final Map<String, Verb> verbs = new LinkedHashMap<>();
    private final List<InputConstants.Key> pressed = new ArrayList<>();

    PlayerActions(GameHost host) {
        this.host = host;
        verbs.put("use", new Verb("use [<x> <y> <z> [<face>]]", 0, 4, this::use));
        verbs.put("attack", new Verb("attack <entity id or type>", 1, 1, this::attack));
        verbs.put("sneak", new Verb("sneak on|off", 1, 1, this::sneak));
        verbs.put("hold", new Verb("hold forward|back|left|right|jump|sprint on|off", 2, 2, this::hold));
        verbs.put("key", new Verb("key <key mapping name>", 1, 1, this::key));
        verbs.put("click", new Verb("click <button index or label>", 1, Integer.MAX_VALUE, this::click));
        verbs.put("screen", new Verb("screen [<x> <y>]", 0, 2, this::screen));
        verbs.put("close", new Verb("close", 0, 0, words -> close()));
        verbs.put("slot", new Verb("slot <index> [shift]", 1, 2, this::slot));
        verbs.put("rpm", new Verb("rpm <x> <y> <z> <speed>", 4, 4, this::rpm));
        verbs.put("mine", new Verb("mine <x> <y> <z>", 3, 3, this::mine));
        verbs.put("hud", new Verb("hud", 0, 0, words -> hud()));
        verbs.put("tooltip", new Verb("tooltip [<slot>]", 0, 1, this::tooltip));
        verbs.put("respawn", new Verb("respawn", 0, 0, words -> host.respawn()));
    }

    /** Runs one action line; a mistake is told in one line. */
    void perform(String line) {
        String[] words = line.split("\\s+");
        Verb verb = verbs.get(words[0]);
        if (verb == null) {
            host.print("Unknown action '" + words[0] + "': type a /command, or one of " + String.join(", ", verbs.keySet()));
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        try {
            if (args.length < verb.min() || args.length > verb.max()) {
                throw new IllegalArgumentException("Usage: " + verb.usage());
            }
            verb.action().accept(args);
        } catch (IllegalArgumentException e) {
            host.print(e.getMessage());
        }
    }

    /** Keys pressed by "key" are down for one client tick; then they are let go. */
    void releaseKeys() {
        for (InputConstants.Key key : pressed) {
            KeyMapping.set(key, false);
        }
        pressed.clear();
    }

    private record Verb(String usage, int min, int max, Consumer<String[]> action) {
    }

    // use: Minecraft.startUseItem, with each request handled as the server handles its packet

    private void use(String[] args) {
        ServerPlayer player = host.player;
        if (args.length == 0) {
            // With no place given, no block is targeted, even one a crosshair would point at in
            // the game.
            useHands(player, null);
            return;
        }
        if (args.length < 3) {
            throw new IllegalArgumentException("Usage: " + verbs.get("use").usage());
        }
        BlockPos pos = new BlockPos(number(args[0]), number(args[1]), number(args[2]));
        Direction face = args.length == 4 ? Direction.byName(args[3]) : Direction.UP;
        if (face == null) {
            throw new IllegalArgumentException("Unknown face '" + args[3] + "': up, down, north, south, east or west");
        }
        double range = player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE) + 1.0;
        // Unlike the game, there is no line-of-sight check: any block in reach can be used, even
        // through others.
        if (distanceSqr(new AABB(pos), player.getEyePosition()) >= range * range) {
            throw new IllegalArgumentException("Too far away to use the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
        }
        // The hit is always the middle of the face, not where a crosshair would point: face north
        // at 2 63 5 gives 2.5, 63.5, 5.0.
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        useHands(player, new BlockHitResult(at, face, pos, false));
    }

    /** Each hand in turn: on the block, if any, then the item alone, until one use takes effect. */
    private static void useHands(ServerPlayer player, BlockHitResult hit) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (hit != null) {
                InteractionResult result = useItemOn(player, player.level(), stack, hand, hit);
                if (result.consumesAction()) {
                    swing(player, hand, result);
                    return;
                }
                if (result == InteractionResult.FAIL) {
                    return;
                }
            }
            if (!stack.isEmpty()) {
                InteractionResult result = useItem(player, player.level(), stack, hand);
                if (result.consumesAction()) {
                    swing(player, hand, result);
                    return;
                }
            }
        }
    }

    private static void swing(ServerPlayer player, InteractionHand hand, InteractionResult result) {
        if (result.shouldSwing()) {
            player.swing(hand);
        }
    }

    /** ServerPlayerGameMode.useItem, with the loader's RightClickItem event first. */
    private static InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        InteractionResult cancelled = LoaderHooks.get().rightClickItem(player, hand);
        if (cancelled != null) {
            return cancelled;
        }
        // Unlike ServerPlayerGameMode.useItem, an item on cooldown is still used, and a creative
        // player's stack is not reset to its count.
        InteractionResultHolder<ItemStack> result = stack.getItem().use(level, player, hand);
        ItemStack out = result.getObject();
        if (out != stack) {
            player.setItemInHand(hand, out);
        }
        if (out.isEmpty()) {
            player.setItemInHand(hand, ItemStack.EMPTY);
        }
        return result.getResult();
    }

    /**
     * ServerPlayerGameMode.useItemOn, with the loader's RightClickBlock event first: the block uses the held item (or, for the
     * main hand, is used without it) unless the player sneaks holding something; otherwise the item is used on the block.
     */
    private static InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        InteractionResult cancelled = LoaderHooks.get().rightClickBlock(player, hand, pos, hit);
        if (cancelled != null) {
            return cancelled;
        }
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isSecondaryUseActive() && holding)) {
            ItemInteractionResult result = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (result.consumesAction()) {
                return result.result();
            }
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult used = state.useWithoutItem(level, player, hit);
                if (used.consumesAction()) {
                    return used;
                }
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        int count = stack.getCount();
        // Unlike the game, an item on cooldown is still used on the block.
        InteractionResult result = stack.getItem().useOn(new UseOnContext(player, hand, hit));
        if (player.isCreative()) {
            stack.setCount(count);
        }
        return result;
    }

    // attack: the nearest living entity of a type (or with an id) within reach, as the server handles the attack packet

    private void attack(String[] args) {
        ServerPlayer player = host.player;
        String target = args[0];
        ResourceLocation type = target.matches("\\d+") ? null : ResourceLocation.tryParse(target);
        if (type == null && !target.matches("\\d+") || type != null && !BuiltInRegistries.ENTITY_TYPE.containsKey(type)) {
            throw new IllegalArgumentException("Unknown entity type '" + target + "'");
        }
        // Unlike the game's handling of the attack packet, dropped items, experience orbs and
        // arrows can be targeted; only the player itself is skipped.
        Entity entity = player.level().entities().stream()
                .filter(e -> e != player && e.isAlive() && (type == null ? e.getId() == Integer.parseInt(target)
                        : BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).equals(type)))
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(player))).orElse(null);
        if (entity == null) {
            throw new IllegalArgumentException("No " + target + " to attack");
        }
        double range = player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE) + 1.0;
        if (distanceSqr(entity.getBoundingBox(), player.getEyePosition()) >= range * range) {
            throw new IllegalArgumentException("Too far away to attack " + entity.getDisplayName().getString());
        }
        float before = entity instanceof LivingEntity living ? living.getHealth() : 0.0F;
        player.attack(entity);
        player.swing(InteractionHand.MAIN_HAND);
        if (entity instanceof LivingEntity living) {
            host.print("Attacked " + entity.getDisplayName().getString() + ": health " + before + " -> " + living.getHealth());
        }
    }

    // sneak: the sneak key held or let go; the client's input follows it and the server's player is told

    private void sneak(String[] args) {
        if (!args[0].equals("on") && !args[0].equals("off")) {
            throw new IllegalArgumentException("Usage: " + verbs.get("sneak").usage());
        }
        boolean down = args[0].equals("on");
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.options.keyShift.setDown(down);
        minecraft.player.input.shiftKeyDown = down;
        minecraft.player.setShiftKeyDown(down);
        host.player.setShiftKeyDown(down);
    }

    // hold: a vanilla movement key held down or let go; it stays so until changed, and each client tick the player's input reads it

    private void hold(String[] args) {
        Options options = Minecraft.getInstance().options;
        KeyMapping mapping = switch (args[0]) {
            case "forward" -> options.keyUp;
            case "back" -> options.keyDown;
            case "left" -> options.keyLeft;
            case "right" -> options.keyRight;
            case "jump" -> options.keyJump;
            case "sprint" -> options.keySprint;
            default -> null;
        };
        if (mapping == null || !args[1].equals("on") && !args[1].equals("off")) {
            throw new IllegalArgumentException("Usage: " + verbs.get("hold").usage());
        }
        KeyMapping.set(mapping.getKey(), args[1].equals("on"));
    }

    // key: a press of the key a mod's mapping is bound to, as the keyboard handler does: one click, down for the next client tick

    private void key(String[] args) {
        KeyMapping mapping = host.registeredKeyMappings().stream().filter(key -> key.getName().equals(args[0])).findFirst().orElse(null);
        if (mapping == null) {
            throw new IllegalArgumentException("Unknown key mapping '" + args[0] + "'; the mods registered: "
                    + String.join(", ", host.registeredKeyMappings().stream().map(KeyMapping::getName).toList()));
        }
        KeyMapping.click(mapping.getKey());
        KeyMapping.set(mapping.getKey(), true);
        pressed.add(mapping.getKey());
    }

    // click: a left click at the middle of a widget of the open screen; with no such widget, a menu button by its id

    private void click(String[] args) {
        Minecraft minecraft = Minecraft.getInstance();
        String label = String.join(" ", args);
        Screen screen = minecraft.screen;
        List<AbstractWidget> widgets = screen == null ? List.of() : widgets(screen);
        AbstractWidget widget = label.matches("\\d+") && Integer.parseInt(label) < widgets.size() ? widgets.get(Integer.parseInt(label))
                : widgets.stream().filter(w -> w.getMessage().getString().equalsIgnoreCase(label)).findFirst().orElse(null);
        if (widget != null) {
            double x = widget.getX() + widget.getWidth() / 2.0;
            double y = widget.getY() + widget.getHeight() / 2.0;
            if (!screen.mouseClicked(x, y, 0)) {
                throw new IllegalArgumentException("The button '" + widget.getMessage().getString() + "' is not active");
            }
            screen.mouseReleased(x, y, 0);
            return;
        }
        LocalPlayer local = minecraft.player;
        if (label.matches("\\d+") && local.containerMenu != local.inventoryMenu) {
            minecraft.gameMode.handleInventoryButtonClick(local.containerMenu.containerId, Integer.parseInt(label));
            return;
        }
        throw new IllegalArgumentException(screen == null ? "No screen is open" : "No button '" + label + "'; " + buttons(widgets));
    }

    private static List<AbstractWidget> widgets(Screen screen) {
        return screen.children().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
    }

    private static String buttons(List<AbstractWidget> widgets) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).visible) {
                shown.add(i + " " + widgets.get(i).getMessage().getString());
            }
        }
        return "buttons: " + (shown.isEmpty() ? "none" : String.join(", ", shown));
    }

    // screen: the open screen drawn once (with the mouse off it, or at a point), its text printed line by line, then its
    // buttons and the menu's slots that hold items; with the mouse off it, where they are; with the mouse on it, its tooltips

    private void screen(String[] args) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen screen = minecraft.screen;
        if (screen == null) {
            throw new IllegalArgumentException("No screen is open");
        }
        if (args.length == 1) {
            throw new IllegalArgumentException("Usage: " + verbs.get("screen").usage());
        }
        boolean mouse = args.length == 2;
        int mouseX = mouse ? number(args[0]) : -1;
        int mouseY = mouse ? number(args[1]) : -1;
        GuiGraphics graphics = new GuiGraphics(minecraft, null);
        screen.render(graphics, mouseX, mouseY, 1.0F);
        for (String line : graphics.textLines()) {
            host.print("[screen] " + line);
        }
        host.print("[screen] " + buttons(widgets(screen)));
        AbstractContainerMenu menu = host.player.containerMenu;
        List<String> places = new ArrayList<>();
        if (menu != host.player.inventoryMenu && !menu.slots.isEmpty()) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < menu.slots.size(); i++) {
                ItemStack stack = menu.getSlot(i).getItem();
                if (!stack.isEmpty()) {
                    items.add(i + " " + stack.getHoverName().getString() + (stack.getCount() > 1 ? " x" + stack.getCount() : ""));
                    if (screen instanceof AbstractContainerScreen<?> container && i < container.getMenu().slots.size()) {
                        // Where the client's copy of the menu shows the slot.
                        Slot slot = container.getMenu().getSlot(i);
                        places.add("slot " + i + " " + box(container.getGuiLeft() + slot.x, container.getGuiTop() + slot.y, 16, 16));
                    }
                }
            }
            host.print("[screen] slots: " + (items.isEmpty() ? "all empty" : String.join(", ", items)));
        }
        if (mouse) {
            for (String line : graphics.tooltipLines()) {
                host.print("[tooltip] " + line);
            }
            return;
        }
        List<AbstractWidget> widgets = widgets(screen);
        for (int i = widgets.size() - 1; i >= 0; i--) {
            AbstractWidget widget = widgets.get(i);
            if (widget.visible) {
                places.add(0, "button " + i + " " + widget.getMessage().getString() + " " + box(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight()));
            }
        }
        if (screen instanceof AbstractContainerScreen<?> container) {
            places.add(0, "panel " + box(container.getGuiLeft(), container.getGuiTop(), container.getXSize(), container.getYSize()));
        }
        host.print("[screen] positions in the " + screen.width + " x " + screen.height + " GUI: " + String.join(", ", places));
    }

    private static String box(int x, int y, int width, int height) {
        return x + " " + y + " to " + (x + width - 1) + " " + (y + height - 1);
    }

    // hud: one frame of the in-game HUD, as GameRenderer.render draws it: the crosshair's target picked, then Gui.render

    private void hud() {
        Minecraft minecraft = Minecraft.getInstance();
        GuiGraphics graphics = new GuiGraphics(minecraft, null);
        minecraft.gameRenderer.pick(1.0F);
        minecraft.gui.render(graphics, runsNormally -> 1.0F);
        List<String> lines = new ArrayList<>(graphics.textLines());
        lines.addAll(graphics.tooltipLines());
        if (lines.isEmpty()) {
            host.print("[hud] no text is drawn");
        }
        for (String line : lines) {
            host.print("[hud] " + line);
        }
    }

    // tooltip: the tooltip of the item in a slot of the player's inventory (named as /item replace names them), as the
    // inventory screen shows it with the mouse on that slot

    private void tooltip(String[] args) {
        Minecraft minecraft = Minecraft.getInstance();
        String name = args.length == 0 ? "weapon.mainhand" : args[0];
        int slot;
        try {
            slot = SlotArgument.slot().parse(new StringReader(name));
        } catch (CommandSyntaxException e) {
            throw new IllegalArgumentException("Unknown slot '" + name + "': hotbar.0-8, inventory.0-26, armor.head|chest|legs|feet, weapon.mainhand|offhand");
        }
        LocalPlayer local = minecraft.player;
        ItemStack stack = slot < 98 ? local.getInventory().getItem(slot) : local.getItemBySlot(ItemCommands.equipmentSlot(slot));
        if (stack.isEmpty()) {
            host.print("Nothing in " + name);
            return;
        }
        for (Component line : Screen.getTooltipFromItem(minecraft, stack)) {
            host.print("[tooltip] " + line.getString());
        }
    }

    // close: the Escape key on the open screen, as the keyboard handler passes it (a menu's screen closes the menu on the server too)

    private void close() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            throw new IllegalArgumentException("No screen is open");
        }
        screen.keyPressed(InputConstants.KEY_ESCAPE, 0, 0);
    }

    // slot: a click on a slot of the open menu (a shift-click moves the stack across), handled as the server handles the click

    private void slot(String[] args) {
        Minecraft minecraft = Minecraft.getInstance();
        AbstractContainerMenu menu = host.player.containerMenu;
        if (menu == host.player.inventoryMenu) {
            throw new IllegalArgumentException("No menu is open");
        }
        if (args.length == 2 && !args[1].equals("shift")) {
            throw new IllegalArgumentException("Usage: " + verbs.get("slot").usage());
        }
        int index = number(args[0]);
        if (index < 0 || index >= menu.slots.size()) {
            throw new IllegalArgumentException("No slot " + index + "; the open menu has slots 0 to " + (menu.slots.size() - 1));
        }
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, index, 0, args.length == 2 ? ClickType.QUICK_MOVE : ClickType.PICKUP,
                minecraft.player);
    }

    // rpm: a host verb (Create has no command for it): the kinetic block at a place turns at a speed, as if driven by a motor

    private void rpm(String[] args) {
        BlockPos pos = new BlockPos(number(args[0]), number(args[1]), number(args[2]));
        float speed;
        try {
            speed = Float.parseFloat(args[3]);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Expected a speed in RPM but found '" + args[3] + "'");
        }
        if (!(host.player.level().getBlockEntity(pos) instanceof KineticBlockEntity kinetic)) {
            throw new IllegalArgumentException("No kinetic block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
        }
        kinetic.setSpeed(speed);
        kinetic.setChanged();
        host.print(kinetic.getBlockState().getBlock().getName().getString() + " at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()
                + " turns at " + speed + " RPM");
    }

    // mine: the block at a place breaks as survival digging breaks it when done (ServerPlayerGameMode.destroyBlock),
    // with the loader's BreakEvent first; the held tool harvests the drops

    private void mine(String[] args) {
        ServerPlayer player = host.player;
        Level level = player.level();
        BlockPos pos = new BlockPos(number(args[0]), number(args[1]), number(args[2]));
        BlockState state = level.getBlockState(pos);
        double range = player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE) + 1.0;
        if (distanceSqr(new AABB(pos), player.getEyePosition()) >= range * range) {
            throw new IllegalArgumentException("Too far away to mine the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
        }
        if (state.isAir() || state == state.getFluidState().createLegacyBlock()) {
            throw new IllegalArgumentException("Nothing to mine at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
        }
        if (LoaderHooks.get().breakBlock(player, pos, state)) {
            return;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ItemStack tool = player.getMainHandItem().copy();
        state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean harvest = !state.requiresCorrectToolForDrops() || tool.getItem().isCorrectToolForDrops(tool, state);
        // Unlike ServerPlayerGameMode.destroyBlock, the held tool takes no wear (no mineBlock),
        // Block.destroy is not called after removal, and the state playerWillDestroy answers is
        // not used.
        if (level.removeBlock(pos, false) && harvest && !player.isCreative()) {
            state.getBlock().playerDestroy(level, player, pos, state, blockEntity, tool);
        }
    }

    // helpers

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Expected a whole number but found '" + text + "'");
        }
    }

    private static double distanceSqr(AABB box, Vec3 point) {
        double dx = Math.max(Math.max(box.minX - point.x, point.x - box.maxX), 0.0);
        double dy = Math.max(Math.max(box.minY - point.y, point.y - box.maxY), 0.0);
        double dz = Math.max(Math.max(box.minZ - point.z, point.z - box.maxZ), 0.0);
        return dx * dx + dy * dy + dz * dz;
    }
}
