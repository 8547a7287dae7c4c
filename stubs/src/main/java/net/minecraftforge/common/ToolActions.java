// Stand-in for Forge's ToolActions: the tool actions of vanilla tools.
package net.minecraftforge.common;

public class ToolActions {
    public static final ToolAction SHEARS_DIG = ToolAction.get("shears_dig");

    private ToolActions() {
    }
}
