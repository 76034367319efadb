#!/usr/bin/env python3
"""Swaps two resource type ids in an aapt1 build (resources.ap_ and the generated R.java files).

aapt1 must give `attr` type 0x01, but the first commit's hand-written R.java files name `anim`
resources with type 0x01 (an aapt2 build: types in alphabetical order). aapt.sh pins anim to type
0x03 through public.xml, then this script swaps 0x01 <-> 0x03 everywhere an id is stored:
resources.arsc (type/typeSpec ids, type-name pool, references, attribute references, bag keys and
parents), every compiled XML (resource map, typed attribute values) and the R.java sources.
usage: swap-types.py APK GENDIR A B   (A, B: type ids, e.g. 1 3)
"""
import os, re, struct, sys, zipfile

apk, gen, A, B = sys.argv[1], sys.argv[2], int(sys.argv[3], 0), int(sys.argv[4], 0)
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(v):
    if v >> 24 == 0x7f:
        t = (v >> 16) & 0xff
        if t == A:
            return (v & 0xff00ffff) | (B << 16)
        if t == B:
            return (v & 0xff00ffff) | (A << 16)
    return v


def fix_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def fix_value(buf, off):  # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4)


def arsc(buf):
    _, hsz, size = struct.unpack_from('<HHI', buf, 0)
    off = hsz
    while off < size:
        ctype, chsz, csz = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:
            package(buf, off, chsz, csz)
        off += csz


def package(buf, base, hsz, size):
    type_strings = struct.unpack_from('<I', buf, base + 8 + 4 + 256)[0]
    pool = base + type_strings  # ResStringPool: offsets array right after its 28-byte header
    o = pool + struct.unpack_from('<H', buf, pool + 2)[0]
    ia, ib = o + 4 * (A - 1), o + 4 * (B - 1)
    va, vb = struct.unpack_from('<I', buf, ia)[0], struct.unpack_from('<I', buf, ib)[0]
    struct.pack_into('<I', buf, ia, vb)
    struct.pack_into('<I', buf, ib, va)
    off = base + hsz
    while off < base + size:
        ctype, chsz, csz = struct.unpack_from('<HHI', buf, off)
        if ctype in (0x0201, 0x0202):
            tid = buf[off + 8]
            buf[off + 8] = B if tid == A else A if tid == B else tid
        if ctype == 0x0201:
            count, start = struct.unpack_from('<II', buf, off + 12)
            for i in range(count):
                eo = struct.unpack_from('<I', buf, off + chsz + 4 * i)[0]
                if eo == 0xFFFFFFFF:
                    continue
                e = off + start + eo
                esz, flags = struct.unpack_from('<HH', buf, e)
                if flags & 0x0001:  # bag: parent, count, then (name, Res_value) pairs
                    fix_u32(buf, e + 8)
                    n = struct.unpack_from('<I', buf, e + 12)[0]
                    m = e + esz
                    for _ in range(n):
                        fix_u32(buf, m)
                        fix_value(buf, m + 4)
                        m += 12
                else:
                    fix_value(buf, e + esz)
        off += csz


def xml(buf):
    _, hsz, size = struct.unpack_from('<HHI', buf, 0)
    off = hsz
    while off < size:
        ctype, chsz, csz = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:  # resource map
            for p in range(off + chsz, off + csz, 4):
                fix_u32(buf, p)
        elif ctype == 0x0102:  # start element
            ext = off + chsz
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                fix_value(buf, ext + astart + i * asize + 12)
        elif ctype == 0x0104:  # CDATA
            fix_value(buf, off + chsz + 4)
        off += csz


tmp = apk + '.tmp'
with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, 'w') as zout:
    for info in zin.infolist():
        data = bytearray(zin.read(info))
        if info.filename == 'resources.arsc':
            arsc(data)
        elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
            xml(data)
        zout.writestr(info, bytes(data))
os.replace(tmp, apk)

pat = re.compile(r'0x7f(%02x|%02x)([0-9a-f]{4})' % (A, B))
for root, _, files in os.walk(gen):
    for f in files:
        if f in ('R.java', 'R2.java'):
            p = os.path.join(root, f)
            s = open(p).read()
            s = pat.sub(lambda m: '0x7f%02x%s' % (B if int(m.group(1), 16) == A else A, m.group(2)), s)
            open(p, 'w').write(s)
