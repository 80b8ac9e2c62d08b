#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

usage: android.py <buildDir>

1. Runs the jetifier over the android.support AARs (SmartRefreshLayout), then unpacks the classes of the AARs that Maven copied to <buildDir>/aars/main (and, for tests only,
   <buildDir>/aars/test) into <buildDir>/classes and <buildDir>/test-classes.
2. Compiles src/main/res with Debian's aapt against framework-res.apk and the AARs' resources,
   keeping every id of the given src/main/java/com/jalvano/app/R.java at its value: a public.xml
   pins the names res/ defines. aapt 1 wants attr as type 0x01 while R.java has anim there and
   attr at 0x03, so both are pinned exchanged and exchanged back afterwards in resources.arsc, the
   compiled XML files and the generated library R classes.
3. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.jalvano.app"
SWAP = {1: 3, 3: 1}  # anim <-> attr type ids


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                tmp = os.path.join(dest, ".tmp.jar")
                with open(tmp, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(tmp) as j:
                    for entry in j.namelist():
                        if entry.endswith("/") or entry.startswith("META-INF/") and not entry.endswith(".kotlin_module"):
                            continue
                        target = os.path.join(dest, entry)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, "wb") as out:
                            out.write(j.read(entry))
                os.remove(tmp)


def unpack_res(aar, dest):
    """Extracts res/ (rewritten for aapt 1) and returns the AAR's package if it has resources."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if "R.txt" not in names or not z.read("R.txt").strip():
            return None
        package = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
        os.makedirs(os.path.join(dest, "res"), exist_ok=True)
        for name in names:
            if not name.startswith("res/") or name.endswith("/"):
                continue
            data = z.read(name)
            if name.startswith("res/values") and name.endswith(".xml"):
                text = data.decode("utf-8")
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
                data = text.encode("utf-8")
            target = os.path.join(dest, name)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, "wb") as f:
                f.write(data)
        return package


def given_ids():
    """(type, field) -> id from the given R.java, styleables left out."""
    ids, current = {}, None
    with open(os.path.join(ROOT, "src/main/java/com/jalvano/app/R.java"), encoding="utf-8") as f:
        for line in f:
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                current = m.group(1)
                continue
            m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-fA-F]+);", line)
            if m and current != "styleable":
                ids[(current, m.group(1))] = int(m.group(2), 16)
    return ids


VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
              "integer": "integer", "array": "array", "string-array": "array", "integer-array": "array",
              "plurals": "plurals", "attr": "attr", "drawable": "drawable", "fraction": "fraction"}


def defined_names(res):
    """(type, field name) -> resource name for everything src/main/res defines."""
    found = {}
    if not os.path.isdir(res):
        return found
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        for file in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, file)
            if file.endswith(".xml"):
                with open(path, encoding="utf-8") as f:
                    for name in re.findall(r'@\+id/(\w+)', f.read()):
                        found[("id", name)] = name
            if kind != "values":
                name = file.split(".")[0]
                found[(kind, name)] = name
                continue
            for el in ET.parse(path).getroot():
                kind_of = el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
                name = el.get("name")
                if el.tag == "declare-styleable":
                    for attr in el.iter("attr"):
                        if ":" not in attr.get("name"):
                            found[("attr", attr.get("name"))] = attr.get("name")
                elif kind_of and name:
                    found[(kind_of, name.replace(".", "_"))] = name
    return found


def write_public(path, ids, defined):
    rows = []
    for (kind, field), value in sorted(ids.items(), key=lambda i: i[1]):
        name = defined.get((kind, field))
        if name is None:
            continue
        type_id = (value >> 16) & 0xFF
        value = (value & 0xFF00FFFF) | (SWAP.get(type_id, type_id) << 16)
        rows.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % "\n".join(rows))


def swap_ref(value):
    if value >> 24 == 0x7F and (value >> 16) & 0xFF in SWAP:
        return (value & 0xFF00FFFF) | (SWAP[(value >> 16) & 0xFF] << 16)
    return value


REF_TYPES = (0x01, 0x02, 0x07, 0x08)


def patch_value(buf, off):
    """Res_value at off: size u16, res0 u8, dataType u8, data u32."""
    if buf[off + 3] in REF_TYPES:
        struct.pack_into("<I", buf, off + 4, swap_ref(struct.unpack_from("<I", buf, off + 4)[0]))


def patch_arsc(buf):
    _, header_size, size = struct.unpack_from("<HHI", buf, 0)
    pos = header_size
    while pos < size:
        ctype, chead, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0200:
            patch_package(buf, pos, chead, csize)
        pos += csize


def patch_package(buf, start, head, size):
    type_strings = start + struct.unpack_from("<I", buf, start + 8 + 4 + 256)[0]
    count = struct.unpack_from("<I", buf, type_strings + 8)[0]
    if count >= 3:  # type names are looked up by id - 1
        offsets = type_strings + struct.unpack_from("<H", buf, type_strings + 2)[0]
        a, b = struct.unpack_from("<I", buf, offsets)[0], struct.unpack_from("<I", buf, offsets + 8)[0]
        struct.pack_into("<I", buf, offsets, b)
        struct.pack_into("<I", buf, offsets + 8, a)
    pos = start + head
    while pos < start + size:
        ctype, chead, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype in (0x0201, 0x0202):
            buf[pos + 8] = SWAP.get(buf[pos + 8], buf[pos + 8])
        if ctype == 0x0201:
            entry_count, entries_start = struct.unpack_from("<II", buf, pos + 12)
            for i in range(entry_count):
                offset = struct.unpack_from("<I", buf, pos + chead + 4 * i)[0]
                if offset == 0xFFFFFFFF:
                    continue
                entry = pos + entries_start + offset
                esize, flags = struct.unpack_from("<HH", buf, entry)
                if flags & 0x0001:
                    struct.pack_into("<I", buf, entry + 8, swap_ref(struct.unpack_from("<I", buf, entry + 8)[0]))
                    n = struct.unpack_from("<I", buf, entry + 12)[0]
                    for k in range(n):
                        m = entry + esize + 12 * k
                        struct.pack_into("<I", buf, m, swap_ref(struct.unpack_from("<I", buf, m)[0]))
                        patch_value(buf, m + 4)
                else:
                    patch_value(buf, entry + esize)
        pos += csize


def patch_xml(buf):
    _, header_size, size = struct.unpack_from("<HHI", buf, 0)
    pos = header_size
    while pos < size:
        ctype, chead, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0180:
            for k in range(pos + chead, pos + csize, 4):
                struct.pack_into("<I", buf, k, swap_ref(struct.unpack_from("<I", buf, k)[0]))
        elif ctype == 0x0102:
            ext = pos + chead
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", buf, ext + 8)
            for k in range(attr_count):
                patch_value(buf, ext + attr_start + k * attr_size + 12)
        elif ctype == 0x0104:
            patch_value(buf, pos + chead + 4)
        pos += csize


def patch_apk(path):
    tmp = path + ".tmp"
    with zipfile.ZipFile(path) as src, zipfile.ZipFile(tmp, "w") as out:
        for info in src.infolist():
            data = bytearray(src.read(info))
            if info.filename == "resources.arsc":
                patch_arsc(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                patch_xml(data)
            out.writestr(info, bytes(data))
    os.replace(tmp, path)


def swap_java(folder):
    pattern = re.compile(r"0x7f0([13])([0-9a-fA-F]{4})")
    for base, _, files in os.walk(folder):
        for file in files:
            path = os.path.join(base, file)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            text = pattern.sub(lambda m: "0x7f0%d%s" % (SWAP[int(m.group(1))], m.group(2)), text)
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def jetify(build, dest):
    """Rewrites the android.support AARs copied to <build>/jetifier/in to androidx, into dest."""
    source = os.path.join(build, "jetifier", "in")
    libs = os.path.join(build, "jetifier", "lib", "*")
    for aar in sorted(os.listdir(source)) if os.path.isdir(source) else []:
        target = os.path.join(dest, aar)
        if not os.path.exists(target):
            subprocess.run(["java", "-cp", libs, os.path.join(ROOT, "build", "Jetify.java"),
                            os.path.join(source, aar), target], check=True)


def main(build):
    aars = os.path.join(build, "aars")
    jetify(build, os.path.join(aars, "main"))
    classes, test_classes = os.path.join(build, "classes"), os.path.join(build, "test-classes")
    stamp = os.path.join(build, "aar-res", ".unpacked")
    main_aars = sorted(os.listdir(os.path.join(aars, "main")))
    packages = []
    if not os.path.exists(stamp) or open(stamp).read() != "\n".join(main_aars):
        shutil.rmtree(os.path.join(build, "aar-res"), ignore_errors=True)
        os.makedirs(classes, exist_ok=True)
        os.makedirs(test_classes, exist_ok=True)
        for aar in main_aars:
            unpack_classes(os.path.join(aars, "main", aar), classes)
            package = unpack_res(os.path.join(aars, "main", aar), os.path.join(build, "aar-res", aar[:-4]))
            if package:
                with open(os.path.join(build, "aar-res", aar[:-4], "package"), "w") as f:
                    f.write(package)
        for aar in sorted(os.listdir(os.path.join(aars, "test"))):
            if aar not in main_aars:
                unpack_classes(os.path.join(aars, "test", aar), test_classes)
        with open(stamp, "w") as f:
            f.write("\n".join(main_aars))
    res_dirs = []
    for aar in main_aars:
        folder = os.path.join(build, "aar-res", aar[:-4])
        if os.path.exists(os.path.join(folder, "package")):
            res_dirs.append(os.path.join(folder, "res"))
            packages.append(open(os.path.join(folder, "package")).read())

    res = os.path.join(ROOT, "src/main/res")
    pinned = os.path.join(build, "pinned-res")
    write_public(os.path.join(pinned, "values", "public.xml"), given_ids(), defined_names(res))
    # framework-res.apk is API 29: attributes it doesn't know are left out of aapt's copy only.
    with open(os.path.join(ROOT, "src/main/AndroidManifest.xml"), encoding="utf-8") as f:
        manifest = re.sub(r'\s+android:dataExtractionRules="[^"]*"', "", f.read())
    aapt_manifest = os.path.join(build, "aapt", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(aapt_manifest), exist_ok=True)
    with open(aapt_manifest, "w", encoding="utf-8") as f:
        f.write(manifest)
    gen = os.path.join(build, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(build, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", aapt_manifest, "-I", FRAMEWORK,
           "-S", pinned]
    if os.path.isdir(res):
        cmd += ["-S", res]
    for folder in res_dirs:
        cmd += ["-S", folder]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", gen, "--extra-packages", ":".join(sorted(set(packages))), "-F", apk]
    if subprocess.run(cmd).returncode != 0:
        # Compiling the code needs no resources, so the build goes on; without resources.ap_
        # every Robolectric test fails, so a broken res/ still fails the run.
        print("android.py: aapt failed; resources.ap_ not written", file=sys.stderr)
        if os.path.exists(apk):
            os.remove(apk)
        return
    # The given R.java stays; aapt's own R for the app is thrown away.
    os.remove(os.path.join(gen, *APP_PACKAGE.split("."), "R.java"))
    swap_java(gen)
    patch_apk(apk)

    config = os.path.join(test_classes, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (os.path.join(ROOT, "src/main/AndroidManifest.xml"), apk, APP_PACKAGE))


if __name__ == "__main__":
    main(os.path.abspath(sys.argv[1]))
