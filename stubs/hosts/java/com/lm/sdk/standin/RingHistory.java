// Part of the ring stand-in (the ring is a device, not rebuilt): the ring's stored history
// records and files, and its answers to command 0x36 (history, clear, file list, file content).
package com.lm.sdk.standin;

import static com.lm.sdk.standin.Ring.b;
import static com.lm.sdk.standin.Ring.frame;
import static com.lm.sdk.standin.Ring.le;
import static com.lm.sdk.standin.Ring.num;
import static com.lm.sdk.standin.Ring.one;
import static com.lm.sdk.standin.Ring.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RingHistory {
    /**
     * The stored records: time (s), steps, heart rate, SpO2, HRV, stress, temperature, exercise
     * intensity, sleep type, measurement marker, then the RR intervals.
     */
    public final List<int[]> records = new ArrayList<>();
    /** The files by name, each as the packets the ring sends of it. */
    public final Map<String, List<byte[]>> files = new LinkedHashMap<>();

    /** Installs the answers on the ring: sub-command 3 clears, 0x10 lists the files, 0x11 sends one, others read history. */
    public RingHistory(Ring ring) {
        ring.answer(0x36, q -> {
            int sub = ring.sub(q);
            if (sub == 3) {
                records.clear();
                return one(q, 0x36, 3);
            }
            return sub == 0x10 ? fileList(q) : sub == 0x11 ? content(q) : history(q, sub);
        });
    }

    /** One frame per record from the request's time on (all when it is 0), numbered from 1; a total of 0 when none. */
    public List<byte[]> history(byte[] q, int sub) {
        long from = num(q, 4, 4);
        List<int[]> sent = new ArrayList<>();
        for (int[] r : records) {
            if (r[0] >= from) {
                sent.add(r);
            }
        }
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < sent.size(); i++) {
            int[] r = sent.get(i);
            frames.add(frame(q, 0x36, sub, le(sent.size(), 4), le(i + 1, 4), le(r[0], 4), le(r[1], 2),
                    b(r[2], r[3], r[4], r[5]), le(r[6], 2), b(r[7], r[8], r[9], 0, r.length - 10), le(Arrays.copyOfRange(r, 10, r.length), 2)));
        }
        return frames.isEmpty() ? one(q, 0x36, sub, le(0, 4)) : frames;
    }

    /** One frame per file: count, index from 1, size in bytes, 27-byte name; a count of 0 when none. */
    private List<byte[]> fileList(byte[] q) {
        List<byte[]> frames = new ArrayList<>();
        int index = 0;
        for (Map.Entry<String, List<byte[]>> file : files.entrySet()) {
            int size = 0;
            for (byte[] packet : file.getValue()) {
                size += packet.length;
            }
            frames.add(frame(q, 0x36, 0x10, le(files.size(), 4), le(++index, 4), le(size, 4), text(file.getKey(), 27)));
        }
        return frames.isEmpty() ? one(q, 0x36, 0x10, le(0, 4)) : frames;
    }

    /** The named file's packets: count, number from 1, length, data; status 0 when there is no such file. */
    private List<byte[]> content(byte[] q) {
        List<byte[]> packets = files.get(new String(q, 4, q.length - 4).trim());
        if (packets == null) {
            return one(q, 0x36, 0x11, b(0));
        }
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < packets.size(); i++) {
            frames.add(frame(q, 0x36, 0x11, b(1, 0, 0, 0, 0), le(packets.size(), 4), le(i + 1, 4),
                    le(packets.get(i).length, 4), packets.get(i)));
        }
        return frames;
    }
}
