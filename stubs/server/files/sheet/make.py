#!/usr/bin/env python3
"""Makes the backend stand-in's small piano sheet "steps" (our own making) in this folder:
steps.0.px / steps.1.px, its two page images (PNG), and steps.ypad, its play data in the form
jp.selronia.YpadData reads: a 12-byte header, then gzip of tab-separated blocks joined by CRLF (8 header
lines, per track an event block and a note-rectangle block, the measures, the tempo changes). Ticks and
notes are stored offset the way YpadData.rev_num takes them back. Run: python3 make.py"""
import gzip, os, struct, zlib

W, H = 320, 200           # page size in pixels
TPQ, TOTAL, TIME = 480, 3840, 7
# measures: (page, row, x1, x2); y from 40 to 170
MEASURES = [(0, 0, 20, 170), (0, 0, 170, 310), (1, 1, 20, 170), (1, 1, 170, 310)]
RIGHT = [(i * 480, n, 440) for i, n in enumerate([60, 62, 64, 65, 67, 69, 71, 72])]   # track 0
LEFT = [(0, 48, 1800), (1920, 55, 1800)]                                              # track 1


def rev_offset(j, length):
    t = (TIME + j + length) * (TIME - j - length)
    t2 = t - int(t / 10000) * 10000          # Java int division
    if t2 - int(t2 / 2) * 2 == 0:
        t2 = -t2
    return t2


def note_rect(tick, note, y0):
    m = tick // 960
    page, _, x1, x2 = MEASURES[m]
    x = x1 + 15 + (tick % 960) * (x2 - x1 - 30) // 960
    y = y0 - (note % 12) * 3
    return page, m, x, y, x + 10, y + 8


def track_blocks(notes, y0):
    events = []
    for k, (tick, note, dur) in enumerate(notes):
        events.append((tick, 1, note, 90, k))
        events.append((tick + dur, 0, note, 0, -1))
    events.sort(key=lambda e: (e[0], e[1]))
    n = len(events)
    rows = ["%d\t%d\t%d\t%d\t%d\t%d" % (j, tick - rev_offset(j, n), cmd, note - rev_offset(j, TOTAL), vel, rect)
            for j, (tick, cmd, note, vel, rect) in enumerate(events)]
    rects = ["%d\t%d\t%d\t%d\t%d\t%d\t%d\t1" % ((k,) + note_rect(t, nt, y0)) for k, (t, nt, _) in enumerate(notes)]
    return ["event_count\t%d" % n] + rows, ["container_count\t%d" % len(rects)] + rects


def ypad():
    lines = ["ypad_version\t1", "page_count\t2", "page_width\t%d" % W, "page_height\t%d" % H,
             "total_ticks\t%d" % TOTAL, "ticks_per_tempo\t%d" % TPQ, "track_count\t2", "time\t%d" % TIME]
    for notes, y0 in ((RIGHT, 110), (LEFT, 160)):
        for block in track_blocks(notes, y0):
            lines += block
    lines.append("origin_measure_count\t%d" % len(MEASURES))
    lines += ["%d\t%d\t%d\t0\t0\t0\t%d\t40\t%d\t170" % (i, p, r, x1, x2) for i, (p, r, x1, x2) in enumerate(MEASURES)]
    lines += ["tempo_change_event_count\t1", "0\t120"]
    return b"YPAD\0\0\0\1\0\0\0\0" + gzip.compress("\r\n".join(lines).encode(), mtime=0)


def png(page):
    px = [[255] * W for _ in range(H)]
    for staff in (60, 120):
        for k in range(5):
            for x in range(10, W - 10):
                px[staff + k * 8][x] = 0
    for m, (p, _, x1, x2) in enumerate(MEASURES):
        if p == page:
            for y in range(60, 153):
                px[y][x2 - 1] = 0
    for notes, y0 in ((RIGHT, 110), (LEFT, 160)):
        for tick, note, _ in notes:
            p, _, x1, y1, x2, y2 = note_rect(tick, note, y0)
            if p == page:
                for y in range(y1, y2):
                    for x in range(x1, x2):
                        px[y][x] = 0
    raw = b"".join(b"\0" + bytes(r) for r in px)
    chunk = lambda k, d: struct.pack(">I", len(d)) + k + d + struct.pack(">I", zlib.crc32(k + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", W, H, 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


here = os.path.dirname(os.path.abspath(__file__))
open(os.path.join(here, "steps.ypad"), "wb").write(ypad())
for pg in (0, 1):
    open(os.path.join(here, "steps.%d.px" % pg), "wb").write(png(pg))
