#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class path, makes R with
# Debian's aapt, repackages the Kotlin android-extensions plugin once, and stages the sources that
# are not in build/excluded.txt.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
cd "$root"

[ -f build/kae/target/kotlin-android-extensions-shaded.jar ] || mvn -q -f build/kae/pom.xml package

# AARs: classes onto target/classes, res copied with the rewrites old aapt needs.
mkdir -p "$t/aar" "$t/classes-libs" "$t/test-classes"
pkgs=(); resargs=()
for aar in "$t"/deps/*.aar; do
  n=$(basename "$aar" .aar); d=$t/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes-libs" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' >/dev/null 2>&1 || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes-libs" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' >/dev/null 2>&1 || true; done
    if [ -d "$d/res" ]; then
      cp -r "$d/res" "$d/res-aapt"
      find "$d/res-aapt" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s/<id name=/<item type="id" name=/g;
        s/(<attr) format="[^"]*" (name="android:[^"]*")/$1 $2/g;
        s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
        s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout[^/]*/};'
    fi
  fi
  if [ -d "$d/res-aapt" ] && [ -n "$(ls -A "$d/res-aapt")" ]; then
    resargs+=(-S "$d/res-aapt")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$t/classes" && cp -rn "$t/classes-libs/." "$t/classes/"
for aar in "$t"/test-deps/*.aar; do
  d=$t/aar-test/$(basename "$aar" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$aar" -d "$d" && unzip -qo "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' >/dev/null 2>&1 || true; }
done

# R for the app and every library package (and the R packages the code imports from libraries it lacks).
extra=$(printf '%s\n' "${pkgs[@]}" $(grep -v '^#' build/r-packages.txt) | sort -u | paste -sd:)
mkdir -p "$t/generated-sources/r"
app_res=(); [ -d src/main/res ] && app_res=(-S src/main/res); [ -d src/main/assets ] && app_res+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${app_res[@]}" "${resargs[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"

# Sources: src/main/java and stubs/ less build/excluded.txt, staged as links.
python3 - "$root" <<'PY'
import os, sys, shutil
root = sys.argv[1]; out = os.path.join(root, 'target/staged')
ex = [l.strip().rstrip('/') for l in open(os.path.join(root, 'build/excluded.txt')) if l.strip() and not l.startswith('#')]
shutil.rmtree(out, ignore_errors=True)
n = 0
for top in ('src/main/java', 'stubs'):
    for d, _, files in os.walk(os.path.join(root, top)):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), root)
            if any(rel == e or rel.startswith(e + '/') for e in ex):
                continue
            dst = os.path.join(out, os.path.relpath(rel, top))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.join(d, f), dst); n += 1
print(f'prepare: {n} source files staged')
PY
