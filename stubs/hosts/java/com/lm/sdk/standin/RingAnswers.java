// Part of the ring stand-in (the ring is a device, not rebuilt): its answers to the command frames.
package com.lm.sdk.standin;

import static com.lm.sdk.standin.Ring.b;
import static com.lm.sdk.standin.Ring.cat;
import static com.lm.sdk.standin.Ring.frame;
import static com.lm.sdk.standin.Ring.le;
import static com.lm.sdk.standin.Ring.num;
import static com.lm.sdk.standin.Ring.one;
import static com.lm.sdk.standin.Ring.samples;
import static com.lm.sdk.standin.Ring.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the ring's firmware: the answer to each command frame, as the ring stand-in
 * (Ring) sends it, from the ring's values. Measurements answer with their waveform (when samples
 * are set), progress 100 and the result; each is told apart by the request's sub-command.
 */
final class RingAnswers {
    private static final int[] BP_RESULT_WIDTHS = {2, 2, 2, 2, 4, 2, 2, 4, 4, 4};
    private static final int[] FLICKER_WIDTHS = {1, 2, 2, 2, 2, 2, 2, 1, 2, 2};

    static void install(Ring r) {
        r.answer(0x10, q -> {
            if (r.sub(q) == 0) {
                setTime(r, q);
                return one(q, 0x10, 0);
            }
            return one(q, 0x10, 1, le(r.time, 8), b(r.timeZone));
        });
        r.answer(0x11, q -> {
            int type = r.sub(q);
            return one(q, 0x11, type, text(type == 0 ? r.softVersion : r.hardVersion, 10));
        });
        r.answer(0x12, q -> one(q, 0x12, r.sub(q), b(r.battery)));
        r.answer(0x35, q -> {
            if (r.sub(q) == 1) {
                r.steps = 0;
                return one(q, 0x35, 1);
            }
            return one(q, 0x35, 0, le(r.steps, 2));
        });
        r.answer(0x32, q -> r.sub(q) == 6 ? one(q, 0x32, 6) : measure(q, 0x32,
                wave(q, 0x32, 1, r.ppg, samples(r.ppg, 4, 4, 2, 2, 2)),
                frame(q, 0x32, 0, b(3, r.heartRate, r.spo2), le(r.temperature, 2))));
        r.answer(0x31, q -> {
            if (r.sub(q) == 4) {
                return one(q, 0x31, 4);
            }
            List<byte[]> frames = measure(q, 0x31, wave(q, 0x31, 1, r.green, samples(r.green, 4, 2, 2, 2)),
                    frame(q, 0x31, 0, b(3, r.heartRate, r.hrv, r.stress), le(r.temperature, 2)));
            if (r.rri.length > 0) {
                frames.add(0, frame(q, 0x31, 2, b(0, r.rri.length), le(r.rri, 2)));
            }
            return frames;
        });
        r.answer(0x33, q -> r.sub(q) == 6 ? one(q, 0x33, 6) : list(
                wave(q, 0x33, 3, r.pwtt, samples(r.pwtt, 4, 4, 2)),
                frame(q, 0x33, 2, b(r.diastolic, r.systolic)),
                frame(q, 0x33, 1, b(3, r.heartRate, r.spo2, r.diastolic, r.systolic))));
        r.answer(0x34, q -> list(frame(q, 0x34, 0, b(0), le(r.temperature, 2)),
                frame(q, 0x34, 0, b(1), le(r.temperature, 2))));
        r.answer(0x3D, q -> r.sub(q) == 6 ? one(q, 0x3D, 6) : measure(q, 0x3D,
                r.green.isEmpty() ? null : frame(q, 0x3D, 1, b(0, r.green.size() * (q[7] + 1), q[7]), q[7] == 1 ? samples(r.green, 4, 4) : samples(r.green, 4)),
                frame(q, 0x3D, 0, b(3, r.heartRate, r.spo2))));
        r.answer(0x3E, q -> r.sub(q) == 6 ? one(q, 0x3E, 6) : measure(q, 0x3E,
                r.ppg.isEmpty() ? null : frame(q, 0x3E, 1, b(0, r.ppg.size(), 0), samples(r.ppg, 4, 4, 2, 2, 2)),
                frame(q, 0x3E, 0, b(3, r.heartRate, r.systolic, r.diastolic))));
        r.answer(0x3B, q -> r.sub(q) == 3 ? one(q, 0x3B, 3) : measure(q, 0x3B,
                wave(q, 0x3B, 2, r.bpWave, samples(r.bpWave, 4, 4, 4, 4, 2, 2, 2)),
                frame(q, 0x3B, 1, b(3), bpResult(r))));
        r.answer(0x3A, q -> {
            if (r.sub(q) == 3) {
                return one(q, 0x3A, 3);
            }
            return measure(q, 0x3A, r.bpIr.length == 0 ? null : frame(q, 0x3A, 2, b(0, r.bpIr.length), le(r.bpIr, 4)),
                    frame(q, 0x3A, 1, b(r.systolic)));
        });
        r.answer(0xF2, q -> {
            int sub = r.sub(q);
            switch (sub) {
                case 0x29:
                    return one(q, 0xF2, sub, b(0, r.bpWave.size()), samples(r.bpWave, 4, 4, 4, 4, 2, 2, 2));
                case 0x1D:
                case 0x41:
                    return one(q, 0xF2, sub, b(1));
                case 0x42:
                    return one(q, 0xF2, sub, le(r.agingTime, 2));
                case 0x18:
                    return one(q, 0xF2, sub, le(r.oneTestError, 2));
                case 0x3A:
                    return one(q, 0xF2, sub, Arrays.copyOfRange(q, 4, q.length));
                default:
                    return Collections.emptyList();
            }
        });
        r.answer(0x37, q -> {
            int sub = r.sub(q);
            switch (sub) {
                case 0:
                    r.collectionInterval = (int) num(q, 4, 4);
                    return one(q, 0x37, 0, b(1));
                case 1:
                    return one(q, 0x37, 1, le(r.collectionInterval, 4));
                case 2:
                    return one(q, 0x37, 2);
                case 3:
                    r.name = new String(q, 5, q[4]);
                    return one(q, 0x37, 3, b(1));
                case 4:
                    return one(q, 0x37, 4, b(r.name.getBytes().length), r.name.getBytes());
                case 8:
                    return one(q, 0x37, 8, Arrays.copyOf(r.serial, 15));
                case 9:
                    r.serial = Arrays.copyOfRange(q, 4, 19);
                    return one(q, 0x37, 9, b(1));
                case 0x10:
                    r.gender = q[4];
                    r.height = q[5] & 0xFF;
                    r.weight = (int) num(q, 6, 2);
                    r.age = (int) num(q, 8, 2);
                    return one(q, 0x37, 0x10, b(1));
                case 0x11:
                    return one(q, 0x37, 0x11, b(r.gender, r.height), le(r.weight, 2), le(r.age, 2));
                case 0xA0:
                    setTime(r, q);
                    return one(q, 0x37, 0xA0, systemBlock(r));
                default:
                    return Collections.emptyList();
            }
        });
        r.answer(0xA0, q -> {
            setTime(r, q);
            return one(q, 0xA0, q[3], systemBlock(r));
        });
        r.answer(0x38, q -> {
            int sub = r.sub(q);
            return sub == 1 || sub == 2
                    ? one(q, 0x38, sub, le(r.sportTime, 4), le(r.steps, 2), b(r.heartRate, r.calorie))
                    : one(q, 0x38, sub);
        });
        r.answer(0x91, q -> one(q, 0x91, 0, b(1)));
        r.answer(0x71, q -> {
            int sub = r.sub(q);
            if (sub == 1) {
                if (q[4] != 1) {
                    return one(q, 0x71, 4);
                }
                List<byte[]> frames = new ArrayList<>();
                for (int i = 0; i * 200 < r.audio.length; i++) {
                    byte[] chunk = Arrays.copyOfRange(r.audio, i * 200, Math.min(r.audio.length, i * 200 + 200));
                    frames.add(frame(q, 0x71, 1, le(chunk.length, 2), le(i, 4), chunk));
                }
                return frames;
            }
            if (sub == 2) {
                r.audioState = q[4];
                return one(q, 0x71, 2, b(1));
            }
            return sub == 3 ? one(q, 0x71, 3, b(r.audioState)) : Collections.emptyList();
        });
        r.answer(0x85, q -> {
            int sub = r.sub(q);
            switch (sub) {
                case 1:
                    r.hidMode = Arrays.copyOfRange(q, 4, 7);
                    return one(q, 0x85, 1, b(1));
                case 2:
                    return one(q, 0x85, 2, r.hidMode);
                case 3:
                    return one(q, 0x85, 3, r.hidCode);
                case 4:
                    r.hidSetting = Arrays.copyOfRange(q, 4, 8);
                    return one(q, 0x85, 4, b(1));
                case 5:
                    return one(q, 0x85, 5, r.hidSetting);
                default:
                    return Collections.emptyList();
            }
        });
        r.answer(0x87, q -> {
            int sub = r.sub(q);
            int year = q.length > 5 ? (int) num(q, 4, 2) : 0;
            switch (sub) {
                case 1:
                    return one(q, 0x87, 1, Arrays.copyOf(cat(r.alarms.toArray(new byte[0][])), 40));
                case 3:
                    r.alarms = new ArrayList<>();
                    for (int i = 4; i + 8 <= q.length; i += 8) {
                        r.alarms.add(Arrays.copyOfRange(q, i, i + 8));
                    }
                    return one(q, 0x87, 3, b(1));
                case 4:
                    r.holidays.put(year, Arrays.copyOfRange(q, 6, q.length));
                    return one(q, 0x87, 4, b(1));
                case 5:
                    byte[] days = r.holidays.get(year);
                    return days == null ? one(q, 0x87, 5, b(0)) : one(q, 0x87, 5, le(year, 2), days);
                default:
                    return Collections.emptyList();
            }
        });
        r.answer(0x40, q -> {
            int sub = r.sub(q);
            if (sub == 0) {
                return one(q, 0x40, 0);
            }
            List<int[]> axis = sub == 6 ? r.axis : r.axis.subList(0, Math.min(1, r.axis.size()));
            return one(q, 0x40, sub, b(0), sub == 6 ? samples(axis, 2, 2, 2, 2, 2, 2) : samples(axis, 2, 2, 2));
        });
        r.answer(0x43, q -> {
            int sub = r.sub(q);
            int[] f = r.flicker;
            if (sub == 0) {
                return one(q, 0x43, 0, samples(Collections.singletonList(f), FLICKER_WIDTHS));
            }
            if (sub == 1) {
                return one(q, 0x43, 1, b(f[0]), le(f[1], 2), le(f[4], 2), le(f[6], 2));
            }
            return one(q, 0x43, sub, b(1));
        });
        r.answer(0xC2, q -> {
            List<byte[]> frames = new ArrayList<>();
            int i = 0;
            do {
                int[] chunk = Arrays.copyOfRange(r.ecgSamples, i * 50, Math.min(r.ecgSamples.length, i * 50 + 50));
                frames.add(frame(q, 0x04, i, b(0, 0, 0, r.ecgHeartRate / 2), new byte[9], le(chunk, 2), new byte[2]));
                i++;
            } while (i * 50 < r.ecgSamples.length);
            return frames;
        });
    }

    private static void setTime(Ring r, byte[] q) {
        r.time = num(q, 4, 8);
        r.timeZone = q[12];
    }

    private static byte[] wave(byte[] q, int cmd, int sub, List<int[]> samples, byte[] data) {
        return samples.isEmpty() ? null : frame(q, cmd, sub, b(0, samples.size()), data);
    }

    /** The waveform (if any), progress 100, then the result. */
    private static List<byte[]> measure(byte[] q, int cmd, byte[] wave, byte[] result) {
        return list(wave, frame(q, cmd, 0xFF, b(100)), result);
    }

    private static List<byte[]> list(byte[]... frames) {
        List<byte[]> list = new ArrayList<>();
        for (byte[] frame : frames) {
            if (frame != null) {
                list.add(frame);
            }
        }
        return list;
    }

    private static byte[] bpResult(Ring r) {
        byte[] out = new byte[0];
        for (long[] channel : r.bpResult) {
            for (int i = 0; i < BP_RESULT_WIDTHS.length; i++) {
                out = cat(out, le(channel[i], BP_RESULT_WIDTHS[i]));
            }
        }
        return out;
    }

    /** What the app bind/connect/refresh and system control answers carry, from offset 4 on. */
    private static byte[] systemBlock(Ring r) {
        return cat(text(r.softVersion, 10), text(r.hardVersion, 10), b(r.battery, r.charging ? 1 : 0),
                le(r.collectionInterval, 4), le(r.steps, 2), le(r.keyTest, 2), r.hidCode, r.hidMode, r.features);
    }
}
