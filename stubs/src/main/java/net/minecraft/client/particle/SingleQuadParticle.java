// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one camera-facing quad (not drawn: there is no GL).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;
    /** SRG twin of quadSize */
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
        syncTwins();
    }

    @Override
    protected void syncTwins() {
        super.syncTwins();
        quadSize = f_107663_ = (float) twin(13, quadSize, f_107663_);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
    }

    public float getQuadSize(float partialTicks) {
        syncTwins();
        return quadSize;
    }
}
