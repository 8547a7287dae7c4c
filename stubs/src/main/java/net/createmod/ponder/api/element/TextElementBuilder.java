// Stand-in for Ponder's TextElementBuilder: a text box shown over a scene.
package net.createmod.ponder.api.element;

import net.minecraft.world.phys.Vec3;

public interface TextElementBuilder {
    TextElementBuilder text(String defaultText);

    TextElementBuilder pointAt(Vec3 vec);

    TextElementBuilder placeNearTarget();
}
