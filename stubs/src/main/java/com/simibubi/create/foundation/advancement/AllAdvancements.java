// Stand-in for Create's AllAdvancements: the Create advancements the mods award.
package com.simibubi.create.foundation.advancement;

public class AllAdvancements {
    public static final CreateAdvancement DIVING_SUIT = new CreateAdvancement("diving_suit");
}
