#!/usr/bin/env python3
# Makes src/main/assets/fonts/DejaVuLGCSerif.ttf.deflated (read by export/pdf/FontFactory) from a TrueType font,
# in the font-stream layout that com.pdfjet.Font(PDF, InputStream, Font.STREAM) of pdfjet 5.75 reads:
# name, 12 metrics, advance widths per glyph, widths per character, character -> glyph map, then the deflated font.
# usage: tools/ttf-to-pdfjet-stream.py /usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf src/main/assets/fonts/DejaVuLGCSerif.ttf.deflated
import struct, sys, zlib

src, dst = sys.argv[1], sys.argv[2]
buf = open(src, 'rb').read()
u16 = lambda o: struct.unpack_from('>H', buf, o)[0]
s16 = lambda o: struct.unpack_from('>h', buf, o)[0]
tables = {}
for i in range(u16(4)):
    tag, _, off, ln = struct.unpack_from('>4sIII', buf, 12 + 16 * i)
    tables[tag.decode('latin-1')] = off

head, hhea, os2, post = tables['head'], tables['hhea'], tables['OS/2'], tables['post']
units = u16(head + 18)
bbox = [s16(head + 36 + 2 * i) for i in range(4)]
ascent, descent = s16(hhea + 4), s16(hhea + 6)
first, last = u16(os2 + 64), u16(os2 + 66)
cap = s16(os2 + 88) if u16(os2) >= 2 else ascent
ul_pos, ul_thick = s16(post + 8), s16(post + 10)
adv = [u16(tables['hmtx'] + 4 * i) for i in range(u16(hhea + 34))]

name = None
nt = tables['name']
count, soff = u16(nt + 2), u16(nt + 4)
for r in range(count):
    pid, eid, lid, nid, ln, off = struct.unpack_from('>6H', buf, nt + 6 + 12 * r)
    if nid == 6:
        raw = buf[nt + soff + off: nt + soff + off + ln]
        name = raw.decode('utf-16-be') if pid == 3 else raw.decode('latin-1')
        break

cm = tables['cmap']
sub = None
for r in range(u16(cm + 2)):
    pid, eid, off = struct.unpack_from('>HHI', buf, cm + 4 + 8 * r)
    if pid == 3 and eid == 1:
        sub = cm + off
segs = u16(sub + 6) // 2
ends = [u16(sub + 14 + 2 * i) for i in range(segs)]
starts = [u16(sub + 16 + 2 * segs + 2 * i) for i in range(segs)]
deltas = [s16(sub + 16 + 4 * segs + 2 * i) for i in range(segs)]
ro_base = sub + 16 + 6 * segs
ranges = [u16(ro_base + 2 * i) for i in range(segs)]
gid = [0] * 0x10000
for s in range(segs):
    for ch in range(starts[s], ends[s] + 1):
        if ch == 0xFFFF:
            continue
        if ranges[s] == 0:
            g = (ch + deltas[s]) % 65536
        else:
            g = u16(ro_base + 2 * s + ranges[s] + 2 * (ch - starts[s]))
            g = (g + deltas[s]) % 65536 if g else 0
        gid[ch] = g
widths = [adv[gid[ch]] if gid[ch] < len(adv) else adv[0] for ch in range(last + 1)]

packed = zlib.compress(buf, 9)
nb = name.encode('utf-8')
out = bytearray([len(nb)]) + nb
out += struct.pack('>12i', units, *bbox, ascent, descent, first, last, cap, ul_pos, ul_thick)
for arr in (adv, widths, gid):
    out += struct.pack('>i', len(arr)) + struct.pack('>%dH' % len(arr), *arr)
out += struct.pack('>ii', len(buf), len(packed)) + packed
open(dst, 'wb').write(out)
print(name, len(out))
