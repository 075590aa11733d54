#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

Maven resolves AARs but puts none on a class path. This unpacks each AAR listed in
target/aar-classpath.txt, puts its classes.jar and libs/*.jar into target/classes, compiles its
resources and the app's with aapt2, links them into target/android/resources.ap_ (which
Robolectric loads) and writes the R classes: the app's from aapt2, and one per library package
holding that library's own symbols with the linked ids.

Usage: android.py <target dir> <framework-res.apk>
"""
import glob
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
main = os.path.join(base, "src", "main")
manifest = os.path.join(main, "AndroidManifest.xml")
android = os.path.join(target, "android")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")

aars = [a for a in open(os.path.join(target, "aar-classpath.txt")).read().strip().split(os.pathsep) if a]


def stamp():
    h = hashlib.sha1()
    for a in aars:
        h.update(a.encode())
    for root in (os.path.join(main, "res"), os.path.join(main, "assets")):
        for dirpath, _, files in sorted(os.walk(root)):
            for f in sorted(files):
                p = os.path.join(dirpath, f)
                h.update(("%s %d %d" % (p, os.path.getsize(p), os.path.getmtime(p))).encode())
    h.update(open(manifest, "rb").read())
    return h.hexdigest()


stamp_file = os.path.join(android, "stamp")
current = stamp()
if (os.path.exists(stamp_file) and open(stamp_file).read() == current
        and os.path.exists(os.path.join(classes, "androidx"))):
    print("android resources up to date")
    sys.exit(0)

shutil.rmtree(android, ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(os.path.join(android, "flat"))
os.makedirs(classes, exist_ok=True)


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))


def unjar(jar):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if not n.startswith("META-INF/") and not n.endswith("/"):
                z.extract(n, classes)


libraries = []  # (package, R.txt path)
flats = []
for aar in aars:
    name = os.path.basename(aar)[:-len(".aar")]
    out = os.path.join(android, "aars", name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            unjar(jar)
    res = os.path.join(out, "res")
    if os.path.isdir(res) and os.listdir(res):
        flat = os.path.join(android, "flat", name + ".zip")
        run("aapt2", "compile", "--dir", res, "-o", flat)
        flats.append(flat)
    rtxt = os.path.join(out, "R.txt")
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
        libraries.append((package, rtxt))

app_flat = os.path.join(android, "flat", "app.zip")
run("aapt2", "compile", "--dir", os.path.join(main, "res"), "-o", app_flat)

# Libraries come before the libraries that use them in Maven's list, reversed.
link = ["aapt2", "link", "-o", os.path.join(android, "resources.ap_"), "-I", framework,
        "--manifest", manifest, "--auto-add-overlay", "--java", gen,
        "--output-text-symbols", os.path.join(android, "R.txt")]
for flat in reversed(flats):
    link += ["-R", flat]
link += ["-R", app_flat]
if os.path.isdir(os.path.join(main, "assets")):
    link += ["-A", os.path.join(main, "assets")]
run(*link)

linked = {}
for line in open(os.path.join(android, "R.txt")):
    kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
    linked[(rtype, name)] = (kind, value)

app_package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
done = {app_package}
for package, rtxt in libraries:
    if package in done:
        continue
    done.add(package)
    types = {}
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in linked:
            types.setdefault(parts[1], []).append(parts[2])
    body = ["package %s;\n\npublic final class R {" % package]
    for rtype in sorted(types):
        body.append("    public static final class %s {" % rtype)
        for name in types[rtype]:
            kind, value = linked[(rtype, name)]
            if kind == "int[]":
                value = "new int[] " + value
            body.append("        public static %s %s = %s;" % (kind, name, value))
        body.append("    }")
    body.append("}\n")
    path = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(body))

open(stamp_file, "w").write(current)
