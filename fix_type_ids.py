# Build step after aapt: Debian's aapt numbers the types attr 0x01, drawable 0x02, mipmap 0x03,
# style 0x04; R.java has drawable 0x01, mipmap 0x02, style 0x03. This moves attr last in the APK.
import struct, sys, zipfile


def fix(t, n):
    return (t - 2) % n + 1


def fix_refs(d, n):
    # Reference Res_values into this package: size 8, res0 0, dataType 0x01, package 0x7f.
    i = d.find(b'\x08\x00\x00\x01')
    while i >= 0:
        if d[i + 7] == 0x7f:
            d[i + 6] = fix(d[i + 6], n)
        i = d.find(b'\x08\x00\x00\x01', i + 1)


def fix_table(d):
    u16 = lambda o: struct.unpack_from('<H', d, o)[0]
    u32 = lambda o: struct.unpack_from('<I', d, o)[0]
    pool = u16(2)
    pkg = pool + u32(pool + 4)
    types = pkg + u32(pkg + 268)
    n = u32(types + 8)
    offsets = types + u16(types + 2)
    old = struct.unpack_from('<%dI' % n, d, offsets)
    struct.pack_into('<%dI' % n, d, offsets, *(old[1:] + old[:1]))
    chunk = pkg + u16(pkg + 2)
    while chunk < pkg + u32(pkg + 4):
        if u16(chunk) in (0x0201, 0x0202):
            d[chunk + 8] = fix(d[chunk + 8], n)
        chunk += u32(chunk + 4)
    fix_refs(d, n)
    return n


with zipfile.ZipFile(sys.argv[1]) as apk:
    entries = [(info, bytearray(apk.read(info))) for info in apk.infolist()]
files = dict((info.filename, d) for info, d in entries)
fix_refs(files['AndroidManifest.xml'], fix_table(files['resources.arsc']))
with zipfile.ZipFile(sys.argv[1], 'w') as apk:
    for info, d in entries:
        apk.writestr(info, bytes(d))
