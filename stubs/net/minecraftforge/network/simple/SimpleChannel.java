// Stand-in for Forge's SimpleChannel (host stand-in, not the real Forge): registered messages by class and id; a message sent to the
// local client's player is encoded, decoded back and handed to its consumer, as the client would.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepts;
    private final Predicate<String> serverAccepts;
    private final Map<Class<?>, Message<?>> byClass = new LinkedHashMap<>();
    private final Map<Integer, Message<?>> byId = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts,
                         Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public ResourceLocation getName() { return name; }

    /** Whether both sides accept this channel's own version, as a joining client checks. */
    public boolean versionsMatch() { return clientAccepts.test(version.get()) && serverAccepts.test(version.get()); }

    public Map<Class<?>, Integer> registeredMessages() {
        Map<Class<?>, Integer> ids = new LinkedHashMap<>();
        byClass.forEach((type, message) -> ids.put(type, message.id()));
        return ids;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        /**
         * The consumer is stored as given and later run at once on the calling thread, whereas
         * Forge's consumerMainThread enqueues it on the main thread and marks the packet handled
         * itself.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            Message<M> message = new Message<>(id, direction, encoder, decoder, consumer);
            if (byId.putIfAbsent(id, message) != null) throw new IllegalStateException("Message id " + id + " taken");
            byClass.put(type, message);
        }
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> registration = (Message<M>) byClass.get(message.getClass());
        if (registration == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        for (ServerPlayer player : target.players()) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            // The message id goes out as a full int, whereas Forge writes the index as a single
            // byte.
            buf.writeInt(registration.id());
            registration.encoder().accept(message, buf);
            // Only the local client receives here; packets to other players leave the stand-in.
            if (FMLEnvironment.dist == Dist.CLIENT && player.f_8924_.isLocalPlayer(player)) receive(buf);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf) {
        Message<M> registration = (Message<M>) byId.get(buf.readInt());
        M decoded = registration.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(registration.direction());
        registration.consumer().accept(decoded, () -> context);
        // Because nothing here marks the packet handled for it, a consumer that never calls
        // setPacketHandled(true) makes this throw, where Forge would have set the flag.
        if (!context.getPacketHandled()) throw new IllegalStateException("Message " + decoded + " was not handled");
    }
}
