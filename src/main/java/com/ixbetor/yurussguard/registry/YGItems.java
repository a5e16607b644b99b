/*
 * Registers the mod's items in the yurussguard namespace through a DeferredRegister. The only
 * entry is the claim wand, a ClaimWandItem whose properties get 1 and Rarity.RARE.
 * CLAIM_WAND.get() returns an item only after register has received the mod event bus, and
 * YGCreativeTabs depends on that for its contents.
 */
package com.ixbetor.yurussguard.registry;

import com.ixbetor.yurussguard.item.ClaimWandItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class YGItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "yurussguard");

    // Claim Wand — палочка выделения.
    public static final RegistryObject<Item> CLAIM_WAND =
            ITEMS.register("claim_wand",
                    () -> new ClaimWandItem(new Item.Properties()
                            .m_41487_(1)
                            .m_41497_(Rarity.RARE)));

    private YGItems() {}

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
