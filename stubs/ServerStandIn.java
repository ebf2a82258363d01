/*
 * Stand-in for the CallAdmin plugin of a game server, which is not to be had here. It speaks the
 * wire that both programs read and write, so that they can be run against it on this machine.
 *
 * Run without a build:   java stubs/ServerStandIn.java PORT USER PASSWORD [MIN_VERSION]
 * It listens on the loopback address, one thread per client. Typed at its console:
 *   join NAME / leave NAME   a player comes online / goes offline
 *   call NAME TEXT           NAME calls for an admin
 *   any other line           is sent to every logged-in client as it is
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerStandIn {

    private static String user;
    private static String password;
    private static int minVersion;
    private static final Set<String> players = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static final List<PrintStream> clients = new CopyOnWriteArrayList<PrintStream>();

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        user = args[1];
        password = args[2];
        minVersion = args.length > 3 ? Integer.parseInt(args[3]) : 180;
        Thread console = new Thread(ServerStandIn::console);
        console.setDaemon(true);
        console.start();
        System.out.println("Listening on " + server.getLocalSocketAddress());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    private static void serve(Socket socket) {
        PrintStream out = null;
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            out = new PrintStream(s.getOutputStream(), true);
            if (!logIn(in, out)) {
                return;
            }
            out.println("@#01");
            synchronized (players) {
                for (String player : players) {
                    out.println("@#09 " + player);
                }
                clients.add(out);
            }
            for (String line; (line = in.readLine()) != null && !line.equals("@#05"); ) {
                if (line.startsWith("@#06 ")) {
                    String player = line.substring(5);
                    String text = in.readLine();
                    if (players.contains(player) && text != null && text.startsWith("@#07 ")) {
                        System.out.println("[PM to " + player + "] " + text.substring(5));
                    } else {
                        out.println("@#06");
                    }
                } else if (line.startsWith("@#08 ")) {
                    System.out.println("[Command] " + line.substring(5));
                    if (line.substring(5).equals("stop")) {
                        sendAll("@#03");
                        System.exit(0);
                    }
                } else if (!line.equals("@#04")) {
                    System.out.println("[Broadcast] " + line);
                }
            }
        } catch (IOException ex) {
            System.out.println("Client dropped: " + ex);
        } finally {
            clients.remove(out);
        }
    }

    // 1.8.2 opens with its version number, 1.2.1 with the user name; false where the client is turned away
    private static boolean logIn(BufferedReader in, PrintStream out) throws IOException {
        String first = in.readLine();
        String name = first;
        String given;
        String expected = password;
        if (first == null) {
            return false;
        } else if (first.matches("\\d+")) {
            in.readLine();
            if (Integer.parseInt(first) < minVersion) {
                out.printf("@#08 %03d%n", minVersion);
                out.println("@#02");
                return false;
            }
            out.println("@#07");
            name = in.readLine();
            String mode = in.readLine();
            if ("@#01".equals(mode)) {
                expected = sha1(password);
            } else if (!"@#02".equals(mode)) {
                return false;
            }
        }
        given = in.readLine();
        if (!user.equals(name) || !expected.equals(given)) {
            out.println("Wrong user name or password");
            out.println("@#02");
            return false;
        }
        System.out.println(name + " logged in");
        return true;
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void console() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String[] words = line.split(" ", 3);
                synchronized (players) {
                    if (words[0].equals("join") && words.length == 2) {
                        if (players.add(words[1])) {
                            sendAll("@#09 " + words[1]);
                        }
                    } else if (words[0].equals("leave") && words.length == 2) {
                        if (players.remove(words[1])) {
                            sendAll("@#10 " + words[1]);
                        }
                    } else if (words[0].equals("call") && words.length == 3) {
                        sendAll("@#05 " + words[1]);
                        sendAll(words[1] + ": " + words[2]);
                    } else if (!line.isEmpty()) {
                        sendAll(line);
                    }
                }
            }
        } catch (IOException ex) {
            System.out.println("Console closed: " + ex);
        }
    }

    private static void sendAll(String line) {
        for (PrintStream client : clients) {
            client.println(line);
        }
    }
}
