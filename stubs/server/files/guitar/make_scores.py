#!/usr/bin/env python3
"""Makes the backend stand-in's guitar scores (our own two-bar exercise), packed the way the app reads them.

GuitarPlayControl.loadSong reads `<id>/score.gpad` and `<id>/score.mid` as: AES-256/ECB/PKCS5 with the key
NativeUtil.getGtpPassword() padded with zeros to 32 bytes (the native stand-in's key is empty, so 32 zero
bytes), around a zip of one entry whose bytes are NativeUtil's title (empty here) followed by the gpad JSON
or the MIDI file. The page images are `t_<track>_<page>.png` (the app keeps the name after the first "_").
Score 702 is the same score with its gpad file cut short: a damaged download.

Run from this folder: python3 make_scores.py   (needs openssl)
"""
import io, json, os, struct, subprocess, zipfile, zlib

KEY = "00" * 32
TPQ = 480

# (note, string, fret) of each quarter of the guitar track: a C major scale over two 4/4 bars.
GUITAR = [(60, 4, 3), (62, 3, 0), (64, 3, 2), (65, 3, 3), (67, 2, 0), (69, 2, 2), (71, 1, 0), (72, 1, 1)]
BASS = [(48, 4, 3)] * 4 + [(43, 5, 3)] * 4


def beats(notes, per_page):
    out = []
    for i, (note, string, fret) in enumerate(notes):
        page, col = divmod(i, per_page)
        x = 40 + col * (460 // per_page)
        out.append("%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d|%d|%d"
                   % (i, page, i * TPQ, TPQ, x, 180, 20, 120, x - 20, 160, 460 // per_page, 160, note, string, fret))
    return out


def gpad():
    tracks = [
        dict(track_index=0, track_name="Guitar", channel=0, patch=25, capo=0, is_drum=False, is_harmony=0,
             page_count=2, beat_count=8, beats=beats(GUITAR, 4)),
        dict(track_index=1, track_name="Bass", channel=1, patch=33, capo=0, is_drum=False, is_harmony=0,
             page_count=1, beat_count=8, beats=beats(BASS, 8)),
    ]
    return dict(ypad_version="1.0", ticks_per_quarter=TPQ, page_width=540, page_height=720,
                total_ticks=8 * TPQ, total_time=4000, tempo_event_count=1, tempo_list=[dict(tick=0, tempo=120)],
                time_signature_count=1, time_signature_list=[dict(tick=0, bar=0, numerator=4, denominator=4)],
                track_count=len(tracks), track_data=tracks)


def vlq(n):
    out = [n & 0x7F]
    n >>= 7
    while n:
        out.insert(0, (n & 0x7F) | 0x80)
        n >>= 7
    return bytes(out)


def track(events):
    body = b"".join(vlq(d) + e for d, e in events) + b"\x00\xff\x2f\x00"
    return b"MTrk" + struct.pack(">I", len(body)) + body


def notes_track(channel, program, notes):
    ev = [(0, bytes([0xC0 | channel, program]))]
    for note, _, _ in notes:
        ev.append((0, bytes([0x90 | channel, note, 96])))
        ev.append((TPQ, bytes([0x80 | channel, note, 0])))
    return track(ev)


def midi():
    conductor = track([(0, b"\xff\x51\x03" + (500000).to_bytes(3, "big")), (0, b"\xff\x58\x04\x04\x02\x18\x08")])
    return b"MThd" + struct.pack(">IHHH", 6, 1, 3, TPQ) + conductor + notes_track(0, 25, GUITAR) + notes_track(1, 33, BASS)


def pack(name, data):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        z.writestr(zipfile.ZipInfo(name, (2024, 1, 1, 0, 0, 0)), data)
    return subprocess.run(["openssl", "enc", "-aes-256-ecb", "-K", KEY, "-nosalt"], input=buf.getvalue(),
                          capture_output=True, check=True).stdout


def png(w, h, shade, lines):
    rows = b""
    for y in range(h):
        on = any(abs(y - l) < 1 for l in lines)
        rows += b"\x00" + bytes([0 if on else shade]) * w
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


score = pack("score.json", json.dumps(gpad()).encode())
write("701/score.gpad", score)
write("701/score.mid", pack("score.mid", midi()))
staff = [60 + i * 8 for i in range(6)] + [200 + i * 8 for i in range(6)]
write("701/t_1_0.png", png(135, 180, 250, staff))
write("701/t_1_1.png", png(135, 180, 235, staff))
write("701/t_2_0.png", png(135, 180, 220, staff))
write("702/score.gpad", score[: len(score) // 2 + 3])
