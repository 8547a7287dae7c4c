/*
 * Drives the client drawing features on a ForgeHost started in a temporary world with console
 * output discarded. The tests inspect Minecraft's client singleton, the mod's static lamp and
 * post-process state, and shipped shader resources. Tests needing a host call start, which stores
 * it in the field so stop can shut it down after each test. The shader test starts no host: it
 * only reads classpath resources and passes source text to Blaze3D's program compiler by
 * reflection.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.client.DivingPostProcess;
import com.lorvivik.deepdiving.client.lighting.DivingLampLights;
import com.lorvivik.deepdiving.client.lighting.LampShaderSource;
import com.lorvivik.deepdiving.config.LampConfig;
import com.mojang.blaze3d.preprocessor.GlslPreprocessor;
import com.mojang.blaze3d.shaders.Program;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.host.ForgeHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client parts that draw (D7, D14, D17, D21, D22), followed as far as they run without GL. */
class ClientJoinTest {
    @TempDir
    Path world;
    /**
     * Set only by start; it stays null in tests that never start a host.
     */
    private ForgeHost host;

    private ForgeHost start() {
        host = ForgeHost.start(world, new PrintStream(OutputStream.nullOutputStream()));
        return host;
    }

    @AfterEach
    void stop() {
        // The null check covers the shader test, which never calls start.
        if (host != null) host.stop();
    }

    @Test
    void perspectiveKeyAndMouseDriveTheOrbitCameraUnderwater() {
        start().run("/tp @s 0 40 0");
        host.run("/tick step 1");
        Minecraft minecraft = Minecraft.getInstance();
        // Starting from third-person front, one perspective click must land on third-person back,
        // the orbit view. Vanilla's cycle would go to first person from there.
        minecraft.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        KeyMapping.click(minecraft.options.keyTogglePerspective.getKey());
        minecraft.m_91277_();
        assertEquals(CameraType.THIRD_PERSON_BACK, minecraft.options.getCameraType(), "the orbit view replaces first person");
        float yaw = minecraft.player.getYRot();
        // A horizontal mouse move of 100 must leave the player's yaw unchanged. The camera set up
        // below must show a yaw 15 degrees past it.
        minecraft.mouseHandler.m_91561_(0L, 100.0, 0.0);
        assertEquals(yaw, minecraft.player.getYRot(), "the mouse turns the orbit camera, not the diver");
        Camera camera = new Camera();
        camera.setup(minecraft.level, minecraft.player, true, false, 1.0F);
        assertEquals(yaw + 15.0F, camera.getYRot(), 0.001F);
        Vec3 eye = minecraft.player.getEyePosition(1.0F);
        // The expected camera position is four blocks back from the eye along the camera's own
        // look direction. The camera must therefore orbit the eye at radius 4, to within 1e-6.
        Vec3 behind = eye.subtract(Vec3.directionFromRotation(camera.getXRot(), camera.getYRot()).scale(4.0));
        assertEquals(0.0, behind.distanceTo(camera.getPosition()), 1.0E-6, "the camera circles the diver");

        // A second click leaves the orbit for first person. After a further mouse move of 200, the
        // player's yaw must read the original plus the same 15.
        KeyMapping.click(minecraft.options.keyTogglePerspective.getKey());
        minecraft.m_91277_();
        assertEquals(CameraType.FIRST_PERSON, minecraft.options.getCameraType());
        minecraft.mouseHandler.m_91561_(0L, 200.0, 0.0);
        assertEquals(yaw + 15.0F, minecraft.player.getYRot(), 0.001F);
    }

    @Test
    void depthHoldTreadsThePlayerModel() {
        // Setup for depth hold: a Create copper helmet, an advanced cylinder filled to 21% O2 with
        // no helium and used, plus the computer and regulator. Two ticks at y 40 run before the
        // hold key, and 30 more before the pose is read.
        start().run("/item replace entity @s armor.head with create:copper_diving_helmet");
        host.run("/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder");
        host.run("/deepdiving fill 21 0");
        host.run("use");
        host.run("/give @s deepdiving:diving_computer");
        host.run("/give @s deepdiving:diving_regulator");
        host.run("/tp @s 0 40 0");
        host.run("/tick step 2");
        host.run("key key.deepdiving.depth_hold");
        host.run("/tick step 30");
        AbstractClientPlayer player = Minecraft.getInstance().f_91074_;
        HumanoidModel<AbstractClientPlayer> model = new HumanoidModel<>(
                LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64).bakeRoot());
        // Limb swing and head angles are zero and the age is half a tick past the tick count, so
        // any leg rotation comes from the mod's pose rather than from walking.
        model.setupAnim(player, 0.0F, 0.0F, player.f_19797_ + 0.5F, 0.0F, 0.0F);
        // The two leg parts must sit on opposite sides of zero by more than 0.01 on one axis. The
        // first leg part must also be non-zero on another axis.
        assertTrue(model.f_102814_.f_104205_ > 0.01F && model.f_102813_.f_104205_ < -0.01F, "the legs spread to tread water");
        assertNotEquals(0.0F, model.f_102814_.f_104203_, "the legs kick");
    }

    @Test
    void previewDrivesTheWorldPostProcessEachFrame() {
        assertEquals(List.of("Ready; no active condition"), start().run("/deepdivingvisual status"));
        host.run("/tick step 1");
        host.run("/deepdivingvisual preview hypoxia 3");
        host.run("/tick step 40");
        // After 40 ticks of a level 3 preview, the hypoxia level sampled at partial tick 1.0 must
        // exceed 0.1.
        assertTrue(DivingPostProcess.levels(1.0F).hypoxia() > 0.1);
        // A GUI pre-render event with no graphics object and partial tick 0.5 is posted by hand.
        // After it, the post-process must report loaded, with its status text as the failure
        // message.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(null, 0.5F));
        assertTrue(DivingPostProcess.isLoaded(), DivingPostProcess.status());
        assertTrue(host.run("/deepdivingvisual status").get(0).startsWith("World shader active"));
        host.run("/deepdivingvisual stop");
        // Two hundred ticks after stop, plus one more posted event, status must read the idle text
        // again.
        host.run("/tick step 200");
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(null, 0.5F));
        assertEquals(List.of("Ready; no active condition"), host.run("/deepdivingvisual status"));
    }

    @Test
    void usedLampBecomesALightOfTheRendererAndGoesOut() throws InterruptedException {
        start().run("/item replace entity @s weapon.mainhand with deepdiving:diving_lamp");
        host.run("use");
        host.run("/tick step 1");
        // The first collect's result is discarded. The second, taken 20 ms later, must hold
        // exactly one frame, owned by the local player, with the configured lamp range.
        DivingLampLights.collect(1.0F);
        Thread.sleep(20);
        List<DivingLampLights.Frame> frames = DivingLampLights.collect(1.0F);
        assertEquals(1, frames.size());
        assertEquals(Minecraft.getInstance().f_91074_, frames.get(0).owner());
        assertEquals(LampConfig.RANGE.get().floatValue(), frames.get(0).source().range(), 0.001F);

        host.run("use");
        host.run("/tick step 1");
        // Switching the lamp off need not empty the list at once, so the loop polls up to 20
        // times, 100 ms apart, about two seconds in all.
        for (int i = 0; i < 20 && !frames.isEmpty(); i++) {
            Thread.sleep(100);
            frames = DivingLampLights.collect(1.0F);
        }
        assertEquals(List.of(), frames);
    }

    @Test
    void everyShaderTheDrawingLoadsIsShippedAndDeclaresWhatItIsGiven() throws IOException, ReflectiveOperationException {
        // The post chain must name diving_swap. Each of the two programs must ship its fragment
        // source and pair the shared deepdiving:screen vertex shader with its own fragment shader.
        String chain = resource("/assets/deepdiving/shaders/post/diving.json");
        assertTrue(chain.contains("\"diving_swap\""));
        for (String program : List.of("diving", "copy")) {
            String json = resource("/assets/deepdiving/shaders/program/" + program + ".json");
            assertNotNull(resource("/assets/deepdiving/shaders/program/" + program + ".fsh"));
            assertTrue(json.contains("\"vertex\": \"deepdiving:screen\"") && json.contains("\"fragment\": \"deepdiving:" + program + "\""));
        }
        resource("/assets/deepdiving/shaders/program/screen.vsh");
        String diving = resource("/assets/deepdiving/shaders/program/diving.json") + resource("/assets/deepdiving/shaders/program/diving.fsh");
        // The checked text is the JSON and fragment source joined. Each uniform must appear there
        // both as a JSON entry and as a float declaration.
        for (String uniform : List.of("Hypoxia", "Narcosis", "Toxicity", "Decompression", "Pressure", "Shock", "Clock", "Motion",
                "CenterCalm", "Quality", "Blood")) {
            assertTrue(diving.contains("\"name\": \"" + uniform + "\"") && diving.contains("uniform float " + uniform + ";"), uniform);
        }

        String lighting = "/assets/deepdiving/shaders/lighting/";
        for (String shader : List.of("light_volume.vsh", "light_shadow.vsh", "light_shadow.fsh")) {
            // These three files only need to exist, because resource fails the test when one is
            // missing.
            resource("/assets/illuminationapi/shaders/post/" + shader);
        }
        // The library's light volume shader is passed through adapt together with the medium,
        // shadow filter and surface snippets, joined by newlines. The result must declare every
        // listed uniform.
        String volume = LampShaderSource.adapt(resource("/assets/illuminationapi/shaders/post/light_volume.fsh"),
                resource(lighting + "medium.glsl") + "\n" + resource(lighting + "shadow_filter.glsl") + "\n" + resource(lighting + "surface.glsl"));
        for (String uniform : List.of("vec3 ShadowOrigin", "sampler2D FrontDepthTex", "sampler2D SceneColorTex", "sampler3D MediumTex",
                "vec3 MediumOrigin", "vec3 MediumSize", "float ShadowSoftness", "float WaterExtinction", "float WaterFogStart",
                "float WaterFogEnd", "float OutsideWater", "float MaskHand")) {
            assertTrue(volume.contains("uniform " + uniform + ";"), uniform);
        }

        // These are minimal vanilla-style stage bodies. After compiling, the vertex text must
        // declare the inverse view matrix, and the fragment text must declare the lamp uniforms
        // and both lamp helper functions.
        String vertex = "in vec4 Color;\nvoid main() {\n    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);\n}\n";
        String fragment = "void main() {\n    fragColor = linear_fog(color, vertexDistance, FogStart, FogEnd, FogColor);\n}\n";
        assertTrue(compile(Program.Type.VERTEX, vertex).contains("uniform mat4 ddInverseView;"));
        String material = compile(Program.Type.FRAGMENT, fragment);
        for (String uniform : List.of("int ddLampCount", "sampler2DShadow ddLampShadow", "sampler3D ddLampMedium", "vec3 ddMediumOrigin",
                "vec3 ddMediumSize", "float ddOutsideWater", "float ddShadowSoftness")) {
            assertTrue(material.contains("uniform " + uniform + ";"), uniform);
        }
        assertTrue(material.contains("vec3 ddOneLamp(") && material.contains("ddVanillaLight(ddFaceNormal)"));
    }

    /** A vanilla core program's stage as Blaze3D compiles it: the source the preprocessor is given. */
    private static String compile(Program.Type type, String source) throws ReflectiveOperationException {
        StringBuilder compiled = new StringBuilder();
        // The private static method is found by name and parameter types and made accessible. It
        // is invoked with a null receiver and the name rendertype_entity_solid.
        Method compile = Program.class.getDeclaredMethod("m_166612_", Program.Type.class, String.class, InputStream.class,
                String.class, GlslPreprocessor.class);
        compile.setAccessible(true);
        compile.invoke(null, type, "rendertype_entity_solid", new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), "vanilla",
                new GlslPreprocessor() {
                    @Override
                    public List<String> process(String shaderData) {
                        compiled.append(shaderData);
                        return List.of(shaderData);
                    }
                });
        return compiled.toString();
    }

    private static String resource(String path) throws IOException {
        // A null stream fails the assertion with the path, which is how a missing resource shows
        // up. The bytes are decoded as UTF-8, and the stream is closed by try-with-resources.
        try (InputStream stream = ClientJoinTest.class.getResourceAsStream(path)) {
            assertNotNull(stream, "missing " + path);
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
