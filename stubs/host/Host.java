// The host's part, done by the stand-in (not the real game): boots the mod through the Forge stand-in's
// loader on the client side, runs a server on a world folder and does for its players what the game would
// (join, commands, clicks, breaking, placing, ticks, one rendered frame, quit, stop).
package host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletionException;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;

public class Host {
    public final MinecraftServer server;

    /** Boots the mod (once per process) as a game hosted from the client. */
    public static void boot() {
        try {
            ModLoader.load(Dist.CLIENT);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    /** Starts a server on the world folder: config, commands, server start. */
    public Host(Path world) {
        boot();
        server = new MinecraftServer(world);
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getType() == ModConfig.Type.SERVER) config.load(world.resolve("serverconfig"));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    public CommandDispatcher<CommandSourceStack> dispatcher() {
        return server.getCommands().getDispatcher();
    }

    /** The online player of that name; a new name joins first. */
    public ServerPlayer player(String name) {
        ServerPlayer online = server.m_6846_().m_11255_(name);
        return online != null ? online : join(name);
    }

    private ServerPlayer join(String name) {
        NetworkRegistry.channels().values().forEach(channel -> {
            if (!channel.versionsMatch()) throw new IllegalStateException("Channel " + channel.getName() + " refused");
        });
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        ServerLevel overworld = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        BlockPos spawn = overworld.m_220360_();
        player.setPos(spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_());
        // The first player to join is the one at this client.
        if (server.m_6846_().m_11314_().isEmpty()) server.setLocalPlayer(id);
        server.m_6846_().m_11314_().add(player);
        server.m_129927_().add(profile);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public int command(ServerPlayer player, String line) {
        return server.getCommands().performPrefixedCommand(CommandSourceStack.of(server, player), line);
    }

    public List<String> complete(ServerPlayer player, String line) {
        CommandDispatcher<CommandSourceStack> dispatcher = dispatcher();
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return dispatcher.getCompletionSuggestions(dispatcher.parse(command, CommandSourceStack.of(server, player)))
                    .join().getList().stream().map(Suggestion::getText).toList();
        } catch (CompletionException e) {
            return List.of();
        }
    }

    public void moveTo(ServerPlayer player, double x, double y, double z, ResourceKey<Level> dimension) {
        ServerLevel level = server.getLevel(dimension);
        if (level == null) throw new IllegalArgumentException("No dimension " + dimension.m_135782_());
        player.setLevel(level);
        player.setPos(x, y, z);
    }

    /** A left click on the top face of the block, as posted. */
    public PlayerInteractEvent.LeftClickBlock leftClick(ServerPlayer player, BlockPos pos) {
        PlayerInteractEvent.LeftClickBlock click = new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP,
                PlayerInteractEvent.LeftClickBlock.Action.START);
        MinecraftForge.EVENT_BUS.post(click);
        return click;
    }

    /** A right click on the top face of the block, as posted. */
    public PlayerInteractEvent.RightClickBlock rightClick(ServerPlayer player, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(player,
                new BlockHitResult(pos, Direction.UP));
        MinecraftForge.EVENT_BUS.post(click);
        return click;
    }

    /** Breaks the block unless the held item or the break event stops it; true when it broke. */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        ItemStack held = player.getMainHandItem();
        if (!held.m_41720_().m_6777_(state, level, pos, player)) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, player))) return false;
        if (held.m_41720_().onBlockStartBreak(held, pos, player)) return false;
        level.setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }

    /** Places stone unless the place event is canceled; true when placed. */
    public boolean place(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        BlockState stone = Blocks.STONE.defaultBlockState();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(new BlockSnapshot(level, pos), player))) {
            return false;
        }
        level.setBlock(pos, stone);
        return true;
    }

    public void quit(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
    }

    public void clientTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /** One frame seen from {@code camera}: every render stage, and the boxes that were drawn. */
    public List<MultiBufferSource.Box> render(Camera camera) {
        PoseStack pose = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, camera));
        }
        return Minecraft.m_91087_().m_91269_().m_110104_().takeDrawn();
    }

    /** Server stopping, dirty data saved, config unloaded. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        server.saveAll();
        ModLoadingContext.get().getConfigs().forEach(ModConfig::unload);
    }
}
