#!/usr/bin/env bash
# Compile check for a part of the tree, outside Maven's target/classes:
#   bash build/kc.sh OUTDIR SRC [SRC...]
# Kotlin first (seeing the Java files given), then javac, against every library jar of the build
# (target/classes holds the unpacked AARs after one `mvn compile`), the Android jar and the generated R.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1; shift
m=~/.m2/repository
k=$m/org/jetbrains/kotlin
kv=1.7.22
kcp=$k/kotlin-compiler/$kv/kotlin-compiler-$kv.jar:$k/kotlin-stdlib/$kv/kotlin-stdlib-$kv.jar:$k/kotlin-script-runtime/$kv/kotlin-script-runtime-$kv.jar:$k/kotlin-reflect/$kv/kotlin-reflect-$kv.jar:$m/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$m/org/jetbrains/annotations/13.0/annotations-13.0.jar
cp=$root/target/classes-libs:$(ls "$root"/target/deps/*.jar | paste -sd:):$m/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
rm -rf "$out"; mkdir -p "$out"
srcs=("$@" "$root/target/generated-sources/r")
kt=$(find "${srcs[@]}" -name '*.kt' -print -quit)
if [ -n "$kt" ]; then
  java -Xmx4g -Xss8m -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect \
    -jvm-target 1.8 -opt-in=kotlin.time.ExperimentalTime -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -Xno-call-assertions -Xno-param-assertions \
    -Xplugin="$root/build/kae/target/kotlin-android-extensions-shaded.jar" \
    -P "plugin:org.jetbrains.kotlin.android:package=com.dalritix.doctor_hepler" \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res" \
    -cp "$cp" -d "$out" "${srcs[@]}"
fi
find "${srcs[@]}" -name '*.java' > "$out/.javafiles"
[ -s "$out/.javafiles" ] && javac -nowarn -Xlint:none -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 1000 \
  -cp "$out:$cp" -d "$out" @"$out/.javafiles" 2>&1 | grep -v "^warning: \[options\]\|^Note:\|^[0-9]* warnings\?$" || true
echo "kc: done -> $out"
