/*
 * Registers the /illumination light command tree for players with gamemaster permission and
 * carries out each branch against the lights of the player's current dimension. The add branches
 * build a LightSpec from the player's eye position and look direction and store it through
 * IlluminationApi.addPersistent. Every set nearest branch first picks the light closest to the
 * player's feet from ServerLightRegistry.snapshot. It then rebuilds a whole LightSpec through copy
 * with the chosen fields replaced and writes it back with IlluminationApi.update under the same
 * UUID. Handlers report through chat feedback and return 0 whenever they send a failure message.
 */
package com.FenraNo.illuminationapi.command;

import com.FenraNo.illuminationapi.IlluminationApi;
import com.FenraNo.illuminationapi.LightSpec;
import com.FenraNo.illuminationapi.LightType;
import com.FenraNo.illuminationapi.server.ServerLightRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Static-only holder; the private constructor at the end blocks instances, and register is the
 * single entry point, to be passed a RegisterCommandsEvent.
 */
public final class DebugLightCommands {
    public static void register(RegisterCommandsEvent event) { register(event.getDispatcher()); }
    /**
     * Builds the whole tree and registers it once. Each literal builder is filled with its
     * children before being attached to its parent, so new subcommands must be added before the
     * matching then call further down.
     */
    private static void register(CommandDispatcher<CommandSourceStack> d) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("illumination");
        // LEVEL_GAMEMASTERS is permission level 2; the requirement sits on the root, so every
        // subcommand below inherits it.
        root.requires(s->s.hasPermission(Commands.LEVEL_GAMEMASTERS));

        LiteralArgumentBuilder<CommandSourceStack> light = Commands.literal("light");
        LiteralArgumentBuilder<CommandSourceStack> add = Commands.literal("add");
        LiteralArgumentBuilder<CommandSourceStack> remove = Commands.literal("remove");
        LiteralArgumentBuilder<CommandSourceStack> set = Commands.literal("set");

        LiteralArgumentBuilder<CommandSourceStack> spot = Commands.literal("spot");
        // Each optional trailing argument gets its own executes with defaults for the rest: bare
        // spot uses range 24 and angle 18, spot 40 uses range 40 and angle 18.
        spot.executes(c->addSpot(c.getSource(),24f,18f));
        spot.then(Commands.argument("range", FloatArgumentType.floatArg(.25f,256f))
            .executes(c->addSpot(c.getSource(),FloatArgumentType.getFloat(c,"range"),18f))
            .then(Commands.argument("angle", FloatArgumentType.floatArg(1f,85f))
                .executes(c->addSpot(c.getSource(),FloatArgumentType.getFloat(c,"range"),FloatArgumentType.getFloat(c,"angle")))));

        LiteralArgumentBuilder<CommandSourceStack> rect = Commands.literal("rect");
        // Same optional-argument pattern as spot: defaults are range 10, width 1.25 and height
        // 0.32, and each later argument can only be given after the earlier ones.
        rect.executes(c->addRect(c.getSource(),10f,1.25f,.32f));
        rect.then(Commands.argument("range", FloatArgumentType.floatArg(.25f,128f))
            .executes(c->addRect(c.getSource(),FloatArgumentType.getFloat(c,"range"),1.25f,.32f))
            .then(Commands.argument("width", FloatArgumentType.floatArg(.02f,32f))
                .executes(c->addRect(c.getSource(),FloatArgumentType.getFloat(c,"range"),FloatArgumentType.getFloat(c,"width"),.32f))
                .then(Commands.argument("height", FloatArgumentType.floatArg(.02f,32f))
                    .executes(c->addRect(c.getSource(),FloatArgumentType.getFloat(c,"range"),FloatArgumentType.getFloat(c,"width"),FloatArgumentType.getFloat(c,"height"))))));

        add.then(spot); add.then(rect);
        // The literals nearest and all sit beside a one-word id argument; any other word goes to
        // removeId, which rejects text that is not a UUID.
        remove.then(Commands.literal("nearest").executes(c->removeNearest(c.getSource())));
        remove.then(Commands.literal("all").executes(c->clear(c.getSource())));
        remove.then(Commands.argument("id", StringArgumentType.word())
            .executes(c->removeId(c.getSource(),StringArgumentType.getString(c,"id"))));

        LiteralArgumentBuilder<CommandSourceStack> nearest = Commands.literal("nearest");
        // Each property branch takes a bounded float, so Brigadier rejects out-of-range input
        // before setNearestFloat runs; the field string picks a case in that method's switch.
        nearest.then(Commands.literal("intensity").then(Commands.argument("value", FloatArgumentType.floatArg(0f,20f)).executes(c->setNearestFloat(c.getSource(),"intensity",FloatArgumentType.getFloat(c,"value")))));
        // surface is a second spelling of intensity: both pass "intensity", which setNearestFloat
        // maps to surfaceIntensity.
        nearest.then(Commands.literal("surface").then(Commands.argument("value", FloatArgumentType.floatArg(0f,20f)).executes(c->setNearestFloat(c.getSource(),"intensity",FloatArgumentType.getFloat(c,"value")))));
        nearest.then(Commands.literal("volume").then(Commands.argument("value", FloatArgumentType.floatArg(0f,10f)).executes(c->setNearestFloat(c.getSource(),"volume",FloatArgumentType.getFloat(c,"value")))));
        nearest.then(Commands.literal("range").then(Commands.argument("value", FloatArgumentType.floatArg(.25f,256f)).executes(c->setNearestFloat(c.getSource(),"range",FloatArgumentType.getFloat(c,"value")))));
        nearest.then(Commands.literal("angle").then(Commands.argument("value", FloatArgumentType.floatArg(1f,85f)).executes(c->setNearestFloat(c.getSource(),"angle",FloatArgumentType.getFloat(c,"value")))));
        nearest.then(Commands.literal("innerangle").then(Commands.argument("value", FloatArgumentType.floatArg(0f,85f)).executes(c->setNearestFloat(c.getSource(),"innerangle",FloatArgumentType.getFloat(c,"value")))));
        nearest.then(Commands.literal("aperture").then(Commands.argument("value", FloatArgumentType.floatArg(.001f,16f)).executes(c->setNearestFloat(c.getSource(),"aperture",FloatArgumentType.getFloat(c,"value")))));
        nearest.then(Commands.literal("width").then(Commands.argument("value", FloatArgumentType.floatArg(.02f,32f)).executes(c->setNearestFloat(c.getSource(),"width",FloatArgumentType.getFloat(c,"value")))));
        nearest.then(Commands.literal("height").then(Commands.argument("value", FloatArgumentType.floatArg(.02f,32f)).executes(c->setNearestFloat(c.getSource(),"height",FloatArgumentType.getFloat(c,"value")))));
        // The colour is a plain integer from 0 to 0xFFFFFF read as decimal digits, so full white
        // must be typed as 16777215.
        nearest.then(Commands.literal("color").then(Commands.argument("rgb", IntegerArgumentType.integer(0,0xFFFFFF)).executes(c->setNearestColor(c.getSource(),IntegerArgumentType.getInteger(c,"rgb")))));
        nearest.then(Commands.literal("enabled").then(Commands.argument("value", BoolArgumentType.bool()).executes(c->setNearestBool(c.getSource(),"enabled",BoolArgumentType.getBool(c,"value")))));
        nearest.then(Commands.literal("shadows").then(Commands.argument("value", BoolArgumentType.bool()).executes(c->setNearestBool(c.getSource(),"shadows",BoolArgumentType.getBool(c,"value")))));

        LiteralArgumentBuilder<CommandSourceStack> position = Commands.literal("position");
        position.then(Commands.literal("here").executes(c->setNearestPositionHere(c.getSource())));
        // Absolute coordinates are unbounded doubles; offset below uses the same x y z shape but
        // adds them to the current position instead.
        position.then(Commands.argument("x", DoubleArgumentType.doubleArg())
            .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                    .executes(c->setNearestPosition(c.getSource(),DoubleArgumentType.getDouble(c,"x"),DoubleArgumentType.getDouble(c,"y"),DoubleArgumentType.getDouble(c,"z"))))));
        nearest.then(position);
        nearest.then(Commands.literal("offset").then(Commands.argument("x", DoubleArgumentType.doubleArg())
            .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                    .executes(c->offsetNearest(c.getSource(),DoubleArgumentType.getDouble(c,"x"),DoubleArgumentType.getDouble(c,"y"),DoubleArgumentType.getDouble(c,"z")))))));

        LiteralArgumentBuilder<CommandSourceStack> rotation = Commands.literal("rotation");
        rotation.then(Commands.literal("look").executes(c->setNearestLook(c.getSource())));
        // Yaw accepts ten full turns either way and is not wrapped, since sine and cosine in
        // setNearestRotation absorb it; pitch is limited to straight up or down.
        rotation.then(Commands.argument("yaw", FloatArgumentType.floatArg(-3600f,3600f))
            .then(Commands.argument("pitch", FloatArgumentType.floatArg(-90f,90f))
                .executes(c->setNearestRotation(c.getSource(),FloatArgumentType.getFloat(c,"yaw"),FloatArgumentType.getFloat(c,"pitch")))));
        nearest.then(rotation);

        LiteralArgumentBuilder<CommandSourceStack> direction = Commands.literal("direction");
        // Components are each limited to -1..1 but need not form a unit vector;
        // setNearestDirection normalizes them and rejects the zero vector.
        direction.then(Commands.argument("x", DoubleArgumentType.doubleArg(-1d,1d))
            .then(Commands.argument("y", DoubleArgumentType.doubleArg(-1d,1d))
                .then(Commands.argument("z", DoubleArgumentType.doubleArg(-1d,1d))
                    .executes(c->setNearestDirection(c.getSource(),new Vec3(DoubleArgumentType.getDouble(c,"x"),DoubleArgumentType.getDouble(c,"y"),DoubleArgumentType.getDouble(c,"z")))))));
        nearest.then(direction);

        LiteralArgumentBuilder<CommandSourceStack> snap = Commands.literal("snap");
        snap.then(Commands.literal("target").executes(c->snapNearestTarget(c.getSource())));
        // Ceiling and floor cast 32 blocks straight up or down from the eye, whatever the player
        // is looking at.
        snap.then(Commands.literal("ceiling").executes(c->snapNearestAxis(c.getSource(),new Vec3(0,1,0),32)));
        snap.then(Commands.literal("floor").executes(c->snapNearestAxis(c.getSource(),new Vec3(0,-1,0),32)));
        snap.then(Commands.literal("wall").executes(c->snapNearestWall(c.getSource(),32)));
        nearest.then(snap);
        LiteralArgumentBuilder<CommandSourceStack> attach = Commands.literal("attach");
        // attach block runs the same handler as snap target, so both place the light on the
        // looked-at face.
        attach.then(Commands.literal("block").executes(c->snapNearestTarget(c.getSource())));
        nearest.then(attach);
        set.then(nearest);

        light.then(add); light.then(remove); light.then(set);
        light.then(Commands.literal("list").executes(c->list(c.getSource())));
        root.then(light);

        // Registering the root adds the whole assembled tree to the dispatcher in one call.
        d.register(root);
    }

    /**
     * Places a spot light 0.35 blocks ahead of the eye along the unit look vector. The inner cone
     * is 45% of the outer, never below 1 degree: angle 18 gives 8.1, angle 1 gives max(1, 0.45) =
     * 1.
     */
    private static int addSpot(CommandSourceStack s,float r,float a) throws CommandSyntaxException {
        ServerPlayer p=s.getPlayerOrException();
        Vec3 dir=p.getLookAngle().normalize();
        Vec3 pos=p.getEyePosition().add(dir.scale(.35d));
        // Argument order matches copy: range, outer, inner, aperture 0.18, width and height 0.36,
        // colour, surface 2.0, volume 0.16, enabled, shadows.
        LightSpec spec=new LightSpec(LightType.SPOT,pos,dir,r,a,Math.max(1f,a*.45f),.18f,.36f,.36f,0xFFF2D0,2.0f,.16f,true,true);
        return add(s,p,spec);
    }
    /**
     * Rect lights start 0.65 blocks ahead of the eye, further out than spot lights, facing the
     * look direction.
     */
    private static int addRect(CommandSourceStack s,float r,float w,float h) throws CommandSyntaxException {
        ServerPlayer p=s.getPlayerOrException();
        Vec3 dir=p.getLookAngle().normalize();
        Vec3 pos=p.getEyePosition().add(dir.scale(.65d));
        // Outer and inner angles are fixed at 1 and 0 and the aperture at 0.02; width and height
        // come from the command, with surface 0.72 and volume 0.42.
        LightSpec spec=new LightSpec(LightType.RECT_AREA,pos,dir,r,1.0f,0f,.02f,w,h,0xFFF3CC,.72f,.42f,true,true);
        return add(s,p,spec);
    }
    /**
     * Shared by both add paths: stores the spec in the player's level, echoes its type and the
     * UUID that addPersistent returned, and counts as one success.
     */
    private static int add(CommandSourceStack s,ServerPlayer p,LightSpec spec){ UUID id=IlluminationApi.addPersistent(p.serverLevel(),spec); s.sendSuccess(()->Component.literal("Added "+spec.type()+" light "+id),false); return 1; }
    /**
     * Looks up the light closest to the player and removes it by its UUID; with an empty snapshot
     * nothing is removed and 0 is returned.
     */
    private static int removeNearest(CommandSourceStack s) throws CommandSyntaxException {
        ServerPlayer p=s.getPlayerOrException(); var c=nearest(p); if(c==null){ s.sendFailure(Component.literal("No lights in this dimension")); return 0;} IlluminationApi.remove(p.serverLevel(),c.getKey()); s.sendSuccess(()->Component.literal("Removed light "+c.getKey()),false); return 1;
    }
    /**
     * UUID.fromString throws IllegalArgumentException on malformed text, caught here as "Invalid
     * UUID". A well-formed id that IlluminationApi.remove reports false for yields "Unknown light"
     * instead.
     */
    private static int removeId(CommandSourceStack s,String raw) throws CommandSyntaxException {
        ServerPlayer p=s.getPlayerOrException(); try{UUID id=UUID.fromString(raw); if(!IlluminationApi.remove(p.serverLevel(),id)){s.sendFailure(Component.literal("Unknown light "+id)); return 0;} s.sendSuccess(()->Component.literal("Removed light "+id),false); return 1;}catch(IllegalArgumentException e){s.sendFailure(Component.literal("Invalid UUID")); return 0;}
    }
    /**
     * Clears every registered light in the sender's dimension only; other dimensions keep theirs.
     */
    private static int clear(CommandSourceStack s) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); IlluminationApi.clear(p.serverLevel()); s.sendSuccess(()->Component.literal("Cleared debug/API lights in this dimension"),false); return 1; }
    /**
     * Prints a header and then one line per entry with id, type, position and direction. The
     * command result is the entry count, so an empty dimension returns 0 after printing "Lights:
     * 0".
     */
    private static int list(CommandSourceStack s) throws CommandSyntaxException {
        ServerPlayer p=s.getPlayerOrException(); var lights=ServerLightRegistry.snapshot(p.serverLevel());
        s.sendSuccess(()->Component.literal("Lights: "+lights.size()),false);
        for(var e:lights){ LightSpec x=e.getValue(); s.sendSuccess(()->Component.literal(e.getKey()+" "+x.type()+" @ "+fmt(x.position())+" dir "+fmt(x.direction())),false); }
        return lights.size();
    }

    /**
     * Replaces one float of the nearest light by name. Names outside the switch fall to default
     * and write the unchanged spec back, which still sends an update.
     */
    private static int setNearestFloat(CommandSourceStack s,String field,float value) throws CommandSyntaxException {
        ServerPlayer p=s.getPlayerOrException(); var c=nearest(p); if(c==null) return noLights(s); LightSpec x=c.getValue();
        LightSpec n=switch(field){
            case"range"->copy(x,x.position(),x.direction(),value,x.outerAngle(),x.innerAngle(),x.apertureRadius(),x.width(),x.height(),x.color(),x.surfaceIntensity(),x.volumeIntensity(),x.enabled(),x.castsShadows());
            // Lowering the outer angle pulls the inner angle down with it: outer 18 and inner 8.1,
            // then angle 5, gives outer 5 and inner 5.
            case"angle"->copy(x,x.position(),x.direction(),x.range(),value,Math.min(x.innerAngle(),value),x.apertureRadius(),x.width(),x.height(),x.color(),x.surfaceIntensity(),x.volumeIntensity(),x.enabled(),x.castsShadows());
            // The new inner angle is capped at the current outer one: innerangle 30 on an outer of
            // 18 stores 18.
            case"innerangle"->copy(x,x.position(),x.direction(),x.range(),x.outerAngle(),Math.min(value,x.outerAngle()),x.apertureRadius(),x.width(),x.height(),x.color(),x.surfaceIntensity(),x.volumeIntensity(),x.enabled(),x.castsShadows());
            case"aperture"->copy(x,x.position(),x.direction(),x.range(),x.outerAngle(),x.innerAngle(),value,x.width(),x.height(),x.color(),x.surfaceIntensity(),x.volumeIntensity(),x.enabled(),x.castsShadows());
            case"width"->copy(x,x.position(),x.direction(),x.range(),x.outerAngle(),x.innerAngle(),x.apertureRadius(),value,x.height(),x.color(),x.surfaceIntensity(),x.volumeIntensity(),x.enabled(),x.castsShadows());
            case"height"->copy(x,x.position(),x.direction(),x.range(),x.outerAngle(),x.innerAngle(),x.apertureRadius(),x.width(),value,x.color(),x.surfaceIntensity(),x.volumeIntensity(),x.enabled(),x.castsShadows());
            case"intensity"->copy(x,x.position(),x.direction(),x.range(),x.outerAngle(),x.innerAngle(),x.apertureRadius(),x.width(),x.height(),x.color(),value,x.volumeIntensity(),x.enabled(),x.castsShadows());
            case"volume"->copy(x,x.position(),x.direction(),x.range(),x.outerAngle(),x.innerAngle(),x.apertureRadius(),x.width(),x.height(),x.color(),x.surfaceIntensity(),value,x.enabled(),x.castsShadows());
            // Every named case keeps all other fields from x, so only one property changes per
            // command.
            default->x;
        };
        return updateNearest(s,p,c.getKey(),n);
    }
    /**
     * Stores the integer colour unchanged in the colour slot; everything else is copied from the
     * nearest light.
     */
    private static int setNearestColor(CommandSourceStack s,int color) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); var c=nearest(p); if(c==null) return noLights(s); LightSpec x=c.getValue(); return updateNearest(s,p,c.getKey(),copy(x,x.position(),x.direction(),x.range(),x.outerAngle(),x.innerAngle(),x.apertureRadius(),x.width(),x.height(),color,x.surfaceIntensity(),x.volumeIntensity(),x.enabled(),x.castsShadows())); }
    /**
     * Any field other than "enabled" sets castsShadows; the tree only passes "enabled" and
     * "shadows".
     */
    private static int setNearestBool(CommandSourceStack s,String field,boolean value) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); var c=nearest(p); if(c==null) return noLights(s); LightSpec x=c.getValue(); LightSpec n=field.equals("enabled")?copy(x,x.position(),x.direction(),x.range(),x.outerAngle(),x.innerAngle(),x.apertureRadius(),x.width(),x.height(),x.color(),x.surfaceIntensity(),x.volumeIntensity(),value,x.castsShadows()):copy(x,x.position(),x.direction(),x.range(),x.outerAngle(),x.innerAngle(),x.apertureRadius(),x.width(),x.height(),x.color(),x.surfaceIntensity(),x.volumeIntensity(),x.enabled(),value); return updateNearest(s,p,c.getKey(),n); }
    /**
     * Uses feet X and Z but eye height Y, so the light lands at the player's head.
     */
    private static int setNearestPositionHere(CommandSourceStack s) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); return setNearestPosition(s,p.getX(),p.getEyeY(),p.getZ()); }
    /**
     * Replaces only the position; direction and all other settings stay as they were.
     */
    private static int setNearestPosition(CommandSourceStack s,double x,double y,double z) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); var c=nearest(p); if(c==null) return noLights(s); LightSpec old=c.getValue(), n=copy(old,new Vec3(x,y,z),old.direction(),old.range(),old.outerAngle(),old.innerAngle(),old.apertureRadius(),old.width(),old.height(),old.color(),old.surfaceIntensity(),old.volumeIntensity(),old.enabled(),old.castsShadows()); return updateNearest(s,p,c.getKey(),n); }
    /**
     * Adds the given deltas to the current position: a light at 10 64 10 moved by offset 0 2 0
     * ends at 10 66 10.
     */
    private static int offsetNearest(CommandSourceStack s,double x,double y,double z) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); var c=nearest(p); if(c==null) return noLights(s); LightSpec old=c.getValue(), n=copy(old,old.position().add(x,y,z),old.direction(),old.range(),old.outerAngle(),old.innerAngle(),old.apertureRadius(),old.width(),old.height(),old.color(),old.surfaceIntensity(),old.volumeIntensity(),old.enabled(),old.castsShadows()); return updateNearest(s,p,c.getKey(),n); }
    private static int setNearestLook(CommandSourceStack s) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); return setNearestDirection(s,p.getLookAngle()); }
    /**
     * Converts degrees to a unit vector in Minecraft's look convention: yaw 0 pitch 0 gives 0 0 1,
     * yaw 90 gives -1 0 0, and pitch 90 gives 0 -1 0, with positive pitch pointing down.
     */
    private static int setNearestRotation(CommandSourceStack s,float yaw,float pitch) throws CommandSyntaxException { float yr=(float)Math.toRadians(yaw),pr=(float)Math.toRadians(pitch); double xz=Math.cos(pr); Vec3 dir=new Vec3(-Math.sin(yr)*xz,-Math.sin(pr),Math.cos(yr)*xz); return setNearestDirection(s,dir); }
    /**
     * Vectors with squared length below 1e-8 are refused before normalize would divide by near
     * zero; others are stored as unit vectors, so 1 1 0 becomes about 0.71 0.71 0.
     */
    private static int setNearestDirection(CommandSourceStack s,Vec3 dir) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); var c=nearest(p); if(c==null) return noLights(s); if(dir.lengthSqr()<1.0E-8d){s.sendFailure(Component.literal("Direction cannot be 0 0 0"));return 0;} LightSpec old=c.getValue(), n=copy(old,old.position(),dir.normalize(),old.range(),old.outerAngle(),old.innerAngle(),old.apertureRadius(),old.width(),old.height(),old.color(),old.surfaceIntensity(),old.volumeIntensity(),old.enabled(),old.castsShadows()); return updateNearest(s,p,c.getKey(),n); }

    /**
     * Casts up to 64 blocks from the eye along the look vector; a miss is reported by
     * snapNearestToHit.
     */
    private static int snapNearestTarget(CommandSourceStack s) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); Vec3 eye=p.getEyePosition(), end=eye.add(p.getLookAngle().normalize().scale(64.0)); return snapNearestToHit(s,p,raycast(p,eye,end)); }
    private static int snapNearestAxis(CommandSourceStack s,Vec3 axis,double dist) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); Vec3 eye=p.getEyePosition(), end=eye.add(axis.scale(dist)); return snapNearestToHit(s,p,raycast(p,eye,end)); }
    /**
     * Projects the look vector onto the horizontal plane and casts 32 blocks that way. Looking
     * straight up or down leaves x and z at zero, so the command fails instead of normalizing a
     * zero vector.
     */
    private static int snapNearestWall(CommandSourceStack s,double dist) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); Vec3 f=p.getLookAngle(); Vec3 h=new Vec3(f.x,0,f.z); if(h.lengthSqr()<1.0E-8d){s.sendFailure(Component.literal("Look toward a wall first"));return 0;} Vec3 eye=p.getEyePosition(), end=eye.add(h.normalize().scale(dist)); return snapNearestToHit(s,p,raycast(p,eye,end)); }
    /**
     * Clips against block outline shapes and ignores fluids, so water does not stop the ray. The
     * hit goes to snapNearestToHit, which puts the light at the block centre plus the face normal
     * times 0.5009765625. That is half a block plus 1/1024, just off the face, and the light then
     * points along the normal.
     */
    private static BlockHitResult raycast(ServerPlayer p,Vec3 from,Vec3 to){ return p.serverLevel().clip(new ClipContext(from,to,ClipContext.Block.OUTLINE,ClipContext.Fluid.NONE,p)); }
    // Places the light just outside the hit face, pointing along the face normal.
    private static int snapNearestToHit(CommandSourceStack s,ServerPlayer p,BlockHitResult hit){ if(hit.getType()==HitResult.Type.MISS){s.sendFailure(Component.literal("No block surface found"));return 0;} var c=nearest(p); if(c==null) return noLights(s); Direction face=hit.getDirection(); Vec3 normal=new Vec3(face.getStepX(),face.getStepY(),face.getStepZ()); Vec3 pos=Vec3.atCenterOf(hit.getBlockPos()).add(normal.scale(0.5009765625d)); LightSpec old=c.getValue(), n=copy(old,pos,normal,old.range(),old.outerAngle(),old.innerAngle(),old.apertureRadius(),old.width(),old.height(),old.color(),old.surfaceIntensity(),old.volumeIntensity(),old.enabled(),old.castsShadows()); s.sendSuccess(()->Component.literal("Snapped to "+hit.getBlockPos().toShortString()+" face "+face.getName()),false); return updateNearest(s,p,c.getKey(),n); }

    /**
     * Rebuilds a spec with every field given explicitly except the type, which always comes from
     * old, so no set command can turn a spot into a rect or back.
     */
    private static LightSpec copy(LightSpec old,Vec3 pos,Vec3 dir,float range,float outer,float inner,float aperture,float width,float height,int color,float surface,float volume,boolean enabled,boolean castsShadows){ return new LightSpec(old.type(),pos,dir,range,outer,inner,aperture,width,height,color,surface,volume,enabled,castsShadows); }
    /**
     * Writes the new spec under the existing UUID and echoes the resulting position and direction,
     * which is how snap and rotation commands show where the light ended up.
     */
    private static int updateNearest(CommandSourceStack s,ServerPlayer p,UUID id,LightSpec spec){ IlluminationApi.update(p.serverLevel(),id,spec); s.sendSuccess(()->Component.literal("Updated light "+id+" @ "+fmt(spec.position())+" dir "+fmt(spec.direction())),false); return 1; }
    /**
     * Shared failure path for every nearest-light command when the dimension's snapshot is empty.
     */
    private static int noLights(CommandSourceStack s){ s.sendFailure(Component.literal("No lights in this dimension")); return 0; }
    /**
     * Picks the entry with the smallest squared distance from the player's feet to the light
     * position, which gives the same order as true distance without a square root. It returns null
     * only when the snapshot is empty, and each caller checks for that.
     */
    private static Map.Entry<UUID,LightSpec> nearest(ServerPlayer p){ Vec3 pos=p.position(); return ServerLightRegistry.snapshot(p.serverLevel()).stream().min(Comparator.comparingDouble(e->e.getValue().position().distanceToSqr(pos))).orElse(null); }
    /**
     * Locale.ROOT keeps the decimal point a dot on every server locale; values show two decimals,
     * such as 1.00 64.50 -3.25.
     */
    private static String fmt(Vec3 p){ return String.format(Locale.ROOT,"%.2f %.2f %.2f",p.x,p.y,p.z); }
    /**
     * Private constructor so the class is never instantiated.
     */
    private DebugLightCommands(){}
}
