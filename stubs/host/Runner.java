// The start (host stand-in, not the real game): boots the mod, starts a server on the world folder given as
// argument, then reads console lines from stdin and prints every message a player gets as "[Name] text".
//   Name /command ...      a typed command (a new name joins first)
//   Name op | Name at x y z [dimension] | Name quit
//   Name left|right|break|place x y z
//   Name tab /partial command
//   tick N | render | stop (or the end of input)
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class Runner {
    private static final PrintStream OUT = new PrintStream(System.out, true, StandardCharsets.UTF_8);

    private final Host host;
    private final Map<Player, Integer> printed = new HashMap<>();

    private Runner(Host host) { this.host = host; }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: Runner <world folder>");
            System.exit(2);
        }
        Runner runner = new Runner(new Host(Path.of(args[0])));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            try {
                runner.run(line);
            } catch (RuntimeException e) {
                OUT.println("[host] " + line.strip() + ": " + e);
            }
            runner.printMessages();
        }
        runner.host.stop();
        runner.printMessages();
        OUT.println("[host] stopped");
    }

    private void run(String line) {
        String[] words = line.strip().split(" ");
        if (line.isBlank() || words[0].startsWith("#")) return;
        switch (words[0]) {
            case "tick" -> host.clientTicks(Integer.parseInt(words[1]));
            case "render" -> render();
            default -> player(host.player(words[0]), line.stripLeading().substring(words[0].length() + Math.min(1, words.length - 1)), words);
        }
    }

    private void player(ServerPlayer player, String rest, String[] words) {
        String name = words[0];
        if (rest.startsWith("/")) {
            host.command(player, rest.strip());
            return;
        }
        switch (words.length > 1 ? words[1] : "") {
            case "" -> { }
            case "op" -> player.setPermissionLevel(2);
            case "quit" -> host.quit(player);
            case "tab" -> OUT.println("[" + name + " tab] " + String.join(", ", host.complete(player, rest.substring(4))));
            case "at" -> host.moveTo(player, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), words.length > 5 ? dimension(words[5]) : player.m_9236_().m_46472_());
            case "left" -> host.leftClick(player, pos(words));
            case "right" -> host.rightClick(player, pos(words));
            case "break" -> OUT.println("[" + name + " break] " + (host.breakBlock(player, pos(words)) ? "broken" : "refused"));
            case "place" -> OUT.println("[" + name + " place] " + (host.place(player, pos(words)) ? "placed" : "refused"));
            default -> OUT.println("[host] unknown action: " + rest);
        }
    }

    private static BlockPos pos(String[] words) {
        return new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    private static ResourceKey<Level> dimension(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        if (location == null) throw new IllegalArgumentException("Bad dimension " + id);
        return ResourceKey.m_135785_(Registries.f_256858_, location);
    }

    /** One frame seen from the local player's position. */
    private void render() {
        ServerPlayer local = host.server.m_6846_().m_11314_().stream().filter(host.server::isLocalPlayer)
                .findFirst().orElseThrow(() -> new IllegalStateException("No local player"));
        // The camera sits at the player's feet here, whereas the game's first-person camera sits
        // at eye height.
        Camera camera = new Camera(local.position());
        List<MultiBufferSource.Box> boxes = host.render(camera);
        OUT.printf(Locale.ROOT, "[render] camera at %.1f %.1f %.1f, %d box(es), world coordinates:%n",
                camera.m_90583_().f_82479_, camera.m_90583_().f_82480_, camera.m_90583_().f_82481_, boxes.size());
        for (MultiBufferSource.Box box : boxes) {
            // Drawn corners are camera-relative; the camera is added back to print world coordinates.
            double[] c = {camera.m_90583_().f_82479_, camera.m_90583_().f_82480_, camera.m_90583_().f_82481_};
            OUT.printf(Locale.ROOT, "[render] box rgb(%.2f %.2f %.2f) alpha %.2f%s: %.3f %.3f %.3f -> %.3f %.3f %.3f%n",
                    box.red(), box.green(), box.blue(), box.alpha(), box.depthTest() ? "" : " through blocks",
                    box.min()[0] + c[0], box.min()[1] + c[1], box.min()[2] + c[2],
                    box.max()[0] + c[0], box.max()[1] + c[1], box.max()[2] + c[2]);
        }
    }

    private void printMessages() {
        for (ServerPlayer player : host.server.m_6846_().m_11314_()) {
            List<Player.Message> messages = player.messages();
            for (int i = printed.getOrDefault(player, 0); i < messages.size(); i++) {
                Player.Message m = messages.get(i);
                OUT.println("[" + player.m_36316_().getName() + (m.actionBar() ? " actionbar" : "") + "] "
                        + m.text().getString().replaceAll("\u00a7.", ""));
            }
            printed.put(player, messages.size());
        }
    }
}
