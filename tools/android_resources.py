#!/usr/bin/env python3
"""The build's Android step, run by Maven at `initialize` after the AARs are copied to target/aar.

For each AAR: its classes.jar goes into target/classes, its res/ into target/aar-res/<name>/ with
the rewrites Debian's aapt (v1) needs. Then aapt links the app's and the AARs' resources, writes
R.java into target/generated-sources/r and target/resources.ap_, and the Robolectric test config
that points at them.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

# R packages the sources import that are not an AAR's own package.
SOURCE_R_PACKAGES = [
    "com.seldedex.fultontest",
    "com.belritra.datacapture.barcode",
    "com.belritra.datacapture.core",
]
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
aar_dir = os.path.join(target, "aar")
res_root = os.path.join(target, "aar-res")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")


def rewrite(path):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    if os.path.basename(os.path.dirname(path)).startswith("values"):
        new = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        new = re.sub(r"(<attr)\s+format=\"[^\"]*\"(\s+name=\"android:)", r"\1\2", new)
        new = re.sub(r"(<attr\s+name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", new)
    else:
        new = text.replace('"@id/', '"@+id/')
    if new != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)


def inputs_stamp():
    entries = [__file__, manifest] + sorted(os.path.join(aar_dir, n) for n in os.listdir(aar_dir))
    for folder, _, files in os.walk(os.path.join(base, "src", "main", "res")):
        entries += [os.path.join(folder, f) for f in files]
    return "\n".join("%s %d %d" % (e, os.path.getsize(e), os.path.getmtime(e)) for e in sorted(entries))


stamp_file = os.path.join(target, "android-resources.stamp")
stamp = inputs_stamp() if os.path.isdir(aar_dir) else ""
if stamp and os.path.exists(stamp_file) and open(stamp_file).read() == stamp:
    print("aapt package: up to date")
    sys.exit(0)

packages = []
res_dirs = []
shutil.rmtree(res_root, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
    if not name.endswith(".aar"):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
        names = aar.namelist()
        for jar_name in [n for n in names if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]:
            jar = os.path.join(target, "aar-jar.tmp")
            with open(jar, "wb") as out:
                out.write(aar.read(jar_name))
            with zipfile.ZipFile(jar) as cj:
                for entry in cj.namelist():
                    if (entry.endswith(".class") and not entry.startswith("META-INF/")) \
                            or entry.endswith(".kotlin_module"):
                        cj.extract(entry, classes)
            os.remove(jar)
        res_files = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        if not res_files:
            continue
        dest = os.path.join(res_root, name[:-4])
        for entry in res_files:
            aar.extract(entry, dest)
        res = os.path.join(dest, "res")
        for folder, _, files in os.walk(res):
            for file in files:
                if file.endswith(".xml"):
                    rewrite(os.path.join(folder, file))
        package = re.search(rb'package="([^"]+)"', aar.read("AndroidManifest.xml")).group(1).decode()
        if package not in packages:
            packages.append(package)
        res_dirs.append(res)

for package in SOURCE_R_PACKAGES:
    if package not in packages:
        packages.append(package)

os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
       "-S", os.path.join(base, "src", "main", "res")]
for res in res_dirs:
    cmd += ["-S", res]
cmd += ["-I", FRAMEWORK_RES, "-J", gen, "--extra-packages", ":".join(packages),
        "-F", os.path.join(target, "resources.ap_")]
print("aapt package: %d AAR resource folders, R for %d packages" % (len(res_dirs), len(packages)))
subprocess.run(cmd, check=True)

config_dir = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config_dir, exist_ok=True)
with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % manifest)
    f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
    f.write("android_custom_package=com.seldedex.ma2\n")

with open(stamp_file, "w") as f:
    f.write(stamp)
