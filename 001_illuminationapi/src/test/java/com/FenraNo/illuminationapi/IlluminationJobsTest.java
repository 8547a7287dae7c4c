/*
 * Tests the lighting API against a NeoForgeHost started on a temporary world folder with its
 * output discarded. The tests cover adding, updating, removing and clearing lights in the server
 * registry, keeping persistent lights across a restart, and mirroring each change into the client
 * registry. They also run the /illumination light debug commands. Each test must call start()
 * before anything else, because the @AfterEach stop() calls host.stop() on whatever host the last
 * start() stored.
 */
package com.FenraNo.illuminationapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.FenraNo.illuminationapi.client.ClientSyncedLightRegistry;
import com.FenraNo.illuminationapi.server.ServerLightRegistry;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.host.NeoForgeHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IlluminationJobsTest {
    /**
     * The dimension key used to read the client registry, which is keyed by dimension rather than
     * by level.
     */
    private static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");

    @TempDir
    Path world;
    /**
     * Replaced by every start(), so after a restart inside a test, stop() shuts down only the
     * newest host.
     */
    private NeoForgeHost host;

    private NeoForgeHost start() {
        host = NeoForgeHost.start(world, new PrintStream(OutputStream.nullOutputStream()));
        return host;
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    private static Map<UUID, LightSpec> client() {
        // Map.ofEntries throws on a repeated key, so turning the snapshot into a map also checks
        // that each id appears in it once.
        return Map.ofEntries(ClientSyncedLightRegistry.snapshot(OVERWORLD).toArray(Map.Entry[]::new));
    }

    @Test
    void apiAddsUpdatesRemovesAndClearsLightsOfALevel() {
        ServerLevel level = start().server().overworld();
        // add makes a runtime-only light and addPersistent a saved one; both count in the server
        // snapshot.
        UUID runtime = IlluminationApi.add(level, LightSpec.spot(new Vec3(0, 40, 0), new Vec3(0, -1, 0)));
        UUID saved = IlluminationApi.addPersistent(level, LightSpec.rectArea(new Vec3(4, 40, 0), new Vec3(1, 0, 0)));
        assertEquals(2, ServerLightRegistry.snapshot(level).size());

        assertTrue(IlluminationApi.update(level, runtime, LightSpec.spot(new Vec3(0, 30, 0), new Vec3(0, 0, 2))));
        // Updating an unknown id returns false and changes nothing.
        assertFalse(IlluminationApi.update(level, UUID.randomUUID(), LightSpec.spot(Vec3.ZERO, Vec3.ZERO)));
        LightSpec moved = ServerLightRegistry.snapshot(level).stream().filter(e -> e.getKey().equals(runtime)).findFirst().orElseThrow().getValue();
        assertEquals(new Vec3(0, 30, 0), moved.position());
        // The direction was given as (0, 0, 2) and comes back as (0, 0, 1), so the stored spec
        // keeps its direction normalized.
        assertEquals(new Vec3(0, 0, 1), moved.direction());

        assertTrue(IlluminationApi.remove(level, saved));
        // A second remove of the same id returns false.
        assertFalse(IlluminationApi.remove(level, saved));
        IlluminationApi.clear(level);
        assertEquals(List.of(), ServerLightRegistry.snapshot(level));
    }

    @Test
    void persistentLightsSurviveAStopAndStartOfTheHost() {
        ServerLevel level = start().server().overworld();
        UUID saved = IlluminationApi.addPersistent(level, LightSpec.spot(new Vec3(1, 50, 2), new Vec3(0, -1, 0)));
        IlluminationApi.add(level, LightSpec.spot(new Vec3(3, 50, 2), new Vec3(0, -1, 0)));
        // The restart uses the same world folder, so only the light from addPersistent is expected
        // back and the one from add is gone.
        host.stop();

        var lights = ServerLightRegistry.snapshot(start().server().overworld());
        assertEquals(1, lights.size());
        assertEquals(saved, lights.get(0).getKey());
        assertEquals(LightSpec.spot(new Vec3(1, 50, 2), new Vec3(0, -1, 0)), lights.get(0).getValue());
    }

    @Test
    void clientIsSyncedOnLoginAndOnEveryChange() {
        ServerLevel level = start().server().overworld();
        UUID saved = IlluminationApi.addPersistent(level, LightSpec.spot(new Vec3(0, 40, 0), new Vec3(0, -1, 0)));
        UUID runtime = IlluminationApi.add(level, LightSpec.spot(new Vec3(5, 40, 0), new Vec3(0, -1, 0)));
        // The client mirror must equal the server snapshot straight after the adds.
        assertEquals(Map.copyOf(Map.ofEntries(ServerLightRegistry.snapshot(level).toArray(Map.Entry[]::new))), client());

        // An update can change the light's type as well as its position, and the client sees it.
        IlluminationApi.update(level, runtime, LightSpec.rectArea(new Vec3(6, 40, 0), new Vec3(1, 0, 0)));
        assertEquals(LightType.RECT_AREA, client().get(runtime).type());
        IlluminationApi.remove(level, runtime);
        assertEquals(List.of(saved), List.copyOf(client().keySet()));

        // A light that exists only on the client must be dropped when the login sync runs after
        // the restart.
        ClientSyncedLightRegistry.upsert(OVERWORLD, UUID.randomUUID(), LightSpec.spot(Vec3.ZERO, Vec3.ZERO));
        host.stop();
        start();
        assertEquals(List.of(saved), List.copyOf(client().keySet()));

        IlluminationApi.clear(host.server().overworld());
        assertTrue(client().isEmpty());
    }

    @Test
    void debugCommandsAddListSetAndRemoveLights() {
        start().player().setPos(0.5, 20, 0.5);
        // The 30 in this command shows up below as the outer angle.
        String added = host.run("/illumination light add spot 20 30").get(0);
        // The reply ends with the 36-character UUID, which the next line parses from after the
        // last space.
        assertTrue(added.matches("Added SPOT light [0-9a-f-]{36}"), added);
        UUID id = UUID.fromString(added.substring(added.lastIndexOf(' ') + 1));
        List<String> list = host.run("/illumination light list");
        assertEquals("Lights: 1", list.get(0));
        assertTrue(list.get(1).startsWith(id + " SPOT @ "), list.get(1));

        // nearest targets the only light in the dimension here.
        host.run("/illumination light set nearest range 12");
        // 16711680 is 0xFF0000 in decimal, as the assertion below checks.
        host.run("/illumination light set nearest color 16711680");
        LightSpec spec = client().get(id);
        assertEquals(12.0F, spec.range());
        assertEquals(0xFF0000, spec.color());
        assertEquals(30.0F, spec.outerAngle());

        // A zero direction is rejected with a message instead of being stored.
        assertEquals(List.of("Direction cannot be 0 0 0"), host.run("/illumination light set nearest direction 0 0 0"));
        // 300 exceeds the argument's maximum of 256, so the command parser rejects it.
        assertTrue(host.run("/illumination light add spot 300").get(0).startsWith("Float must not be more than 256.0"));
        // Snapping to the floor leaves the direction at (0, 1, 0), as the next line asserts.
        assertTrue(host.run("/illumination light set nearest snap floor").get(0).startsWith("Snapped to "));
        assertEquals(new Vec3(0, 1, 0), client().get(id).direction());

        assertEquals(List.of("Invalid UUID"), host.run("/illumination light remove nope"));
        assertEquals(List.of("Removed light " + id), host.run("/illumination light remove nearest"));
        // Once the last light is gone, remove nearest reports an empty dimension.
        assertEquals(List.of("No lights in this dimension"), host.run("/illumination light remove nearest"));
    }
}
