#!/usr/bin/env python3
"""Unpacks the AARs and runs Debian's aapt once for the app and every library.

usage: aapt.py <folder of .aar files> <unpack folder> <R.java folder> <resource apk>
Run from the project folder (the pom does). Each AAR is unpacked to <unpack folder>/<its name>/.
aapt gets the res/ of every AAR but the androidx ones: those define attrs of the support
library again with other formats and aapt stops. Their packages still go to --extra-packages,
so that their R classes exist.
"""
import os, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def main(aars, unpacked, r_dir, apk):
    res_dirs, packages = [], []
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(unpacked, name[:-len(".aar")])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(aars, name)) as z:
                z.extractall(out)
        manifest = os.path.join(out, "AndroidManifest.xml")
        if not os.path.isfile(manifest):
            continue
        package = ET.parse(manifest).getroot().get("package")
        packages.append(package)
        res = os.path.join(out, "res")
        if not package.startswith("androidx.") and os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)

    os.makedirs(r_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", r_dir,
           "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for res in res_dirs:
        cmd += ["-S", res]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(packages), "-F", apk]
    print("aapt: %d resource folders, %d packages" % (len(res_dirs), len(packages)))
    return subprocess.call(cmd)


if __name__ == "__main__":
    sys.exit(main(*sys.argv[1:]))
