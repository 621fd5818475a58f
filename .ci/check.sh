#!/bin/bash
# Developer aid: compiles src/main/java + stubs/src into a private temp dir (safe to run in parallel)
# and prints javac's errors. Usage: bash .ci/check.sh [grep-pattern-for-error-lines]
cd "$(dirname "$0")/.."
t=$(mktemp -d /tmp/check.XXXX); mkdir -p $t/r $t/out
res=(-S src/main/res); pkgs=()
for d in target/aar/*/; do d=${d%/}; [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p"); done
if ! aapt package -f -m --auto-add-overlay -J $t/r -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" > $t/aapt.log 2>&1; then
  echo "== aapt failed (using last good R):"; grep -v '^W/' $t/aapt.log | head -30; cp -r /tmp/last-good-r/. $t/r/ 2>/dev/null
else rm -rf /tmp/last-good-r.$$; cp -r $t/r /tmp/last-good-r.$$ && rm -rf /tmp/last-good-r && mv /tmp/last-good-r.$$ /tmp/last-good-r; fi
cp=$(cat /tmp/cp.txt):$(ls target/aar/*/classes.jar | tr '\n' ':')
find src/main/java stubs/src $t/r -name '*.java' 2>/dev/null > $t/files
javac -nowarn -proc:none -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 5000 -cp "$cp" -d $t/out @$t/files > $t/javac.log 2>&1
echo "== javac exit $?; errors: $(grep -c ': error:' $t/javac.log)"
if [ -n "$1" ]; then grep -A2 -E "$1" $t/javac.log | grep -A2 ': error:' ; else grep -A2 ': error:' $t/javac.log; fi
rm -rf $t
