// Stand-in for DataFixerUpper's Type: a data fixer type; the stand-ins never build one (block entity types get null).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
