/*
 * Mod entry point. The constructor runs when Forge loads the mod. It registers the item and
 * creative-tab registries on the mod event bus, adds a common-setup listener, and registers a
 * server config saved as "yurussguard-server.toml". Network channel registration waits for that
 * setup listener and is not done in the constructor.
 */
package com.ixbetor.yurussguard;

import com.mojang.logging.LogUtils;
import com.ixbetor.yurussguard.config.YGConfig;
import com.ixbetor.yurussguard.network.YGNetwork;
import com.ixbetor.yurussguard.registry.YGCreativeTabs;
import com.ixbetor.yurussguard.registry.YGItems;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * IxbetorGUARD — mod entry point.
 *
 * <p>Registers items, creative tabs, the server config and, during common setup, the network channel
 * {@link com.ixbetor.yurussguard.network.YGNetwork}.
 */
@Mod(IxbetorGuard.MOD_ID)
public class IxbetorGuard {

    public static final String MOD_ID = "yurussguard";

    public static final Logger LOGGER = LogUtils.getLogger();

    public IxbetorGuard() {
        @SuppressWarnings("removal")
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        YGItems.register(modBus);
        YGCreativeTabs.register(modBus);

        modBus.addListener(this::commonSetup);

        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, YGConfig.SPEC, "yurussguard-server.toml");
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork holds YGNetwork.register back until Forge runs queued setup work on the main
        // thread, so it does not run inside the setup event's parallel dispatch.
        event.enqueueWork(YGNetwork::register);
        LOGGER.info("IxbetorGUARD initialised");
    }
}
