#!/usr/bin/env bash
# Called by Maven in `initialize` (see pom.xml), from the project root, after the AARs were copied to
# target/aars/<scope>/<artifactId>/<artifactId>.aar. It
#  1. installs Debian's aapt and android-framework-res (API 29), and unzip, when missing,
#  2. unzips each AAR beside itself when the AAR changed, rewriting aapt2-style <id name="x"/>,
#  3. runs aapt: R.java into target/generated-sources/r, resources into target/resources.ap_.
set -euo pipefail

FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  pkgs="aapt android-framework-res unzip"
  # shellcheck disable=SC2086
  apt-get install -y --no-install-recommends $pkgs \
    || { apt-get update && apt-get install -y --no-install-recommends $pkgs; }
fi

res_dirs=()
packages=()
for aar in target/aars/*/*/*.aar; do
  [ -f "$aar" ] || continue
  dir=$(dirname "$aar")
  sum=$(sha1sum "$aar" | cut -d' ' -f1)
  if [ "$(cat "$dir/.sha1" 2>/dev/null)" != "$sum" ]; then
    find "$dir" -mindepth 1 ! -name "$(basename "$aar")" -delete
    unzip -q -o "$aar" -d "$dir"
    # aapt 1 does not know <id name="x"/>; it means <item name="x" type="id"/>.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
    fi
    echo "$sum" > "$dir/.sha1"
  fi
  # Only the app's own (compile and runtime) libraries take part in its resources.
  case "$aar" in target/aars/compile/*|target/aars/runtime/*) ;; *) continue ;; esac
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
  # Each library with resources gets its own R class in its own package.
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

app_res=()
[ -d src/main/res ] && app_res=(-S src/main/res)   # first -S wins: the app's resources come first
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")

mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -J target/generated-sources/r -F target/resources.ap_ \
  "${app_res[@]}" "${res_dirs[@]}" "${extra[@]}"
