/*
 * Registers one creative-mode tab, MAIN, in the yurussguard namespace through a DeferredRegister.
 * The supplier and its nested lambdas run lazily, so YGItems.CLAIM_WAND.get() is looked up only
 * when the tab is built, not when this class loads. Nothing is added until register is given the
 * mod event bus.
 */
package com.ixbetor.yurussguard.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class YGCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "yurussguard");

    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.yurussguard"))
                    .m_257737_(() -> new ItemStack(YGItems.CLAIM_WAND.get()))
                    .m_257501_((params, output) -> {
                        output.m_246326_(YGItems.CLAIM_WAND.get());
                    })
                    .m_257652_());

    private YGCreativeTabs() {}

    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }
}
