# Build step after aapt: Debian's aapt numbers the types attr 1, drawable 2, mipmap 3, style 4,
# R.java drawable 1, mipmap 2, style 3. This moves attr last in the APK's table and references.
import struct, sys, zipfile

def fix_refs(d, n):
    # Res_value references into this package: size 8, res0 0, dataType 1, package 0x7f.
    i = d.find(b'\x08\x00\x00\x01')
    while i >= 0:
        if d[i + 7] == 0x7f:
            d[i + 6] = (d[i + 6] - 2) % n + 1
        i = d.find(b'\x08\x00\x00\x01', i + 1)

def fix_table(d):
    u = lambda o, f='<I': struct.unpack_from(f, d, o)[0]
    pkg = u(2, '<H') + u(u(2, '<H') + 4)
    pool = pkg + u(pkg + 268)
    n = u(pool + 8)
    at = pool + u(pool + 2, '<H')
    old = struct.unpack_from('<%dI' % n, d, at)
    struct.pack_into('<%dI' % n, d, at, *(old[1:] + old[:1]))
    chunk = pkg + u(pkg + 2, '<H')
    while chunk < pkg + u(pkg + 4):
        if u(chunk, '<H') in (0x201, 0x202):
            d[chunk + 8] = (d[chunk + 8] - 2) % n + 1
        chunk += u(chunk + 4)
    fix_refs(d, n)
    return n

with zipfile.ZipFile(sys.argv[1]) as apk:
    entries = [(info, bytearray(apk.read(info))) for info in apk.infolist()]
files = {info.filename: d for info, d in entries}
fix_refs(files['AndroidManifest.xml'], fix_table(files['resources.arsc']))
with zipfile.ZipFile(sys.argv[1], 'w') as apk:
    for info, d in entries:
        apk.writestr(info, bytes(d))
