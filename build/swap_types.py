#!/usr/bin/env python3
"""Swaps the resource type ids 0x01 and 0x03 of the app package (0x7f) in an aapt-built .ap_.

Debian's aapt insists on attr as the first type, while the committed R.java has anim at 0x01 and
attr at 0x03. res/values/public.xml pins both the other way round; this swaps them back in the
resource table, in every compiled XML file, and in the given generated R.java files.
Usage: swap_types.py RESOURCES.ap_ [R.java ...]
"""
import re
import struct
import sys
import zipfile

A, B = 0x01, 0x03
RES_TABLE_PACKAGE_TYPE, RES_TABLE_TYPE_TYPE, RES_TABLE_TYPE_SPEC_TYPE = 0x0200, 0x0201, 0x0202


def swap_id(type_id):
    return B if type_id == A else A if type_id == B else type_id


def swap_words(data):
    """Every aligned word that is a reference into type A or B of the app package."""
    out = bytearray(data)
    for i in range(0, len(out) - 3, 4):
        word = struct.unpack_from("<I", out, i)[0]
        if word >> 24 == 0x7f and (word >> 16) & 0xff in (A, B):
            struct.pack_into("<I", out, i, (word & 0xff00ffff) | swap_id((word >> 16) & 0xff) << 16)
    return out


def swap_table(data):
    out = swap_words(data)
    header_size = struct.unpack_from("<H", out, 2)[0]
    pos = header_size
    while pos < len(out):
        chunk_type, _, size = struct.unpack_from("<HHI", out, pos)
        if chunk_type == RES_TABLE_PACKAGE_TYPE:
            swap_package(out, pos, size)
        pos += size
    return bytes(out)


def swap_package(out, start, size):
    pkg_header = struct.unpack_from("<H", out, start + 2)[0]
    type_strings = struct.unpack_from("<I", out, start + 268)[0]
    # Type names: string index id - 1; swap the offsets of the two names.
    pool = start + type_strings
    offsets = pool + struct.unpack_from("<H", out, pool + 2)[0]
    a, b = offsets + 4 * (A - 1), offsets + 4 * (B - 1)
    va, vb = struct.unpack_from("<I", out, a)[0], struct.unpack_from("<I", out, b)[0]
    struct.pack_into("<I", out, a, vb)
    struct.pack_into("<I", out, b, va)
    pos = start + pkg_header
    while pos < start + size:
        chunk_type, _, chunk_size = struct.unpack_from("<HHI", out, pos)
        if chunk_type in (RES_TABLE_TYPE_TYPE, RES_TABLE_TYPE_SPEC_TYPE):
            out[pos + 8] = swap_id(out[pos + 8])
        pos += chunk_size


def main():
    apk = sys.argv[1]
    with zipfile.ZipFile(apk) as z:
        items = [(info, z.read(info.filename)) for info in z.infolist()]
    with zipfile.ZipFile(apk, "w") as z:
        for info, data in items:
            if info.filename == "resources.arsc":
                data = swap_table(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                data = bytes(swap_words(data))
            z.writestr(info, data)
    for java in sys.argv[2:]:
        with open(java) as f:
            text = f.read()
        text = re.sub(r"0x7f0([13])([0-9a-f]{4})", lambda m: "0x7f0%d%s" % (swap_id(int(m.group(1))), m.group(2)), text)
        with open(java, "w") as f:
            f.write(text)


if __name__ == "__main__":
    main()
