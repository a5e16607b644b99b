// Stand-in for Forge's ServerStartingEvent (host stand-in, not the real Forge): the server is starting.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStartingEvent extends Event {
}
