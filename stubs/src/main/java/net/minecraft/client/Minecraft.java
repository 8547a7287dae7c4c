// Stand-in for Minecraft's client: its level, player, open screen, options and managers, with no window and no GL context.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    /**
     * Fixed false here; the game sets it from the operating system it runs on.
     */
    public static final boolean ON_OSX = false;
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    /** What the crosshair is on, picked at the start of each frame. */
    public HitResult hitResult;
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public final Options options = new Options(this, null);
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    /** SRG twins: the host writes level and player together with these, setScreen writes both screens. */
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_ = gameMode;
    public final Options f_91066_ = options;
    public final Font f_91062_ = font;
    public final GameRenderer f_91063_ = gameRenderer;
    public final LevelRenderer f_91060_ = levelRenderer;
    public final ParticleEngine f_91061_ = particleEngine;
    public final MouseHandler f_91067_ = mouseHandler;
    private Entity cameraEntity;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager(options);
    private final TextureManager textureManager = new TextureManager();
    /** No resource packs are loaded: the mods read their own resources from the class path. */
    private final ResourceManager resourceManager = new ResourceManager() {
    };
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final RenderTarget mainRenderTarget = new RenderTarget(true);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** Closes the open screen, if any, and opens the given one (null: back to the game) at the window's GUI size. */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        // Null only closes the screen here; the game opens the title screen when no level is
        // loaded and the death screen for a dead player.
        this.screen = screen;
        this.f_91080_ = screen;
        if (old != null && old != screen) {
            old.removed();
        }
        if (screen != null) {
            screen.added();
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The game pauses only while a pause screen is open (this is a single-player game). */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    /** The game's handling of the key mappings each client tick; here the perspective key, as the game does it. */
    public void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) {
            CameraType previous = options.getCameraType();
            options.setCameraType(options.getCameraType().cycle());
            if (previous.isFirstPerson() != options.getCameraType().isFirstPerson()) {
                gameRenderer.checkEntityPostEffect(options.getCameraType().isFirstPerson() ? getCameraEntity() : null);
            }
            levelRenderer.needsUpdate();
        }
    }

    /** handleKeybinds, 1.20.1 (the 1.20.1 game calls this one): the same, setting the camera type by its 1.20.1 name, so that
     * each version's mixin finds the call it names. */
    public void m_91277_() {
        while (options.keyTogglePerspective.consumeClick()) {
            CameraType previous = options.getCameraType();
            options.m_92157_(options.getCameraType().cycle());
            if (previous.isFirstPerson() != options.getCameraType().isFirstPerson()) {
                gameRenderer.checkEntityPostEffect(options.getCameraType().isFirstPerson() ? getCameraEntity() : null);
            }
            levelRenderer.needsUpdate();
        }
    }

    public Entity getCameraEntity() {
        // Falls back to the player while none is set; the game returns its field as it stands.
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(Entity entity) {
        // Only stored here; the game also updates the entity post effect through the game
        // renderer.
        cameraEntity = entity;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public BlockRenderDispatcher m_91289_() {
        return getBlockRenderer();
    }

    public EntityRenderDispatcher m_91290_() {
        return getEntityRenderDispatcher();
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return getBlockEntityRenderDispatcher();
    }

    public Entity m_91288_() {
        return getCameraEntity();
    }

    public EntityModelSet m_167973_() {
        return getEntityModels();
    }

    public static Minecraft m_91087_() {
        return Minecraft.getInstance();
    }

    public ItemRenderer m_91291_() {
        return getItemRenderer();
    }

    public RenderTarget m_91385_() {
        return getMainRenderTarget();
    }

    public ResourceManager m_91098_() {
        return getResourceManager();
    }

    public SoundManager m_91106_() {
        return getSoundManager();
    }

    public TextureManager m_91097_() {
        return getTextureManager();
    }

    public boolean m_91104_() {
        return isPaused();
    }
}
