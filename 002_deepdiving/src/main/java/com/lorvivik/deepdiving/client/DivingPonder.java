/*
 * Registers Create Ponder scenes for the mod's gas machines and diving gear. Each block or item id
 * is bound to one storyboard method. The three cylinders, the regulator and the computer share a
 * single equipment scene. Every scene opens with begin, runs a chain of say captions, and closes
 * with markAsFinished; the equipment scene also shows control overlays and keyframes between its
 * captions.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.DeepDiving;
import com.simibubi.create.AllItems;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;

/** Ponder narratives for Deep Diving and its Create-based systems. */
public final class DivingPonder implements PonderPlugin {
    @Override public String getModId() { return "deepdiving"; }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Component ids are built with DeepDiving.id, so each one belongs to this mod's namespace.
        helper.forComponents(DeepDiving.id("gas_compressor"))
                .addStoryBoard("gas_compressor", DivingPonder::compressor);
        helper.forComponents(DeepDiving.id("gas_separator"))
                .addStoryBoard("gas_separator", DivingPonder::separator);
        helper.forComponents(DeepDiving.id("gas_blending_station"))
                .addStoryBoard("gas_blending_station", DivingPonder::blender);
        helper.forComponents(DeepDiving.id("gas_storage"))
                .addStoryBoard("gas_storage", DivingPonder::storage);
        helper.forComponents(DeepDiving.id("advanced_diving_cylinder"),
                        DeepDiving.id("high_capacity_diving_cylinder"),
                        DeepDiving.id("emergency_air_cylinder"),
                        DeepDiving.id("diving_regulator"),
                        DeepDiving.id("diving_computer"))
                .addStoryBoard("diving_equipment", DivingPonder::equipment);
    }

    /**
     * Sets a 5-by-5 base plate, then reveals blocks from (0,1,0) to (4,3,4): the whole plate area,
     * three layers high. It waits 20 ticks before the first caption.
     */
    private static void begin(SceneBuilder scene, SceneBuildingUtil util, String id, String title) {
        scene.title(id, title);
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.world().showSection(util.select().fromTo(0, 1, 0, 4, 3, 4), Direction.DOWN);
        scene.idle(20);
    }

    /**
     * The text stays for 80 ticks and the scene waits 90, so each caption is gone before the next
     * one appears. The coordinates name the block whose centre the caption points at.
     */
    private static void say(SceneBuilder scene, SceneBuildingUtil util, String text, int x, int y, int z) {
        scene.overlay().showText(80).text(text).pointAt(util.vector().centerOf(x, y, z)).placeNearTarget();
        scene.idle(90);
    }

    private static void compressor(SceneBuilder scene, SceneBuildingUtil util) {
        begin(scene, util, "compressor", "Producing compressed air");
        // Figures in the captions, such as 16 RPM here, are only text; nothing in this class
        // checks or enforces them.
        say(scene, util, "Supply at least 16 RPM through the rear shaft. More speed produces and fills gas faster.", 2, 1, 3);
        say(scene, util, "Keep the top intake above water. Use Create pipes and pumps to extract compressed air.", 2, 2, 2);
        say(scene, util, "Insert a cylinder into the input slot. Filled cylinders leave through the output slot; a bottom hopper can extract them.", 2, 1, 2);
        scene.markAsFinished();
    }

    private static void separator(SceneBuilder scene, SceneBuildingUtil util) {
        begin(scene, util, "separator", "Separating breathing gases");
        say(scene, util, "Feed compressed air into the top inlet and power the rear shaft.", 2, 2, 2);
        // This caption and the next point at x 1 and then x 3, on either side of the centre block,
        // following the two outlets the text names.
        say(scene, util, "From the front, oxygen exits left and nitrogen exits right. Each 100 mB batch becomes 21 mB oxygen and 79 mB nitrogen.", 1, 1, 2);
        say(scene, util, "Both outputs need free space. Store the gases in separate Create tanks or gas storage vessels.", 3, 1, 2);
        scene.markAsFinished();
    }

    private static void blender(SceneBuilder scene, SceneBuildingUtil util) {
        begin(scene, util, "blender", "Blending and filling cylinders");
        say(scene, util, "From the front, feed oxygen from the left, nitrogen from the right, and helium from the top.", 2, 2, 2);
        say(scene, util, "Select Air, Nitrox, Trimix or Heliox in the menu. Oxygen and helium can also be adjusted in 1% steps.", 2, 1, 2);
        say(scene, util, "A cylinder containing a different mixture must be purged first. Filling only consumes gas when every required constituent is available.", 2, 1, 2);
        say(scene, util, "Wear the filled cylinder and Create diving helmet. Carry a regulator and computer; enable inventory backups with sneak-use.", 2, 1, 2);
        scene.markAsFinished();
    }

    private static void storage(SceneBuilder scene, SceneBuildingUtil util) {
        begin(scene, util, "storage", "Storing industrial gases");
        say(scene, util, "Each vessel holds up to 64000 mB of one gas. All faces support Create pipes and pumps.", 2, 1, 2);
        say(scene, util, "Insert expensive helium cartridges to release 1000 mB helium each. A vessel containing another gas will reject the cartridge.", 2, 1, 2);
        say(scene, util, "Engineer's Goggles and Display Links report gas quantities. Sneak-wrench pickup preserves the gas and inventory.", 2, 1, 2);
        scene.markAsFinished();
    }

    private static void equipment(SceneBuilder scene, SceneBuildingUtil util) {
        begin(scene, util, "equipment", "Preparing for a dive");
        // The armour stand stands at the plate's centre, turned 160 degrees. Gravity is off so it
        // stays where it is placed. It wears the Create helmet and backtank to show the gear on a
        // body.
        scene.world().createEntity(level -> {
            ArmorStand stand = new ArmorStand(level, 2.5, 1.0, 2.5);
            stand.setYRot(160);
            stand.setNoGravity(true);
            stand.setItemSlot(EquipmentSlot.HEAD, AllItems.COPPER_DIVING_HELMET.asStack());
            stand.setItemSlot(EquipmentSlot.CHEST, AllItems.COPPER_BACKTANK.asStack());
            return stand;
        });
        // Each control overlay lasts 80 ticks and is followed at once by a caption, so the item
        // icon and its text appear together. The anchor height drops from 3.0 to 2.0 as the talk
        // moves from the helmet to carried items.
        scene.overlay().showControls(util.vector().of(2.5, 3.0, 2.5), Pointing.RIGHT, 80)
                .withItem(AllItems.COPPER_DIVING_HELMET.asStack());
        say(scene, util, "Wear a Create diving helmet and a filled cylinder in your chest slot.", 2, 2, 2);
        // Keyframes between steps let a viewer jump straight to each piece of gear.
        scene.addKeyframe();
        scene.overlay().showControls(util.vector().of(2.5, 2.0, 2.5), Pointing.RIGHT, 80)
                .withItem(new ItemStack(DeepDiving.REGULATOR.get()));
        say(scene, util, "Carry a regulator in your inventory. The helmet and cylinder need it to supply gas.", 2, 1, 2);
        scene.addKeyframe();
        // Shows sneak plus right-click with an emergency cylinder, anchored one block to the
        // stand's side at x 3.5, next to where the backup caption points.
        scene.overlay().showControls(util.vector().of(3.5, 1.5, 2.5), Pointing.RIGHT, 80)
                .rightClick().whileSneaking().withItem(new ItemStack(DeepDiving.EMERGENCY.get()));
        say(scene, util, "Sneak-use a filled spare to enable backup. It takes over when your worn supply empties.", 3, 1, 2);
        scene.addKeyframe();
        scene.overlay().showControls(util.vector().of(2.5, 2.0, 2.5), Pointing.RIGHT, 80)
                .rightClick().withItem(new ItemStack(DeepDiving.COMPUTER.get()));
        say(scene, util, "Carry a computer for the HUD; use it for gas time, ascent guidance and recovery help.", 2, 1, 2);
        scene.addKeyframe();
        // The closing caption has no control overlay and points back at the stand's upper block.
        say(scene, util, "Check both the cylinder pressure rating and gas depth range. A spare supplies gas, but does not protect your body.", 2, 2, 2);
        scene.markAsFinished();
    }
}
