// Stand-in for Forge's IConfigSpec: a config specification that a mod registers.
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
}
