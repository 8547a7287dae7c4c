// Stand-in for Minecraft's PlayerRenderer: the player model, wide or slim, baked from its mesh, with its layers.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Adds none of Minecraft's layers here.
     */
    public PlayerRenderer(boolean useSlimModel) {
        super(new PlayerModel<>(LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, useSlimModel), 64, 64).bakeRoot(),
                useSlimModel));
    }
}
