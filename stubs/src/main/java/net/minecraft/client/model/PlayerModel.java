// Stand-in for Minecraft's PlayerModel: the humanoid model of a player, with wide or slim arms.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
    }

    /**
     * Ignores slim and adds no outer layers.
     */
    public static MeshDefinition createMesh(CubeDeformation cubeDeformation, boolean slim) {
        return HumanoidModel.createMesh(cubeDeformation, 0.0F);
    }
}
