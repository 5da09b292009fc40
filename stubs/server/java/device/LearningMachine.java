package device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the smart learning machine ("XueXiJi"), a strip of key lights over the piano that the
 * player drives over Wi-Fi and UDP, which can't be had here: a UDP socket on a free loopback port. It
 * answers the app's search ("req_search:") and records every other datagram: the key lights, 25 bytes
 * (byte 0 is 0; then, for each group of 8 keys from C1, key index 3, up, two bytes, the left hand's and
 * the right hand's, highest bit first; a cleared bit lights the key). {@link #get()} starts it once and
 * points the app at it through the system properties tan.xxj.search and tan.xxj.port (XueXiJi).
 */
public final class LearningMachine {
    private static LearningMachine instance;

    private final DatagramSocket socket;
    private final List<byte[]> received = new ArrayList<>();

    private LearningMachine() throws SocketException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "learning-machine");
        t.setDaemon(true);
        t.start();
    }

    /** The running machine, started on first use; the app is pointed at it. */
    public static synchronized LearningMachine get() {
        if (instance == null) {
            try {
                instance = new LearningMachine();
            } catch (SocketException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("tan.xxj.search", "127.0.0.1:" + instance.socket.getLocalPort());
        System.setProperty("tan.xxj.port", String.valueOf(instance.socket.getLocalPort()));
        return instance;
    }

    private void serve() {
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                socket.receive(p);
                byte[] data = Arrays.copyOf(p.getData(), p.getLength());
                if (new String(data, StandardCharsets.US_ASCII).startsWith("req_search:")) {
                    byte[] answer = "res_search:".getBytes(StandardCharsets.US_ASCII);
                    socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                } else {
                    synchronized (received) {
                        received.add(data);
                    }
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The key-light datagrams received so far, oldest first. */
    public List<byte[]> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void clear() {
        synchronized (received) {
            received.clear();
        }
    }

    /** The MIDI notes that key-light datagram lights for a hand (0 right, 1 left). */
    public static Set<Integer> litNotes(byte[] lights, int hand) {
        Set<Integer> notes = new TreeSet<>();
        for (int group = 0; group * 2 + 2 < lights.length; group++) {
            int bits = lights[group * 2 + (hand == 1 ? 1 : 2)];
            for (int b = 0; b < 8; b++)
                if ((bits & (0x80 >> b)) == 0 && group * 8 + b < 84) notes.add(group * 8 + b + 24);
        }
        return notes;
    }
}
