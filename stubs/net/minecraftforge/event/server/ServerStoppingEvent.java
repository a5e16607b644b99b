// Stand-in for Forge's ServerStoppingEvent (host stand-in, not the real Forge): the server is about to stop.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
}
