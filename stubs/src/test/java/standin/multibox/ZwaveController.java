// Part of a stand-in for the multibox hardware box, for tests only: not the box's firmware. It
// plays the box's Z-Wave controller and the nodes of its network, after the public Z-Wave Serial
// API and command classes.
package standin.multibox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

/**
 * A plain Z-Wave controller (node 1) with a dimmer of two channels (node 2, listening) and a
 * sleeping sensor (node 3, which answers once its button woke it). It takes Serial API frames without start, length and checksum ([type,
 * function, payload...], as the box carries them) and answers the same way, from its own state:
 * init data, failed node, protocol info, node info, send data (association, configuration, basic,
 * binary and multilevel switch sets, multi-channel encapsulation), add and remove (which wait for
 * pressButton) and removal of a failed node.
 */
public final class ZwaveController {
    private static final int REQ = 0x00;
    private static final int RES = 0x01;

    private final Consumer<int[]> toApp;
    private final Map<Integer, Node> nodes = new TreeMap<>();
    private volatile int addFuncId = -1;
    private volatile int removeFuncId = -1;
    private volatile int lastAdded;

    /** One node: its types, command classes, association groups, configuration and levels. */
    public static final class Node {
        final int id;
        final boolean listening;
        final int basic;
        final int generic;
        final int specific;
        final int[] commandClasses;
        final Map<Integer, List<Integer>> groups = new TreeMap<>();
        final Map<Integer, int[]> configuration = new TreeMap<>();
        final Map<Integer, Integer> levels = new HashMap<>();
        volatile boolean failed;
        volatile boolean awake;

        Node(int id, boolean listening, int basic, int generic, int specific, int... commandClasses) {
            this.id = id;
            this.listening = listening;
            this.basic = basic;
            this.generic = generic;
            this.specific = specific;
            this.commandClasses = commandClasses;
        }
    }

    ZwaveController(Consumer<int[]> toApp) {
        this.toApp = toApp;
        nodes.put(1, new Node(1, true, 0x02, 0x02, 0x01, 0x20, 0x85));
        Node dimmer = new Node(2, true, 0x04, 0x11, 0x01, 0x26, 0x20, 0x60, 0x85, 0x70, 0x72, 0x86);
        dimmer.groups.put(1, new ArrayList<>(List.of(1)));
        dimmer.configuration.put(1, new int[] {50, 1});
        dimmer.configuration.put(2, new int[] {300, 2});
        nodes.put(2, dimmer);
        Node sensor = new Node(3, false, 0x04, 0x20, 0x01, 0x30, 0x84, 0x85, 0x70, 0x80);
        sensor.groups.put(1, new ArrayList<>(List.of(1)));
        sensor.groups.put(2, new ArrayList<>());
        sensor.configuration.put(5, new int[] {10, 1});
        nodes.put(3, sensor);
    }

    /** The node of this id, or null. */
    public synchronized Node node(int id) {
        return nodes.get(id);
    }

    /** The level a node's endpoint (0 for the node itself) was last set to, or null. */
    public synchronized Integer level(int node, int endpoint) {
        Node n = nodes.get(node);
        return n == null ? null : n.levels.get(endpoint);
    }

    public synchronized void setFailed(int node, boolean failed) {
        nodes.get(node).failed = failed;
    }

    /**
     * The button of a node is pressed: while the controller adds, the node joins (a new one as a
     * binary switch), while it removes, the node leaves.
     */
    public synchronized void pressButton(int id) {
        if (addFuncId >= 0) {
            Node node = nodes.computeIfAbsent(id, i -> new Node(i, true, 0x04, 0x10, 0x01, 0x25, 0x20, 0x85));
            node.failed = false;
            node.awake = true;
            lastAdded = id;
            send(REQ, 0x4A, addFuncId, 2, 0, 0);
            send(REQ, 0x4A, concat(new int[] {addFuncId, 3, id, 3 + node.commandClasses.length,
                    node.basic, node.generic, node.specific}, node.commandClasses));
            send(REQ, 0x4A, addFuncId, 5, id, 0);
        } else if (removeFuncId >= 0 && nodes.containsKey(id)) {
            Node node = nodes.remove(id);
            send(REQ, 0x4B, removeFuncId, 2, 0, 0);
            send(REQ, 0x4B, removeFuncId, 3, id, 3, node.basic, node.generic, node.specific);
            send(REQ, 0x4B, removeFuncId, 6, id, 0);
            removeFuncId = -1;
        }
    }

    /** A frame from the app. */
    synchronized void onFrame(byte[] frame) {
        int[] f = new int[frame.length];
        for (int i = 0; i < frame.length; i++) {
            f[i] = frame[i] & 0xFF;
        }
        if (f.length < 2 || f[0] != REQ) {
            return;
        }
        Node node = f.length > 2 ? nodes.get(f[2]) : null;
        switch (f[1]) {
            case 0x02 -> {
                int[] mask = new int[29];
                for (int id : nodes.keySet()) {
                    mask[(id - 1) / 8] |= 1 << ((id - 1) % 8);
                }
                send(RES, 0x02, concat(new int[] {0x05, 0x08, 29}, mask, new int[] {0x05, 0x00}));
            }
            case 0x62 -> send(RES, 0x62, node != null && node.failed ? 1 : 0);
            case 0x41 -> send(RES, 0x41, node == null ? new int[6] : new int[] {(node.listening ? 0x80 : 0) | 0x53,
                    0x9C, 0, node.basic, node.generic, node.specific});
            case 0x60 -> {
                send(RES, 0x60, 1);
                if (reachable(node)) {
                    send(REQ, 0x49, concat(new int[] {0x84, node.id, 3 + node.commandClasses.length,
                            node.basic, node.generic, node.specific}, node.commandClasses));
                } else {
                    send(REQ, 0x49, 0x81, 0, 0);
                }
            }
            case 0x13 -> {
                int[] command = Arrays.copyOfRange(f, 4, 4 + f[3]);
                int funcId = f[f.length - 1];
                send(RES, 0x13, 1);
                // The callback goes out even for a funcId of 0, for which a real controller sends
                // none.
                send(REQ, 0x13, funcId, reachable(node) ? 0 : 1);
                int[] report = reachable(node) ? handle(node, 0, command) : null;
                if (report != null) {
                    send(REQ, 0x04, concat(new int[] {0, node.id, report.length}, report));
                }
            }
            case 0x4A -> {
                if ((f[2] & 0x0F) == 1) {
                    addFuncId = f[3];
                    send(REQ, 0x4A, f[3], 1, 0, 0);
                } else if (f[2] == 5) {
                    addFuncId = -1;
                    if (f[3] != 0) {
                        send(REQ, 0x4A, f[3], 6, lastAdded, 0);
                    }
                }
            }
            case 0x4B -> {
                if ((f[2] & 0x0F) == 1) {
                    removeFuncId = f[3];
                    send(REQ, 0x4B, f[3], 1, 0, 0);
                } else if (f[2] == 5) {
                    removeFuncId = -1;
                }
            }
            case 0x61 -> {
                boolean failed = node != null && node.failed;
                send(RES, 0x61, 0);
                if (failed) {
                    nodes.remove(node.id);
                }
                send(REQ, 0x61, f[3], failed ? 1 : 0);
            }
            default -> {
                // Other functions are not served.
            }
        }
    }

    private static boolean reachable(Node node) {
        return node != null && (node.listening || node.awake) && !node.failed;
    }

    /** Runs a command on a node's endpoint; the report it answers with, or null. */
    private static int[] handle(Node node, int endpoint, int[] c) {
        if (c.length < 2) {
            return null;
        }
        int commandClass = c[0];
        int command = c[1];
        if (commandClass == 0x85 && command == 0x05) {
            return new int[] {0x85, 0x06, node.groups.size()};
        } else if (commandClass == 0x85 && command == 0x02 && node.groups.containsKey(c[2])) {
            return concat(new int[] {0x85, 0x03, c[2], 5, 0}, node.groups.get(c[2]).stream().mapToInt(i -> i).toArray());
        } else if (commandClass == 0x70 && command == 0x05 && node.configuration.containsKey(c[2])) {
            int[] entry = node.configuration.get(c[2]);
            int[] report = {0x70, 0x06, c[2], entry[1]};
            int[] value = new int[entry[1]];
            for (int i = 0; i < value.length; i++) {
                value[i] = (entry[0] >> (8 * (value.length - 1 - i))) & 0xFF;
            }
            return concat(report, value);
        } else if ((commandClass == 0x20 || commandClass == 0x25 || commandClass == 0x26) && command == 0x01) {
            // A value of 0xFF is stored as given, whereas a real multilevel switch takes it as on
            // at its last level.
            node.levels.put(endpoint, c[2]);
        } else if ((commandClass == 0x28 || commandClass == 0x29) && command == 0x01) {
            node.levels.put(endpoint, node.levels.getOrDefault(endpoint, 0) == 0 ? 0xFF : 0);
        } else if (commandClass == 0x60 && command == 0x0D && c.length > 4) {
            // The inner report comes back bare, not wrapped in the Multi Channel encapsulation a
            // real endpoint answers with.
            return handle(node, c[3], Arrays.copyOfRange(c, 4, c.length));
        }
        return null;
    }

    private void send(int type, int function, int... payload) {
        toApp.accept(concat(new int[] {type, function}, payload));
    }

    private static int[] concat(int[]... parts) {
        int[] all = new int[0];
        for (int[] part : parts) {
            int[] next = Arrays.copyOf(all, all.length + part.length);
            System.arraycopy(part, 0, next, all.length, part.length);
            all = next;
        }
        return all;
    }
}
